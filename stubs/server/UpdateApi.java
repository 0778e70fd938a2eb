package server;

import com.alibaba.fastjson.JSONObject;

/**
 * Stand-in for the app's own server, app update (HCUpdate): answers data.json's appVersionInfo
 * when its versionCode is above the app's (the query's versionCode), else none (up to date).
 */
public class UpdateApi {

	static void register() {
		AppServer.handle("/sys/update.json", new AppServer.Handler() {
			public Object answer(AppServer.Call c) {
				JSONObject v = State.data.getJSONObject("appVersionInfo");
				if (v == null || v.getIntValue("versionCode") <= Integer.parseInt(c.get("versionCode")))
					return null;
				return AppServer.model("appVersionInfo", v);
			}
		});
	}
}
