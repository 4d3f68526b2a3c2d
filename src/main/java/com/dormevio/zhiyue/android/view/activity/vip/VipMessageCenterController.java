/*
 * Drives a two-tab message list with two LoadMoreListViews, keyed "-1" and "3", each paired with
 * its own adapter. The key held in type picks which one is shown and loaded, so setType must run
 * before the list and adapter helpers are used. setType swaps the visible list, hooks
 * pull-to-refresh to a remote-first reload, and starts a delayed first load when the adapter is
 * empty. Both tabs share one UserMessageLoader, so switching tabs cancels a load still running.
 * LoaderCallback then fills the adapter and sets the footer to no-more-data or to a load-more
 * listener.
 */
package com.dormevio.zhiyue.android.view.activity.vip;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.View;
import android.widget.ListView;

import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.provider.ContentProviderTemplateMethod.ExcuteType;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.view.ayncio.UserMessageLoader;
import com.dormevio.zhiyue.android.view.badge.BadgeBroadcast;
import com.dormevio.zhiyue.android.view.commen.LoadMoreListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class VipMessageCenterController {

	static final String TAG = VipMessageCenterController.class.getSimpleName();

	final Activity context;
	final String userId;
	final ZhiyueApplication application;
	final ZhiyueModel zhiyueModel;

	/**
	 * Both maps use the same keys, which are also the type strings sent to the loader; a type with
	 * no entry makes setType return false.
	 */
	HashMap<String, LoadMoreListView> listViews = new HashMap<String, LoadMoreListView>();

	HashMap<String, VipMessageCenterAdapter> adapters = new HashMap<String, VipMessageCenterAdapter>();

	String type;

	UserMessageLoader userMessageLoader; 

	final CommentReservedView commentReservedView;
	
	public VipMessageCenterController(ZhiyueApplication application,
			Activity context, String userId, LoadMoreListView listViewAll, LoadMoreListView listViewComment,
			CommentReservedView commentReservedView) {
		this.application = application;
		this.zhiyueModel = application.getZhiyueModel();
		this.context = context;
		this.userId = userId;
		this.commentReservedView = commentReservedView;
		userMessageLoader = new UserMessageLoader(zhiyueModel);

		listViews.put("-1", listViewAll);
		listViews.put("3",listViewComment);

		VipMessageCenterAdapter adapterAll = new VipMessageCenterAdapter(
				listViewAll, new ArrayList<>(0), context,
				application.createScopedImageFetcher(), application,
				commentReservedView);

		VipMessageCenterAdapter adapterComment = new VipMessageCenterAdapter(
				listViewComment, new ArrayList<>(0), context,
				application.createScopedImageFetcher(), application,
				commentReservedView);

		adapters.put("-1", adapterAll);
		adapters.put("3",adapterComment);
	}

	class LoaderCallback implements UserMessageLoader.Callback {

		final boolean loadNew;
		final String type;

		public LoaderCallback(boolean loadNew, String type) {
			this.loadNew = loadNew;
			this.type = type;
		}

		@Override
		public void onBeginLoad() {
		}

		/**
		 * Acts on whichever tab is current when the result arrives, not on the type stored in this
		 * callback. On success it clears both badges, replaces the adapter list, scrolls to the
		 * top when the list is non-empty and sets the footer. On failure it keeps the old list,
		 * rebuilds the footer from it and shows the exception message if there is one. In both
		 * cases the pull-to-refresh spinner is closed.
		 */
		@Override
		public void handle(ExcuteType excuteType, UserMessageLoader.Result result) {
			if (result != null && result.e == null) {
				BadgeBroadcast.clearUserCenterMessage(context);
				BadgeBroadcast.clearUserCenterComment(context);

				getCurrAdapter().setList(result.UserMessages.getItems());

				if (getCurrAdapter().getList().size() > 0) {
					getCurrListView().getRefreshableView().setSelection(0);
				}
				// "-1" as next page marker means there is nothing more to load
				if(result.UserMessages.getNext().equals("-1")){
					getCurrListView().setNoMoreData();
				}else{
					resetFooter(getCurrAdapter().getList());
				}
			} else {
				resetFooter(getCurrAdapter().getList());
				if (result != null && result.e != null) {
					Notice.notice(context, "获取消息失败:" + result.e.getMessage());
				} else {
					Notice.notice(context, "获取消息失败");
				}
			}
			destoryLoading();
		}
	}

	public Boolean setType(String type) {
		// The old tab is torn down before this.type changes, because cancel, refresh-complete and
		// hide all act on the list the key currently points to.
		if (this.type != type) {
			cancelTask();
			destoryLoading();
			if (getCurrListView() != null) {
				getCurrListView().setVisibility(View.GONE);
			}
			this.type=type;
			// By the time these checks can fail, type has already switched and the old list is
			// hidden, so a false return leaves no list visible.
			if (getCurrListView() == null) {
				return false;
			}

			if (getCurrAdapter() == null) {
				return false;
			}
			getCurrListView().setVisibility(View.VISIBLE);
			getCurrListView().setAdapter(getCurrAdapter());
			getCurrListView().setOnRefreshListener(
					new PullToRefreshBase.OnRefreshListener<ListView>() {

						@Override
						public void onRefresh(PullToRefreshBase<ListView> refreshView) {
							// A pull while a load or load-more is running cancels the task and
							// closes the spinner, instead of starting a second load on the shared
							// loader.
							if (!isDataLoading()) {
								getCurrListView().setNoMoreData();
								reloadMessages(ExcuteType.REMOTE_FIRST);
							} else {
								destroy();
							}
						}

					});

			if (getCurrAdapter().getList().size() <= 0) {
				// The automatic load runs only for an empty adapter, so returning to a tab that
				// already holds messages sends no request; the refresh is delayed by 500 ms.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						getCurrListView().setRefreshing();
						// setRefreshing() shows the spinner but calls no refresh listener
						reloadMessages(ExcuteType.REMOTE_FIRST);
					}
				}, 500);
			}
		}

		return true;
	}

	private LoadMoreListView getCurrListView() {
		return listViews.get(type);
	}

	private VipMessageCenterAdapter getCurrAdapter() {
		return adapters.get(type);
	}

	private void reloadMessages(ExcuteType excuteType) {
		userMessageLoader.loadNew(userId, excuteType,type,
				new LoaderCallback(true, type));
	}

	/**
	 * A null or empty list ends paging. Otherwise the load-more listener requests the next page
	 * and returns true only when it actually starts one, which needs neither a load nor a pull
	 * refresh to be in progress.
	 */
	private void resetFooter(List vips) {
		if (vips == null) {
			getCurrListView().setNoMoreData();
			return;
		}
		if (0 == vips.size()) {
			getCurrListView().setNoMoreData();
		} else {
			getCurrListView().setMore(new LoadMoreListView.OnLoadMoreListener() {

				@Override
				public boolean onLoadMore() {

					if (!isDataLoading() && !isRefreshing()) {

						userMessageLoader.loadMore(userId, type,new LoaderCallback(
								true, type));
						return true;
					} else {
						return false;
					}
				}

			});
		}
	}

	/**
	 * True while the footer is loading more, or while the shared loader has not reached FINISHED,
	 * which also covers a task that is still pending.
	 */
	private boolean isDataLoading() {
		return getCurrListView().isLoadingMore()
				|| (userMessageLoader != null && userMessageLoader.getStatus() != AsyncTask.Status.FINISHED);
	}

	private boolean isRefreshing() {
		if (getCurrListView() != null) {
			return getCurrListView().isRefreshing();
		}
		return false;
	}

	private void cancelTask() {
		if (userMessageLoader != null && userMessageLoader.getStatus() != AsyncTask.Status.FINISHED) {
			userMessageLoader.cancel(true);
		}
	}

	private void destoryLoading() {
		if (this.isRefreshing()) {
			getCurrListView().onRefreshComplete();
		}
	}

	private void destroy() {
		cancelTask();
		destoryLoading();
	}

}
