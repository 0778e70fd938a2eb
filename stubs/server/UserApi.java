package server;

import com.alibaba.fastjson.JSONObject;

import java.util.Random;

/**
 * Stand-in for the app's own server, sign-in (UserService): captcha, loginOrRegister and
 * virtualLogin. It sends no SMS: it makes a code per phone, prints it and accepts only that.
 */
public class UserApi {

	private static final Random random = new Random();

	/** The code last made for a phone and not yet used, or null. */
	public static String codeFor(String phone) {
		synchronized (State.class) {
			return State.captchas.get(phone);
		}
	}

	static void register() {
		// captchaSign is taken as it comes
		AppServer.handleOpen("/user/sendCaptcha.json", new AppServer.Handler() {
			public Object answer(AppServer.Call c) {
				String code = String.format("%04d", random.nextInt(10000));
				State.captchas.put(c.get("mobile"), code);
				System.out.println("captcha for " + c.get("mobile") + ": " + code);
				return null;
			}
		});
		AppServer.handleOpen("/user/loginOrRegister.json", new AppServer.Handler() {
			public Object answer(AppServer.Call c) {
				String phone = c.get("mobile");
				String code = State.captchas.get(phone);
				if (code == null || !code.equals(c.get("captcha")))
					throw new AppServer.Refusal("验证码错误");
				State.captchas.remove(phone);
				JSONObject u = State.user(phone);
				u.put("city", c.get("city"));
				pushTokens(c, u);
				JSONObject r = new JSONObject();
				r.put("token", State.signIn(u));
				r.put("checkStatus", u.get("checkStatus"));
				r.put("userName", u.get("userName"));
				r.put("sex", u.get("sex"));
				r.put("headPic", u.get("headPic"));
				// a user without a profile (nickname) is new to the app
				r.put("isLogin", u.getString("userName") != null && u.getString("userName").length() > 0);
				r.put("sysTime", System.currentTimeMillis());
				r.put("isHaveLine", State.hasLine(u));
				return AppServer.model("result", r);
			}
		});
		AppServer.handle("/user/virtualLogin.json", new AppServer.Handler() {
			public Object answer(AppServer.Call c) {
				JSONObject u = c.me();
				pushTokens(c, u);
				return AppServer.model("checkStatus", u.get("checkStatus"));
			}
		});
	}

	private static void pushTokens(AppServer.Call c, JSONObject u) {
		u.put("xgtoken", c.get("xgtoken"));
		u.put("getuiToken", c.get("getuiToken"));
	}
}
