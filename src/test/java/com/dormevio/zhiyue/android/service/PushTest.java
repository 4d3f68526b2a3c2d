/*
 * Sends push broadcasts to the app's own package and checks what follows: pushes of one type
 * merging into one notification, settings and night hours suppressing notifications, and unknown
 * types and foreign pids being dropped. It also covers article pushes carrying their content, a
 * ban dialog that signs the user out, badges updated while the app is in use, and client ids
 * registered with the server. push() sends the JSON payload as UTF-8 bytes under action 10001, and
 * action 10002 carries a client id.
 */
package com.dormevio.zhiyue.android.service;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.TextView;

import com.dormevio.zhiyue.android.ApiTestBase;
import com.dormevio.zhiyue.android.MainActivity;
import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.view.activity.vip.VipLoginActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.Arrays;
import java.util.Calendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import static android.os.Looper.getMainLooper;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PushTest extends ApiTestBase {

	/**
	 * Holds the default zone from construction so restoreTimeZone can put it back after each test,
	 * keeping localTime from leaking into other tests.
	 */
	final TimeZone timeZone = TimeZone.getDefault();

	@After
	public void restoreTimeZone() {
		TimeZone.setDefault(timeZone);
	}

	void broadcast(Intent extras) {
		application.sendBroadcast(new Intent("com.dormevio.zhiyue.android.PUSH")
				.setPackage(application.getPackageName()).putExtras(extras));
	}

	void push(String json) {
		broadcast(new Intent().putExtra("action", 10001).putExtra("payload", json.getBytes(UTF_8)));
	}

	/**
	 * Builds a payload with pid 1001; the dropping test sends pid 2002 and expects nothing.
	 */
	void push(int type, String msg) {
		push("{\"type\":" + type + ",\"pid\":1001,\"qmid\":7,\"msg\":\"" + msg + "\"}");
	}

	ShadowNotificationManager notifications() {
		return shadowOf((NotificationManager) application
				.getSystemService(Context.NOTIFICATION_SERVICE));
	}

	static String text(Notification notification) {
		return notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
	}

	@Test
	public void pushesOfOneShowTypeMergeIntoOneNotification() throws Exception {
		push(2, "你好");
		waitFor(() -> notifications().size() == 1);
		// The first type-2 push is posted under tag NEW_MESSAGE with id 1 and carries the plain
		// message text.
		Notification first = notifications().getNotification("NEW_MESSAGE", 1);
		assertEquals("Zhiyue", first.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("你好", text(first));

		// A second push of the same type removes id 1 and posts id 2 with a count prefix, so only
		// one notification for that type stays visible.
		push(2, "在吗");
		waitFor(() -> notifications().getNotification("NEW_MESSAGE", 2) != null);
		assertNull(notifications().getNotification("NEW_MESSAGE", 1));
		assertEquals("[2条] 在吗", text(notifications().getNotification("NEW_MESSAGE", 2)));

		// Type 3 goes under its own tag, SYSTEM_MESSAGE, and its id 3 continues the same count.
		push(3, "系统维护");
		waitFor(() -> notifications().size() == 2);
		assertEquals("系统维护", text(notifications().getNotification("SYSTEM_MESSAGE", 3)));
	}

	/**
	 * Makes the local time of day hour:minute.
	 */
	static void localTime(int hour, int minute) {
		// Picks a zone offset that makes the local clock read hour:minute now, folded into ±12 h.
		// For example, at 10:00 UTC with a target of 23:30, the difference is 13:30 (48,600,000
		// ms), which is at least 12 h, so the offset becomes -10:30 and local time reads 23:30 of
		// the day before.
		Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		int now = (utc.get(Calendar.HOUR_OF_DAY) * 60 + utc.get(Calendar.MINUTE)) * 60000;
		int offset = Math.floorMod((hour * 60 + minute) * 60000 - now, 86400000);
		TimeZone.setDefault(new SimpleTimeZone(offset >= 43200000 ? offset - 86400000 : offset, "test"));
	}

	@Test
	public void noticeSettingsGateNotifications() throws Exception {
		// Notice preferences are keyed by the user id, so a user is signed in first and the switch
		// is turned off for that user.
		application.getUserSettings().setUserId("demo");
		SharedPreferences settings = application.getSharedPreferences("user_settings", 0);
		settings.edit().putBoolean("demo.notice.switch", false).commit();
		push(2, "a");
		settle();
		assertEquals(0, notifications().size());

		// With night mode on, a push at 23:30 local time is suppressed and one at 12:00 is shown.
		settings.edit().putBoolean("demo.notice.switch", true).putBoolean("demo.notice.night", true)
				.commit();
		localTime(23, 30);
		push(2, "b");
		settle();
		assertEquals(0, notifications().size());
		localTime(12, 0);
		push(2, "c");
		waitFor(() -> notifications().size() == 1);

		// With reply notices off, the type-4 push is dropped and the type-3 push is still shown.
		// The settle and the final count check that no late type-4 notification shows up.
		settings.edit().putBoolean("demo.notice.reply", false).commit();
		push(4, "d");
		push(3, "e");
		waitFor(() -> notifications().size() == 2);
		settle();
		assertEquals("e", text(notifications().getAllNotifications().get(1)));
		assertEquals(2, notifications().size());
	}

	@Test
	public void unknownTypeAndAnotherAppsPushAreDropped() throws Exception {
		push("{\"type\":99,\"pid\":1001,\"qmid\":7,\"msg\":\"x\"}");
		push("{\"type\":2,\"pid\":2002,\"qmid\":7,\"msg\":\"y\"}");
		settle();
		assertEquals(0, notifications().size());
	}

	@Test
	public void articlePushCarriesTheArticleAndAMissingOneShowsNothing() throws Exception {
		// An article id that the stub data lacks produces no notification.
		push("{\"type\":1,\"pid\":1001,\"aid\":999,\"msg\":\"没有这篇\"}");
		settle();
		assertEquals(0, notifications().size());

		push("{\"type\":1,\"pid\":1001,\"aid\":101,\"msg\":\"新文章\"}");
		waitFor(() -> notifications().size() == 1);
		Notification notification = notifications().getAllNotifications().get(0);
		assertEquals("新文章", text(notification));
		// The tap intent's content extra holds the article, so the test looks for a phrase from
		// that article's stub data.
		String content = shadowOf(notification.contentIntent).getSavedIntent().getStringExtra("content");
		assertTrue(content, content.contains("周六上午九点"));
	}

	@Test
	public void banShowsADialogAndSignsTheUserOut() throws Exception {
		application.getUserSettings().setUserId("demo");
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		push(7, "账号已被封禁");
		// Waits until both the dialog is shown and the stored user id is cleared.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& application.getUserSettings().getUserId() == null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("账号已被封禁", shadowOf(dialog).getTitle().toString());
		// Confirming the dialog must start VipLoginActivity from the main activity.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(getMainLooper()).idle();
		assertEquals(VipLoginActivity.class.getName(), shadowOf(main).getNextStartedActivity()
				.getComponent().getClassName());
	}

	@Test
	public void messagePushesWhileInUseUpdateTheBadgeInsteadOfNotifying() throws Exception {
		application.getUserSettings().setUserId("demo");
		TextView button = Robolectric.setupActivity(MainActivity.class).findViewById(
				R.id.btn_message_center);
		// While MainActivity is open, a type-3 push updates the counts on the message centre
		// button.
		push(3, "系统消息");
		waitFor(() -> button.getText().toString().equals("消息中心 消息 8 评论 4"));

		// After the user's message list has been fetched once, the next push shows counts of 1 and
		// 1, and neither push posted a notification.
		application.getZhiyueModel().getUserMessages("demo", "-1", "0", 10);
		push(6, "群聊");
		waitFor(() -> button.getText().toString().equals("消息中心 消息 1 评论 1"));
		assertEquals(0, notifications().size());
	}

	@Test
	public void clientIdIsCommittedOncePerNewIdAndAgainAfterAFailure() throws Exception {
		application.getUserSettings().setUserId("demo");
		// With the server down, the first report of client id c1 fails and stores no client id.
		Intent c1 = new Intent().putExtra("action", 10002).putExtra("clientid", "c1");
		server.stop();
		broadcast(c1);
		settle();
		assertEquals("", application.getUserSettings().getLastCid());
		// Once the server is back, the same id is sent again and this time is committed.
		startServer();
		broadcast(c1);
		waitFor(() -> application.getUserSettings().getLastCid().equals("c1"));
		// Re-sending c1 adds nothing, while c2 is registered. The settle lets any duplicate arrive
		// before the check for exactly the two user:client tokens.
		broadcast(c1);
		broadcast(new Intent().putExtra("action", 10002).putExtra("clientid", "c2"));
		waitFor(() -> server.tokens.size() == 2);
		settle();
		assertEquals(Arrays.asList("demo:c1", "demo:c2"), server.tokens);
		assertEquals("c2", application.getUserSettings().getLastCid());
	}
}
