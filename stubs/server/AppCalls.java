// Stand-in server: the calls of the apps screen and photo printing (a user's prints, the text card, photo upload,
// printing at a store's printer by its code, prints for a share, consumed orders exchanged for prints and the
// exchange table), and the indoor panorama data that the test screen fetches. Prints are kept per user in the
// state table "points": free prints each day (data/prints.properties), prints given for shares and prints from
// exchanged orders; a print uses a free one first, then a gift one, then an order one.
package server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Properties;

class AppCalls {

	static void register(final StandInServer s) {
		s.on("getMyPoint", r -> {
			Map<String, String> p = points(s, r.field("userId"));
			if (p == null) {
				return StandInServer.reply("1", "用户不存在");
			}
			return StandInServer.ok(counts(p));
		});
		s.on("getTextCard", r -> StandInServer.ok(StandInServer.el("text", prints(s).getProperty("textCard"))));
		s.on("ymtUploadImg", r -> {
			String user = header(r, "userid");
			if (points(s, user) == null) {
				return StandInServer.reply("1", "用户不存在");
			}
			if (r.body.isEmpty()) {
				return StandInServer.reply("2", "图片为空");
			}
			String url = s.keep("/lomo/" + user + "-" + s.state.next("uploads", 1) + ".png", r.bytes);
			s.state.insert("uploads", "userId", user, "imgUrl", url, "size", String.valueOf(r.bytes.length));
			return StandInServer.ok(StandInServer.el("imgUrl", url));
		});
		s.on("ymtPrint", r -> {
			String user = header(r, "userid");
			synchronized (s.state) {
				Map<String, String> p = points(s, user);
				if (p == null) {
					return StandInServer.reply("1", "用户不存在");
				}
				Map<String, String> printer = s.data.find("printers", "captcha", header(r, "captcha"));
				if (printer == null) {
					return StandInServer.reply("404", "消费码错误");
				}
				Map<String, String> upload = s.state.find("uploads", "imgUrl", header(r, "imgurl"));
				if (upload == null || !user.equals(upload.get("userId"))) {
					return StandInServer.reply("2", "请先上传图片");
				}
				if (total(p) <= 0) {
					return StandInServer.reply("3", "打印次数不足");
				}
				for (String kind : new String[] { "freePoint", "giftPoint", "orderPoint" }) {
					if (number(p.get(kind)) > 0) {
						p.put(kind, String.valueOf(number(p.get(kind)) - 1));
						break;
					}
				}
				String text = header(r, "text");
				s.state.insert("printjobs", "userId", user, "printerid", printer.get("printerid"), "imgUrl",
						upload.get("imgUrl"), "text", text.isEmpty() ? "" : new String(Base64.getDecoder().decode(text), "UTF-8"));
				return StandInServer.ok();
			}
		});
		s.on("shareGiftPoint", r -> {
			synchronized (s.state) {
				Map<String, String> p = points(s, r.field("userId"));
				if (p == null) {
					return StandInServer.reply("1", "用户不存在");
				}
				String shared = "shared" + r.field("shareType");
				if (today().equals(p.get(shared))) {
					return StandInServer.reply("2", "今日分享已送过打印次数");
				}
				p.put(shared, today());
				p.put("giftPoint", String.valueOf(number(p.get("giftPoint")) + number(prints(s).getProperty("shareGift"))));
				return StandInServer.ok(counts(p));
			}
		});
		s.on("ymtGetOrderList", r -> {
			int size = number(r.field("pageSize"));
			List<String> items = new ArrayList<String>();
			for (Map<String, String> o : s.data.where("consumedorders", "userId", r.field("userId"))) {
				if (s.state.find("exchanged", "orderId", o.get("orderId")) == null && (size <= 0 || items.size() < size)) {
					items.add(StandInServer.el("orderId", o.get("orderId")) + StandInServer.el("totalPrice", o.get("totalPrice")));
				}
			}
			return StandInServer.ok(StandInServer.list("orderList", items));
		});
		s.on("ymtExchangePoint", r -> {
			synchronized (s.state) {
				Map<String, String> o = s.data.find("consumedorders", "orderId", r.field("orderId"));
				if (o == null) {
					return StandInServer.reply("1", "订单不存在");
				}
				if (s.state.find("exchanged", "orderId", o.get("orderId")) != null) {
					return StandInServer.reply("2", "该订单已兑换");
				}
				int count = 0;
				double total = Double.parseDouble(o.get("totalPrice"));
				for (Map<String, String> c : s.data.records("printconfig")) {
					if (total >= Double.parseDouble(c.get("moneyMin")) && total <= Double.parseDouble(c.get("moneyMax"))) {
						count = number(c.get("count"));
					}
				}
				if (count == 0) {
					return StandInServer.reply("3", "订单金额不足" + s.data.records("printconfig").get(0).get("moneyMin") + "元，不能兑换");
				}
				Map<String, String> p = points(s, o.get("userId"));
				p.put("orderPoint", String.valueOf(number(p.get("orderPoint")) + count));
				s.state.insert("exchanged", "orderId", o.get("orderId"), "userId", o.get("userId"), "count",
						String.valueOf(count));
				return StandInServer.ok(StandInServer.el("count", count));
			}
		});
		s.on("ymtGetOrderConfig", r -> {
			List<String> items = new ArrayList<String>();
			for (Map<String, String> c : s.data.records("printconfig")) {
				items.add(StandInServer.fieldsOf(c));
			}
			return StandInServer.ok(StandInServer.list("orderConfigList", items));
		});
		s.on("ymtGetUserRegGiftConfig", r -> StandInServer.ok(StandInServer.el("count", prints(s).getProperty("regGift"))));

		// The panorama data address ends in a slash (/scape/?iid=...&qt=idata), so its call name is empty.
		s.on("", r -> {
			if (!"idata".equals(r.query.get("qt"))) {
				return "{\"result\":{\"error\":\"1\"}}";
			}
			StandInServer.Request panorama = new StandInServer.Request();
			panorama.body = "<body>" + StandInServer.el("iid", r.query.get("iid")) + "</body>";
			return s.call("getOverallViewOrderList").answer(panorama);
		});
	}

	/** A user's prints, made on first use and given the day's free prints when a new day starts; null for no user. */
	static Map<String, String> points(StandInServer s, String user) {
		synchronized (s.state) {
			if (user == null || user.isEmpty() || s.state.find("users", "userid", user) == null) {
				return null;
			}
			Map<String, String> p = s.state.find("points", "userId", user);
			if (p == null) {
				p = s.state.insert("points", "userId", user, "giftPoint", "0", "orderPoint", "0");
			}
			if (!today().equals(p.get("day"))) {
				p.put("day", today());
				p.put("freePoint", prints(s).getProperty("freePoint"));
			}
			return p;
		}
	}

	static int total(Map<String, String> p) {
		return number(p.get("freePoint")) + number(p.get("giftPoint")) + number(p.get("orderPoint"));
	}

	private static String[] counts(Map<String, String> p) {
		return new String[] { StandInServer.el("freePoint", p.get("freePoint")),
				StandInServer.el("giftPoint", p.get("giftPoint")), StandInServer.el("orderPoint", p.get("orderPoint")),
				StandInServer.el("countPoint", total(p)) };
	}

	private static Properties prints(StandInServer s) {
		return s.data.properties("prints");
	}

	private static String header(StandInServer.Request r, String name) {
		String v = r.headers.get(name);
		return v == null ? "" : v;
	}

	private static String today() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	private static int number(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return 0;
		}
	}
}
