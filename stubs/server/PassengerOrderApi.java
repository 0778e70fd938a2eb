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
 * Stand-in for the app's own server, the passenger's side of a posted ride: the drivers' bids and
 * the choice of one, payment, cancel, get off, rating the driver, the order detail, the order
 * centre lists and history, and coupons. Coupons and the wallet balance (the user's "money", yuan)
 * are the server's own bookkeeping; a part left to WeChat or Alipay is a billing service's, and
 * stays unpaid until a test calls markPaid.
 */
public class PassengerOrderApi {

	/** Seconds a passenger has to choose a driver, from the order's createTime. */
	static final int SELECT_SECONDS = 20 * 60;

	/** Coupons held: id, userId, code, name, money, description, startTime, endTime, type, cityCode, cityName, used. */
	public static final List<JSONObject> tickets = new ArrayList<JSONObject>();
	/** Payments waiting for the billing service, by ordersId: ticketId, balance, thirdPartyMoney, payType, payNo. */
	public static final Map<String, JSONObject> waiting = new HashMap<String, JSONObject>();

	/** The billing service's word that an order's WeChat or Alipay part arrived: the order is paid. */
	public static void markPaid(String ordersId) {
		synchronized (State.class) {
			JSONObject p = waiting.remove(ordersId);
			if (p == null)
				throw new IllegalStateException("no payment waits for order " + ordersId);
			settle(State.order(ordersId), p);
		}
	}

	static void register() {
		AppServer.handle("/user/selectDriverList.json", new AppServer.Handler() {
			public Object answer(AppServer.Call c) {
				JSONObject o = mine(c);
				JSONArray list = new JSONArray();
				for (JSONObject b : bidsOf(o)) {
					JSONObject d = State.userById(b.getIntValue("driverId"));
					JSONObject row = driver(d, "driverName", "sex", "headPic");
					row.put("ordersPaidId", b.get("ordersPaidId"));
					row.put("driverId", b.get("driverId"));
					row.put("money", b.get("money"));
					row.put("driverStartLat", b.get("lat"));
					row.put("driverStartLng", b.get("lng"));
					row.put("userStartLat", o.get("startLat"));
					row.put("userStartLng", o.get("startLng"));
					row.put("kmInfo", b.get("distance") == null ? null : String.format("距您%.1f公里", b.getDoubleValue("distance")));
					list.add(row);
				}
				return AppServer.model("selectDriverList", list, "countDownTime", countDown(o),
						"paidCountInfo", "已有" + list.size() + "位车主抢单");
			}
		});
		AppServer.handle("/user/selectDriver.json", new AppServer.Handler() {
			public Object answer(AppServer.Call c) {
				JSONObject bid = null;
				for (JSONObject b : State.bids)
					if (c.get("ordersPaidId").equals(b.getString("ordersPaidId")))
						bid = b;
				if (bid == null)
					throw new AppServer.Refusal("车主报价不存在");
				JSONObject o = State.order(bid.getString("ordersId"));
				if (o.getIntValue("userId") != c.me().getIntValue("userId"))
					throw new AppServer.Refusal("订单不存在");
				if (o.getIntValue("orderStatus") != 1 || countDown(o) == 0)
					throw new AppServer.Refusal("订单已失效");
				o.put("driverId", bid.getIntValue("driverId"));
				o.put("ordersPaidId", bid.get("ordersPaidId"));
				o.put("money", bid.getIntValue("money"));
				o.put("apartKm", Double.valueOf(c.get("apartKm")));
				o.put("orderStatus", 2);
				return null;
			}
		});
		AppServer.handle("/user/ordersPayType.json", new AppServer.Handler() {
			public Object answer(AppServer.Call c) {
				JSONObject o = unpaid(c);
				int usable = 0;
				for (JSONObject t : tickets)
					if (t.getIntValue("userId") == c.me().getIntValue("userId") && valid(t))
						usable++;
				return AppServer.model("money", o.getIntValue("money"), "balance", c.me().getIntValue("money"),
						"remindInfo", usable > 0 ? "您有" + usable + "张优惠券可用" : "暂无可用优惠券");
			}
		});
		AppServer.handle("/user/ordersPay.json", new AppServer.Handler() {
			public Object answer(AppServer.Call c) {
				JSONObject o = unpaid(c);
				JSONObject p = new JSONObject();
				int rest = o.getIntValue("money");
				if (c.get("ticketId") != null) {
					JSONObject t = ticket(c.me(), c.get("ticketId"));
					if (t == null || !valid(t))
						throw new AppServer.Refusal("优惠券不可用");
					p.put("ticketId", t.get("id"));
					rest = Math.max(0, rest - t.getIntValue("money"));
				}
				int balance = "1".equals(c.get("isBalance")) ? Math.min(rest, c.me().getIntValue("money")) : 0;
				p.put("balance", balance);
				p.put("thirdPartyMoney", rest - balance);
				if (rest == balance) {
					waiting.remove(o.getString("ordersId"));
					settle(o, p);
					return AppServer.model("isCompleted", true, "thirdPartyMoney", 0);
				}
				if (!"1".equals(c.get("payType")) && !"4".equals(c.get("payType")))
					throw new AppServer.Refusal("请选择支付方式");
				p.put("payType", Integer.valueOf(c.get("payType")));
				p.put("payNo", "P" + State.nextId());
				waiting.put(o.getString("ordersId"), p);
				return AppServer.model("isCompleted", false, "thirdPartyMoney", rest - balance,
						"payType", p.get("payType"), "payNo", p.get("payNo"));
			}
		});
		AppServer.handle("/user/isOrdersPaied.json", new AppServer.Handler() {
			public Object answer(AppServer.Call c) {
				return AppServer.model("isPaid", mine(c).getIntValue("payStatus") == 1);
			}
		});
		AppServer.handle("/user/cancelOrders.json", new AppServer.Handler() {
			public Object answer(AppServer.Call c) {
				JSONObject o = mine(c);
				int status = o.getIntValue("orderStatus");
				if (status == 7)
					throw new AppServer.Refusal("订单已取消");
				if (status > 3)
					throw new AppServer.Refusal("行程已开始，不能取消");
				o.put("orderStatus", 7);
				o.put("cancelReason", c.get("reason"));
				waiting.remove(o.getString("ordersId"));
				if (o.getIntValue("payStatus") == 1)
					refund(o);
				return null;
			}
		});
		AppServer.handle("/user/updateOrdersGetOffStatus.json", new AppServer.Handler() {
			public Object answer(AppServer.Call c) {
				JSONObject o = mine(c);
				if (o.getIntValue("orderStatus") != 4)
					throw new AppServer.Refusal("行程未开始");
				o.put("orderStatus", 6);
				return null;
			}
		});
		AppServer.handle("/user/evaluate.json", new AppServer.Handler() {
			public Object answer(AppServer.Call c) {
				JSONObject o = mine(c);
				int level = Integer.parseInt(c.get("level"));
				if (o.getIntValue("orderStatus") != 6 || o.get("toDriverLevel") != null)
					throw new AppServer.Refusal("该订单不能评价");
				if (level < 1 || level > 5)
					throw new AppServer.Refusal("请选择评价星级");
				o.put("toDriverLevel", level);
				o.put("toDriverContent", c.get("content"));
				o.put("evaluateStatus", o.getIntValue("evaluateStatus") | 2);
				DriverOrderApi.addEvaluation(o.getString("ordersId"), c.me().getIntValue("userId"), o.getIntValue("driverId"),
						level, c.get("content"), null);
				return null;
			}
		});
		AppServer.handle("/user/ordersDetails.json", new AppServer.Handler() {
			public Object answer(AppServer.Call c) {
				return AppServer.model("userOrdersDetails", view(mine(c)));
			}
		});
		list("/user/waitSelectCarList.json", 1);
		list("/user/waitPayList.json", 2);
		list("/user/unfinishedList.json", 3);
		list("/user/waitEvaluateList.json", 6);
		AppServer.handle("/user/historyList.json", new AppServer.Handler() {
			public Object answer(AppServer.Call c) {
				List<JSONObject> done = new ArrayList<JSONObject>();
				for (JSONObject o : ordersOf(c.me()))
					if (phase(o) == 7)
						done.add(view(o));
				return AppServer.page(c, done, "list");
			}
		});
		AppServer.handle("/user/ticketList.json", new AppServer.Handler() {
			public Object answer(AppServer.Call c) {
				JSONArray list = new JSONArray();
				for (JSONObject t : tickets)
					if (t.getIntValue("userId") == c.me().getIntValue("userId")
							&& (t.get("cityCode") == null || t.getString("cityCode").equals(c.get("cityCode")))) {
						JSONObject row = t.clone();
						row.put("isValid", valid(t));
						list.add(row);
					}
				return AppServer.model("tickets", list);
			}
		});
		AppServer.handle("/user/ticketExchang.json", new AppServer.Handler() {
			public Object answer(AppServer.Call c) {
				String code = c.get("code") == null ? "" : c.get("code").trim();
				if (code.length() == 0)
					throw new AppServer.Refusal("请输入兑换码");
				JSONObject issued = null;
				for (Object x : State.data.getJSONArray("ticketCodes"))
					if (code.equalsIgnoreCase(((JSONObject) x).getString("code")))
						issued = (JSONObject) x;
				if (issued == null)
					throw new AppServer.Refusal("兑换码无效");
				for (JSONObject t : tickets)
					if (t.getIntValue("userId") == c.me().getIntValue("userId") && issued.getString("code").equals(t.getString("code")))
						throw new AppServer.Refusal("兑换码已使用");
				JSONObject t = issued.clone();
				t.put("id", State.nextId());
				t.put("userId", c.me().getIntValue("userId"));
				t.put("used", false);
				tickets.add(t);
				return null;
			}
		});
	}

	/** A tab of the order centre: the caller's orders in one phase (see phase), newest first. */
	private static void list(String path, final int phase) {
		AppServer.handle(path, new AppServer.Handler() {
			public Object answer(AppServer.Call c) {
				JSONArray list = new JSONArray();
				for (JSONObject o : ordersOf(c.me()))
					if (phase(o) == phase)
						list.add(view(o));
				return AppServer.model("list", list);
			}
		});
	}

	/** 1 choosing, 2 to pay, 3 under way (started, or cancelled with a refund not done), 6 to rate, 7 history. */
	private static int phase(JSONObject o) {
		int s = o.getIntValue("orderStatus");
		if (s == 4 || s == 7 && o.getIntValue("refundStatus") < 3)
			return 3;
		if (s == 6 && o.get("toDriverLevel") != null)
			return 7;
		return s == 5 ? 3 : s;
	}

	/** The order of the call's ordersId, if it is the caller's. */
	private static JSONObject mine(AppServer.Call c) {
		JSONObject o = State.order(c.get("ordersId"));
		if (o == null || o.getIntValue("userId") != c.me().getIntValue("userId"))
			throw new AppServer.Refusal("订单不存在");
		return o;
	}

	private static JSONObject unpaid(AppServer.Call c) {
		JSONObject o = mine(c);
		if (o.getIntValue("orderStatus") != 2)
			throw new AppServer.Refusal("订单无需支付");
		return o;
	}

	private static List<JSONObject> ordersOf(JSONObject u) {
		List<JSONObject> r = new ArrayList<JSONObject>();
		for (JSONObject o : State.orders)
			if (o.getIntValue("userId") == u.getIntValue("userId"))
				r.add(0, o);
		return r;
	}

	private static List<JSONObject> bidsOf(JSONObject o) {
		List<JSONObject> r = new ArrayList<JSONObject>();
		for (JSONObject b : State.bids)
			if (o.getString("ordersId").equals(b.getString("ordersId")))
				r.add(b);
		return r;
	}

	private static long countDown(JSONObject o) {
		return Math.max(0, SELECT_SECONDS - (System.currentTimeMillis() - o.getLongValue("createTime")) / 1000);
	}

	/** What the app reads of an order: the record, the driver's details and the refund when there is one. */
	private static JSONObject view(JSONObject o) {
		JSONObject v = o.clone();
		v.put("countDownTime", countDown(o));
		v.put("isPaid", bidsOf(o).isEmpty() ? 0 : 1);
		v.put("kmInfo", o.get("km") == null ? null : String.format("全程%.1f公里", o.getDoubleValue("km")));
		v.put("evaluateLevel", o.get("toDriverLevel"));
		// a refund state only for a paid order that was cancelled
		if (o.getIntValue("orderStatus") != 7 || o.getIntValue("payStatus") != 1)
			v.remove("refundStatus");
		if (o.get("driverId") != null) {
			JSONObject d = State.userById(o.getIntValue("driverId"));
			v.putAll(driver(d, "driverName", "driverSex", "driverHeadPic"));
			v.putAll(driver(d, "userName", "sex", "headPic"));
			v.put("driverPhone", d.get("phone"));
			v.put("carType", d.get("model"));
			v.put("carNo", d.get("carNo"));
			int served = 0;
			for (JSONObject x : State.orders)
				if (o.get("driverId").equals(x.get("driverId")) && x.getIntValue("orderStatus") == 6)
					served++;
			v.put("driverServiceCount", "已服务" + served + "次");
		}
		if (v.get("evaluateLevel") != null)
			v.putAll(State.data.getJSONObject("orderShare"));
		return v;
	}

	/** A driver's name, sex and head picture under the given keys, with serveInfo and carInfo. */
	private static JSONObject driver(JSONObject d, String name, String sex, String head) {
		JSONObject r = AppServer.model(name, d.get("userName"), sex, d.get("sex"), head, d.get("headPic"),
				"brand", d.get("brand"), "model", d.get("model"), "carColor", d.get("carColor"));
		StringBuilder car = new StringBuilder();
		for (String k : new String[] { "brand", "model", "carColor" })
			if (d.get(k) != null)
				car.append(car.length() > 0 ? " " : "").append(d.get(k));
		r.put("carInfo", car.toString());
		return r;
	}

	private static JSONObject ticket(JSONObject u, String id) {
		for (JSONObject t : tickets)
			if (t.getString("id").equals(id) && t.getIntValue("userId") == u.getIntValue("userId"))
				return t;
		return null;
	}

	static boolean valid(JSONObject t) {
		return !t.getBooleanValue("used") && t.getString("endTime").compareTo(new SimpleDateFormat("yyyy-MM-dd").format(new Date())) >= 0;
	}

	/** Takes the balance and coupon of a payment and marks the order paid, waiting to start. */
	private static void settle(JSONObject o, JSONObject p) {
		JSONObject u = State.userById(o.getIntValue("userId"));
		if (p.getIntValue("balance") > 0)
			PersonalApi.book(u, PersonalApi.CONSUME, p.getIntValue("balance"));
		if (p.get("ticketId") != null)
			ticket(u, p.getString("ticketId")).put("used", true);
		o.put("payment", p);
		o.put("payStatus", 1);
		o.put("orderStatus", 3);
	}

	/** Gives back a cancelled order's payment: balance and coupon at once, the billing service's part later. */
	private static void refund(JSONObject o) {
		JSONObject p = o.getJSONObject("payment");
		JSONObject u = State.userById(o.getIntValue("userId"));
		if (p.getIntValue("balance") > 0) {
			u.put("money", u.getIntValue("money") + p.getIntValue("balance"));
			o.put("refundBalance", p.getIntValue("balance"));
		}
		if (p.get("ticketId") != null) {
			JSONObject t = ticket(u, p.getString("ticketId"));
			t.put("used", false);
			o.put("refundTicket", t.getIntValue("money"));
			o.put("refundTicketName", t.getString("name"));
		}
		int third = p.getIntValue("thirdPartyMoney");
		if (third > 0)
			o.put(p.getIntValue("payType") == 1 ? "refundAlipay" : "refundWeixin", third);
		o.put("refundStatus", third > 0 ? 2 : 3);
	}
}
