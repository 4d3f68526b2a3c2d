/*
 * Turns a downward drag into a reveal of a background view. start measures the content and
 * background and scrolls scrollRoot down by their height difference. A drag on listenRoot that
 * starts within the content height scrolls scrollRoot back toward 0 by half the finger distance,
 * in steps of at most 20px. On release it animates back to the starting offset. The touch listener
 * returns false, so listenRoot still handles its own touch events.
 */
package com.dormevio.zhiyue.android.view.widget;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

public class ScrollShowBackgroundController {
	View listenRoot;	//监听滚动事件的view
	View scrollRoot;	//被滚动的view
	View background;	//最终被显示的view
	View content;		//伪装成内容应该被滚出屏幕的view

	public ScrollShowBackgroundController(View listenRoot, View scrollRoot,
			View background, View content) {
		this.listenRoot = listenRoot;
		this.scrollRoot = scrollRoot;
		this.background = background;
		this.content = content;
	}

	public void start() {
		// A measure spec of 0 means UNSPECIFIED, so both views report their natural heights.
		content.measure(0, 0);
		background.measure(0, 0);
		final int introHeight = content.getMeasuredHeight();
		final int scrollHeight = background.getMeasuredHeight()
				- content.getMeasuredHeight();
		scrollRoot.scrollTo(0, scrollHeight);
		listenRoot.setOnTouchListener(new View.OnTouchListener() {
			private float lastPos = 0;
			private int lastMove = 0;
			private int lastScrollPos = scrollHeight;
			private boolean cancel = false;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					cancel = false;
					// A lastPos of 0 marks a drag to ignore, so a touch at exactly y=0 is ignored
					// too.
					if (event.getY() < introHeight)
						lastPos = event.getY();
					else
						lastPos = 0;
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
				case MotionEvent.ACTION_OUTSIDE:
					cancel = true;
					if (scrollHeight > lastScrollPos) {
						moveBack(scrollHeight - lastScrollPos, 1);
						lastMove = 0;
					}
					break;
				case MotionEvent.ACTION_MOVE:
					if (lastPos > 0) {
						if (event.getY() > lastPos) {
							// Half the downward distance since the last event, e.g. 30px of finger
							// travel scrolls 15px; upward moves are ignored.
							lastMove = (int) ((event.getY() - lastPos) / 2);
							lastPos = event.getY();

							moveTo(lastMove, 1);
						}
						
					}
					break;
				}
				return false;
			}

			private void moveBack(final int remain, final int interval) {
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (remain > 0) {
							// Shrinks the remaining distance by 16px per tick and sets an absolute
							// position; remain 40 gives positions scrollHeight-24, scrollHeight-8,
							// then scrollHeight.
							int step = remain > 16 ? remain - 16 : 0;
							lastScrollPos = scrollHeight - step;
							scrollRoot.scrollTo(0, lastScrollPos);
							moveBack(step, interval);
						}
					}
				}, interval > 0 ? interval : 1);
			}

			private void moveTo(final int remain, final int interval) {
				// After release, a step already posted still runs, but the next call stops here.
				if (!cancel) {
					Handler handler = new Handler();
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							if (remain > 0) {
								int step = remain > 20 ? 20 : remain;
								// Reveals up to 20px per tick, clamped at 0, which is the top of the
								// background.
								lastScrollPos =  lastScrollPos > step? lastScrollPos - step : 0;
								scrollRoot.scrollTo(0, lastScrollPos);
								moveTo(remain - step, interval);
							}
						}
					}, interval > 0 ? interval : 1);
				}
			}
		});
	}
}
