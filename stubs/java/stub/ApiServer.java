package stub;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Stand-in for the app's API server, which can't be had here. It listens on this machine and
 * serves the data file that its user makes (README: "The data file"), doing the work of each
 * call that ZhiyueModel makes: it stores committed push tokens and created orders, pages lists
 * with a next marker ("-1" after the last page), marks messages read when they are listed and
 * counts the unread ones. Sign-in is a plain stand-in: any account with a non-empty password
 * signs in as that account. Unknown things answer 404, bad requests 400, with a message.
 */
public class ApiServer {

	final ObjectMapper mapper = new ObjectMapper();
	final JsonNode data;
	final File dir;
	final HttpServer server;
	/**
	 * One "user:cid" per token commit, in order.
	 */
	public final List<String> tokens = new CopyOnWriteArrayList<>();
	final List<ObjectNode> orders = new ArrayList<>();
	/**
	 * "user:message id" of each message listed.
	 */
	final Set<String> read = new HashSet<>();

	public ApiServer(File dataFile, int port) throws IOException {
		data = mapper.readTree(dataFile);
		dir = dataFile.getAbsoluteFile().getParentFile();
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	synchronized void handle(HttpExchange exchange) throws IOException {
		Map<String, String> params = new HashMap<>();
		String query = exchange.getRequestURI().getRawQuery();
		String form = new String(exchange.getRequestBody().readAllBytes(), UTF_8);
		for (String pair : (query + "&" + form).split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0)
				params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), UTF_8));
		}
		int code = 200;
		Object answer;
		try {
			answer = answer(exchange.getRequestURI().getPath().substring(1), params);
		} catch (NoSuchElementException e) {
			code = 404;
			answer = e.getMessage();
		} catch (IllegalArgumentException e) {
			code = 400;
			answer = e.getMessage();
		}
		byte[] body = answer instanceof byte[] ? (byte[]) answer : answer instanceof String
				? ((String) answer).getBytes(UTF_8) : mapper.writeValueAsBytes(answer);
		exchange.sendResponseHeaders(code, body.length);
		exchange.getResponseBody().write(body);
		exchange.close();
	}

	Object answer(String path, Map<String, String> p) throws IOException {
		String user = p.get("user");
		switch (path) {
		case "token":
			tokens.add(user + ":" + p.get("cid"));
			return "ok";
		case "article":
			return found(data.path("articles").get(p.get("id")), "no such article");
		case "messages": {
			List<JsonNode> list = new ArrayList<>();
			for (JsonNode message : data.path("messages").path(user)) {
				if ("-1".equals(p.get("type")) || message.path("type").asText().equals(p.get("type")))
					list.add(message);
			}
			ObjectNode page = page(list, p);
			for (JsonNode message : page.get("items"))
				read.add(user + ":" + message.path("id").asText());
			return page;
		}
		case "counts": {
			// unread messages, then unread comments (type 3)
			int[] counts = new int[2];
			for (JsonNode message : data.path("messages").path(user)) {
				if (!read.contains(user + ":" + message.path("id").asText()))
					counts[message.path("type").asInt() == 3 ? 1 : 0]++;
			}
			return counts;
		}
		case "order/types":
			return mapper.createObjectNode().put("total", data.path("orderTypes").size())
					.set("items", data.path("orderTypes"));
		case "order/defaults": {
			JsonNode fields = data.path("orderDefaults").get(p.get("type"));
			if (fields == null)
				throw new IllegalArgumentException("unknown order type " + p.get("type"));
			return mapper.createObjectNode().set("fields", fields);
		}
		case "order/list": {
			List<JsonNode> list = new ArrayList<>();
			for (ObjectNode order : orders) {
				if (order.path("type").asText().equals(p.get("type")))
					list.add(order);
			}
			return page(list, p);
		}
		case "order/create":
		case "order/simple":
			return createOrder(path.equals("order/simple"), p);
		case "signin":
			if (p.getOrDefault("password", "").isEmpty())
				throw new IllegalArgumentException("账号或密码错误");
			return p.get("account");
		case "cardlink":
			return mapper.createObjectNode().set("atoms", data.path("cardLink"));
		case "image":
			String file = found(data.path("images").get(p.get("id")), "no such image").asText();
			return Files.readAllBytes(new File(dir, file).toPath());
		default:
			throw new NoSuchElementException("no such call " + path);
		}
	}

	static JsonNode found(JsonNode node, String message) {
		if (node == null)
			throw new NoSuchElementException(message);
		return node;
	}

	/**
	 * The page that starts at the marker "next" and holds "size" items at most.
	 */
	ObjectNode page(List<JsonNode> list, Map<String, String> p) {
		int start = Integer.parseInt(p.get("next"));
		start = start < 0 ? list.size() : Math.min(start, list.size());
		int end = Math.min(list.size(), start + Integer.parseInt(p.get("size")));
		ObjectNode page = mapper.createObjectNode().put("total", list.size())
				.put("next", end < list.size() ? String.valueOf(end) : "-1");
		page.putArray("items").addAll(list.subList(start, end));
		return page;
	}

	/**
	 * A created order gets the first order type of the data file. "fields" is the fields' JSON,
	 * or for a simple order their names, each followed by ';'.
	 */
	ObjectNode createOrder(boolean simple, Map<String, String> p) throws IOException {
		long now = System.currentTimeMillis();
		ObjectNode order = mapper.createObjectNode().put("itemId", String.valueOf(orders.size() + 1))
				.put("type", data.path("orderTypes").path(0).path("id").asInt())
				.put("title", p.get("title")).put("memo", p.get("memo")).put("data", p.get("desc"))
				.put("status", 0).put("createTime", now).put("updateTime", now);
		ObjectNode owner = order.putObject("owner");
		for (String key : new String[] { "user", "name", "tel", "qq", "email", "address", "memo" })
			owner.put(key, p.get(key));
		if (simple) {
			ArrayNode fields = order.putArray("fields");
			for (String name : p.get("fields").split(";")) {
				if (!name.isEmpty())
					fields.addObject().put("name", name);
			}
		} else {
			order.set("fields", mapper.readTree(p.get("fields")));
		}
		orders.add(order);
		return order;
	}
}
