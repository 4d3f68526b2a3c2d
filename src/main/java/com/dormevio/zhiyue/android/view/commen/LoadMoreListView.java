package com.dormevio.zhiyue.android.view.commen;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

/**
 * A pull-to-refresh list with a footer: "more" loads the next page when the list reaches its end
 * or the footer is tapped, "loading" while that load runs, "no more" after the last page.
 */
public class LoadMoreListView extends PullToRefreshListView {

	public interface OnLoadMoreListener {
		/**
		 * True when a load has started.
		 */
		boolean onLoadMore();
	}

	final TextView footer;
	OnLoadMoreListener onLoadMoreListener;
	/**
	 * This flag stops end-of-list scrolls and footer taps from starting a second load. Only
	 * setMore and setNoMoreData reset it.
	 */
	boolean loadingMore;

	public LoadMoreListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		footer = new TextView(context);
		footer.setGravity(Gravity.CENTER);
		// The padding is in pixels, not dp.
		footer.setPadding(0, 24, 0, 24);
		footer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadMore();
			}
		});
		getRefreshableView().addFooterView(footer);
		setOnLastItemVisibleListener(new OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				loadMore();
			}
		});
		// The list starts with no listener, so nothing loads until setMore is called.
		setNoMoreData();
	}

	void loadMore() {
		// If the listener returns false, the footer stays on "more" and the next trigger tries
		// again.
		if (onLoadMoreListener != null && !loadingMore && onLoadMoreListener.onLoadMore()) {
			loadingMore = true;
			footer.setText(R.string.loading);
		}
	}

	/**
	 * This has to be called again after each page to re-arm loading, since it is what clears
	 * loadingMore.
	 */
	public void setMore(OnLoadMoreListener listener) {
		onLoadMoreListener = listener;
		loadingMore = false;
		footer.setText(R.string.more);
	}

	public void setNoMoreData() {
		onLoadMoreListener = null;
		loadingMore = false;
		footer.setText(R.string.no_more);
	}

	public boolean isLoadingMore() {
		return loadingMore;
	}
}
