// Stand-in server: the calls of the start and the home screen (version check, voice prompts, banners, app texts,
// promotions, user position, notice count), the pages the banners and promotions link to, and the analytics posts
// that the app's fixed address sends here.
package server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

class CoreCalls {

	static void register(final StandInServer s) {
		s.on("updateVersion", r -> {
			Properties app = s.data.properties("app");
			String ver = r.field("ver");
			String type = "";
			if (older(ver, app.getProperty("forcedBelow"))) {
				type = "1";
			} else if (older(ver, app.getProperty("version"))) {
				type = "0";
			}
			// code 0 only when an update is offered; a current version gets code 1
			return StandInServer.reply(type.isEmpty() ? "1" : "0", type.isEmpty() ? "已是最新版本" : "success",
					StandInServer.el("updatetype", type),
					StandInServer.el("version", app.getProperty("version")),
					StandInServer.el("versionmessage", type.isEmpty() ? "" : app.getProperty("versionmessage")),
					StandInServer.el("url", s.address() + "/" + app.getProperty("apk")),
					StandInServer.el("appurl", s.address() + "/" + app.getProperty("apk")));
		});
		s.on("getVoiceInfo", r -> StandInServer.ok(records("list", s.data.records("voices"))));
		s.on("findMainPic", r -> {
			List<String> parts = new ArrayList<String>();
			for (String type : new String[] { "mainpicdingzuo", "mainpicguanggao", "mainpicwaimai" }) {
				List<String> items = new ArrayList<String>();
				for (Map<String, String> b : s.data.where("banners", "type", type)) {
					items.add(StandInServer.el("pictypeid", b.get("pictypeid")) + StandInServer.el("picurl", b.get("picurl"))
							+ StandInServer.el("redurl", s.url(b.get("redurl"))) + StandInServer.el("descript", s.url(b.get("descript"))));
				}
				parts.add(StandInServer.list(type, items));
			}
			return StandInServer.ok(parts.toArray(new String[0]));
		});
		// The pages the banners and promotions link to, with the titles and texts that link there; the online
		// shop's page (an advert banner's descript) lists the menu's dishes.
		for (Map<String, String> b : s.data.records("banners")) {
			if (b.get("redurl").startsWith("/")) {
				s.on(b.get("redurl").substring(b.get("redurl").lastIndexOf('/') + 1), r -> activityPage(s, r.path));
			}
			if (b.get("descript").startsWith("/")) {
				s.on(b.get("descript").substring(b.get("descript").lastIndexOf('/') + 1), r -> {
					List<String> dishes = new ArrayList<String>();
					for (Map<String, String> d : s.data.records("dishes")) {
						if (s.data.find("menutypes", "typeid", d.get("typeid")) != null) {
							dishes.add(d.get("menuname") + " ¥" + new java.math.BigDecimal(d.get("price")).setScale(2, java.math.RoundingMode.HALF_UP));
						}
					}
					return StandInServer.page("商城", dishes);
				});
			}
		}
		for (Map<String, String> p : s.data.records("promotions")) {
			if (p.get("pageurl").startsWith("/")) {
				s.on(p.get("pageurl").substring(p.get("pageurl").lastIndexOf('/') + 1), r -> activityPage(s, r.path));
			}
		}
		s.on("appContent", r -> StandInServer.ok(records("appcontextlist", s.data.records("appcontent"))));
		s.on("queryNewActivity", r -> StandInServer.ok(records("promotions", s.data.records("promotions"))));
		s.on("saveUserPosition", r -> {
			s.state.insert("positions", "userId", r.field("userId"), "coordinate", r.field("coordinate"), "time",
					r.field("time"));
			return StandInServer.ok();
		});
		s.on("getNoticeCount", r -> {
			int count = 0;
			for (Map<String, String> n : s.state.where("notices", "userId", r.field("userEntityId"))) {
				count += "0".equals(n.get("status")) ? 1 : 0;
			}
			return StandInServer.reply("3000", "success", StandInServer.el("count", count));
		});
		s.on("saveAppData.action", r -> {
			s.state.insert("analytics", "webName", r.param("webName"), "webCode", r.param("webCode"), "buttonName",
					r.param("buttonName"));
			return "ok";
		});
	}

	/** An activity's page: the banners' titles and the promotions (title, text) that link to this path. */
	static String activityPage(StandInServer s, String path) {
		List<String> lines = new ArrayList<String>();
		String title = "活动详情";
		for (Map<String, String> b : s.data.where("banners", "redurl", path)) {
			title = b.get("descript");
		}
		for (Map<String, String> p : s.data.where("promotions", "pageurl", path)) {
			lines.add(p.get("title") + "：" + p.get("content") + "（至" + p.get("deadline") + "）");
		}
		return StandInServer.page(title, lines);
	}

	/** True when version a is older than b, compared part by part ("3.5" < "3.10"). */
	static boolean older(String a, String b) {
		if (b == null || b.isEmpty()) {
			return false;
		}
		String[] x = a.split("\\.");
		String[] y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int p = i < x.length ? number(x[i]) : 0;
			int q = i < y.length ? number(y[i]) : 0;
			if (p != q) {
				return p < q;
			}
		}
		return false;
	}

	private static int number(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** A wrapped list of data records, each record's fields as its elements. */
	static String records(String name, List<Map<String, String>> records) {
		List<String> items = new ArrayList<String>();
		for (Map<String, String> r : records) {
			items.add(StandInServer.fieldsOf(r));
		}
		return StandInServer.list(name, items);
	}
}
