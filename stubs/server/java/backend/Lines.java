/*
 * Part of the backend replacement (see BackendServer): the lines of the seed data with their
 * stops and schedules, and the lines raised and voted for by accounts. Answers are computed from
 * the points and the city a request sends.
 */
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

class Lines {

	/** How close (metres) a stop must be to a point the user gave. */
	static final double NEAR = 3000;

	static class Route {
		final JSONObject json = new JSONObject();
		final long ownerid;
		final Set<Long> voters = new HashSet<Long>();

		Route(int id, int cityid, long ownerid, String wishtime, JSONArray poses) {
			this.ownerid = ownerid;
			json.put("id", id);
			json.put("cityid", cityid);
			json.put("ownerid", ownerid);
			json.put("wishtime", wishtime);
			json.put("poses", poses);
			json.put("votecnt", 0);
			json.put("raisetime", System.currentTimeMillis());
			double km = 0;
			for (int i = 1; i < poses.size(); i++) {
				km += meters(poses.getJSONObject(i - 1), poses.getJSONObject(i)) / 1000;
			}
			json.put("distance", Math.round(km * 10) / 10.0);
		}

		JSONObject start() {
			return json.getJSONArray("poses").getJSONObject(0);
		}

		JSONObject end() {
			JSONArray poses = json.getJSONArray("poses");
			return poses.getJSONObject(poses.size() - 1);
		}
	}

	final JSONArray lines;
	final List<Route> routes = new ArrayList<Route>();

	Lines(JSONObject seed) {
		lines = seed.getJSONArray("lines");
		for (Object o : seed.getJSONArray("votinglines")) {
			JSONObject v = (JSONObject) o;
			Route r = raise(v.getIntValue("cityid"), 0, v.getString("wishtime"), v.getJSONArray("poses"));
			r.json.put("votecnt", v.getIntValue("votecnt"));
		}
	}

	synchronized Route raise(int cityid, long ownerid, String wishtime, JSONArray poses) {
		Route r = new Route(routes.size() + 1, cityid, ownerid, wishtime, poses);
		routes.add(r);
		return r;
	}

	static double meters(JSONObject a, JSONObject b) {
		return meters(a.getDoubleValue("lant"), a.getDoubleValue("logt"), b.getDoubleValue("lant"),
				b.getDoubleValue("logt"));
	}

	static double meters(double lat1, double lon1, double lat2, double lon2) {
		double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
		double dp = p2 - p1, dl = Math.toRadians(lon2 - lon1);
		double h = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(h));
	}

	static JSONObject point(double lat, double lon) {
		JSONObject p = new JSONObject();
		p.put("lant", lat);
		p.put("logt", lon);
		return p;
	}

	/** The line and schedule of a schedule id, as {line, schedule}, or null. */
	JSONObject[] schedule(long banciid) {
		for (Object o : lines) {
			for (Object s : ((JSONObject) o).getJSONArray("schedules")) {
				if (((JSONObject) s).getLongValue("banciid") == banciid) {
					return new JSONObject[] { (JSONObject) o, (JSONObject) s };
				}
			}
		}
		return null;
	}

	/** A schedule as the app's BanCi: times in ms, distance in km, prices in fen. */
	static JSONObject banci(JSONObject line, JSONObject schedule) {
		JSONArray stops = line.getJSONArray("stops");
		double km = 0;
		int minprice = Integer.MAX_VALUE;
		for (int i = 1; i < stops.size(); i++) {
			km += meters(stops.getJSONObject(i - 1), stops.getJSONObject(i)) / 1000;
			minprice = Math.min(minprice, stops.getJSONObject(i).getIntValue("secprice"));
		}
		JSONObject b = new JSONObject();
		b.put("banciid", schedule.getIntValue("banciid"));
		b.put("lineid", line.getIntValue("id"));
		b.put("gotime", schedule.getIntValue("gotime"));
		b.put("minprice", minprice);
		b.put("starting", stops.getJSONObject(0).getString("sitename"));
		b.put("terminus", stops.getJSONObject(stops.size() - 1).getString("sitename"));
		b.put("maxtime", stops.getJSONObject(stops.size() - 1).getLongValue("minute") * 60000L);
		b.put("distance", Math.round(km * 10) / 10.0);
		return b;
	}

	/** Index of the first stop near the point at or after from, or -1. */
	static int near(JSONArray stops, JSONObject point, int from) {
		for (int i = from; i < stops.size(); i++) {
			if (meters(stops.getJSONObject(i), point) <= NEAR) {
				return i;
			}
		}
		return -1;
	}

	/** Schedules of the city whose line passes near the start and later near the destination. */
	JSONArray opened(int cityid, JSONObject from, JSONObject to) {
		JSONArray found = new JSONArray();
		for (Object o : lines) {
			JSONObject line = (JSONObject) o;
			JSONArray stops = line.getJSONArray("stops");
			int on = near(stops, from, 0);
			if (line.getIntValue("cityid") != cityid || on < 0 || (to != null && near(stops, to, on + 1) < 0)) {
				continue;
			}
			for (Object s : line.getJSONArray("schedules")) {
				found.add(banci(line, (JSONObject) s));
			}
		}
		return found;
	}

	/** Lines being voted on whose ends lie near the two points, newest first. */
	List<Route> voting(int cityid, JSONObject from, JSONObject to) {
		List<Route> found = new ArrayList<Route>();
		for (int i = routes.size() - 1; i >= 0; i--) {
			Route r = routes.get(i);
			if (r.json.getIntValue("cityid") == cityid && meters(r.start(), from) <= NEAR
					&& meters(r.end(), to) <= NEAR) {
				found.add(r);
			}
		}
		return found;
	}

	static JSONObject page(List<Route> routes, int page, int size) {
		JSONArray lst = new JSONArray();
		for (int i = Math.max(0, (page - 1) * size); i < Math.min(routes.size(), page * size); i++) {
			lst.add(routes.get(i).json);
		}
		JSONObject extra = new JSONObject();
		extra.put("cnt", routes.size());
		extra.put("lst", lst);
		return extra;
	}
}
