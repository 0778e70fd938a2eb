package server;

import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Stand-in for the app's own server, the update check: the release that data.json holds
 * (appVersionInfo) is offered only when its versionCode is newer than the calling app's, with the
 * url of its apk, which the stand-in then serves.
 */
public class UpdateApi {

	static void register() {
		AppServer.handleOpen("/sys/update.json", new AppServer.Handler() {
			public Object answer(AppServer.Call c) throws IOException {
				JSONObject release = State.data.getJSONObject("appVersionInfo");
				String code = c.get("versionCode");
				if (release == null || release.getIntValue("versionCode") <= (code == null ? 0 : Integer.parseInt(code)))
					return null;
				JSONObject info = release.clone();
				info.put("url", System.getProperty("huicar.host") + release.getString("url"));
				AppServer.served.put(release.getString("url"), apk(release.getString("versionName")));
				return AppServer.model("appVersionInfo", info);
			}
		});
	}

	/** The release's package: an archive that names its version. */
	static byte[] apk(String versionName) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(out);
		zip.putNextEntry(new ZipEntry("version.txt"));
		zip.write(versionName.getBytes("UTF-8"));
		zip.close();
		return out.toByteArray();
	}
}
