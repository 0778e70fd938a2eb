/*
 * Lists a driver's won orders, those in State.orders whose driverId is the caller, by matching
 * orderStatus against a string of digits: unfinished 2, 3, 4; history 6, 7; to-rate 6 with
 * evaluateStatus 0 or 2. Rows come newest first and are paged by AppServer.page. Each row copies
 * the order and adds the passenger's name, sex and picture and the driver's own bid money.
 * evaluate moves evaluateStatus 0 to 1 and 2 to 3, refuses 1 and 3, and records the rating. A
 * profile's level is the rounded mean of the ratings received, so 4 and 5 give 5. Car details sit
 * on the driver's user record, and saving them resets checkStatus to 0.
 */
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app's own server, the driver's orders and car and both sides' profiles: the
 * orders a driver won (State.orders with driverId), the ratings users gave each other, the car
 * info and photos kept on the driver's user record; brands, models and plate prefixes from data.json.
 */
public class DriverOrderApi {

	/** Ratings, oldest first: ordersId, fromId, toId, level, content, tags, time. */
	public static final List<JSONObject> evaluations = new ArrayList<JSONObject>();
	/** Uploaded car photos by the url handed back. */
	public static final Map<String, byte[]> pictures = new HashMap<String, byte[]>();

	private static final String[] CAR_KEYS = { "checkStatus", "checkFailureReason", "brand", "model", "modelId",
			"carTypeDesc", "carColor", "carNo", "jiazaoPic", "xingshiPic", "heyingPic" };
	private static final String[] PIC_KEYS = { "jiazaoPic", "xingshiPic", "heyingPic" };

	/** Records a rating that one user gave another for a ride; returns it. */
	public static JSONObject addEvaluation(String ordersId, int fromId, int toId, int level, String content, String tags) {
		synchronized (State.class) {
			JSONObject e = AppServer.model("ordersId", ordersId, "fromId", fromId, "toId", toId, "level", level,
					"content", content, "tags", tags, "time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
			evaluations.add(e);
			return e;
		}
	}

	static void register() {
		AppServer.handle("/driver/unfinishedList.json", new AppServer.Handler() {
			public Object answer(AppServer.Call c) {
				return AppServer.page(c, rows(c.me(), "234", false), "list");
			}
		});
		AppServer.handle("/driver/waitEvaluateList.json", new AppServer.Handler() {
			public Object answer(AppServer.Call c) {
				return AppServer.page(c, rows(c.me(), "6", true), "list");
			}
		});
		AppServer.handle("/driver/historyList.json", new AppServer.Handler() {
			public Object answer(AppServer.Call c) {
				return AppServer.page(c, rows(c.me(), "67", false), "list");
			}
		});
		AppServer.handle("/driver/ordersDetails.json", new AppServer.Handler() {
			public Object answer(AppServer.Call c) {
				JSONObject o = driversOrder(c);
				JSONObject p = State.userById(o.getIntValue("userId"));
				JSONObject d = row(o, p);
				d.put("userPhone", p.get("phone"));
				d.put("userSex", p.get("sex"));
				d.put("userHeadPic", p.get("headPic"));
				if (o.get("km") != null)
					d.put("kmInfo", String.format("全程%.1f公里", o.getDoubleValue("km")));
				for (JSONObject e : evaluations)
					if (e.getString("ordersId").equals(o.getString("ordersId")) && e.getIntValue("fromId") == c.me().getIntValue("userId"))
						d.put("evaluateLevel", e.get("level"));
				for (JSONObject l : State.lines)
					if (l.getIntValue("userId") == c.me().getIntValue("userId")) {
						d.put("driverLineStartLat", l.get("startLat"));
						d.put("driverLineStartLng", l.get("startLng"));
						d.put("driverLineEndLat", l.get("endLat"));
						d.put("driverLineEndLng", l.get("endLng"));
						break;
					}
				return AppServer.model("driverOrdersDetails", d);
			}
		});
		AppServer.handle("/driver/evaluate.json", new AppServer.Handler() {
			public Object answer(AppServer.Call c) {
				JSONObject o = driversOrder(c);
				int status = o.getIntValue("evaluateStatus");
				if (o.getIntValue("orderStatus") != 6 || status == 1 || status == 3)
					throw new AppServer.Refusal("该订单不能评价");
				o.put("evaluateStatus", status == 2 ? 3 : 1);
				addEvaluation(o.getString("ordersId"), c.me().getIntValue("userId"), o.getIntValue("userId"),
						Integer.parseInt(c.get("level")), c.get("content"), null);
				return null;
			}
		});
		AppServer.handle("/driver/v1_2/showUserInfo.json", new AppServer.Handler() {
			public Object answer(AppServer.Call c) {
				JSONObject u = user(c.get("userId"));
				return AppServer.model("showUserInfo", AppServer.model("userId", u.get("userId"), "userName", u.get("userName"),
						"userSex", u.get("sex"), "userHeadPic", u.get("headPic"), "hobby", u.get("hobby"), "industry", u.get("industry"),
						"userLevel", level(u), "userServiceCount", String.valueOf(rides(u, "userId"))));
			}
		});
		AppServer.handle("/user/v1_2/showDriverInfo.json", new AppServer.Handler() {
			public Object answer(AppServer.Call c) {
				JSONObject u = user(c.get("driverId"));
				return AppServer.model("showDriverInfo", AppServer.model("driverId", u.get("userId"), "driverName", u.get("userName"),
						"driverSex", u.get("sex"), "driverHeadPic", u.get("headPic"), "hobby", u.get("hobby"), "industry", u.get("industry"),
						"driverCheckStatus", u.get("checkStatus"), "driverLevel", level(u),
						"driverServiceCount", String.valueOf(rides(u, "driverId")), "carImg", u.get("heyingPic"),
						"carInfo", u.get("brand") == null ? null : u.getString("brand") + " " + u.getString("model") + " " + u.getString("carColor")));
			}
		});
		AppServer.handle("/user/v1_2/evaluateList.json", new AppServer.Handler() {
			public Object answer(AppServer.Call c) {
				return AppServer.page(c, ratingsOf(user(c.get("driverId"))), "toDriverEvaluateList");
			}
		});
		AppServer.handle("/driver/v1_2/evaluateList.json", new AppServer.Handler() {
			public Object answer(AppServer.Call c) {
				return AppServer.page(c, ratingsOf(user(c.get("userId"))), "toUserEvaluateList");
			}
		});
		AppServer.handle("/sys/carBrandList.json", new AppServer.Handler() {
			public Object answer(AppServer.Call c) {
				return AppServer.model("list", State.data.getJSONArray("carBrands"));
			}
		});
		AppServer.handle("/sys/carModelList.json", new AppServer.Handler() {
			public Object answer(AppServer.Call c) {
				JSONArray list = new JSONArray();
				for (JSONObject m : State.data.getJSONArray("carModels").toJavaList(JSONObject.class))
					if (m.getString("brandId").equals(c.get("brandId")))
						list.add(m);
				return AppServer.model("list", list);
			}
		});
		AppServer.handle("/sys/carNoList.json", new AppServer.Handler() {
			public Object answer(AppServer.Call c) {
				return AppServer.model("carNoList", State.data.getJSONArray("carNoList"));
			}
		});
		AppServer.handle("/driver/carInfo.json", new AppServer.Handler() {
			public Object answer(AppServer.Call c) {
				JSONObject car = new JSONObject();
				for (String k : CAR_KEYS)
					car.put(k, c.me().get(k));
				return AppServer.model("carInfo", car);
			}
		});
		AppServer.handle("/driver/uploadCarPic.json", new AppServer.Handler() {
			public Object answer(AppServer.Call c) {
				byte[] pic = c.files.get("carPic");
				int type = Integer.parseInt(c.get("carImgType"));
				if (pic == null || type < 1 || type > PIC_KEYS.length)
					throw new AppServer.Refusal("请选择照片");
				String url = AppServer.start() + "/pic/" + State.nextId() + ".jpg";
				pictures.put(url, pic);
				c.me().put(PIC_KEYS[type - 1], url);
				return AppServer.model("carPicUrl", url);
			}
		});
		AppServer.handle("/driver/saveCarInfoNoPic.json", new AppServer.Handler() {
			public Object answer(AppServer.Call c) {
				JSONObject u = c.me();
				for (String k : new String[] { "brand", "model", "modelId", "carNo", "carColor" })
					u.put(k, c.get(k));
				for (JSONObject m : State.data.getJSONArray("carModels").toJavaList(JSONObject.class))
					if (m.getString("id").equals(c.get("modelId")))
						u.put("carTypeDesc", m.get("carTypeDesc"));
				u.put("checkStatus", 0);
				u.remove("checkFailureReason");
				return null;
			}
		});
	}

	/** The driver's won orders in the given states (orderStatus digits), newest first; to-rate only those the driver has not rated. */
	private static List<JSONObject> rows(JSONObject driver, String states, boolean toRate) {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject o : State.orders) {
			int e = o.getIntValue("evaluateStatus");
			if (o.getIntValue("driverId") == driver.getIntValue("userId") && states.contains(o.getString("orderStatus"))
					&& (!toRate || e == 0 || e == 2))
				rows.add(0, row(o, State.userById(o.getIntValue("userId"))));
		}
		return rows;
	}

	/** An order as the driver sees it: the passenger's name, sex and picture, the money the driver bid. */
	private static JSONObject row(JSONObject o, JSONObject passenger) {
		JSONObject r = o.clone();
		r.put("userName", passenger.get("userName"));
		r.put("sex", passenger.get("sex"));
		r.put("headPic", passenger.get("headPic"));
		for (JSONObject b : State.bids)
			if (b.getString("ordersId").equals(o.getString("ordersId")) && b.getIntValue("driverId") == o.getIntValue("driverId"))
				r.put("money", b.get("money"));
		return r;
	}

	/** The order of the call's ordersId, if the caller is its driver. */
	private static JSONObject driversOrder(AppServer.Call c) {
		JSONObject o = State.order(c.get("ordersId"));
		if (o == null || o.getIntValue("driverId") != c.me().getIntValue("userId"))
			throw new AppServer.Refusal("订单不存在");
		return o;
	}

	private static JSONObject user(String id) {
		JSONObject u = id == null ? null : State.userById(Integer.parseInt(id));
		if (u == null)
			throw new AppServer.Refusal("用户不存在");
		return u;
	}

	/** The rounded mean of the ratings the user received, 0 with none. */
	private static int level(JSONObject u) {
		int sum = 0, n = 0;
		for (JSONObject e : evaluations)
			if (e.getIntValue("toId") == u.getIntValue("userId")) {
				sum += e.getIntValue("level");
				n++;
			}
		return n == 0 ? 0 : Math.round((float) sum / n);
	}

	/** Finished rides where the user is the order's userId or driverId. */
	private static int rides(JSONObject u, String as) {
		int n = 0;
		for (JSONObject o : State.orders)
			if (o.getIntValue(as) == u.getIntValue("userId") && o.getIntValue("orderStatus") == 6)
				n++;
		return n;
	}

	/** The ratings the user received, newest first, with the rater's name, sex and picture. */
	private static List<JSONObject> ratingsOf(JSONObject u) {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject e : evaluations)
			if (e.getIntValue("toId") == u.getIntValue("userId")) {
				JSONObject from = State.userById(e.getIntValue("fromId"));
				rows.add(0, AppServer.model("name", from.get("userName"), "sex", from.get("sex"), "headPic", from.get("headPic"),
						"time", e.get("time"), "level", e.get("level"), "content", e.get("content")));
			}
		return rows;
	}
}
