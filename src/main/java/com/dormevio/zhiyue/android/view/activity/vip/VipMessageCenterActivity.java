package com.dormevio.zhiyue.android.view.activity.vip;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.view.commen.LoadMoreListView;

/**
 * The signed-in user's messages: a tab for all of them ("-1") and one for the comments ("3").
 */
public class VipMessageCenterActivity extends Activity {

	ZhiyueApplication application;
	VipMessageCenterController controller;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vip_message_center);
		application = (ZhiyueApplication) getApplication();
		LoadMoreListView listComment = (LoadMoreListView) findViewById(R.id.list_comment);
		// hidden here, not in the layout: the list inside takes the layout's attributes too
		listComment.setVisibility(View.GONE);
		// The user id is read once, here, so a sign-in or sign-out while this screen is open does
		// not change whose messages it loads.
		controller = new VipMessageCenterController(application, this, application
				.getUserSettings().getUserId(), (LoadMoreListView) findViewById(R.id.list_all),
				listComment, (CommentReservedView) findViewById(R.id.comment_reserved));
		final View tabAll = findViewById(R.id.tab_all);
		final View tabComment = findViewById(R.id.tab_comment);
		View.OnClickListener tabListener = new View.OnClickListener() {
			@Override
			public void onClick(View tab) {
				// the open tab is the disabled one
				tabAll.setEnabled(tab != tabAll);
				tabComment.setEnabled(tab != tabComment);
				// Any tab other than tabAll maps to the comments type "3".
				controller.setType(tab == tabAll ? "-1" : "3");
			}
		};
		tabAll.setOnClickListener(tabListener);
		tabComment.setOnClickListener(tabListener);
		// Calling the listener directly opens the "all" tab at start. The first load then takes
		// the same path as a tap: tabAll is disabled and the type is set to "-1".
		tabListener.onClick(tabAll);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// This runs on every resume, not only on create, so coming back to the screen clears
		// again.
		application.getNoticeServiceImpl().clearHistory();
	}
}
