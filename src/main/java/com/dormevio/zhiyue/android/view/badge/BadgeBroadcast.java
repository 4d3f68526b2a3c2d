/*
 * Sends a broadcast whose extra, keyed by the badge name, holds the new count. The two clear
 * helpers send 0 for the user-centre message badge and the comment badge.
 */
package com.dormevio.zhiyue.android.view.badge;

import android.content.Context;
import android.content.Intent;

/**
 * Tells the app's badges a new count: the extra named by the badge carries it.
 */
public class BadgeBroadcast {

	public static final String ACTION = "com.dormevio.zhiyue.android.BADGE";
	public static final String USER_CENTER_MESSAGE = "user_center_message";
	public static final String USER_CENTER_COMMENT = "user_center_comment";

	public static void send(Context context, String badge, int count) {
		// setPackage limits delivery to receivers inside this app's own package.
		context.sendBroadcast(new Intent(ACTION).setPackage(context.getPackageName())
				.putExtra(badge, count));
	}

	public static void clearUserCenterMessage(Context context) {
		send(context, USER_CENTER_MESSAGE, 0);
	}

	public static void clearUserCenterComment(Context context) {
		send(context, USER_CENTER_COMMENT, 0);
	}
}
