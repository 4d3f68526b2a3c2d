package com.dormevio.zhiyue.android.model;

import com.dormevio.zhiyue.android.model.meta.card.CardLink;
import com.dormevio.zhiyue.android.model.meta.order.OrderItemMeta;
import com.dormevio.zhiyue.android.model.meta.user.UserMessageMetas;
import com.dormevio.zhiyue.android.utils.UserSettings;
import com.dormevio.zhiyue.android.utils.json.JsonObjectMapper;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * The client of the app's API server: every call is one HTTP request; POST calls send their
 * parameters as a form, GET calls in the query. A failed call throws with the server's message.
 */
public class ZhiyueModel {

	final String baseUrl;
	final UserSettings userSettings;
	final OrderTypesManager orderTypesManager = new OrderTypesManager(this);
	final OrderDefinedListManager orderDefinedListManager = new OrderDefinedListManager(this);

	public ZhiyueModel(String baseUrl, UserSettings userSettings) {
		this.baseUrl = baseUrl;
		this.userSettings = userSettings;
	}

	/**
	 * params are name, value pairs. An unknown resource (404) throws FileNotFoundException.
	 */
	byte[] request(String method, String path, String... params) throws IOException {
		StringBuilder form = new StringBuilder();
		for (int i = 0; i + 1 < params.length; i += 2) {
			form.append(i == 0 ? "" : "&").append(params[i]).append('=')
					.append(URLEncoder.encode(params[i + 1] == null ? "" : params[i + 1], "UTF-8"));
		}
		boolean post = "POST".equals(method);
		HttpURLConnection conn = (HttpURLConnection) new URL(baseUrl + path
				+ (post ? "" : "?" + form)).openConnection();
		try {
			conn.setRequestMethod(method);
			if (post) {
				conn.setDoOutput(true);
				OutputStream out = conn.getOutputStream();
				out.write(form.toString().getBytes(StandardCharsets.UTF_8));
				out.close();
			}
			int code = conn.getResponseCode();
			if (code >= 400) {
				String message = new String(read(conn.getErrorStream()), StandardCharsets.UTF_8);
				throw code == 404 ? new FileNotFoundException(message) : new IOException(message);
			}
			return read(conn.getInputStream());
		} finally {
			conn.disconnect();
		}
	}

	private static byte[] read(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		if (in != null) {
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) > 0;)
				bytes.write(buffer, 0, n);
			in.close();
		}
		return bytes.toByteArray();
	}

	<T> T get(Class<T> type, String path, String... params) throws IOException {
		return JsonObjectMapper.getObjectMapper().readValue(request("GET", path, params), type);
	}

	/**
	 * Registers the push client id for the signed-in user.
	 */
	public void commitToken(String cid) throws IOException {
		request("POST", "token", "user", userSettings.getUserId(), "cid", cid);
	}

	/**
	 * Null when the server has no such article.
	 */
	public String getArticleJson(String aid) throws IOException {
		try {
			return new String(request("GET", "article", "id", aid), StandardCharsets.UTF_8);
		} catch (FileNotFoundException e) {
			return null;
		}
	}

	/**
	 * type "-1" lists all messages, "3" the comments; next is the marker of the page.
	 */
	public UserMessageMetas getUserMessages(String userId, String type, String next, int size)
			throws IOException {
		return get(UserMessageMetas.class, "messages", "user", userId, "type", type, "next",
				next, "size", String.valueOf(size));
	}

	/**
	 * The unread message and comment counts, in that order.
	 */
	public int[] getNewMessageCounts(String userId) throws IOException {
		return get(int[].class, "counts", "user", userId);
	}

	public OrderTypesManager getOrderTypesManager() {
		return orderTypesManager;
	}

	public OrderDefinedListManager getOrderDefinedListManager() {
		return orderDefinedListManager;
	}

	/**
	 * fields: the order's field definitions as JSON.
	 */
	public OrderItemMeta orderCreate(String name, String tel, String qq, String email,
			String address, String memo, String fields, String title, String desc)
			throws IOException {
		return createOrder("order/create", name, tel, qq, email, address, memo, fields, title,
				desc);
	}

	/**
	 * fields: the field names, each followed by ';'.
	 */
	public OrderItemMeta orderSimpleCreate(String name, String tel, String qq, String email,
			String address, String memo, String fields, String title, String desc)
			throws IOException {
		return createOrder("order/simple", name, tel, qq, email, address, memo, fields, title,
				desc);
	}

	private OrderItemMeta createOrder(String path, String name, String tel, String qq,
			String email, String address, String memo, String fields, String title, String desc)
			throws IOException {
		return JsonObjectMapper.getObjectMapper().readValue(
				request("POST", path, "user", userSettings.getUserId(), "name", name, "tel",
						tel, "qq", qq, "email", email, "address", address, "memo", memo,
						"fields", fields, "title", title, "desc", desc), OrderItemMeta.class);
	}

	/**
	 * The signed-in user's id.
	 */
	public String signIn(String account, String password) throws IOException {
		return new String(request("POST", "signin", "account", account, "password", password),
				StandardCharsets.UTF_8);
	}

	public CardLink getCardLink() throws IOException {
		return get(CardLink.class, "cardlink");
	}

	public byte[] getImage(String imageId) throws IOException {
		return request("GET", "image", "id", imageId);
	}
}
