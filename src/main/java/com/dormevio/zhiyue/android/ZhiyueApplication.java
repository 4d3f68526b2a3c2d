package com.dormevio.zhiyue.android;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.os.Bundle;

import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.service.AppPackage;
import com.dormevio.zhiyue.android.service.MessageNotifyServiceImpl;
import com.dormevio.zhiyue.android.utils.Log;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.UserSettings;
import com.dormevio.zhiyue.android.utils.bitmap.ZhiyueScopedImageFetcher;
import com.dormevio.zhiyue.android.view.badge.BadgeBroadcast;

public class ZhiyueApplication extends Application {

	private static final String TAG = "ZhiyueApplication";

	UserSettings userSettings;
	ZhiyueModel zhiyueModel;
	MessageNotifyServiceImpl noticeServiceImpl;
	SystemManager systemManager;
	AppContext appContext;
	AppPackage appPackage;
	/**
	 * The resumed activity of this app, or null while none is in the foreground.
	 */
	Activity inUserActivity;

	@Override
	public void onCreate() {
		super.onCreate();
		userSettings = new UserSettings(this);
		zhiyueModel = new ZhiyueModel(getString(R.string.api_base_url), userSettings);
		systemManager = new SystemManager(
				(NotificationManager) getSystemService(NOTIFICATION_SERVICE));
		appContext = new AppContext(getApplicationContext());
		appPackage = new AppPackage(getString(R.string.app_name));
		// Built here, on the main thread: its ban Handler binds to this looper.
		noticeServiceImpl = new MessageNotifyServiceImpl(this, userSettings);
		registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
			@Override
			public void onActivityResumed(Activity activity) {
				inUserActivity = activity;
			}

			@Override
			public void onActivityPaused(Activity activity) {
				if (inUserActivity == activity)
					inUserActivity = null;
			}

			@Override
			public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
			}

			@Override
			public void onActivityStarted(Activity activity) {
			}

			@Override
			public void onActivityStopped(Activity activity) {
			}

			@Override
			public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
			}

			@Override
			public void onActivityDestroyed(Activity activity) {
			}
		});
	}

	public UserSettings getUserSettings() {
		return userSettings;
	}

	public ZhiyueModel getZhiyueModel() {
		return zhiyueModel;
	}

	public MessageNotifyServiceImpl getNoticeServiceImpl() {
		return noticeServiceImpl;
	}

	public SystemManager getSystemManager() {
		return systemManager;
	}

	public AppContext getAppContext() {
		return appContext;
	}

	public AppPackage getAppPackage() {
		return appPackage;
	}

	public boolean inchargeAppId(String appId) {
		return getString(R.string.app_id).equals(appId);
	}

	public Activity getInUserActivity() {
		return inUserActivity;
	}

	public boolean isAppInUse() {
		return inUserActivity != null;
	}

	/**
	 * This program has no chat screen, so no chat is ever open.
	 */
	public boolean isChattingWith(String taskid) {
		return false;
	}

	public void onNewChattingMessage() {
		wakeUpNewMessageChecker();
	}

	/**
	 * Asks the server for the signed-in user's unread message and comment counts and broadcasts
	 * them to the badges. Nobody signed in: nothing to check.
	 */
	public void wakeUpNewMessageChecker() {
		final String userId = userSettings.getUserId();
		if (StringUtils.isNotBlank(userId))
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						int[] counts = zhiyueModel.getNewMessageCounts(userId);
						BadgeBroadcast.send(ZhiyueApplication.this,
								BadgeBroadcast.USER_CENTER_MESSAGE, counts[0]);
						BadgeBroadcast.send(ZhiyueApplication.this,
								BadgeBroadcast.USER_CENTER_COMMENT, counts[1]);
					} catch (Exception e) {
						Log.d(TAG, "new message check failed: " + e.getMessage());
					}
				}
			}).start();
	}

	public ZhiyueScopedImageFetcher createScopedImageFetcher() {
		return new ZhiyueScopedImageFetcher(zhiyueModel);
	}
}
