/*
 * Part of the backend replacement (see BackendServer): orders with their tickets, seats per day,
 * payment by voucher or by the payment service, refunds, the account's tickets and vouchers, and
 * the position of a schedule's bus worked out from its stop times and the clock.
 */
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

class Orders {

	static final int PENDING = 1, PAID = 3;
	static final long DAY = 24 * 3600 * 1000L;

	static class Ticket {
		String id;
		long usetime;
		int tpriceorg;
		boolean refunded;
	}

	static class Order {
		String id;
		BackendServer.Account account;
		JSONObject line, schedule;
		int sitefrom, siteto, priceorg, pricebuy, state = PENDING;
		long ordertime, hongbaoid;
		String paytype = "";
		final List<Ticket> tickets = new ArrayList<Ticket>();
	}

	private final SecureRandom random = new SecureRandom();
	private final Lines lines;
	private final BackendServer server;
	final Map<String, Order> orders = new ConcurrentHashMap<String, Order>();
	private long lastOrderTime;

	Orders(BackendServer server, Lines lines) {
		this.server = server;
		this.lines = lines;
	}

	static long midnight(long time) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(time);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTimeInMillis();
	}

	/** Departure of the schedule on the day of this time, in ms. */
	static long departure(JSONObject schedule, long day) {
		int gotime = schedule.getIntValue("gotime");
		return midnight(day) + (gotime / 100 * 60 + gotime % 100) * 60000L;
	}

	static String hhmm(JSONObject schedule, int plusMinutes) {
		int gotime = schedule.getIntValue("gotime");
		int m = gotime / 100 * 60 + gotime % 100 + plusMinutes;
		return String.format("%02d:%02d", m / 60 % 24, m % 60);
	}

	/** The schedule's stops as the app's Place list, with their times. */
	static JSONArray places(JSONObject line, JSONObject schedule) {
		JSONArray out = new JSONArray();
		JSONArray stops = line.getJSONArray("stops");
		for (int i = 0; i < stops.size(); i++) {
			JSONObject s = stops.getJSONObject(i);
			JSONObject p = new JSONObject();
			p.put("index", i);
			p.put("lineid", line.getIntValue("id"));
			p.put("sitename", s.getString("sitename"));
			p.put("sitetype", s.getIntValue("sitetype"));
			p.put("lant", s.getDoubleValue("lant"));
			p.put("logt", s.getDoubleValue("logt"));
			p.put("secprice", s.getIntValue("secprice"));
			p.put("time", hhmm(schedule, s.getIntValue("minute")));
			p.put("postime", hhmm(schedule, s.getIntValue("minute")) + ":00");
			out.add(p);
		}
		return out;
	}

	int sold(long banciid, long day) {
		int n = 0;
		for (Order o : orders.values()) {
			if (o.schedule.getLongValue("banciid") == banciid) {
				for (Ticket t : o.tickets) {
					n += !t.refunded && midnight(t.usetime) == midnight(day) ? 1 : 0;
				}
			}
		}
		return n;
	}

	/** The next 14 departures from today, with flag 1 while seats are left. */
	JSONArray days(long banciid) {
		JSONObject[] ls = lines.schedule(banciid);
		JSONArray out = new JSONArray();
		for (int i = 0; ls != null && i < 14; i++) {
			long day = System.currentTimeMillis() + i * DAY;
			JSONObject d = new JSONObject();
			d.put("time", departure(ls[1], day));
			d.put("flag", sold(banciid, day) < ls[1].getIntValue("capacity") ? 1 : 0);
			out.add(d);
		}
		return out;
	}

	synchronized JSONObject buy(BackendServer.Request r) {
		JSONObject[] ls = lines.schedule(r.body.getLongValue("banciid"));
		JSONArray days = r.body.getJSONArray("tickettimes");
		if (ls == null || days == null || days.isEmpty()) {
			return BackendServer.fail(2, "请选择班次和日期");
		}
		JSONArray stops = ls[0].getJSONArray("stops");
		int from = r.body.getIntValue("sitefrom"), to = r.body.getIntValue("siteto");
		if (from < 0 || to >= stops.size() || from >= to) {
			return BackendServer.fail(2, "上下车站点有误");
		}
		int price = 0;
		for (int i = from + 1; i <= to; i++) {
			price += stops.getJSONObject(i).getIntValue("secprice");
		}
		Order o = new Order();
		for (Object d : days) {
			long day = ((Number) d).longValue();
			if (departure(ls[1], day) < System.currentTimeMillis()) {
				return BackendServer.fail(2, "所选日期的班车已发车");
			}
			if (sold(ls[1].getLongValue("banciid"), day) >= ls[1].getIntValue("capacity")) {
				return BackendServer.fail(2, "所选日期已无余票");
			}
			Ticket t = new Ticket();
			t.id = Long.toString(Math.abs(random.nextLong()), 36);
			t.usetime = departure(ls[1], day);
			t.tpriceorg = price;
			o.tickets.add(t);
		}
		o.id = Long.toString(System.currentTimeMillis(), 36) + Integer.toString(random.nextInt(1 << 30), 36);
		o.account = r.account;
		o.line = ls[0];
		o.schedule = ls[1];
		o.sitefrom = from;
		o.siteto = to;
		o.priceorg = price * o.tickets.size();
		o.ordertime = lastOrderTime = Math.max(System.currentTimeMillis(), lastOrderTime + 1);
		orders.put(o.id, o);
		JSONObject extra = new JSONObject();
		extra.put("id", o.id);
		extra.put("time", o.ordertime);
		return BackendServer.ok(extra);
	}

	Order mine(BackendServer.Request r, String id) {
		Order o = id == null ? null : orders.get(id);
		return o != null && o.account == r.account ? o : null;
	}

	static JSONObject json(Order o) {
		JSONArray stops = o.line.getJSONArray("stops");
		double meters = 0;
		for (int i = o.sitefrom + 1; i <= o.siteto; i++) {
			meters += Lines.meters(stops.getJSONObject(i - 1), stops.getJSONObject(i));
		}
		JSONObject j = new JSONObject();
		j.put("orderid", o.id);
		j.put("ordertime", o.ordertime);
		j.put("gotime", hhmm(o.schedule, stops.getJSONObject(o.sitefrom).getIntValue("minute")));
		j.put("starting", stops.getJSONObject(o.sitefrom).getString("sitename"));
		j.put("terminus", stops.getJSONObject(o.siteto).getString("sitename"));
		j.put("priceorg", o.priceorg);
		j.put("pricebuy", o.pricebuy);
		j.put("distance", Math.round(meters));
		j.put("timediff", (stops.getJSONObject(o.siteto).getLongValue("minute")
				- stops.getJSONObject(o.sitefrom).getLongValue("minute")) * 60000L);
		j.put("startStationIndex", o.sitefrom);
		j.put("endStationIndex", o.siteto);
		j.put("banciid", o.schedule.getIntValue("banciid"));
		j.put("lineid", o.line.getIntValue("id"));
		j.put("paytype", o.paytype);
		JSONArray tickets = new JSONArray();
		for (Ticket t : o.tickets) {
			if (!t.refunded) {
				JSONObject tj = new JSONObject();
				tj.put("id", t.id);
				tj.put("usetime", t.usetime);
				tj.put("tpriceorg", t.tpriceorg);
				tickets.add(tj);
			}
		}
		j.put("tickets", tickets);
		return j;
	}

	JSONObject optional(BackendServer.Request r) {
		Order o = mine(r, r.body.getString("id"));
		JSONObject j = new JSONObject();
		if (o == null) {
			return j;
		}
		o.hongbaoid = r.body.getLongValue("hongbaoid");
		j.put("mask", "busdock2c-" + o.id);
		j.put("hongbaoid", o.hongbaoid);
		j.put("pricebuy", r.body.getIntValue("pricebuy"));
		j.put("orderid", o.id);
		j.put("isPay", o.state == PAID);
		j.put("priceorg", o.priceorg);
		return j;
	}

	/** Marks a pending order paid: paytype "ALI", "WX" or "HONGBAO". */
	synchronized boolean pay(Order o, String paytype, int pricebuy) {
		if (o == null || o.state != PENDING) {
			return false;
		}
		o.state = PAID;
		o.paytype = paytype;
		o.pricebuy = pricebuy;
		server.message(o.account, 1, "购票成功", json(o).getString("starting") + " - "
				+ json(o).getString("terminus") + "，共" + o.tickets.size() + "张");
		return true;
	}

	synchronized JSONObject payByVoucher(BackendServer.Request r) {
		Order o = mine(r, r.body.getString("id"));
		JSONObject v = voucher(r.account, r.body.getLongValue("hongbaoid"));
		if (o == null || o.state != PENDING) {
			return BackendServer.fail(2, "订单不存在或已支付");
		}
		if (v == null || usable(v) == false || v.getIntValue("money") < o.priceorg
				|| v.getIntValue("pricelimit") > o.priceorg) {
			return BackendServer.fail(2, "红包不可用");
		}
		v.put("used", true);
		pay(o, "HONGBAO", 0);
		return BackendServer.fail(0, "支付成功");
	}

	synchronized JSONObject refund(BackendServer.Request r) {
		Order o = mine(r, r.body.getString("id"));
		if (o == null || o.state != PAID) {
			return BackendServer.fail(2, "订单不能退票");
		}
		List<Ticket> chosen = new ArrayList<Ticket>();
		for (Object id : r.body.getJSONArray("ticketids")) {
			for (Ticket t : o.tickets) {
				if (t.id.equals(id) && !t.refunded) {
					if (t.usetime - 600000 < System.currentTimeMillis()) {
						return BackendServer.fail(2, "部分票不能退-ticket_cnt.");
					}
					chosen.add(t);
				}
			}
		}
		if (chosen.isEmpty()) {
			return BackendServer.fail(2, "请选择要退的车票");
		}
		int back = 0;
		for (Ticket t : chosen) {
			t.refunded = true;
			back += Math.min(o.pricebuy, t.tpriceorg * o.pricebuy / Math.max(o.priceorg, 1));
		}
		o.pricebuy -= back;
		server.message(o.account, 3, "退票成功", "退还" + back / 100.0 + "元，共" + chosen.size() + "张");
		return BackendServer.fail(0, "退票成功");
	}

	JSONObject list(BackendServer.Request r) {
		int state = r.intParam("state", PENDING), page = r.intParam("currentpage", 1), size = r.intParam("pagesize", 10);
		List<Order> mine = new ArrayList<Order>();
		for (Order o : orders.values()) {
			// an order whose tickets are all refunded leaves the list
			if (o.account == r.account && o.state == state && o.tickets.stream().anyMatch(t -> !t.refunded)) {
				mine.add(o);
			}
		}
		mine.sort((a, b) -> Long.compare(b.ordertime, a.ordertime));
		JSONArray lst = new JSONArray();
		for (int i = Math.max(0, (page - 1) * size); i < Math.min(mine.size(), page * size); i++) {
			lst.add(json(mine.get(i)));
		}
		JSONObject extra = new JSONObject();
		extra.put("cnt", mine.size());
		extra.put("lst", lst);
		return BackendServer.ok(extra);
	}

	/** The account's tickets of paid (state 1) or pending (state 0) orders, as ride_bean. */
	JSONObject tickets(BackendServer.Request r) {
		int want = r.intParam("state", 1) == 1 ? PAID : PENDING;
		JSONArray out = new JSONArray();
		for (Order o : orders.values()) {
			if (o.account != r.account || o.state != want) {
				continue;
			}
			JSONObject j = json(o);
			JSONArray poses = new JSONArray();
			JSONArray all = places(o.line, o.schedule);
			for (int i = o.sitefrom; i <= o.siteto; i++) {
				poses.add(all.get(i));
			}
			for (Ticket t : o.tickets) {
				if (t.refunded) {
					continue;
				}
				JSONObject b = new JSONObject();
				b.put("id", t.id);
				b.put("acntid", o.account.id);
				b.put("busid", o.schedule.getLongValue("busid"));
				b.put("num", o.schedule.getString("num"));
				b.put("banciid", o.schedule.getLongValue("banciid"));
				b.put("orderid", o.id);
				b.put("usetime", t.usetime);
				b.put("timediff", j.getLongValue("timediff"));
				b.put("tpricebuy", o.pricebuy / o.tickets.size());
				b.put("tpriceorg", t.tpriceorg);
				b.put("distance", Math.round(j.getLongValue("distance") / 100.0) / 10.0);
				b.put("sitefrom", o.sitefrom);
				b.put("siteto", o.siteto);
				b.put("state", want == PAID ? 1 : 0);
				b.put("mobile", o.account.mobile);
				b.put("poses", poses);
				out.add(b);
			}
		}
		out.sort((a, b) -> Long.compare(((JSONObject) a).getLongValue("usetime"), ((JSONObject) b).getLongValue("usetime")));
		JSONObject answer = BackendServer.ok(out);
		answer.put("info", out.isEmpty() ? "暂无车票" : "成功");
		return answer;
	}

	/** Where today's bus of the schedule is, from the stop times and the clock. */
	JSONObject busPosition(BackendServer.Request r) {
		JSONObject[] ls = lines.schedule(r.intParam("banciid", -1));
		if (ls == null) {
			return BackendServer.fail(2, "班次不存在");
		}
		JSONArray stops = ls[0].getJSONArray("stops");
		double minutes = (System.currentTimeMillis() - departure(ls[1], System.currentTimeMillis())) / 60000.0;
		int last = -1;
		for (int i = 0; i < stops.size(); i++) {
			if (stops.getJSONObject(i).getIntValue("minute") <= minutes) {
				last = i;
			}
		}
		double next = 0;
		if (last >= 0 && last < stops.size() - 1) {
			JSONObject a = stops.getJSONObject(last), b = stops.getJSONObject(last + 1);
			double part = (minutes - a.getIntValue("minute")) / (b.getIntValue("minute") - a.getIntValue("minute"));
			next = Lines.meters(a, b) * (1 - part);
		}
		String ticketid = r.query.get("ticketid");
		for (Order o : orders.values()) {
			for (Ticket t : o.tickets) {
				if (t.id.equals(ticketid)) {
					// the ticket's stops only: from its first stop to its last
					last = Math.min(Math.max(last - o.sitefrom, -1), o.siteto - o.sitefrom);
				}
			}
		}
		JSONObject extra = new JSONObject();
		extra.put("siteindexlast", last);
		extra.put("distance2next", Math.round(next));
		extra.put("online", minutes >= 0 && last < stops.size() - 1);
		return BackendServer.ok(extra);
	}

	static boolean usable(JSONObject v) {
		return !v.getBooleanValue("used") && v.getLongValue("timeto") > System.currentTimeMillis();
	}

	JSONObject voucher(BackendServer.Account account, long id) {
		for (JSONObject v : account.vouchers) {
			if (v.getLongValue("id") == id) {
				return v;
			}
		}
		return null;
	}

	/** The account's vouchers: state 1 usable, 2 used or expired. */
	JSONObject vouchers(BackendServer.Request r) {
		boolean wantUsable = r.intParam("state", 1) == 1;
		JSONArray out = new JSONArray();
		for (JSONObject v : r.account.vouchers) {
			if (usable(v) == wantUsable) {
				out.add(v);
			}
		}
		JSONObject answer = BackendServer.ok(out);
		answer.put("info", out.isEmpty() ? "暂无红包" : "成功");
		return answer;
	}
}
