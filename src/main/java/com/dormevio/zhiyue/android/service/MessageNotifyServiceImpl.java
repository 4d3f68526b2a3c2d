/*
 * Turns push payloads of JSON text into notifications, dialogs and application callbacks. start
 * parses each payload on its own thread and passes pushes that have a known type and an app id the
 * application handles to addNotify. addNotify advances the shared counter and dispatches by notice
 * type: article pushes fetch the article JSON first, chat and system pushes may replace the notice
 * found earlier for the same push, and ban pushes show a dialog and log the user out. Every
 * notification passes the user's settings in the last makeNotify before it is posted.
 */
package com.dormevio.zhiyue.android.service;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.io.exception.JsonFormaterException;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.push.PushVO;
import com.dormevio.zhiyue.android.utils.Log;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.UserSettings;
import com.dormevio.zhiyue.android.utils.json.JsonObjectMapper;
import com.dormevio.zhiyue.android.utils.json.JsonParser;
import com.dormevio.zhiyue.android.utils.json.JsonWriter;
import com.dormevio.zhiyue.android.view.activity.vip.VipLoginActivity;
import com.dormevio.zhiyue.android.view.ayncio.VipLogout;
import com.dormevio.zhiyue.android.view.utils.notification.ZhiyueNotification;

import java.util.Calendar;

public class MessageNotifyServiceImpl {

	private static final String TAG = "MessageNotifyServiceImpl";

	/**
	 * Shared counter, advanced only in addNotify; its current value is stored by noticeManager.add
	 * and passed to ZhiyueNotification.notify, so a later push can cancel this notification by it.
	 */
	int noticeId = 0;

	UserSettings userSettings;
	ArticleInfoLoader articleInfoLoader;
	ZhiyueApplication application;
	NotificationManager mNotificationManager;
	NoticeManager noticeManager;

	public MessageNotifyServiceImpl(ZhiyueApplication application,
			UserSettings userSettings) {
		this.application = application;
		ZhiyueModel zhiyueModel = application.getZhiyueModel();
		this.articleInfoLoader = new ArticleInfoLoader(zhiyueModel);
		this.mNotificationManager = application.getSystemManager()
				.getNotificationManager();
		this.noticeManager = new NoticeManager();
		this.userSettings = userSettings;
	}

	public void clearHistory() {
		noticeManager.clear();
	}

	/**
	 * Quiet hours run from 22:00 to 07:59 local time: hour 23 or 7 gives true, hour 8 or 21 gives
	 * false.
	 */
	private boolean inNight() {
		int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		return ((hour >= 0) && (hour < 8)) || (hour >= 22);
	}

	public void start(final String message) {
		// Blank messages are ignored; any other message gets its own thread, where a null parse
		// result, an unknown type or an app id the application does not handle drops the push, and
		// exceptions are only printed.
		if (StringUtils.isNotBlank(message))
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						PushVO vo = JsonParser.getValue(
								JsonObjectMapper.getObjectMapper(), message,
								PushVO.class);
						if (null != vo) {
							NoticeType noticeType = NoticeType.getNoticeType(vo
									.getType());
							if (null != noticeType) {
								String appId = vo.getPid() + "";
								AppPackage pack = application.getAppPackage();
								if (application.inchargeAppId(appId)) {
									addNotify(application.getAppContext()
											.getContext(), noticeType, message,
											vo, pack);
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}).start();
	}

	private synchronized void addNotify(Context context, NoticeType noticeType,
			String message, PushVO vo, AppPackage appPackage) {
		// The counter is advanced and read under this object's lock, so each push keeps its own id.
		++noticeId;

		switch (noticeType) {
		case ARTICLE: {
			long aid = vo.getAid();
			// An article id of 0 is skipped and no notification is made.
			if (aid != 0) {
				makeArticleNotify(context, aid + "", vo, appPackage);
			}
		}
			break;
		case CHATTING:
		case SYSTEM_MESSAGE:
		case SYSTEM_COMMENT_REPLY:
		case CONTRIB:
		case GROUP_CHATTING_MESSAGE:
			makeQmidNotify(context, vo, appPackage, noticeType);
			break;
		case BAN:
			makeBanNotice(context, message, vo);
			break;
		default:
			break;
		}
	}

	/**
	 * Built with the looper of the thread that creates this service, so the ban dialog is made
	 * there and not on the worker thread from start. With no current user activity the message is
	 * dropped, and any failure to parse or show is swallowed.
	 */
	Handler banHander = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			if (application.getInUserActivity() == null)
				return false;

			String banMsg = msg.getData().getString("MSG");

			try {
				PushVO pushVO = JsonParser.getValue(
						JsonObjectMapper.getObjectMapper(), banMsg,
						PushVO.class);

				AlertDialog.Builder alertDialog = new AlertDialog.Builder(
						application.getInUserActivity())
						.setTitle(pushVO.getMsg());
				alertDialog.setPositiveButton(R.string.btn_close,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								VipLoginActivity
										.start(application.getInUserActivity());
							}
						});
				AlertDialog alert = alertDialog.create();
				// Touching outside does not dismiss the dialog; its close button opens the VIP
				// login screen.
				alert.setCanceledOnTouchOutside(false);
				alert.show();
			} catch (Exception e) {

			}
			return false;
		}
	});

	private void makeBanNotice(Context context, String message, PushVO vo) {

		Bundle bundle = new Bundle();
		bundle.putString("MSG", message);
		Message msg = new Message();
		msg.setData(bundle);
		banHander.sendMessage(msg);

		// The logout starts as soon as the dialog is queued, without waiting for the user.
		new VipLogout(context).execute();
	}

	private void makeQmidNotify(Context context, PushVO vo,
			AppPackage appPackage, NoticeType noticeType) {
		// A push with qmid 0 is dropped. Group chat pushes never post a notification: the open
		// chat with that task id is told directly, otherwise the message checker is woken.
		if (vo.getQmid() != 0) {
			if (noticeType == NoticeType.GROUP_CHATTING_MESSAGE) {
				String taskid = vo.getTaskid() + "";
				if (application.isChattingWith(taskid)) {
					application.onNewChattingMessage();
				} else {
					application.wakeUpNewMessageChecker();
				}
			} else {
				// Chat pushes notify only while the app is not in use; the other types also wake
				// the message checker every time.
				if (noticeType == NoticeType.CHATTING) {
					if (!application.isAppInUse()) {
						makeNotify(context, noticeType, vo, appPackage);
					}
				} else {
					if (!application.isAppInUse()) {
						makeNotify(context, noticeType, vo, appPackage);
					}
					application.wakeUpNewMessageChecker();
				}
			}
		}
	}

	private void makeArticleNotify(final Context context, String aid,
			final PushVO vo, final AppPackage appPackage) {
		String articleJson = articleInfoLoader.getArticleJson(aid);

		if (articleJson == null) {
			Log.i(TAG, "fetch json of :" + aid + " not found");
		} else {
			vo.setArticleContent(articleJson);
			String content = null;
			try {
				content = JsonWriter.writeValue(vo);
			} catch (JsonFormaterException e) {
				e.printStackTrace();
				return;
			}
			NoticeType noticeType = NoticeType.ARTICLE;
			String tag = NoticeManager.getNoticeShowType(noticeType).toString();
			makeNotify(context, noticeType, tag, content, vo.getMsg(),
					appPackage);
		}
	}

	/**
	 * Reads the previous notice's last id before adding the new notice under the current noticeId,
	 * serializes the merged push, then cancels the old notification. Example: earlier id 3 and
	 * noticeId 4 cancel (tag, 3) and post (tag, 4). If serializing fails, the notice stays added
	 * but nothing is cancelled or posted.
	 */
	private synchronized void makeNotify(Context context,
			NoticeType noticeType, PushVO pushVO, AppPackage appPackage) {
		Notice.ShowType type = NoticeManager.getNoticeShowType(noticeType);
		Notice preNotices = noticeManager.get(pushVO);
		int preNoticeId = -1;
		if (preNotices != null)
			preNoticeId = preNotices.getLastNoticeId();
		Notice currentNotice = noticeManager.add(pushVO, noticeId);
		assert (currentNotice != null);
		PushVO fullPushVO = currentNotice.megerToPush();
		String content = null;
		try {
			content = JsonWriter.writeValue(fullPushVO);
		} catch (JsonFormaterException e) {
			e.printStackTrace();
			return;
		}

		String tag = type.toString();
		if (preNoticeId != -1)
			cancelNotice(context, preNoticeId, tag);

		String message = currentNotice.formatMessage();
		this.makeNotify(context, noticeType, tag, content, message, appPackage);
	}

	private void cancelNotice(Context context, int noticeId, String tag) {
		NotificationManager mNotificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		mNotificationManager.cancel(tag, noticeId);
	}

	/**
	 * Nothing is shown unless the master switch is on, nor during quiet hours while the night
	 * setting is on; new-message, reply and system types also need their own switch, and other
	 * show types need only the master switch.
	 */
	private void makeNotify(Context context, NoticeType noticeType,
			String tag, String content, String message, AppPackage appPackage) {
		String userId = userSettings.getUserId();

		// 通知总开关
		if (userSettings.getBoolNoticeSetting(userId, "switch")) {
			boolean notNoticeInNight = userSettings.getBoolNoticeSetting(
					userId, "night");
			if (notNoticeInNight) {
				// 夜间不接收
				if (inNight())
					return;
			}

			Notice.ShowType type = NoticeManager.getNoticeShowType(noticeType);

			switch (type) {
			case NEW_MESSAGE:
				if (!userSettings.getBoolNoticeSetting(userId, "msg"))
					return;
				break;
			case COMMENT_REPLY:
				if (!userSettings.getBoolNoticeSetting(userId, "reply"))
					return;
				break;
			case SYSTEM_MESSAGE:
				if (!userSettings.getBoolNoticeSetting(userId, "sys"))
					return;
				break;
			default:
				break;
			}

			ZhiyueNotification.notify(context, userSettings, noticeType,
					noticeId, tag, appPackage.getAppName(), message, content);
		}
	}

}
