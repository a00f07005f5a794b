// Server stand-in for tests (the app's HTTP servers, answers computed from stubs/server/data.json): StubServer s = StubServer.startWithProxy(); ... s.stop();
package com.sina.show.stub;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.crypto.Cipher;

import org.json.JSONArray;
import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class StubServer {

	private static final String API_HOST = "vroom.videoportal.example";
	private static final String API_PATH = "/mobile/";
	private static final String STAT_HOST = "stat.liveroom.example";
	private static final String HONGBAO_HOST = "hongbao.example";
	/** 与 UtilSina 的公钥成对的私钥（只在测试里） */
	private static final String PRIVATE_KEY = "MIICdwIBADANBgkqhkiG9w0BAQEFAASCAmEwggJdAgUWKaGSBSc3K8od4Hn7buV2NqL+agsMgq+PN5cQ0uDHjah8nWF/ff9+mKsgGZeG0pLh7LFnYiipmsX+ekC8F48VNLn7BSGfP2poEvhn6g0Q8thvt4UHULQalgOcTqfjG2DFl8bRfuupKjvjhnGZyvaVquI4+DTlvrhJ3rvtatISCHaUdsxuKuBJNHLZmOQa9lzL0z1w/Dl1cFcPnkcwuHsIIsT1LZMZQ0R0sjeP+ij0QCDaimMXnb1hr5ellhJWNFI/SrG6BgVkCqUZXkhZ+w1MO5i4qV3zbWvPnCHqlXY7eMUFD9SzlJp9QEDOJNAytw488q6kXs8Qdy6EHVOzIf+ty2FJl8b4A9ZJesp/+OFHJPhb6Y5cdbBZreSLoD7nrOYQgpy25Zskh7FpkP+TzuuURlBzb4Q6nhB+M/02WL+DRmQisTCgIv8RDRVMmQXgVl3ISUCkb2QaLlcIt0NRjL2i29X8CMKkrfDlcw3ZyBRxDec/m6pRZAU1JzKKgga+V7dNoa6ZGIpUU6dQgSV8olUpW4dNZsTYlQCNZz9MTZn4GWU6NpnNoRrZEpumo09yzNwypnlIPwcoY2QQDIJxAjk32uIZX+y/M3cK6NNC2cfI3cekTTl3oFDGH0V0TJyONz55AA7ZgI2obcjdXS5GIF1eBKDBQ4IRy1/6QzQL0Uk6QmEWzTA3L2XGYPRk47lfljmCRJBjfrSJkQJZAVyiHIl8sD1xvRZ6Zjsn1YsTH/z3KDAkOMUVcPvkML13sqylEBL7+RkrLdnVgX4lQwi4Z+TAWWvocJhdpqfEXKV=";

	private final HttpServer server;
	private final JSONObject data;
	private final byte[] placeholder;
	private final Set<String> pictures = new HashSet<String>();
	private final Map<Long, List<Long>> storeRooms = new HashMap<Long, List<Long>>();
	private final List<String> installReports = Collections.synchronizedList(new ArrayList<String>());
	private final List<String> activeReports = Collections.synchronizedList(new ArrayList<String>());
	private volatile boolean paid;

	private StubServer() throws Exception {
		data = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/server/data.json")), "UTF-8"));
		placeholder = Files.readAllBytes(Paths.get("stubs/server/placeholder.png"));
		collectPictures(data);
		JSONArray users = data.getJSONArray("users");
		for (int i = 0; i < users.length(); i++) {
			JSONObject u = users.getJSONObject(i);
			storeRooms.put(u.getLong("user_id"), longs(u.getJSONArray("store_rooms")));
		}
		// The stub binds the loopback address on a port the system picks. startWithProxy then
		// points the JVM's HTTP proxy at it, so this one process answers for every host the app
		// calls, instead of separate servers.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			try {
				handle(ex);
			} catch (Exception e) {
				e.printStackTrace();
				reply(ex, 500, "text/plain", e.toString().getBytes("UTF-8"));
			}
		});
		server.start();
	}

	public static StubServer start() {
		try {
			return new StubServer();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** 启动并把 JVM 的 HTTP 代理指向它 */
	public static StubServer startWithProxy() {
		StubServer s = start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(s.port()));
		System.clearProperty("http.nonProxyHosts");
		return s;
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	/** 只给测试用：会员商城下单按已支付应答 */
	public void setPaid(boolean paid) {
		this.paid = paid;
	}

	/** 收到的安装上报地址 */
	public List<String> installReports() {
		return new ArrayList<String>(installReports);
	}

	/** 收到的活跃用户上报地址 */
	public List<String> activeReports() {
		return new ArrayList<String>(activeReports);
	}

	private void collectPictures(Object o) {
		if (o instanceof JSONObject) {
			JSONArray names = ((JSONObject) o).names();
			for (int i = 0; names != null && i < names.length(); i++)
				collectPictures(((JSONObject) o).opt(names.optString(i)));
		} else if (o instanceof JSONArray) {
			for (int i = 0; i < ((JSONArray) o).length(); i++)
				collectPictures(((JSONArray) o).opt(i));
		} else if (o instanceof String && ((String) o).startsWith("http://") && ((String) o).matches(".*\\.(png|jpg|gif)")) {
			pictures.add((String) o);
		}
	}

	private void handle(HttpExchange ex) throws Exception {
		URI uri = ex.getRequestURI();
		String host = uri.getHost() != null ? uri.getHost() : ex.getRequestHeaders().getFirst("Host");
		if (host != null && host.contains(":"))
			host = host.substring(0, host.indexOf(':'));
		String path = uri.getRawPath();
		Map<String, String> q = params(uri.getRawQuery());
		if ("POST".equals(ex.getRequestMethod()))
			q.putAll(params(new String(readAll(ex.getRequestBody()), "UTF-8")));
		if (API_HOST.equals(host) && path.startsWith(API_PATH)) {
			api(ex, host, path.substring(API_PATH.length()), q);
		} else if (STAT_HOST.equals(host)) {
			String url = "http://" + host + path + (uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery());
			(path.contains("clientlog") ? installReports : activeReports).add(url);
			// The stub records each stat report's full URL and answers every one with the same
			// fixed body. Paths containing "clientlog" go to installReports, and all others go to
			// activeReports.
			reply(ex, 200, "text/plain", "1".getBytes("UTF-8"));
		} else if (HONGBAO_HOST.equals(host) && path.equals("/app/hongbao_mobile/index.php")) {
			// Instead of a real red-packet page, the stub returns a page that echoes the decrypted
			// hall_id and user_id. It shows the password only as "ok" or "empty".
			String html = "<html><body><h3>红包</h3><p>hall_id=" + decrypt(q.get("hall_id")) + "</p><p>user_id="
					+ decrypt(q.get("user_id")) + "</p><p>pwd " + (decrypt(q.get("pwd")).length() > 0 ? "ok" : "empty")
					+ "</p></body></html>";
			reply(ex, 200, "text/html; charset=utf-8", html.getBytes("UTF-8"));
		} else if (pictures.contains("http://" + host + path)) {
			// Every picture URL found in data.json gets the same placeholder bytes, labelled
			// image/png even for .jpg or .gif URLs, rather than the picture itself.
			reply(ex, 200, "image/png", placeholder);
		} else {
			reply(ex, 404, "text/plain", "not found".getBytes("UTF-8"));
		}
	}

	/** 移动端接口 */
	private void api(HttpExchange ex, String host, String name, Map<String, String> q) throws Exception {
		JSONObject out = new JSONObject();
		long uid = num(q.get("user_id"));
		JSONObject user = find(data.getJSONArray("users"), "user_id", uid);
		if (name.equals("room_theme.php")) {
			out.put("themes", data.getJSONArray("themes"));
		} else if (name.equals("room_list.php") || name.equals("room_recommend.php")) {
			JSONArray rooms = new JSONArray();
			for (JSONObject r : list(data.getJSONArray("rooms"))) {
				if ((q.get("node_id") == null || r.getLong("node_id") == num(q.get("node_id")))
						&& (name.equals("room_list.php") || r.optBoolean("recommend")))
					rooms.put(r);
			}
			out.put("rooms", rooms);
		} else if (name.equals("room_find.php")) {
			out.put("room", find(data.getJSONArray("rooms"), "id", num(q.get("room_id"))));
		} else if (name.equals("hot_user.php")) {
			out.put("users", data.getJSONArray("hot_users"));
		} else if (name.equals("store_room.php")) {
			out.put("rooms", pick(data.getJSONArray("rooms"), storeRooms.get(uid)));
		} else if (name.equals("store_room_change.php")) {
			List<Long> store = storeRooms.get(uid);
			Long room = num(q.get("room_id"));
			boolean ok = store != null && find(data.getJSONArray("rooms"), "id", room) != null;
			if (ok) {
				synchronized (store) {
					store.remove(room);
					if ("add".equals(q.get("op")))
						store.add(room);
				}
			}
			out.put("result", ok ? 1 : 0);
		} else if (name.equals("store_anchor.php")) {
			out.put("anchors", pick(data.getJSONArray("anchors"), user == null ? null : longs(user.getJSONArray("store_anchors"))));
		} else if (name.equals("anchor_class.php")) {
			JSONArray classes = new JSONArray();
			for (JSONObject c : list(data.getJSONArray("anchor_classes"))) {
				List<JSONObject> anchors = classAnchors(c.getLong("id"));
				classes.put(new JSONObject().put("id", c.getLong("id")).put("name", c.getString("name"))
						.put("anchors", new JSONArray(anchors.subList(0, Math.min(c.getInt("home_count"), anchors.size())))));
			}
			out.put("classes", classes);
		} else if (name.equals("anchor_list.php")) {
			List<JSONObject> anchors = classAnchors(num(q.get("class_id")));
			int start = (int) Math.min(num(q.get("start")), anchors.size());
			int end = (int) Math.min(start + num(q.get("num")), anchors.size());
			out.put("anchors", new JSONArray(anchors.subList(start, end)));
		} else if (name.equals("anchor_status.php")) {
			JSONArray anchors = new JSONArray();
			for (String id : (q.get("ids") == null ? "" : q.get("ids")).split(",")) {
				JSONObject a = find(data.getJSONArray("anchors"), "id", num(id));
				if (a != null)
					anchors.put(new JSONObject().put("id", a.getLong("id")).put("room_id", a.getInt("room_id")).put("mic", a.getInt("mic")));
			}
			out.put("anchors", anchors);
		} else if (name.equals("ad_list.php")) {
			out.put("ads", data.getJSONArray("ads"));
		} else if (name.equals("game_list.php")) {
			out.put("games", data.getJSONArray("games"));
		} else if (name.equals("user_find.php")) {
			out.put("user_id", user == null ? 0 : uid);
			out.put("nick_nm", user == null ? "" : user.getString("nick_nm"));
			out.put("photo_num", user == null ? 0 : user.getInt("photo_num"));
		} else if (name.equals("user_value.php")) {
			out.put("service_type", user == null ? 0 : user.getInt("service_type"));
			out.put("user_level", user == null ? 0 : user.getInt("user_level"));
		} else if (name.equals("splash.php")) {
			out = data.getJSONObject("splash");
		} else if (name.equals("update.php")) {
			JSONObject u = data.getJSONObject("updates").optJSONObject(String.valueOf(q.get("version")));
			out.put("type", u == null ? 1 : u.getInt("type"));
			out.put("text", u == null ? "" : u.getString("text"));
			out.put("url", u == null ? "" : "http://" + host + API_PATH + "apk/" + u.getString("apk"));
		} else if (name.startsWith("apk/")) {
			JSONObject updates = data.getJSONObject("updates");
			JSONArray versions = updates.names();
			for (int i = 0; versions != null && i < versions.length(); i++) {
				JSONObject u = updates.getJSONObject(versions.getString(i));
				if (name.equals("apk/" + u.getString("apk"))) {
					// The download is a zero-filled byte array of the listed apk_size, not an
					// installable package.
					reply(ex, 200, "application/vnd.android.package-archive", new byte[u.getInt("apk_size")]);
					return;
				}
			}
			reply(ex, 404, "text/plain", "no apk".getBytes("UTF-8"));
			return;
		} else if (name.equals("mall_order.php")) {
			out = mallOrder(q);
		} else {
			reply(ex, 404, "text/plain", "unknown".getBytes("UTF-8"));
			return;
		}
		reply(ex, 200, "application/json; charset=utf-8", out.toString().getBytes("UTF-8"));
	}

	/** 会员商城下单：未 setPaid(true) 时拒绝（未支付） */
	private JSONObject mallOrder(Map<String, String> q) throws Exception {
		JSONObject out = new JSONObject();
		if (!paid) {
			// Until a test calls setPaid(true), the stub refuses every order as unpaid, whatever
			// the request holds.
			return out.put("result", 0).put("msg", "unpaid");
		}
		String order = q.get("uid") + "_" + q.get("viptype") + "_" + q.get("paymonths") + "_" + q.get("totalmoney");
		out.put("result", 1);
		if ("wechat".equals(q.get("paytype"))) {
			// The WeChat fields are made up. The partner id is a fixed value, noncestr and sign
			// both echo the request's sign, and prepayid is built from the order's own fields.
			out.put("partnerid", "1900000000").put("prepayid", "wx" + order).put("noncestr", String.valueOf(q.get("sign")))
					.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000)).put("package", "Sign=WXPay")
					.put("sign", String.valueOf(q.get("sign")));
		} else {
			out.put("order", "<order><id>" + order + "</id><amount>" + q.get("totalmoney") + "</amount></order>");
		}
		return out;
	}

	private List<JSONObject> classAnchors(long classId) throws Exception {
		List<JSONObject> anchors = new ArrayList<JSONObject>();
		for (JSONObject a : list(data.getJSONArray("anchors"))) {
			if (a.getLong("class_id") == classId)
				anchors.add(a);
		}
		return anchors;
	}

	/** ids 所指的条目，按 ids 的顺序 */
	private static JSONArray pick(JSONArray arr, List<Long> ids) throws Exception {
		JSONArray out = new JSONArray();
		if (ids != null) {
			synchronized (ids) {
				for (Long id : ids) {
					JSONObject o = find(arr, "id", id);
					if (o != null)
						out.put(o);
				}
			}
		}
		return out;
	}

	private static JSONObject find(JSONArray arr, String key, long value) throws Exception {
		for (JSONObject o : list(arr)) {
			if (o.getLong(key) == value)
				return o;
		}
		return null;
	}

	private static List<JSONObject> list(JSONArray arr) throws Exception {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (int i = 0; i < arr.length(); i++)
			out.add(arr.getJSONObject(i));
		return out;
	}

	private static List<Long> longs(JSONArray arr) throws Exception {
		List<Long> out = new ArrayList<Long>();
		for (int i = 0; i < arr.length(); i++)
			out.add(arr.getLong(i));
		return out;
	}

	private static long num(String s) {
		try {
			return Long.parseLong(s.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	private static String decrypt(String b64) throws Exception {
		PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(PRIVATE_KEY)));
		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(Cipher.DECRYPT_MODE, key);
		return new String(cipher.doFinal(Base64.getDecoder().decode(b64)), "UTF-8");
	}

	private static Map<String, String> params(String s) throws Exception {
		Map<String, String> map = new LinkedHashMap<String, String>();
		if (s == null)
			return map;
		for (String pair : s.split("&")) {
			int i = pair.indexOf('=');
			if (i > 0)
				map.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
		}
		return map;
	}

	private static byte[] readAll(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		while ((n = in.read(buf)) != -1)
			out.write(buf, 0, n);
		return out.toByteArray();
	}

	private static void reply(HttpExchange ex, int code, String type, byte[] body) throws java.io.IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		OutputStream os = ex.getResponseBody();
		os.write(body);
		os.close();
	}
}
