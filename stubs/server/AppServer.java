/*
 * Runs a loopback HTTP server on a free port; start registers every area's handlers before opening
 * it and sets the url only once. Each exchange runs under the lock on State.class, which
 * addEvaluation also takes, so handlers never overlap each other or a rating being added. serve
 * answers served bytes first, then down paths with 503 (recorded in calls), then unknown paths
 * with 404 (not recorded). Otherwise it merges the query and then the body into params, so a body
 * key wins, and wraps the handler's result in the envelope. An unknown non-empty token on a path
 * not opened gives code -3, while an empty token just leaves user null.
 */
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the app's own server (RemoteAPI.HOST): a loopback HTTP server that speaks the
 * app's protocol (form or multipart POST, context in the query, the JSON answer envelope) and
 * answers each path from the handler an area file registered (UserApi, ...), out of State.
 */
public class AppServer {

	/** One endpoint: returns the modelData (a Map, null for none) or throws a Refusal. */
	public static abstract class Handler {
		public abstract Object answer(Call c) throws Exception;
	}

	/** A business refusal: businessCode -1, its message is the description the app toasts. */
	public static class Refusal extends RuntimeException {
		public Refusal(String description) {
			super(description);
		}
	}

	/** One request: query and body merged into params, file parts as bytes, the token's user. */
	public static class Call {
		public final String path;
		public final Map<String, String> params = new HashMap<String, String>();
		public final Map<String, byte[]> files = new HashMap<String, byte[]>();
		/** The user of the query's token, null without one. */
		public JSONObject user;

		Call(String path) {
			this.path = path;
		}

		public String get(String key) {
			return params.get(key);
		}

		/** The calling user; refuses a call made without sign-in. */
		public JSONObject me() {
			if (user == null)
				throw new Refusal("请先登录");
			return user;
		}
	}

	private static final Map<String, Handler> handlers = new HashMap<String, Handler>();
	/** Paths that take any token (sign-in). */
	private static final Set<String> open = new HashSet<String>();
	/** Bytes answered as they are to a request for their path (pictures received, the apk). */
	public static final Map<String, byte[]> served = new ConcurrentHashMap<String, byte[]>();
	/** Paths answered with HTTP 503, as a server that is down: the app's request fails. */
	public static final Set<String> down = new CopyOnWriteArraySet<String>();
	/** Every call received, oldest first. */
	public static final List<Call> calls = new CopyOnWriteArrayList<Call>();
	private static String url;

	/** Starts the server once and points the app at it (system property huicar.host); returns its url. */
	public static synchronized String start() {
		if (url == null) {
			UserApi.register();
			NewOrderApi.register();
			PassengerOrderApi.register();
			PersonalApi.register();
			UpdateApi.register();
			PushApi.register();
			MainApi.register();
			DriverLineApi.register();
			DriverOrderApi.register();
			try {
				HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
				s.createContext("/", new HttpHandler() {
					public void handle(HttpExchange x) throws IOException {
						synchronized (State.class) {
							serve(x);
						}
					}
				});
				s.start();
				url = "http://127.0.0.1:" + s.getAddress().getPort();
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
			System.setProperty("huicar.host", url);
		}
		return url;
	}

	/** Registers a path whose calls need a known token (or none). */
	public static void handle(String path, Handler h) {
		handlers.put(path, h);
	}

	/** Registers a path that takes any token. */
	public static void handleOpen(String path, Handler h) {
		handle(path, h);
		open.add(path);
	}

	/** The last call to a path, or null. */
	public static Call last(String path) {
		for (int i = calls.size() - 1; i >= 0; i--)
			if (calls.get(i).path.equals(path))
				return calls.get(i);
		return null;
	}

	/** One page (startPage, pageSize) of the rows under key, with page = the number of pages and count. */
	public static JSONObject page(Call c, List<JSONObject> rows, String key) {
		int start = Integer.parseInt(c.get("startPage")), size = Integer.parseInt(c.get("pageSize"));
		int from = Math.min(rows.size(), (start - 1) * size);
		return model("startPage", start, "pageSize", size, "count", rows.size(),
				"page", Math.max(1, (rows.size() + size - 1) / size), key, rows.subList(from, Math.min(rows.size(), from + size)));
	}

	/** A modelData map of key, value pairs. */
	public static JSONObject model(Object... kv) {
		JSONObject m = new JSONObject();
		for (int i = 0; i < kv.length; i += 2)
			m.put((String) kv[i], kv[i + 1]);
		return m;
	}

	private static void serve(HttpExchange x) throws IOException {
		Call c = new Call(x.getRequestURI().getPath());
		byte[] file = served.get(c.path);
		if (file != null) {
			x.sendResponseHeaders(200, file.length);
			x.getResponseBody().write(file);
			x.close();
			return;
		}
		if (down.contains(c.path)) {
			calls.add(c);
			x.sendResponseHeaders(503, -1);
			x.close();
			return;
		}
		Handler h = handlers.get(c.path);
		if (h == null) {
			x.sendResponseHeaders(404, -1);
			x.close();
			return;
		}
		byte[] body = x.getRequestBody().readAllBytes();
		form(x.getRequestURI().getRawQuery(), c.params);
		String type = x.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.startsWith("multipart/form-data"))
			multipart(body, type.substring(type.indexOf("boundary=") + 9), c);
		else
			form(new String(body, "UTF-8"), c.params);

		State.startRides();
		JSONObject r = new JSONObject();
		String token = c.get("token");
		c.user = token == null ? null : State.tokens.get(token);
		if (c.user == null && token != null && token.length() > 0 && !open.contains(c.path)) {
			r.put("code", -3);
			r.put("description", "登录信息已失效");
		} else {
			try {
				Object m = h.answer(c);
				r.put("code", 200);
				r.put("businessCode", 0);
				r.put("description", "成功");
				r.put("modelData", m == null ? new JSONObject() : m);
			} catch (Refusal e) {
				r.put("code", 200);
				r.put("businessCode", -1);
				r.put("description", e.getMessage());
			} catch (Exception e) {
				e.printStackTrace();
				r.put("code", 500);
				r.put("description", String.valueOf(e));
			}
		}
		calls.add(c);
		byte[] out = JSON.toJSONString(r).getBytes("UTF-8");
		x.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
		x.sendResponseHeaders(200, out.length);
		OutputStream os = x.getResponseBody();
		os.write(out);
		os.close();
	}

	/** Adds the pairs of a url-encoded string (a query or a form body). */
	private static void form(String s, Map<String, String> into) throws IOException {
		if (s == null || s.length() == 0)
			return;
		for (String pair : s.split("&")) {
			int i = pair.indexOf('=');
			if (i > 0)
				into.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
		}
	}

	private static final Pattern NAME = Pattern.compile("[; ]name=\"([^\"]*)\"");
	private static final Pattern CHARSET = Pattern.compile("charset=([\\w-]+)");

	/** Adds the parts of a multipart body: text parts to params, file parts (with a filename) to files. */
	private static void multipart(byte[] body, String boundary, Call c) throws IOException {
		byte[] d = ("--" + boundary).getBytes("ISO-8859-1");
		int i = indexOf(body, d, 0);
		while (i >= 0 && body[i + d.length] != '-') {
			int start = i + d.length + 2;
			int h = indexOf(body, "\r\n\r\n".getBytes("ISO-8859-1"), start);
			String head = new String(body, start, h - start, "UTF-8");
			i = indexOf(body, d, h + 4);
			byte[] v = Arrays.copyOfRange(body, h + 4, i - 2);
			Matcher n = NAME.matcher(head);
			n.find();
			if (head.contains("filename=")) {
				c.files.put(n.group(1), v);
			} else {
				Matcher cs = CHARSET.matcher(head);
				c.params.put(n.group(1), new String(v, cs.find() ? cs.group(1) : "UTF-8"));
			}
		}
	}

	private static int indexOf(byte[] a, byte[] b, int from) {
		outer:
		for (int i = from; i <= a.length - b.length; i++) {
			for (int j = 0; j < b.length; j++)
				if (a[i + j] != b[j])
					continue outer;
			return i;
		}
		return -1;
	}
}
