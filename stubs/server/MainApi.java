package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * Stand-in for the app's own server, main screen: the dictionary and banners (data.json), each
 * role's last order waiting to start and its order counts, and a driver's count of new orders on
 * his lines, all from the orders held.
 */
public class MainApi {

	static void register() {
		AppServer.handle("/sys/dictionary.json", new AppServer.Handler() {
			public Object answer(AppServer.Call c) {
				return State.data.getJSONObject("dictionary");
			}
		});
		AppServer.handle("/sys/loadPic.json", new AppServer.Handler() {
			public Object answer(AppServer.Call c) {
				JSONArray list = new JSONArray();
				for (Object o : State.data.getJSONArray("banners")) {
					JSONObject b = (JSONObject) o;
					if (b.getString("position").equals(c.get("position")) && b.getString("picType").equals(c.get("picType")))
						list.add(b);
				}
				return AppServer.model("list", list);
			}
		});
		AppServer.handle("/user/userLastOrders.json", new AppServer.Handler() {
			public Object answer(AppServer.Call c) throws ParseException {
				JSONObject o = lastOrder("userId", c.me());
				if (o == null)
					return null;
				JSONObject r = brief(o);
				JSONObject driver = State.userById(o.getIntValue("driverId"));
				String carInfo = "";
				for (String k : new String[] { "brand", "model", "carColor" }) {
					r.put(k, driver.get(k));
					if (driver.get(k) != null)
						carInfo += (carInfo.length() > 0 ? " " : "") + driver.get(k);
				}
				r.put("carInfo", carInfo);
				r.put("carNo", driver.get("carNo"));
				return AppServer.model("userLastOrders", r);
			}
		});
		AppServer.handle("/driver/driverLastOrders.json", new AppServer.Handler() {
			public Object answer(AppServer.Call c) throws ParseException {
				JSONObject o = lastOrder("driverId", c.me());
				if (o == null)
					return null;
				JSONObject r = brief(o);
				r.put("startAddress", o.get("startAddress"));
				r.put("endAddress", o.get("endAddress"));
				return AppServer.model("driverLastOrders", r);
			}
		});
		AppServer.handle("/user/orderStatusCount.json", new AppServer.Handler() {
			public Object answer(AppServer.Call c) {
				int me = c.me().getIntValue("userId");
				int[] n = new int[4];
				for (JSONObject o : State.orders) {
					if (o.getIntValue("userId") != me)
						continue;
					int s = o.getIntValue("orderStatus");
					if (s == 1)
						n[0]++;
					else if (s == 2)
						n[1]++;
					else if (s == 3 || s == 4)
						n[2]++;
					else if (s == 6 && (o.getIntValue("evaluateStatus") & 2) == 0)
						n[3]++;
				}
				return AppServer.model("selectDriverCount", n[0], "waitPayCount", n[1], "unfinishedCount", n[2],
						"waitEvaluateCount", n[3]);
			}
		});
		AppServer.handle("/driver/orderStatusCount.json", new AppServer.Handler() {
			public Object answer(AppServer.Call c) {
				int me = c.me().getIntValue("userId");
				int unfinished = 0, evaluate = 0;
				for (JSONObject o : State.orders) {
					int s = o.getIntValue("orderStatus");
					if (s == 1 ? DriverLineApi.bid(o, c.me()) != null : o.getIntValue("driverId") == me && s >= 2 && s <= 4)
						unfinished++;
					else if (s == 6 && o.getIntValue("driverId") == me && (o.getIntValue("evaluateStatus") & 1) == 0)
						evaluate++;
				}
				return AppServer.model("unfinishedCount", unfinished, "waitEvaluateCount", evaluate);
			}
		});
		// orders waiting for bids, posted after pushTime, whose ends lie near a line's ends
		// (either way round) within the dictionary's line_match_distance, not yet bid on
		AppServer.handle("/driver/driverHomePage.json", new AppServer.Handler() {
			public Object answer(AppServer.Call c) {
				JSONObject me = c.me();
				long pushTime = c.get("pushTime") == null ? 0 : Long.parseLong(c.get("pushTime"));
				double near = State.data.getJSONObject("dictionary").getDoubleValue("line_match_distance");
				int count = 0;
				for (JSONObject o : State.orders) {
					if (o.getIntValue("orderStatus") != 1 || o.getLongValue("createTime") <= pushTime
							|| o.getIntValue("userId") == me.getIntValue("userId") || DriverLineApi.bid(o, me) != null)
						continue;
					for (JSONObject l : State.lines) {
						if (l.getIntValue("userId") == me.getIntValue("userId")
								&& (DriverLineApi.near(o, "start", l, "start", near) && DriverLineApi.near(o, "end", l, "end", near)
								|| DriverLineApi.near(o, "start", l, "end", near) && DriverLineApi.near(o, "end", l, "start", near))) {
							count++;
							break;
						}
					}
				}
				return AppServer.model("count", count);
			}
		});
	}

	/** The user's ride (as passenger or driver) paid and not yet got off, earliest first. */
	private static JSONObject lastOrder(String role, JSONObject me) {
		JSONObject last = null;
		for (JSONObject o : State.orders) {
			int s = o.getIntValue("orderStatus");
			if (o.getIntValue(role) == me.getIntValue("userId") && (s == 3 || s == 4)
					&& (last == null || o.getString("startTime").compareTo(last.getString("startTime")) < 0))
				last = o;
		}
		return last;
	}

	/** ordersId, orderStatus, startTime and the seconds left until it. */
	private static JSONObject brief(JSONObject o) throws ParseException {
		long start = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(o.getString("startTime")).getTime();
		return AppServer.model("ordersId", o.get("ordersId"), "orderStatus", o.get("orderStatus"), "startTime",
				o.get("startTime"), "countDownTime", Math.max(0, (start - System.currentTimeMillis()) / 1000));
	}
}
