// Stand-in server: the pellevel library's version check (CheckUpdate's sysinfo.json), answered in JSON from the
// version the app sends and stubs/server/data/app.properties, like CoreCalls' updateVersion.
package server;

import java.util.Properties;

class PellevelCalls {

	static void register(final StandInServer s) {
		s.on("sysinfo.json", r -> {
			Properties app = s.data.properties("app");
			String ver = r.param("ver");
			boolean force = CoreCalls.older(ver, app.getProperty("forcedBelow"));
			boolean upgrade = force || CoreCalls.older(ver, app.getProperty("version"));
			return "{\"upgrade_url\":\"" + s.address() + "/" + app.getProperty("apk") + "\",\"version\":\""
					+ app.getProperty("version") + "\",\"force_upgrade\":\"" + force + "\",\"upgrade\":\"" + upgrade
					+ "\"}";
		});
	}
}
