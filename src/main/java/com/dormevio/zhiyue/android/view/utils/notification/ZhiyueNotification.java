/*
 * Posts a push notification on the "push" channel, and a tap on it opens MainActivity with the
 * push content under EXTRA_CONTENT.
 */
package com.dormevio.zhiyue.android.view.utils.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.dormevio.zhiyue.android.MainActivity;
import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.service.NoticeType;
import com.dormevio.zhiyue.android.utils.UserSettings;

public class ZhiyueNotification {

	static final String CHANNEL_ID = "push";
	public static final String EXTRA_CONTENT = "content";

	/**
	 * Posts the notification under (tag, noticeId); a tap opens MainActivity with the push's
	 * content JSON as EXTRA_CONTENT.
	 */
	public static void notify(Context context, UserSettings userSettings,
			NoticeType noticeType, int noticeId, String tag, String title, String message,
			String content) {
		NotificationManager manager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Creating a channel whose id already exists does not add a second channel; the platform
		// updates only the existing channel's name, so the channel is named after the latest
		// title.
		manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, title,
				NotificationManager.IMPORTANCE_DEFAULT));
		// FLAG_ACTIVITY_NEW_TASK lets a context that is not an activity, such as a service or
		// receiver, start MainActivity.
		Intent intent = new Intent(context, MainActivity.class).putExtra(EXTRA_CONTENT, content)
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Using noticeId as the request code gives each notice id its own PendingIntent.
		// FLAG_UPDATE_CURRENT puts the new content into an intent that already has the same id.
		Notification notification = new Notification.Builder(context, CHANNEL_ID)
				.setSmallIcon(R.drawable.ic_notify).setContentTitle(title)
				.setContentText(message).setAutoCancel(true)
				.setContentIntent(PendingIntent.getActivity(context, noticeId, intent,
						PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE))
				.build();
		// A later call with the same tag and id replaces this notification instead of adding one.
		manager.notify(tag, noticeId, notification);
	}
}
