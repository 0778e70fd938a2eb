package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the app's own server: what it keeps in memory, as fastjson JSONObjects that
 * area files and tests read and alter (under synchronized (State.class) while the app runs),
 * and the reference data of data.json.
 */
public class State {

	/** Users by phone: userId, phone, token, checkStatus, userName, sex, headPic, xgtoken, getuiToken, city. */
	public static final Map<String, JSONObject> users = new LinkedHashMap<String, JSONObject>();
	/** Signed-in users by token. */
	public static final Map<String, JSONObject> tokens = new HashMap<String, JSONObject>();
	/** The sign-in code made for each phone. */
	public static final Map<String, String> captchas = new HashMap<String, String>();
	/** Drivers' lines, each with the driver's userId. */
	public static final List<JSONObject> lines = new ArrayList<JSONObject>();
	/**
	 * Rides that passengers posted, one record each that every area reads and moves on:
	 * ordersId (String), userId (the passenger), cityCode, startAddress, endAddress, startLat,
	 * startLng, endLat, endLng, startTime, km, money, remark, manNum, womanNum, createTime (ms),
	 * orderStatus (Constance.OrderStatus), payStatus (0, 1), refundStatus (4 none), evaluateStatus
	 * (Constance.EvaluateStatus), driverId once a bid is chosen.
	 */
	public static final List<JSONObject> orders = new ArrayList<JSONObject>();
	/** Drivers' bids: ordersPaidId, ordersId, driverId, money. */
	public static final List<JSONObject> bids = new ArrayList<JSONObject>();
	/** Reference data (stubs/server/data.json). */
	public static final JSONObject data;
	static {
		try {
			data = JSON.parseObject(new String(State.class.getResourceAsStream("data.json").readAllBytes(), "UTF-8"));
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	private static int lastId = 1000;

	/** A new id for a stored record. */
	public static synchronized int nextId() {
		return ++lastId;
	}

	/** The user of a phone, registered (driver info incomplete, no profile) if new. */
	public static synchronized JSONObject user(String phone) {
		JSONObject u = users.get(phone);
		if (u == null) {
			u = new JSONObject();
			u.put("userId", nextId());
			u.put("phone", phone);
			u.put("checkStatus", -1);
			users.put(phone, u);
		}
		return u;
	}

	/** Signs a user in with a new token, which replaces the one before; returns it. */
	public static synchronized String signIn(JSONObject u) {
		tokens.remove(u.getString("token"));
		String token = UUID.randomUUID().toString().replace("-", "");
		u.put("token", token);
		tokens.put(token, u);
		return token;
	}

	/** Stores a posted ride for a passenger, waiting for bids; returns it. */
	public static synchronized JSONObject addOrder(JSONObject passenger, JSONObject order) {
		order.put("ordersId", String.valueOf(nextId()));
		order.put("userId", passenger.getIntValue("userId"));
		order.put("orderStatus", 1);
		order.put("payStatus", 0);
		order.put("refundStatus", 4);
		order.put("evaluateStatus", 0);
		order.put("createTime", System.currentTimeMillis());
		orders.add(order);
		return order;
	}

	/** Paid rides waiting to start (3) start (4) once their start time has come. */
	static synchronized void startRides() {
		String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		for (JSONObject o : orders)
			if (o.getIntValue("orderStatus") == 3 && o.getString("startTime").compareTo(now) <= 0)
				o.put("orderStatus", 4);
	}

	/** The ride with the id, or null. */
	public static synchronized JSONObject order(String ordersId) {
		for (JSONObject o : orders)
			if (o.getString("ordersId").equals(ordersId))
				return o;
		return null;
	}

	/** The user with the id, or null. */
	public static synchronized JSONObject userById(int userId) {
		for (JSONObject u : users.values())
			if (u.getIntValue("userId") == userId)
				return u;
		return null;
	}

	/** Whether the user keeps a line. */
	public static synchronized boolean hasLine(JSONObject u) {
		for (JSONObject l : lines)
			if (u.getIntValue("userId") == l.getIntValue("userId"))
				return true;
		return false;
	}
}
