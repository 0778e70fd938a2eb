package server;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the app's own server, push receipts (DriverService.newOrderPushCallBack): the app
 * acknowledges each push message it handles.
 */
public class PushApi {

	/** Acknowledged push ids, with the state the app sent (1 accepted). */
	public static final Map<String, String> acks = new LinkedHashMap<String, String>();

	static void register() {
		AppServer.handle("/driver/updatePushStatus.json", new AppServer.Handler() {
			public Object answer(AppServer.Call c) {
				acks.put(c.get("pushId"), c.get("type"));
				return null;
			}
		});
	}
}
