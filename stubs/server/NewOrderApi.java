package server;

import com.alibaba.fastjson.JSONObject;

import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the app's own server, posting a ride (PassengerService, UserService): the coupon
 * reminder, the price estimate, the new order (kept with State.addOrder) and an old order read
 * back for a retry.
 */
public class NewOrderApi {

	/** The key the app's util.des.DES shares with the server: dkm is DES/ECB/PKCS5Padding, Base64. */
	private static final String DES_KEY = "HCDESKEY";

	/** The carpool price of a ride, by data.json's orderPrice: a base fare, then a price per km. */
	static int price(double km) {
		JSONObject p = State.data.getJSONObject("orderPrice");
		return (int) Math.round(p.getDoubleValue("baseMoney")
				+ Math.max(0, km - p.getDoubleValue("baseKm")) * p.getDoubleValue("perKm"));
	}

	private static String decrypt(String s) {
		try {
			Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(DES_KEY.getBytes("UTF-8"), "DES"));
			return new String(cipher.doFinal(Base64.getDecoder().decode(s)), "UTF-8");
		} catch (Exception e) {
			throw new AppServer.Refusal("里程数据有误");
		}
	}

	static void register() {
		// the user's coupons that can still be used
		AppServer.handle("/user/saveOrdersRemind.json", new AppServer.Handler() {
			public Object answer(AppServer.Call c) {
				int n = 0;
				for (JSONObject t : PassengerOrderApi.tickets)
					if (t.getIntValue("userId") == c.me().getIntValue("userId") && PassengerOrderApi.valid(t))
						n++;
				return n == 0 ? null : AppServer.model("ticketRemind", "您有" + n + "张优惠券可用，支付时可抵扣");
			}
		});
		AppServer.handle("/user/saveOrdersCalculatMoney.json", new AppServer.Handler() {
			public Object answer(AppServer.Call c) {
				return AppServer.model("carPrice", price(Double.parseDouble(c.get("km"))));
			}
		});
		AppServer.handle("/user/saveOrders.json", new AppServer.Handler() {
			public Object answer(AppServer.Call c) {
				JSONObject u = c.me();
				// the distance counts as sent encrypted; the plain km must agree with it
				String km = decrypt(c.get("dkm"));
				if (!km.equals(c.get("km")))
					throw new AppServer.Refusal("里程数据有误");
				JSONObject o = new JSONObject();
				o.put("cityCode", c.get("city"));
				o.put("startAddress", c.get("startAddress"));
				o.put("startLat", Double.valueOf(c.get("startLat")));
				o.put("startLng", Double.valueOf(c.get("startLng")));
				o.put("endAddress", c.get("endAddress"));
				o.put("endLat", Double.valueOf(c.get("endLat")));
				o.put("endLng", Double.valueOf(c.get("endLng")));
				o.put("startTime", c.get("startTime"));
				o.put("km", Double.valueOf(km));
				o.put("money", price(Double.parseDouble(km)));
				o.put("taxiMoney", Integer.valueOf(c.get("taxiMoney")));
				o.put("dutyStatus", Integer.valueOf(c.get("dutyStatus")));
				o.put("remark", c.get("remark"));
				// the app posts one passenger, the user: sex 1 is a man
				boolean man = u.getIntValue("sex") == 1;
				o.put("manNum", man ? 1 : 0);
				o.put("womanNum", man ? 0 : 1);
				State.addOrder(u, o);
				return AppServer.model("ordersId", o.getString("ordersId"));
			}
		});
		AppServer.handle("/user/retryOrders.json", new AppServer.Handler() {
			public Object answer(AppServer.Call c) {
				JSONObject o = State.order(c.get("ordersId"));
				if (o == null || o.getIntValue("userId") != c.me().getIntValue("userId"))
					throw new AppServer.Refusal("订单不存在");
				return AppServer.model("startAddress", o.get("startAddress"), "startLat", o.get("startLat"),
						"startLng", o.get("startLng"), "endAddress", o.get("endAddress"), "endLat", o.get("endLat"),
						"endLng", o.get("endLng"), "km", o.get("km"), "carPrice", o.get("money"),
						"taxiMoney", o.get("taxiMoney"), "dutyStatus", o.get("dutyStatus"));
			}
		});
	}
}
