/*
 * Stand-in for the app's server (outside code, not to be had here): a small HTTP server on this
 * machine with an in-memory store and the seed data in seed.json. It answers the paths the app
 * asks for (shared/backend.md) from the request and its store, and keeps a session cookie. The SMS
 * code it "sends" is printed and can be read with smsCode(mobile).
 */
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class BackendServer {

	/** One request: its path, query, JSON body (or null) and the account of its session (or null). */
	public static class Request {
		public final String path;
		public final Map<String, String> query;
		public final JSONObject body;
		public final Account account;
		final String sessionId;
		byte[] raw = new byte[0];
		String contentType;

		Request(String path, Map<String, String> query, JSONObject body, Account account, String sessionId) {
			this.path = path;
			this.query = query;
			this.body = body;
			this.account = account;
			this.sessionId = sessionId;
		}

		public int intParam(String name, int otherwise) {
			String v = query.get(name);
			return v == null || v.isEmpty() ? otherwise : Integer.parseInt(v.trim());
		}
	}

	public static class Account {
		public final long id;
		public final String mobile;
		public final String passwordsms;
		public String pushid;
		public final JSONObject positions = new JSONObject();
		public final List<JSONObject> messages = new ArrayList<JSONObject>();
		public final List<JSONObject> vouchers = new ArrayList<JSONObject>();
		/** Feedback as sent: advice and the references of its pictures. */
		public final List<JSONObject> feedback = new ArrayList<JSONObject>();

		Account(long id, String mobile, String passwordsms) {
			this.id = id;
			this.mobile = mobile;
			this.passwordsms = passwordsms;
		}
	}

	interface Handler {
		JSONObject handle(Request request);
	}

	private final SecureRandom random = new SecureRandom();
	private final HttpServer server;
	final JSONObject seed;
	private final Map<String, Handler> routes = new LinkedHashMap<String, Handler>();
	private final Map<String, String> smsCodes = new ConcurrentHashMap<String, String>();
	final Lines lines;
	final Orders orders;
	private long nextVoucherId = 501;
	final Map<String, Account> accounts = new ConcurrentHashMap<String, Account>();
	/** Uploaded images by their reference. */
	public final Map<String, byte[]> images = new ConcurrentHashMap<String, byte[]>();
	private final Map<String, Account> sessions = new ConcurrentHashMap<String, Account>();
	private long nextAccountId = 10001;

	public BackendServer() throws IOException {
		seed = JSON.parseObject(new String(bytes(BackendServer.class.getResourceAsStream("/seed.json")), StandardCharsets.UTF_8));
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::serve);
		route("POST /a/security/pub/sendsms", this::sendSms);
		route("POST /a/u/account/pub/login", this::login);
		route("POST /a/u/account/pub/logout", r -> {
			if (r.sessionId != null) {
				sessions.remove(r.sessionId);
			}
			return ok(null);
		});
		route("POST /a/u/account/my/update/clientid", r -> {
			r.account.pushid = r.body.getString("pushid");
			return ok(null);
		});
		route("GET /a/pub/h5pages", r -> ok(seed.getJSONObject("h5pages")));
		route("GET /a/pub/city/list", r -> ok(seed.getJSONArray("cities")));
		route("GET /a/u/message/query", this::messages);
		lines = new Lines(seed);
		route("GET /a/line/pub/", this::linePub);
		orders = new Orders(this, lines);
		route("GET /a/ticket/pub/view/linepos", r -> {
			JSONObject[] ls = lines.schedule(r.intParam("banciid", -1));
			return ls == null ? fail(2, "班次不存在") : ok(Orders.places(ls[0], ls[1]));
		});
		route("GET /a/ticket/pub/view/ticket", r -> ok(orders.days(r.intParam("banciid", -1))));
		route("POST /a/order/buy/ticket", orders::buy);
		route("POST /a/order/u/bc/optional", orders::optional);
		route("POST /a/order/u/buy/justby/hongbao", orders::payByVoucher);
		Handler view = r -> {
			Orders.Order o = orders.mine(r, r.query.get("orderid"));
			return o == null ? fail(2, "订单不存在") : ok(Orders.json(o));
		};
		route("GET /a/order/view/pay", view);
		route("GET /a/order/view/payed", view);
		route("GET /a/order/view/mine", orders::list);
		route("POST /a/pay/u/beecloud/refund", orders::refund);
		route("GET /a/ticket/allofmyticket", orders::tickets);
		route("GET /a/u/banci/bus/pos_site/query", orders::busPosition);
		route("GET /a/u/account/my/hongbao", orders::vouchers);
		route("GET /a/pub/price/eval", r -> ok(Math.round(Lines.meters(point(r, "lant1", "logt1"),
				point(r, "lant2", "logt2")) / 1000) * 50));
		route("POST /a/line/u/raise", this::raise);
		route("POST /a/u/account/my/update/myaccount", r -> {
			for (String k : new String[] { "homepos", "homelant", "homelogt", "workpos", "worklant", "worklogt" }) {
				if (r.body.containsKey(k)) {
					r.account.positions.put(k, r.body.get(k));
				}
			}
			return fail(0, "地址更新成功");
		});
		route("GET /a/u/account/info", r -> {
			JSONObject answer = ok(null);
			for (Account a : accounts.values()) {
				if (String.valueOf(a.id).equals(r.query.get("acntid"))) {
					answer.putAll(a.positions);
				}
			}
			return answer;
		});
		route("POST /a/pub/uploadimg", this::upload);
		route("POST /a/pub/user/userfeedback", r -> {
			String advice = r.body.getString("advice");
			if (advice == null || advice.isEmpty()) {
				return fail(2, "请输入您的意见");
			}
			r.account.feedback.add(r.body);
			return fail(0, "感谢您的反馈");
		});
		route("GET /a/line/my/launchline", r -> myLines(r, true));
		route("GET /a/line/vote/launchline", r -> myLines(r, false));
		route("POST /a/line/u/vote/", this::vote);
	}

	void route(String key, Handler handler) {
		routes.put(key, handler);
	}

	public BackendServer start() {
		server.start();
		return this;
	}

	public void stop() {
		server.stop(0);
	}

	/** scheme://host:port of this server, for the busdock.server setting. */
	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public String smsCode(String mobile) {
		return smsCodes.get(mobile);
	}

	/**
	 * What the payment service tells the server when a payment went through (channel "WX" or
	 * "ALI", amount in fen); only the tests' payment answers call it.
	 */
	public boolean paid(String orderid, String channel, int amount) {
		Orders.Order o = orders.orders.get(orderid);
		return orders.pay(o, channel, amount);
	}

	/** The order's state: 1 pending, 3 paid, or 0 when there is no such order. */
	public int orderState(String orderid) {
		Orders.Order o = orders.orders.get(orderid);
		return o == null ? 0 : o.state;
	}

	/** Makes a pending order as the app's order request does: one ticket on the day that many days from now. */
	public String placeOrder(Account account, long banciid, int sitefrom, int siteto, int inDays) {
		JSONObject body = new JSONObject();
		body.put("banciid", banciid);
		body.put("sitefrom", sitefrom);
		body.put("siteto", siteto);
		JSONArray days = new JSONArray();
		days.add(Orders.midnight(System.currentTimeMillis() + inDays * Orders.DAY));
		body.put("tickettimes", days);
		return orders.buy(new Request("", new HashMap<String, String>(), body, account, null))
				.getJSONObject("extraobj").getString("id");
	}

	/** Moves the schedule so that today's bus leaves that many minutes from now (negative: ago). */
	public void departs(long banciid, int inMinutes) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.MINUTE, inMinutes);
		lines.schedule(banciid)[1].put("gotime", c.get(Calendar.HOUR_OF_DAY) * 100 + c.get(Calendar.MINUTE));
	}

	/** A line raised by the account, as the app's raise request makes it. */
	public void raise(Account account, String wishtime, String from, double lat1, double lon1, String to, double lat2, double lon2) {
		JSONArray poses = new JSONArray();
		for (Object[] p : new Object[][] { { from, lat1, lon1 }, { to, lat2, lon2 } }) {
			JSONObject pose = Lines.point((Double) p[1], (Double) p[2]);
			pose.put("index", poses.size());
			pose.put("sitename", p[0]);
			poses.add(pose);
		}
		lines.raise(1, account.id, wishtime, poses);
	}

	/** How many tickets of the order are not refunded. */
	public int orderTickets(String orderid) {
		int n = 0;
		for (Orders.Ticket t : orders.orders.get(orderid).tickets) {
			n += t.refunded ? 0 : 1;
		}
		return n;
	}

	/** The account's orders, oldest first. */
	public List<String> orderIds(Account account) {
		List<Orders.Order> mine = new ArrayList<Orders.Order>();
		for (Orders.Order o : orders.orders.values()) {
			if (o.account == account) {
				mine.add(o);
			}
		}
		mine.sort((a, b) -> Long.compare(a.ordertime, b.ordertime));
		List<String> ids = new ArrayList<String>();
		for (Orders.Order o : mine) {
			ids.add(o.id);
		}
		return ids;
	}

	/** Whether some session is logged in to this account. */
	public boolean signedIn(Account account) {
		return sessions.containsValue(account);
	}

	public Account account(String mobile) {
		return accounts.get(mobile);
	}

	static JSONObject ok(Object extraobj) {
		JSONObject o = new JSONObject();
		o.put("status", 0);
		o.put("info", "成功");
		if (extraobj != null) {
			o.put("extraobj", extraobj);
		}
		return o;
	}

	static JSONObject fail(int status, String info) {
		JSONObject o = new JSONObject();
		o.put("status", status);
		o.put("info", info);
		return o;
	}

	static boolean needsSession(String path) {
		return path.contains("/u/") || path.contains("/my/") || path.startsWith("/a/order/")
				|| path.startsWith("/a/pay/") || path.startsWith("/a/ticket/allofmyticket")
				|| path.startsWith("/a/line/vote/launchline") || path.equals("/a/pub/user/userfeedback");
	}

	private static boolean isPublic(String path) {
		return path.contains("/pub/") && !path.equals("/a/pub/user/userfeedback");
	}

	private JSONObject sendSms(Request r) {
		String mobile = r.body.getString("mobile");
		if (mobile == null || !mobile.matches("1\\d{10}")) {
			return fail(2, "手机号码格式不正确");
		}
		String code = String.format("%06d", random.nextInt(1000000));
		smsCodes.put(mobile, code);
		System.out.println("SMS to " + mobile + ": " + code);
		return fail(0, "验证码已发送");
	}

	private synchronized JSONObject login(Request r) {
		String mobile = r.body.getString("mobile");
		Account account = mobile == null ? null : accounts.get(mobile);
		if ("sms".equals(r.query.get("t"))) {
			String code = smsCodes.get(mobile);
			if (code == null || !code.equals(r.query.get("smscode"))) {
				return fail(2, "验证码错误");
			}
			smsCodes.remove(mobile);
			account = register(mobile);
		} else if (account == null || !account.passwordsms.equals(r.body.getString("password"))) {
			return fail(2, "账号或密码错误");
		}
		String sid = Long.toHexString(random.nextLong());
		sessions.put(sid, account);
		JSONObject extra = new JSONObject();
		extra.put("id", account.id);
		extra.put("passwordsms", account.passwordsms);
		extra.putAll(account.positions);
		JSONObject answer = ok(extra);
		answer.put("info", "登录成功");
		answer.put("sessionId", sid);
		return answer;
	}

	/** The account of this mobile number, made at its first SMS login. */
	public synchronized Account register(String mobile) {
		Account account = accounts.get(mobile);
		if (account == null) {
			account = new Account(nextAccountId++, mobile, Long.toHexString(random.nextLong()));
			for (Object o : seed.getJSONArray("vouchers")) {
				JSONObject v = new JSONObject();
				v.put("id", nextVoucherId++);
				v.put("acntid", account.id);
				v.put("money", ((JSONObject) o).getIntValue("money"));
				v.put("pricelimit", ((JSONObject) o).getIntValue("pricelimit"));
				v.put("ctime", System.currentTimeMillis());
				v.put("timefrom", System.currentTimeMillis());
				v.put("timeto", System.currentTimeMillis() + ((JSONObject) o).getLongValue("days") * Orders.DAY);
				account.vouchers.add(v);
			}
			accounts.put(mobile, account);
		}
		return account;
	}

	private JSONObject messages(Request r) {
		int page = r.intParam("currentpage", 1), size = r.intParam("pagesize", 10);
		List<JSONObject> all = r.account.messages;
		JSONArray lst = new JSONArray();
		for (int i = Math.max(0, (page - 1) * size); i < Math.min(all.size(), page * size); i++) {
			lst.add(all.get(all.size() - 1 - i));
		}
		JSONObject pageInfo = new JSONObject();
		pageInfo.put("currentPage", page);
		pageInfo.put("pageSize", size);
		JSONObject extra = new JSONObject();
		extra.put("cnt", all.size());
		extra.put("page", pageInfo);
		extra.put("lst", lst);
		return ok(extra);
	}

	private static JSONObject point(Request r, String lat, String lon) {
		return Lines.point(Double.parseDouble(r.query.get(lat)), Double.parseDouble(r.query.get(lon)));
	}

	/** GET /a/line/pub/recommend and /a/line/pub/{cityid}/q, /opened, /atvoting. */
	private JSONObject linePub(Request r) {
		String[] parts = r.path.split("/");
		if (parts[4].equals("recommend")) {
			return ok(lines.opened(r.intParam("cityid", -1), point(r, "lant", "logt"), null));
		}
		int cityid = Integer.parseInt(parts[4]);
		JSONObject from = point(r, "lant1", "logt1"), to = point(r, "lant2", "logt2");
		if (parts[5].equals("atvoting")) {
			List<Lines.Route> voting = lines.voting(cityid, from, to);
			JSONObject answer = ok(Lines.page(voting, r.intParam("currentpage", 1), r.intParam("pagesize", 10)));
			answer.put("info", voting.isEmpty() ? "暂无投票中的线路" : "成功");
			return answer;
		}
		JSONArray opened = lines.opened(cityid, from, to);
		if (parts[5].equals("q")) {
			JSONObject extra = new JSONObject();
			extra.put("banciList", opened);
			return ok(extra);
		}
		return ok(opened);
	}

	private JSONObject raise(Request r) {
		JSONArray poses = r.body.getJSONArray("poses");
		String wishtime = r.body.getString("wishtime");
		if (poses == null || poses.size() < 2 || wishtime == null || !wishtime.matches("\\d{2}:\\d{2}")) {
			return fail(2, "请填写出发地、目的地和时间");
		}
		lines.raise(r.body.getIntValue("cityid"), r.account.id, wishtime, poses);
		message(r.account, 4, "发起线路成功", poses.getJSONObject(0).getString("sitename") + " - "
				+ poses.getJSONObject(poses.size() - 1).getString("sitename"));
		return fail(0, "发起成功");
	}

	/** A multipart upload: the part named file is kept, its reference answered in info. */
	private JSONObject upload(Request r) {
		String type = r.contentType == null ? "" : r.contentType;
		int b = type.indexOf("boundary=");
		if (b < 0) {
			return fail(2, "上传失败");
		}
		String boundary = "--" + type.substring(b + 9).replace("\"", "").trim();
		String text = new String(r.raw, StandardCharsets.ISO_8859_1);
		for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
			int head = part.indexOf("\r\n\r\n");
			if (head > 0 && part.substring(0, head).contains("name=\"file\"")) {
				String data = part.substring(head + 4, part.length() - 2);
				String ref = "/upload/" + (images.size() + 1) + ".jpg";
				images.put(ref, data.getBytes(StandardCharsets.ISO_8859_1));
				return fail(0, ref);
			}
		}
		return fail(2, "上传失败");
	}

	/** The lines the account raised (launched) or voted for, newest first. */
	private JSONObject myLines(Request r, boolean launched) {
		List<Lines.Route> mine = new ArrayList<Lines.Route>();
		for (int i = lines.routes.size() - 1; i >= 0; i--) {
			Lines.Route route = lines.routes.get(i);
			if (launched ? route.ownerid == r.account.id : route.voters.contains(r.account.id)) {
				mine.add(route);
			}
		}
		JSONObject answer = ok(Lines.page(mine, r.intParam("currentpage", 1), r.intParam("pagesize", 10)));
		answer.put("info", mine.isEmpty() ? "暂无线路" : "成功");
		return answer;
	}

	private synchronized JSONObject vote(Request r) {
		int id = Integer.parseInt(r.path.substring(r.path.lastIndexOf('/') + 1));
		if (id < 1 || id > lines.routes.size()) {
			return fail(2, "线路不存在");
		}
		Lines.Route route = lines.routes.get(id - 1);
		if (!route.voters.add(r.account.id)) {
			return fail(2, "您已报名该线路");
		}
		route.json.put("votecnt", route.json.getIntValue("votecnt") + 1);
		message(r.account, 5, "报名成功", route.start().getString("sitename") + " - "
				+ route.end().getString("sitename"));
		return fail(0, "报名成功");
	}

	/** Adds a message to the account's list, newest last. */
	public void message(Account account, int type, String title, String subtitle) {
		JSONObject m = new JSONObject();
		m.put("type", type);
		m.put("title", title);
		m.put("subtitle", subtitle);
		m.put("ctime", System.currentTimeMillis());
		account.messages.add(m);
	}

	private void serve(HttpExchange exchange) throws IOException {
		JSONObject answer;
		String sid = null;
		try {
			String path = exchange.getRequestURI().getPath();
			Map<String, String> query = new HashMap<String, String>();
			String rawQuery = exchange.getRequestURI().getRawQuery();
			if (rawQuery != null) {
				for (String pair : rawQuery.split("&")) {
					int eq = pair.indexOf('=');
					if (eq > 0) {
						query.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
								URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
					}
				}
			}
			String cookie = exchange.getRequestHeaders().getFirst("Cookie");
			if (cookie != null) {
				for (String part : cookie.split(";")) {
					if (part.trim().startsWith("SID=")) {
						sid = part.trim().substring(4);
					}
				}
			}
			byte[] raw = bytes(exchange.getRequestBody());
			String text = new String(raw, StandardCharsets.UTF_8);
			JSONObject body = text.trim().startsWith("{") ? JSON.parseObject(text) : new JSONObject();
			Handler handler = null;
			String matched = "";
			for (Map.Entry<String, Handler> e : routes.entrySet()) {
				String[] k = e.getKey().split(" ");
				if (k[0].equals(exchange.getRequestMethod()) && (path.equals(k[1])
						|| k[1].endsWith("/") && path.startsWith(k[1])) && k[1].length() > matched.length()) {
					handler = e.getValue();
					matched = k[1];
				}
			}
			if (handler == null) {
				send(exchange, 404, "{}", null);
				return;
			}
			Account account = sid == null ? null : sessions.get(sid);
			if (account == null && needsSession(path) && !isPublic(path)) {
				answer = fail(1, "请先登录");
			} else {
				Request request = new Request(path, query, body, account, sid);
				request.raw = raw;
				request.contentType = exchange.getRequestHeaders().getFirst("Content-Type");
				answer = handler.handle(request);
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(exchange, 500, "{}", null);
			return;
		}
		String newSid = (String) answer.remove("sessionId");
		send(exchange, 200, answer.toJSONString(), newSid);
	}

	private static void send(HttpExchange exchange, int code, String text, String sid) throws IOException {
		byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
		if (sid != null) {
			exchange.getResponseHeaders().add("Set-Cookie", "SID=" + sid + "; Path=/");
		}
		exchange.sendResponseHeaders(code, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	static byte[] bytes(InputStream in) throws IOException {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		for (int n; (n = in.read(b)) > 0;) {
			buf.write(b, 0, n);
		}
		in.close();
		return buf.toByteArray();
	}
}
