package com.dormevio.zhiyue.android;

import android.app.NotificationManager;

public class SystemManager {

	final NotificationManager notificationManager;

	public SystemManager(NotificationManager notificationManager) {
		this.notificationManager = notificationManager;
	}

	public NotificationManager getNotificationManager() {
		return notificationManager;
	}
}
