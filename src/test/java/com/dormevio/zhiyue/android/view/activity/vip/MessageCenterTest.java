/*
 * Runs the message centre against the stub server: paging through the all tab, a pull that
 * reloads, the comments tab showing only comments, a notice after a failed load, and the sign-in
 * form. shown() reads the texts straight from the controller's adapter for a type, and footer()
 * reads the list's footer text.
 */
package com.dormevio.zhiyue.android.view.activity.vip;

import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dormevio.zhiyue.android.ApiTestBase;
import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.model.meta.user.UserMessageMeta;
import com.dormevio.zhiyue.android.view.commen.LoadMoreListView;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MessageCenterTest extends ApiTestBase {

	/**
	 * The activity reads the user id in onCreate, so demo is signed in before launch; the 500 ms
	 * idle lets the first load start.
	 */
	VipMessageCenterActivity open() {
		application.getUserSettings().setUserId("demo");
		VipMessageCenterActivity center = Robolectric.setupActivity(VipMessageCenterActivity.class);
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
		return center;
	}

	static List<String> shown(VipMessageCenterActivity center, String type) {
		List<String> texts = new ArrayList<>();
		for (UserMessageMeta message : center.controller.adapters.get(type).getList())
			texts.add(message.getText());
		return texts;
	}

	static String footer(LoadMoreListView list) {
		HeaderViewListAdapter adapter = (HeaderViewListAdapter) list.getRefreshableView().getAdapter();
		// In the header adapter the footer comes after every header and data row, so its position
		// is the header count plus the data count.
		int position = adapter.getHeadersCount() + adapter.getWrappedAdapter().getCount();
		return ((TextView) adapter.getView(position, null, null)).getText().toString();
	}


	@Test
	public void listLoadsPageByPageAndAPullReloads() throws Exception {
		// Doubles the demo messages into a copy of the data file and restarts the server on it.
		// With pages of 10 the loads then yield 10, 20 and 24 messages.
		ObjectMapper mapper = new ObjectMapper();
		JsonNode data = mapper.readTree(new File("stubs/data.json"));
		ArrayNode messages = (ArrayNode) data.path("messages").path("demo");
		messages.addAll(messages.deepCopy());
		File doubled = new File("target/doubled.json");
		mapper.writeValue(doubled, data);
		server.stop();
		startServer(doubled);
		VipMessageCenterActivity center = open();
		LoadMoreListView list = center.findViewById(R.id.list_all);
		waitFor(() -> shown(center, "-1").size() == 10);
		assertEquals("欢迎加入", shown(center, "-1").get(0));
		assertEquals("更多", footer(list));

		ListView listView = list.getRefreshableView();
		for (int size : new int[] { 20, 24 }) {
			// Reports the last item as visible and the scroll as idle, which is what makes the
			// list ask for the next page.
			list.onScroll(listView, 0, 1, 1);
			list.onScrollStateChanged(listView, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
			waitFor(() -> shown(center, "-1").size() == size);
		}
		// The third page brought only 4 messages, so the footer switches to its no-more text.
		assertEquals("没有更多了", footer(list));
		assertEquals("月度账单", shown(center, "-1").get(23));

		// A 590 px drag down in 30 px steps triggers a pull refresh, which returns to the first 10
		// messages with the footer offering more again.
		touch(list, MotionEvent.ACTION_DOWN, 10);
		for (int y = 30; y <= 600; y += 30)
			touch(list, MotionEvent.ACTION_MOVE, y);
		touch(list, MotionEvent.ACTION_UP, 600);
		waitFor(() -> shown(center, "-1").size() == 10 && footer(list).equals("更多"));
	}

	@Test
	public void commentsTabShowsOnlyComments() throws Exception {
		VipMessageCenterActivity center = open();
		// The comments tab switches the type to "3" and shows its four comments in server order.
		center.findViewById(R.id.tab_comment).performClick();
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
		waitFor(() -> shown(center, "3").size() == 4);
		assertEquals(Arrays.asList("写得真好", "同意楼上", "什么时候再办", "收藏了"), shown(center, "3"));
	}

	@Test
	public void aFailedLoadGivesTheNotice() throws Exception {
		// With the server down, the first load fails and the toast starts with the failure prefix.
		server.stop();
		open();
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("获取消息失败:"));
	}

	@Test
	public void signInNeedsBothFieldsThenStoresTheUser() throws Exception {
		// With the account filled and no password, a tap only prompts, and no user is stored even
		// after settling. With both fields filled, the activity finishes and stores the user.
		VipLoginActivity login = Robolectric.setupActivity(VipLoginActivity.class);
		((EditText) login.findViewById(R.id.account)).setText("demo");
		login.findViewById(R.id.btn_login).performClick();
		assertEquals("请输入账号和密码", ShadowToast.getTextOfLatestToast());
		settle();
		assertNull(application.getUserSettings().getUserId());

		((EditText) login.findViewById(R.id.password)).setText("secret");
		login.findViewById(R.id.btn_login).performClick();
		waitFor(login::isFinishing);
		assertEquals("demo", application.getUserSettings().getUserId());
	}
}
