/*
 * Drives MainActivity against the stub API and checks the headline banner: its pages, title and
 * indicator dots, its timed rotation and wrap-around, holding while paused, having nothing
 * scheduled after destroy, page clicks, and staying put when given equal data. The last test
 * checks how the header follows a drag down. open() builds the activity through resume and waits
 * until the pager holds three pages. interval() advances the main looper's clock by one rotation
 * period.
 */
package com.dormevio.zhiyue.android;

import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormevio.zhiyue.android.model.meta.card.CardLink;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends ApiTestBase {

	ActivityController<MainActivity> controller;
	MainActivity main;
	ViewPager pager;

	void open() throws Exception {
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		main = controller.get();
		pager = main.findViewById(R.id.headline_pager);
		waitFor(() -> pager.getAdapter().getCount() == 3);
	}

	String title() {
		return ((TextView) main.findViewById(R.id.headline_title)).getText().toString();
	}

	/**
	 * Returns the index of the single dot drawn with the focus drawable. It returns -1 when no dot
	 * has it and -2 when more than one does, so an assertion catches both a missing highlight and
	 * a doubled one.
	 */
	int focusedDot() {
		LinearLayout nav = main.findViewById(R.id.headline_nav);
		int focused = -1;
		for (int i = 0; i < nav.getChildCount(); i++) {
			if (shadowOf(nav.getChildAt(i).getBackground()).getCreatedFromResId() == R.drawable.indicator_headline_pager_focus)
				focused = focused == -1 ? i : -2;
		}
		return focused;
	}

	/**
	 * Each page is found by its view tag, which the test expects to equal the headline's image id.
	 */
	ImageView page(String imageId) {
		return (ImageView) pager.findViewWithTag(imageId);
	}

	static void interval() {
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(MainActivity.HEADLINE_CHANGE_MS));
	}

	@Test
	public void bannerShowsTheHeadlinesWithImagesTitleAndDots() throws Exception {
		open();
		assertEquals("新校区开放日", title());
		assertEquals(3, ((LinearLayout) main.findViewById(R.id.headline_nav)).getChildCount());
		assertEquals(0, focusedDot());
		// The image arrives after setup, so the test polls until the campus page holds a bitmap
		// 320 px wide.
		waitFor(() -> page("campus").getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) page("campus").getDrawable()).getBitmap().getWidth() == 320);
	}

	@Test
	public void bannerRotatesWrapsHoldsWhilePausedAndStopsWhenDestroyed() throws Exception {
		open();
		interval();
		assertEquals(1, pager.getCurrentItem());
		assertEquals("图书馆延长开放", title());
		assertEquals(1, focusedDot());
		// From item 1, two more intervals move 1 to 2 and then 2 to 0, so the banner wraps after
		// the third page.
		interval();
		interval();
		assertEquals(0, pager.getCurrentItem());
		controller.pause();
		// A full interval passes while paused and the page does not change.
		interval();
		assertEquals(0, pager.getCurrentItem());
		controller.stop().destroy();
		interval();
		// After destroy, the main looper reports no scheduled task, so the rotation left nothing
		// queued behind it.
		assertEquals(Duration.ZERO, shadowOf(getMainLooper()).getNextScheduledTaskTime());
	}

	@Test
	public void pageClickShowsTheArticleTitle() throws Exception {
		open();
		page("campus").performClick();
		assertEquals("新校区开放日", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void sameHeadlinesAgainRebuildNothing() throws Exception {
		open();
		interval();
		// Fetches the same card link again, splits its headlines and feeds them back. The pager
		// must stay on item 1 with dot 1 focused, so equal data does not reset the banner.
		CardLink again = application.getZhiyueModel().getCardLink();
		again.splitHeadline();
		main.headLine.setData(again.getHeadLines());
		assertEquals(1, pager.getCurrentItem());
		assertEquals(1, focusedDot());
	}


	@Test
	public void headerFollowsADragDownAndScrollsBackOnRelease() throws Exception {
		main = Robolectric.setupActivity(MainActivity.class);
		View root = main.findViewById(R.id.main_scroll);
		View header = main.findViewById(R.id.header);
		// The header starts scrolled up 140 px. A drag from 50 to 250 (200 px) lowers it by 100 to
		// 40, and on release it scrolls back to 140.
		assertEquals(140, header.getScrollY());
		touch(root, MotionEvent.ACTION_DOWN, 50);
		touch(root, MotionEvent.ACTION_MOVE, 250);
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals(40, header.getScrollY());
		touch(root, MotionEvent.ACTION_UP, 250);
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals(140, header.getScrollY());
	}
}
