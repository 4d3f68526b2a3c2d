/*
 * Builds an auto-rotating headline carousel made of a ViewPager of image pages, a title text and a
 * row of dot indicators. setData puts the new list into the adapter and compares it element by
 * element with the previous list. Only on a change does it recycle the old images, rebuild the
 * dots and refresh the pager. Page changes update the title and dots and pass scroll state to the
 * caller's listener, and a click on a page passes that page's atom. A Handler loop started in the
 * constructor advances one page per interval, holds the move while paused, and stops only when
 * onDestroy clears the handler.
 */
package com.dormevio.zhiyue.android.view.widget;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.api.model.meta.HeadLine;
import com.dormevio.zhiyue.android.model.meta.card.CardLink;
import com.dormevio.zhiyue.android.model.meta.card.CardMetaAtom;
import com.dormevio.zhiyue.android.utils.Log;
import com.dormevio.zhiyue.android.utils.bitmap.ImageWorker;
import com.dormevio.zhiyue.android.utils.bitmap.ZhiyueScopedImageFetcher;

import java.util.List;

public class MainListHeadLine {

	static final String TAG = "MainListHeadLine";
	final LayoutInflater inflater;

	final RelativeLayout holder;
	final ViewPager pager;
	final TextView title;
	final LinearLayout nav;
	ImageView[] navImageViews;
	ViewGroup v;

	HeadLineAdapter headLineAdapter;
	final Context context;
	private final int width;
	/**
	 * Stays 0 until setPagerHeight runs; pages instantiated before then request their images with
	 * height 0.
	 */
	private int height;
	public static final float ratio = 0.5625f;
	final ZhiyueScopedImageFetcher imageFetcher;
	/**
	 * Page index the rotation task last knew, compared with the pager's actual item to detect a
	 * manual swipe.
	 */
	private int currentItem = 0;
	/**
	 * Only suppresses the automatic page move; the rotation task keeps reposting and counting
	 * while paused.
	 */
	private boolean paused = false;
	private final Handler handler = new Handler();

	final Listerner listerner;

	public MainListHeadLine(Context context, int width,
			int pagerChangeDurationMs,
			final ZhiyueScopedImageFetcher imageFetcher, Listerner listerner) {
		this.listerner = listerner;
		this.context = context;
		this.imageFetcher = imageFetcher;
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		this.width = width;
		this.height = 0;

		// Inflated with no parent, so the root has no parent layout params until the caller
		// attaches getView().
		this.v = (ViewGroup) inflater.inflate(R.layout.headline, null);
		this.holder = (RelativeLayout) v.findViewById(R.id.headline);
		this.pager = (ViewPager) v.findViewById(R.id.headline_pager);
		this.title = (TextView) v.findViewById(R.id.headline_title);
		this.nav = (LinearLayout) v.findViewById(R.id.headline_nav);

		pager.setOnPageChangeListener(new HeadLineChangeListener());

		headLineAdapter = new HeadLineAdapter();
		pager.setAdapter(headLineAdapter);

		// Rotation starts before any data exists; each tick does nothing but repost while the
		// adapter count is 0.
		runScheduleTask(pagerChangeDurationMs);
	}

	public void setPagerHeight(int height) {
		this.height = height;

		// Changes the pager's existing layout params object in place; the stored height also sizes
		// images for pages instantiated later.
		pager.getLayoutParams().height = height;
	}

	/**
	 * Returns true when exactly one list is null, when sizes differ, or when any pair at the same
	 * index is unequal by equals; e.g. [A,B] against [A,C] returns true at index 1, and two nulls
	 * return false.
	 */
	private boolean diff(List<HeadLine> data, List<HeadLine> newData) {
		if (data == null || newData == null) {
			if (data == null && newData == null)
				return false;
			else
				return true;
		}

		if (data.size() != newData.size())
			return true;

		for (int i = 0; i < data.size(); i++) {
			HeadLine headLine1 = data.get(i);
			HeadLine headLine2 = newData.get(i);
			if (!headLine1.equals(headLine2))
				return true;
		}

		return false;
	}

	public void setData(List<HeadLine> headLines) {
		// Captured before setHeadLines so the comparison sees the previous list; if the caller
		// passes the same list object after changing it, old and new are one object and no refresh
		// happens.
		List<HeadLine> oldData = headLineAdapter.getHeadLines();
		headLineAdapter.setHeadLines(headLines);
		List<HeadLine> newData = headLineAdapter.getHeadLines();
		boolean needRefresh = diff(oldData, newData);
		Log.d(TAG, "needRefresh = " + needRefresh);
		if (needRefresh) {
			// Images are recycled only when pages for an earlier non-empty list may exist.
			if (oldData != null && oldData.size() > 0) {
				destoryAllImage();
			}

			// Dots are rebuilt for the new count before the pager rebuilds its pages.
			resetIndicator();
			notifyDataSetChanged();
		}
	}

	public void notifyDataSetChanged() {
		this.headLineAdapter.notifyDataSetChanged();
	}

	private void destoryAllImage() {
		Log.d(TAG, "ImageWorker.recycleImageViewChilds(pager)");
		ImageWorker.recycleImageViewChilds(pager);

		if (navImageViews != null) {
			for (int i = 0; i < navImageViews.length; i++) {
				ImageView navImageView = navImageViews[i];
				if (navImageView != null) {
					ImageWorker.recycleImageViewChilds(navImageView);
				}
			}
		}
	}

	public ViewGroup getView() {
		return this.v;
	}

	/**
	 * Creates one dot per headline, all sharing one LayoutParams of the indicator size with a left
	 * margin of the edge size, then returns the pager to page 0 with the first title. With an
	 * empty list the nav is cleared, but navImageViews and the title keep their previous values.
	 */
	private void resetIndicator() {
		int size = context.getResources().getDimensionPixelSize(
				R.dimen.headline_pager_indicator_size);
		int edge = context.getResources().getDimensionPixelSize(
				R.dimen.headline_pager_indicator_edge);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
		lp.setMargins(edge, 0, 0, 0);

		nav.removeAllViews();

		if (headLineAdapter.getCount() > 0) {
			navImageViews = new ImageView[headLineAdapter.getCount()];
			for (int i = 0; i < headLineAdapter.getCount(); i++) {
				ImageView navImageView = new ImageView(context);
				navImageView.setLayoutParams(lp);
				navImageViews[i] = navImageView;
				if (i == 0)
					navImageViews[i]
							.setBackgroundResource(R.drawable.indicator_headline_pager_focus);
				else
					navImageViews[i]
							.setBackgroundResource(R.drawable.indicator_headline_pager_normal);
				nav.addView(navImageViews[i]);
			}

			pager.setCurrentItem(0);
			title.setText(headLineAdapter.getHeadLines().get(0).getTitle());
		}
	}

	private class HeadLineAdapter extends PagerAdapter {

		List<HeadLine> headLines;

		public List<HeadLine> getHeadLines() {
			return headLines;
		}

		public void setHeadLines(List<HeadLine> headLines) {
			this.headLines = headLines;
		}

		public void setCardLink(CardLink cardLink) {
			if (cardLink != null) {
				cardLink.splitHeadline();
				this.headLines = cardLink.getHeadLines();
			}
		}

		@Override
		public int getCount() {
			return headLines == null ? 0 : headLines.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Each call inflates a fresh page; no view is reused.
			View itemView = inflater.inflate(R.layout.headline_item, null);

			ImageView imageView = (ImageView) itemView.findViewById(R.id.img);
			imageFetcher.loadImage(headLines.get(position).getImageId(), width,
					height, imageView);
			container.addView(itemView);

			// Pages without an atom get no click listener, so onPageClick is only ever given a
			// non-null atom.
			final CardMetaAtom atom = headLines.get(position).getAtom();
			if (atom != null) {
				itemView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						listerner.onPageClick(atom);
					}
				});
			} else {
				itemView.setOnClickListener(null);
			}

			return itemView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position,
				Object object) {
			// Images are recycled before the page is removed from the container.
			ImageWorker.recycleImageViewChilds((View) object);
			container.removeView((View) object);
		}

		/**
		 * 重写该方法使得notifyDataSetChanged()可以正确刷新
		 */
		@Override
		public int getItemPosition(Object object) {
			// Every page, changed or not, is destroyed and instantiated again on each refresh.
			return PagerAdapter.POSITION_NONE;
		}
	}

	private class HeadLineChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {
			// Reports the pager's current item, not the page the scroll is heading to.
			listerner.onPageScrollStateChanged(state, pager.getCurrentItem());
		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			// The selected page's dot gets the focus drawable and every other dot the normal one.
			title.setText(headLineAdapter.getHeadLines().get(position)
					.getTitle());
			for (int i = 0; i < navImageViews.length; i++) {
				navImageViews[position]
						.setBackgroundResource(R.drawable.indicator_headline_pager_focus);
				if (position != i)
					navImageViews[i]
							.setBackgroundResource(R.drawable.indicator_headline_pager_normal);
			}
		}

	}

	public interface Listerner {
		public void onPageClick(CardMetaAtom atom);

		public void onPageScrollStateChanged(int state, int item);
	}

	public void onPause() {
		paused = true;
	}

	public void onResume() {
		paused = false;
	}

	public void onDestroy() {
		// Each tick posts the next one, so clearing the handler ends rotation for good; onResume
		// does not restart it.
		handler.removeCallbacksAndMessages(null);
	}

	/**
	 * Reposts itself every interval until onDestroy; a duration of zero or less turns
	 * auto-rotation off.
	 */
	private void runScheduleTask(final int pagerChangeDurationMs) {
		if (pagerChangeDurationMs > 0) {
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					// With 3 pages, currentItem 2 and the pager on 2, currentItem becomes 0 and
					// page 0 is shown. If the user had swiped to page 1, the values differ, so
					// this tick only adopts 1 and the move waits one more interval.
					if (headLineAdapter.getCount() > 0) {
						int realItem = pager.getCurrentItem();
						if (realItem == currentItem) {
							currentItem = (currentItem + 1)
									% headLineAdapter.getCount();
							// While paused, currentItem still advances without moving the pager,
							// so the next tick sees a mismatch and resyncs instead of moving.
							if (!paused) {
								pager.setCurrentItem(currentItem);
							}
						} else {
							currentItem = realItem;
						}
					}
					runScheduleTask(pagerChangeDurationMs);
				}
			}, pagerChangeDurationMs);
		}
	}
}
