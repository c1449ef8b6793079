// Stand-in server: the take-out calls (delivery cities, address history, order time window, delivery fee,
// phone check switch, set meals, gift dishes and discount, pay methods on delivery, service fee, the take-out order), the WeChat pay
// parameters of an order kept in the state ("payments") and WeChat's notice that one was paid.
package server;

import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.Properties;

class TakeoutCalls {

	static final String APP_ID = "wxstandin0001";

	static void register(final StandInServer s) {
		s.on("findIsOut", r -> {
			StringBuilder b = new StringBuilder("<body>");
			for (Map<String, String> c : s.data.records("cities")) {
				if (!c.get("cityid").isEmpty() && !deliveryStores(s, c.get("provinceid"), c.get("cityid")).isEmpty()) {
					b.append("<city>").append(StandInServer.el("cityid", c.get("cityid")))
							.append(StandInServer.el("cityname", c.get("cityname")))
							.append(StandInServer.el("provinceid", c.get("provinceid"))).append("</city>");
				}
			}
			return b.append("</body>").toString();
		});
		s.on("queryAddrList", r -> {
			String user = r.headers.get("user");
			if (user == null || user.isEmpty()) {
				return StandInServer.reply("1", "请先登录");
			}
			List<String> items = new ArrayList<String>();
			for (Map<String, String> a : s.state.where("addresses", "userid", user)) {
				items.add(StandInServer.el("description", a.get("description"))
						+ StandInServer.el("latitude", a.get("latitude"))
						+ StandInServer.el("longitude", a.get("longitude")));
			}
			return items.isEmpty() ? StandInServer.ok() : StandInServer.ok(StandInServer.list("addresses", items));
		});
		s.on("delAddress", r -> {
			String user = r.headers.get("user");
			String addr = r.field("addr");
			for (Map<String, String> a : s.state.where("addresses", "userid", user)) {
				if (addr.equals(a.get("description"))) {
					s.state.table("addresses").remove(a);
					return StandInServer.ok();
				}
			}
			return StandInServer.reply("1", "地址不存在");
		});
		s.on("countFee", r -> countFee(s, r));
		s.on("getMobileCheckContral",
				r -> StandInServer.ok(StandInServer.el("payContral", s.data.properties("takeout").getProperty("mobileCheck"))));
		s.on("getPackList", r -> {
			List<String> items = new ArrayList<String>();
			for (Map<String, String> p : s.data.records("packs")) {
				items.add(StandInServer.el("setid", p.get("setid")) + StandInServer.el("name", p.get("name"))
						+ StandInServer.el("description", p.get("description")) + StandInServer.el("price", p.get("price")));
			}
			return StandInServer.ok(StandInServer.list("setlist", items));
		});
		s.on("getPackInfo", r -> {
			Map<String, String> pack = s.data.find("packs", "setid", r.field("setid"));
			if (pack == null) {
				return StandInServer.reply("1", "套餐不存在");
			}
			List<String> groupIds = new ArrayList<String>();
			List<Map<String, String>> items = s.data.where("packitems", "setid", pack.get("setid"));
			for (Map<String, String> i : items) {
				if (!groupIds.contains(i.get("groupid"))) {
					groupIds.add(i.get("groupid"));
				}
			}
			List<String> groups = new ArrayList<String>();
			for (String g : groupIds) {
				List<String> menus = new ArrayList<String>();
				String name = "";
				for (Map<String, String> i : items) {
					if (g.equals(i.get("groupid"))) {
						name = i.get("groupname");
						menus.add(StandInServer.el("menuid", i.get("menuid")) + StandInServer.el("menuname", i.get("menuname"))
								+ StandInServer.el("menunum", i.get("menunum")) + StandInServer.el("unitPrice", i.get("unitPrice"))
								+ StandInServer.el("smallimageaddr", i.get("smallimageaddr")));
					}
				}
				groups.add(StandInServer.el("groupid", g) + StandInServer.el("groupname", name)
						+ StandInServer.list("menulist", menus));
			}
			return StandInServer.ok("<setmeal>" + StandInServer.el("flavor", pack.get("flavor"))
					+ StandInServer.el("price", pack.get("price")) + StandInServer.el("name", pack.get("name")) + "</setmeal>",
					StandInServer.list("groups", groups));
		});
		s.on("giftDishList", r -> {
			String store = r.field("storeid");
			List<String> menus = new ArrayList<String>();
			for (Map<String, String> g : s.data.where("gifts", "ordertype", r.field("ordertype"))) {
				if (g.get("storeid").isEmpty() || g.get("storeid").equals(store)) {
					menus.add(StandInServer.el("menuid", g.get("menuid")) + StandInServer.el("menuname", g.get("menuname"))
							+ StandInServer.el("menupic", g.get("menupic")) + StandInServer.el("halfDishID", g.get("halfDishID")));
				}
			}
			if (menus.isEmpty()) {
				return StandInServer.reply("1", "暂无赠品");
			}
			return StandInServer.ok("<menutypes><menutype>" + StandInServer.list("menulist", menus) + "</menutype></menutypes>");
		});
		s.on("getDiscount", r -> {
			String store = r.field("storeid");
			boolean gifts = false;
			for (Map<String, String> g : s.data.where("gifts", "ordertype", r.field("ordertype"))) {
				gifts |= g.get("storeid").isEmpty() || g.get("storeid").equals(store);
			}
			String orderid = r.field("orderid");
			gifts &= orderid.isEmpty() || s.state.where("gifts", "orderid", orderid).isEmpty();
			return StandInServer.ok(StandInServer.el("hasdiscount", gifts ? "1" : "0"),
					StandInServer.el("discounttype", gifts ? "0" : ""));
		});
		s.on("submitGift", r -> {
			String orderid = r.field("orderid");
			List<String> ids = r.fields("menuid");
			List<String> nums = r.fields("menunumber");
			if (orderid.isEmpty() || ids.isEmpty()) {
				return StandInServer.reply("1", "请选择赠品");
			}
			if (!s.state.where("gifts", "orderid", orderid).isEmpty()) {
				return StandInServer.reply("1", "该订单已领取赠品");
			}
			for (int i = 0; i < ids.size(); i++) {
				if (s.data.find("gifts", "menuid", ids.get(i)) == null && s.data.find("gifts", "halfDishID", ids.get(i)) == null) {
					return StandInServer.reply("1", "赠品不存在");
				}
				s.state.insert("gifts", "orderid", orderid, "menuid", ids.get(i), "menunumber", i < nums.size() ? nums.get(i) : "1");
			}
			return StandInServer.ok();
		});
		// The pay methods a take-out order accepts on delivery: cash (payControl) and POS (payControl2), 2 accepted.
		s.on("takeOutPayControl", r -> {
			Properties p = s.data.properties("takeout");
			return StandInServer.ok(StandInServer.el("payControl", p.getProperty("cashOnDelivery")),
					StandInServer.el("payControl2", p.getProperty("posOnDelivery")));
		});
		s.on("countServiceFee", r -> {
			Properties p = s.data.properties("takeout");
			double dishes = number(r.field("dishPrice"));
			String fee = !"0".equals(r.field("ordertype")) || dishes >= number(p.getProperty("freeServiceFrom")) ? "0"
					: p.getProperty("serviceFee");
			return StandInServer.ok(StandInServer.el("serviceFee", fee));
		});
		s.on("deliveryOrder", r -> {
			String type = r.field("deliverytype");
			String store = r.field("shopid");
			if (s.data.find("stores", "storeid", store) == null) {
				return StandInServer.reply("1", "请选择门店");
			}
			if (r.field("name").isEmpty() || r.field("telephone").isEmpty() || r.field("arrivaltime").isEmpty()) {
				return StandInServer.reply("1", "订单信息不完整");
			}
			String fee = "0";
			if ("0".equals(type)) {
				String answer = countFee(s, pointRequest(r));
				if (!answer.contains("<storeid>" + store + "</storeid>")) {
					return StandInServer.reply("1", "您的地址超出配送范围");
				}
				fee = answer.replaceAll("(?s).*<fee>(.*?)</fee>.*", "$1");
				if (!fee.equals(r.field("deliveryfee"))) {
					return StandInServer.reply("1", "配送费有变化，请重新下单");
				}
			}
			String number = SeatCalls.newNumber(s);
			String user = r.field("customerid");
			s.state.insert("orders", "ordernumber", number, "kind", "takeout", "ordertype", "0".equals(type) ? "0" : "2",
					"curstate", "0", "paystatus", "0", "storeid", store, "customerid", user, "name", r.field("name"),
					"telephone", r.field("telephone"), "dinernumber", r.field("dinernumber"), "address",
					r.field("address"), "arrivaltime", r.field("arrivaltime"), "deliveryfee", fee, "serviceprice",
					r.field("serviceprice"), "paychannel", r.field("paychannel"), "totalprice", r.field("totalprice"));
			// the invoice title the order carries joins the customer's titles (findRecieptDept)
			String company = r.field("company");
			boolean kept = company.isEmpty();
			for (Map<String, String> i : s.state.where("invoices", "user", user)) {
				kept |= company.equals(i.get("department"));
			}
			if (!kept) {
				s.state.insert("invoices", "user", user, "department", company);
			}
			if ("0".equals(type) && !user.isEmpty() && !r.field("address").isEmpty()) {
				boolean known = false;
				for (Map<String, String> a : s.state.where("addresses", "userid", user)) {
					known |= r.field("address").equals(a.get("description"));
				}
				if (!known) {
					s.state.insert("addresses", "userid", user, "description", r.field("address"), "latitude",
							r.field("latitude"), "longitude", r.field("longitude"));
				}
			}
			return StandInServer.ok("<orderform>" + StandInServer.el("ordernumber", number)
					+ StandInServer.el("totalprice", r.field("totalprice")) + "</orderform>");
		});
		s.on("getWeiXinPayInfo", r -> {
			String orderid = r.field("orderid");
			Map<String, String> order = findOrder(s, orderid);
			if (order == null) {
				return StandInServer.reply("1", "订单不存在");
			}
			if ("1".equals(order.get("paystatus"))) {
				return StandInServer.reply("2", "订单已支付");
			}
			String total = order.get("totalprice") != null ? order.get("totalprice") : r.field("totalprice");
			// WeChat issues the prepay id from its unified-order call. Here it is built locally as
			// "wx" followed by a number from the state's "prepay" counter, and no order is placed
			// with WeChat.
			String prepay = "wx" + s.state.next("prepay", 1000);
			// WeChat Pay expects a random nonce string on each request. This one is the hex hash
			// code of the order id, so repeated requests for one order give the same nonce.
			String nonce = Integer.toHexString(orderid.hashCode());
			String stamp = String.valueOf(System.currentTimeMillis() / 1000);
			String pkg = "Sign=WXPay";
			s.state.insert("payments", "orderid", orderid, "prepayid", prepay, "totalprice", total);
			// WeChat Pay signs an app payment by sorting appid, noncestr, package, partnerid,
			// prepayid and timestamp by name, joining them as key=value pairs with "&", appending
			// the merchant's API key and taking the uppercase MD5. Here sign hashes only the plain
			// concatenation of five of the values, with no names, no partnerid and no key.
			return StandInServer.ok(StandInServer.el("appid", APP_ID), StandInServer.el("partnerid", "1900000109"),
					StandInServer.el("prepayid", prepay), StandInServer.el("noncestr", nonce),
					StandInServer.el("timestamp", stamp), StandInServer.el("packagevalue", pkg),
					StandInServer.el("sign", sign(APP_ID + prepay + nonce + stamp + pkg)),
					StandInServer.el("totalprice", total));
		});
		// WeChat's notice of a payment, as the payment service tells the merchant's backend: a paid prepay id
		// marks its order paid.
		s.on("wxPayNotify", r -> {
			// WeChat's payment notice names the order by out_trade_no and transaction_id and
			// carries a sign that the merchant checks. This one finds the payment by a prepay_id
			// field, checks no signature and reads result_code without return_code.
			Map<String, String> payment = s.state.find("payments", "prepayid", r.field("prepay_id"));
			if (payment == null) {
				return "<xml>" + StandInServer.el("return_code", "FAIL") + StandInServer.el("return_msg", "unknown prepay_id")
						+ "</xml>";
			}
			if ("SUCCESS".equals(r.field("result_code"))) {
				synchronized (s.state) {
					Map<String, String> order = findOrder(s, payment.get("orderid"));
					payment.put("paid", "1");
					if (order != null) {
						order.put("paystatus", "1");
					}
				}
			}
			return "<xml>" + StandInServer.el("return_code", "SUCCESS") + "</xml>";
		});
	}

	/** A countFee request for the customer's point of an order. */
	static StandInServer.Request pointRequest(StandInServer.Request order) {
		StandInServer.Request r = new StandInServer.Request();
		r.body = "<body><cuspoint>" + order.field("longitude") + "," + order.field("latitude") + "</cuspoint></body>";
		return r;
	}

	static double number(String text) {
		try {
			return Double.parseDouble(text);
		} catch (RuntimeException e) {
			return 0;
		}
	}

	/** An order kept by the order calls, by its id or number. */
	static Map<String, String> findOrder(StandInServer s, String id) {
		Map<String, String> o = s.state.find("orders", "orderid", id);
		return o != null ? o : s.state.find("orders", "ordernumber", id);
	}

	static List<Map<String, String>> deliveryStores(StandInServer s, String provinceid, String cityid) {
		List<Map<String, String>> out = new ArrayList<Map<String, String>>();
		for (Map<String, String> st : s.data.records("stores")) {
			if ("1".equals(st.get("alowdelivery")) && (cityid == null || cityid.isEmpty() || cityid.equals(st.get("cityid")))
					&& (provinceid == null || provinceid.isEmpty() || provinceid.equals(st.get("provinceid")))) {
				out.add(st);
			}
		}
		return out;
	}

	/** Take-out's answer to timeLimit (SeatCalls answers the call): order days from today, daily hours, busy and
	 * closed windows (yyyy-MM-dd:HH:mm), minimum order. */
	static String timeLimit(StandInServer s, StandInServer.Request r) {
		Properties p = s.data.properties("takeout");
		String shopid = r.field("shopid");
		if (!shopid.isEmpty() && s.data.find("stores", "storeid", shopid) == null) {
			return StandInServer.reply("1", "门店不存在");
		}
		Calendar c = Calendar.getInstance();
		SimpleDateFormat day = new SimpleDateFormat("yyyy-M-d");
		String low = day.format(c.getTime());
		Calendar up = (Calendar) c.clone();
		up.add(Calendar.DAY_OF_MONTH, Integer.parseInt(p.getProperty("days")) - 1);
		List<String> busy = new ArrayList<String>();
		List<String> close = new ArrayList<String>();
		SimpleDateFormat date = new SimpleDateFormat("yyyy-MM-dd");
		for (Map<String, String> w : s.data.records("takeoutwindows")) {
			Calendar d = (Calendar) c.clone();
			d.add(Calendar.DAY_OF_MONTH, Integer.parseInt(w.get("dayoffset")));
			String ds = date.format(d.getTime());
			if ("busy".equals(w.get("kind"))) {
				busy.add(StandInServer.el("busytimestart", ds + ":" + w.get("from"))
						+ StandInServer.el("busytimeend", ds + ":" + w.get("to")));
			} else {
				close.add(StandInServer.el("closetimestart", ds + ":" + w.get("from"))
						+ StandInServer.el("closetimeend", ds + ":" + w.get("to")));
			}
		}
		String limit = "2".equals(r.field("ordertype")) ? "0" : p.getProperty("limitmoney");
		return StandInServer.ok(StandInServer.el("lowdate", low), StandInServer.el("update", day.format(up.getTime())),
				StandInServer.el("lowhour", p.getProperty("lowhour")), StandInServer.el("uphour", p.getProperty("uphour")),
				StandInServer.el("firstdaylowhour", p.getProperty("firstdaylowhour")),
				StandInServer.el("message", p.getProperty("message")), StandInServer.list("busytimelist", busy),
				StandInServer.list("closetimelist", close), StandInServer.el("delevierlimitmoney1", limit));
	}

	/** The nearest delivering store within range of the customer's point ("lng,lat") and its fee by distance. */
	static String countFee(StandInServer s, StandInServer.Request r) {
		Properties p = s.data.properties("takeout");
		String[] point = r.field("cuspoint").split(",");
		double lng, lat;
		try {
			lng = Double.parseDouble(point[0]);
			lat = Double.parseDouble(point[1]);
		} catch (RuntimeException e) {
			return StandInServer.reply("1", "请选择送餐地址");
		}
		Map<String, String> best = null;
		double bestKm = Double.MAX_VALUE;
		for (Map<String, String> st : deliveryStores(s, r.field("provinceid"), r.field("cityid"))) {
			String[] c = st.get("coordinate").split(",");
			double km = km(lat, lng, Double.parseDouble(c[1]), Double.parseDouble(c[0]));
			if (km < bestKm) {
				bestKm = km;
				best = st;
			}
		}
		if (best == null || bestKm > Double.parseDouble(p.getProperty("rangeKm"))) {
			return StandInServer.reply("1", "您的地址超出配送范围");
		}
		String fee = bestKm > Double.parseDouble(p.getProperty("farFromKm")) ? p.getProperty("farFee") : p.getProperty("baseFee");
		return StandInServer.ok(StandInServer.el("storeid", best.get("storeid")), StandInServer.el("fee", fee));
	}

	static double km(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1);
		double dLng = Math.toRadians(lng2 - lng1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2))
				* Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	static String sign(String text) throws Exception {
		byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
		StringBuilder b = new StringBuilder();
		for (byte x : d) {
			b.append(String.format("%02X", x));
		}
		return b.toString();
	}
}
