/*
 * Keeps one line per driver in State.lines, found by userId, and per-driver reminder settings made
 * on first use with matchDegree 0. along matches a ride to the line when its start and end each
 * lie within matchKm[matchDegree] of the line's start and end (to work) or of its end and start
 * (back), and only if that direction's status is 1. newOrdersList lists open rides that match.
 * taoOrdersList lists open rides starting within nearKm of the given point. missOrdersList lists
 * matching rides that are no longer open and were not won by the caller. ordersPaid keeps one bid
 * per driver and ride, updated only while the ride is open.
 */
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the app's own server, the driver's lines and bids (DriverService): line templates
 * (one a driver: an edit names none), their switches, quiet time and match degree, the open rides
 * along the lines or near the driver, missed rides, a ride's detail, and bids. Distances are
 * straight lines; the radii and the default bid rate are data.json's "driverLine".
 */
public class DriverLineApi {

	/** Each driver's reminder settings by userId: quietStartTime, quietEndTime, matchDegree. */
	static final Map<Integer, JSONObject> settings = new HashMap<Integer, JSONObject>();

	static void register() {
		AppServer.handle("/driver/saveUserLineTemplete.json", new AppServer.Handler() {
			public Object answer(AppServer.Call c) {
				JSONObject line = line(c.me());
				if (line == null) {
					line = new JSONObject();
					line.put("id", State.nextId());
					line.put("userId", c.me().getIntValue("userId"));
					line.put("toWorkStatus", 1);
					line.put("offWorkStatus", 1);
					State.lines.add(line);
				}
				line.put("startAdress", c.get("toWorkStart"));
				line.put("endAdress", c.get("toWorkEnd"));
				line.put("startLat", Double.valueOf(c.get("startLat")));
				line.put("startLng", Double.valueOf(c.get("startLng")));
				line.put("endLat", Double.valueOf(c.get("endLat")));
				line.put("endLng", Double.valueOf(c.get("endLng")));
				// kept as HH:mm, which the screens show; a new line sends HH:mm:ss
				line.put("startTime", c.get("startTime").substring(0, 5));
				line.put("endTime", c.get("endTime").substring(0, 5));
				line.put("km", Double.valueOf(c.get("km")));
				line.put("cityCode", c.get("cityCode"));
				return null;
			}
		});
		AppServer.handle("/driver/userLineTempleteList.json", new AppServer.Handler() {
			public Object answer(AppServer.Call c) {
				JSONArray list = new JSONArray();
				for (JSONObject l : State.lines)
					if (l.getIntValue("userId") == c.me().getIntValue("userId")) {
						JSONObject t = l.clone();
						t.putAll(settings(c.me()));
						list.add(t);
					}
				return AppServer.model("list", list);
			}
		});
		AppServer.handle("/driver/updateUserLineTempleteStatus.json", new AppServer.Handler() {
			public Object answer(AppServer.Call c) {
				JSONObject line = line(c.me());
				if (line == null || line.getIntValue("id") != Integer.parseInt(c.get("templeteId")))
					throw new AppServer.Refusal("线路不存在");
				line.put(c.get("status") + "Status", Integer.parseInt(c.get("open")));
				return null;
			}
		});
		AppServer.handle("/driver/saveQuietTime.json", new AppServer.Handler() {
			public Object answer(AppServer.Call c) {
				settings(c.me()).put("quietStartTime", c.get("quietStartTime"));
				settings(c.me()).put("quietEndTime", c.get("quietEndTime"));
				return null;
			}
		});
		AppServer.handle("/driver/saveMatchDegree.json", new AppServer.Handler() {
			public Object answer(AppServer.Call c) {
				settings(c.me()).put("matchDegree", Integer.parseInt(c.get("matchDegree")));
				return null;
			}
		});
		AppServer.handle("/driver/v1_2/newOrdersList.json", new AppServer.Handler() {
			public Object answer(AppServer.Call c) {
				JSONArray list = new JSONArray();
				for (JSONObject o : State.orders)
					if (open(o, c.me()) && along(c.me(), o) != null)
						list.add(row(o));
				return AppServer.model("ordersList", list, "sysTime", System.currentTimeMillis());
			}
		});
		AppServer.handle("/driver/v1_2/taoOrdersList.json", new AppServer.Handler() {
			public Object answer(AppServer.Call c) {
				double lat = Double.parseDouble(c.get("lat")), lng = Double.parseDouble(c.get("lng"));
				JSONArray list = new JSONArray();
				for (JSONObject o : State.orders) {
					double km = km(lat, lng, o.getDoubleValue("startLat"), o.getDoubleValue("startLng"));
					if (open(o, c.me()) && km <= config().getDoubleValue("nearKm")) {
						JSONObject r = row(o);
						r.put("distance", String.format("距您%.1f公里", km));
						list.add(r);
					}
				}
				return AppServer.model("ordersList", list);
			}
		});
		AppServer.handle("/driver/missOrdersList.json", new AppServer.Handler() {
			public Object answer(AppServer.Call c) {
				int me = c.me().getIntValue("userId");
				JSONArray missed = new JSONArray();
				for (JSONObject o : State.orders)
					if (o.getIntValue("orderStatus") != 1 && o.getIntValue("driverId") != me && along(c.me(), o) != null) {
						JSONObject r = row(o);
						r.put("remindInfo", o.getIntValue("orderStatus") == 7 ? "乘客已取消" : "已被其他车主接单");
						missed.add(r);
					}
				int size = Integer.parseInt(c.get("pageSize"));
				int pages = Math.max(1, (missed.size() + size - 1) / size);
				// a page past the last (the list shrank) answers the last
				int page = Math.min(Integer.parseInt(c.get("startPage")), pages);
				return AppServer.model("startPage", page, "page", pages, "pageSize", size, "count", missed.size(),
						"missOrdersList", missed.subList((page - 1) * size, Math.min(missed.size(), page * size)));
			}
		});
		AppServer.handle("/driver/newOrdersInfo.json", new AppServer.Handler() {
			public Object answer(AppServer.Call c) {
				JSONObject o = State.order(c.get("ordersId"));
				if (o == null)
					return null;
				JSONObject u = State.userById(o.getIntValue("userId"));
				JSONObject i = o.clone();
				i.put("ordersId", o.getIntValue("ordersId"));
				i.put("userName", u.get("userName"));
				i.put("userSex", u.getIntValue("sex"));
				i.put("userHeadPic", u.get("headPic"));
				i.put("industry", u.get("industry"));
				i.put("distance", String.format("距您%.1f公里", km(Double.parseDouble(c.get("lat")),
						Double.parseDouble(c.get("lng")), o.getDoubleValue("startLat"), o.getDoubleValue("startLng"))));
				i.put("isPaid", bid(o, c.me()) != null);
				boolean open = o.getIntValue("orderStatus") == 1;
				i.put("remindStatus", open ? 0 : 1);
				i.put("remindInfo", open ? "已有" + bidCount(o) + "位车主报价" : o.getIntValue("orderStatus") == 7 ? "乘客已取消" : "乘客已选定车主");
				JSONObject line = line(c.me());
				if (line != null) {
					i.put("driverLineStartLat", line.get("startLat"));
					i.put("driverLineStartLng", line.get("startLng"));
					i.put("driverLineEndLat", line.get("endLat"));
					i.put("driverLineEndLng", line.get("endLng"));
				}
				return AppServer.model("driverOrdersInfo", i);
			}
		});
		AppServer.handle("/driver/checkOrdersPaid.json", new AppServer.Handler() {
			public Object answer(AppServer.Call c) {
				openOrder(c.get("ordersId"));
				return null;
			}
		});
		AppServer.handle("/driver/ordersPaidDetail.json", new AppServer.Handler() {
			public Object answer(AppServer.Call c) {
				JSONObject o = State.order(c.get("ordersId"));
				if (o == null)
					return null;
				int taxi = o.getIntValue(o.containsKey("taxiMoney") ? "taxiMoney" : "money");
				Integer min = null;
				for (JSONObject b : State.bids)
					if (b.getString("ordersId").equals(o.getString("ordersId")) && (min == null || b.getIntValue("money") < min))
						min = b.getIntValue("money");
				return AppServer.model("ordersId", o.getIntValue("ordersId"), "startLat", o.get("startLat"),
						"startLng", o.get("startLng"), "driverCount", bidCount(o), "driverMinMoney", min,
						"taxiMoney", taxi, "maxMoney", o.getIntValue("money"),
						"defaultMoney", Math.max(1, Math.round(taxi * config().getFloatValue("defaultRate"))));
			}
		});
		AppServer.handle("/driver/ordersPaid.json", new AppServer.Handler() {
			public Object answer(AppServer.Call c) {
				JSONObject o = openOrder(c.get("ordersId"));
				JSONObject b = bid(o, c.me());
				if (b == null) {
					b = new JSONObject();
					b.put("ordersPaidId", State.nextId());
					b.put("ordersId", o.getString("ordersId"));
					b.put("driverId", c.me().getIntValue("userId"));
					State.bids.add(b);
				}
				b.put("money", Integer.parseInt(c.get("money")));
				b.put("distance", Double.valueOf(c.get("distance")));
				b.put("lat", Double.valueOf(c.get("lat")));
				b.put("lng", Double.valueOf(c.get("lng")));
				b.put("createTime", System.currentTimeMillis());
				return null;
			}
		});
	}

	static JSONObject config() {
		return State.data.getJSONObject("driverLine");
	}

	static JSONObject settings(JSONObject u) {
		JSONObject s = settings.get(u.getIntValue("userId"));
		if (s == null) {
			s = new JSONObject();
			s.put("matchDegree", 0);
			settings.put(u.getIntValue("userId"), s);
		}
		return s;
	}

	/** The driver's line, or null. */
	static JSONObject line(JSONObject u) {
		for (JSONObject l : State.lines)
			if (l.getIntValue("userId") == u.getIntValue("userId"))
				return l;
		return null;
	}

	/** The driver's line that a ride goes along, to work or back, within the match degree's radius; or null. */
	static JSONObject along(JSONObject u, JSONObject o) {
		JSONObject l = line(u);
		if (l == null)
			return null;
		double r = config().getJSONArray("matchKm").getDoubleValue(settings(u).getIntValue("matchDegree"));
		boolean toWork = near(o, "start", l, "start", r) && near(o, "end", l, "end", r);
		boolean offWork = near(o, "start", l, "end", r) && near(o, "end", l, "start", r);
		return toWork && l.getIntValue("toWorkStatus") == 1 || offWork && l.getIntValue("offWorkStatus") == 1 ? l : null;
	}

	static boolean near(JSONObject a, String pa, JSONObject b, String pb, double r) {
		return km(a.getDoubleValue(pa + "Lat"), a.getDoubleValue(pa + "Lng"), b.getDoubleValue(pb + "Lat"), b.getDoubleValue(pb + "Lng")) <= r;
	}

	/** Straight-line km on a sphere of radius 6371 km. */
	static double km(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
		double h = Math.pow(Math.sin(dLat / 2), 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
		return 2 * 6371 * Math.asin(Math.sqrt(h));
	}

	/** Whether a ride waits for bids and is another user's. */
	static boolean open(JSONObject o, JSONObject u) {
		return o.getIntValue("orderStatus") == 1 && o.getIntValue("userId") != u.getIntValue("userId");
	}

	/** The ride if it still waits for bids; refuses otherwise. */
	static JSONObject openOrder(String ordersId) {
		JSONObject o = State.order(ordersId);
		if (o == null || o.getIntValue("orderStatus") != 1)
			throw new AppServer.Refusal("订单已不能竞价");
		return o;
	}

	static JSONObject bid(JSONObject o, JSONObject u) {
		for (JSONObject b : State.bids)
			if (b.getString("ordersId").equals(o.getString("ordersId")) && b.getIntValue("driverId") == u.getIntValue("userId"))
				return b;
		return null;
	}

	static int bidCount(JSONObject o) {
		int n = 0;
		for (JSONObject b : State.bids)
			if (b.getString("ordersId").equals(o.getString("ordersId")))
				n++;
		return n;
	}

	/** A ride as the driver's lists show it (DriverOrders), with its passenger. */
	static JSONObject row(JSONObject o) {
		JSONObject u = State.userById(o.getIntValue("userId"));
		return AppServer.model("ordersId", o.getIntValue("ordersId"), "userId", o.get("userId"),
				"startAddress", o.get("startAddress"), "endAddress", o.get("endAddress"),
				"startTime", o.get("startTime"), "km", o.get("km"), "discountMoney", o.get("discountMoney"),
				"userName", u.get("userName"), "sex", u.getIntValue("sex"), "headPic", u.get("headPic"));
	}
}
