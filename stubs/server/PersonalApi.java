/*
 * Registers AppServer handlers for the caller's profile, head picture, logout, account summary and
 * withdrawal; each reads or changes the user JSONObject that c.me() gives. book() shifts the
 * balance by the amount and appends an entry to accountLog, which total() sums per type for
 * userAccount.json. cash.json refuses a withdrawal when the log already holds one for that user on
 * the current day. Pictures go into AppServer.served under a path numbered by State.nextId().
 */
package server;

import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Stand-in for the app's own server, the personal centre: the profile on the user record (userName,
 * sex, headPic, industry, hobby, introduction), head pictures served back from their url, logout,
 * and the wallet. The balance is the user's "money" (yuan); every income, spending and withdrawal
 * is booked in the account log here.
 */
public class PersonalApi {

	public static final String INCOME = "income", CONSUME = "consume", WITHDRAW = "withdraw";

	/** The account log: userId, type (INCOME, CONSUME, WITHDRAW), money (yuan), day, and a withdrawal's account. */
	public static final List<JSONObject> accountLog = new ArrayList<JSONObject>();

	/** Books an amount to the user's wallet: income adds to the balance, spending and withdrawals take from it. */
	public static JSONObject book(JSONObject u, String type, int money) {
		synchronized (State.class) {
			u.put("money", u.getIntValue("money") + (INCOME.equals(type) ? money : -money));
			JSONObject entry = AppServer.model("userId", u.getIntValue("userId"), "type", type, "money", money,
					"day", today());
			accountLog.add(entry);
			return entry;
		}
	}

	/** Keeps a picture received and returns the url it is served from. */
	static String picture(byte[] bytes) {
		String path = "/pic/" + State.nextId() + ".jpg";
		AppServer.served.put(path, bytes);
		return System.getProperty("huicar.host") + path;
	}

	static void register() {
		AppServer.handle("/user/userBaseInfo.json", new AppServer.Handler() {
			public Object answer(AppServer.Call c) {
				JSONObject u = c.me();
				return AppServer.model("userName", u.get("userName"), "headPic", u.get("headPic"), "sex", u.get("sex"),
						"inviteUrl", System.getProperty("huicar.host") + "/invite/" + u.get("userId"));
			}
		});
		AppServer.handle("/user/userInfo.json", new AppServer.Handler() {
			public Object answer(AppServer.Call c) {
				JSONObject u = c.me();
				JSONObject info = AppServer.model("userName", u.get("userName"), "industry", u.get("industry"),
						"hobby", u.get("hobby"), "introduction", u.get("introduction"), "sex", u.get("sex"),
						"headPic", u.get("headPic"), "checkStatus", u.get("checkStatus"),
						"isHaveLine", State.hasLine(u) ? 1 : 0, "serveCount", String.valueOf(serveCount(u)));
				return AppServer.model("userBaseInfo", info);
			}
		});
		AppServer.handle("/user/saveUserBaseInfo.json", new AppServer.Handler() {
			public Object answer(AppServer.Call c) {
				JSONObject u = c.me();
				for (String key : new String[] { "userName", "industry", "hobby", "introduction" })
					if (c.params.containsKey(key))
						u.put(key, c.get(key));
				return null;
			}
		});
		AppServer.handle("/user/uploadHeadPic.json", new AppServer.Handler() {
			public Object answer(AppServer.Call c) {
				JSONObject u = c.me();
				if (!c.files.containsKey("head_pic"))
					throw new AppServer.Refusal("请选择头像");
				u.put("headPic", picture(c.files.get("head_pic")));
				return AppServer.model("headPic", u.get("headPic"));
			}
		});
		AppServer.Handler saveUser = new AppServer.Handler() {
			public Object answer(AppServer.Call c) {
				JSONObject u = c.me();
				String name = c.get("nickName");
				if (name == null || name.trim().length() == 0)
					throw new AppServer.Refusal("昵称不能为空");
				if (!"0".equals(c.get("sex")) && !"1".equals(c.get("sex")))
					throw new AppServer.Refusal("请选择性别");
				u.put("userName", name);
				u.put("sex", Integer.parseInt(c.get("sex")));
				if (c.files.containsKey("head_pic"))
					u.put("headPic", picture(c.files.get("head_pic")));
				return AppServer.model("headPic", u.getString("headPic") == null ? "" : u.getString("headPic"));
			}
		};
		AppServer.handle("/user/saveUser.json", saveUser);
		AppServer.handle("/user/saveUserWithPic.json", saveUser);
		AppServer.handle("/user/logout.json", new AppServer.Handler() {
			public Object answer(AppServer.Call c) {
				State.tokens.remove(c.me().remove("token"));
				return null;
			}
		});
		AppServer.handle("/user/userAccount.json", new AppServer.Handler() {
			public Object answer(AppServer.Call c) {
				JSONObject u = c.me();
				return AppServer.model("money", u.getIntValue("money"), "incomeCount", total(u, INCOME),
						"consumeCount", total(u, CONSUME), "withdrawCount", total(u, WITHDRAW));
			}
		});
		AppServer.handle("/driver/cash.json", new AppServer.Handler() {
			public Object answer(AppServer.Call c) {
				JSONObject u = c.me();
				int money;
				try {
					money = Integer.parseInt(c.get("money").trim());
				} catch (NumberFormatException e) {
					throw new AppServer.Refusal("提现金额错误");
				}
				if (money <= 0)
					throw new AppServer.Refusal("提现金额错误");
				if (money > u.getIntValue("money"))
					throw new AppServer.Refusal("余额不足");
				for (JSONObject e : accountLog)
					if (e.getIntValue("userId") == u.getIntValue("userId") && WITHDRAW.equals(e.get("type"))
							&& today().equals(e.get("day")))
						throw new AppServer.Refusal("您今天已经超过提现次数了!");
				JSONObject entry = book(u, WITHDRAW, money);
				entry.put("relationName", c.get("relationName"));
				entry.put("relationNo", c.get("relationNo"));
				entry.put("openingBank", c.get("openingBank"));
				return null;
			}
		});
	}

	private static int total(JSONObject u, String type) {
		int sum = 0;
		for (JSONObject e : accountLog)
			if (e.getIntValue("userId") == u.getIntValue("userId") && type.equals(e.get("type")))
				sum += e.getIntValue("money");
		return sum;
	}

	/** Finished rides the user took part in, as passenger or driver. */
	private static int serveCount(JSONObject u) {
		int n = 0;
		for (JSONObject o : State.orders)
			if (o.getIntValue("orderStatus") == 6 && (o.getIntValue("userId") == u.getIntValue("userId")
					|| o.getIntValue("driverId") == u.getIntValue("userId")))
				n++;
		return n;
	}

	private static String today() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}
}
