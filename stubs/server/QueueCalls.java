// Stand-in server: the calls of queueing (queue stores and their lines, table types and their status, queue
// tickets, the queue order, push/SMS reminders, a user's tickets). Each store keeps one line per table type
// (data/queuelines.xml: free tables, number called, last number issued), copied into the state on first use:
// a new ticket gets the next number, the waiting count is the numbers issued but not yet called.
package server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class QueueCalls {

	static void register(final StandInServer s) {
		s.on("tableTypeList", r -> {
			int persons = number(r.field("num"), -1);
			if (persons <= 0) {
				return StandInServer.reply("1", "请选择用餐人数");
			}
			if (s.data.find("stores", "storeid", r.field("storeid")) == null) {
				return StandInServer.reply("1", "门店不存在");
			}
			List<String> items = new ArrayList<String>();
			Map<String, String> type = typeFor(s, persons);
			if (type != null) {
				items.add(StandInServer.el("typeid", type.get("typeid")) + StandInServer.el("desc", type.get("desc"))
						// a table without a fee (a room has one) is sent with no fee element
						+ (type.get("fee").isEmpty() ? "" : StandInServer.el("fee", type.get("fee")))
						+ StandInServer.el("maxpan", type.get("maxpan")));
			}
			return StandInServer.ok(StandInServer.list("typelist", items));
		});
		s.on("tableTypeStatus", r -> {
			Map<String, String> line = line(s, r.field("storeid"), r.field("tabletypeid"));
			if (line == null) {
				return StandInServer.reply("1", "没有该桌型");
			}
			return StandInServer.ok(StandInServer.el("tablestatus", isFree(line) ? "1" : "0"));
		});
		s.on("storeInfoByArranging", r -> {
			Map<String, String> store = s.data.find("stores", "storeid", r.field("storeid"));
			if (store == null) {
				return StandInServer.reply("1", "门店不存在");
			}
			Map<String, String> type = typeFor(s, number(r.field("personNumber"), 1));
			String market = r.field("marketType").isEmpty() ? marketOf(s, r.field("queryTime")) : r.field("marketType");
			Properties p = s.data.properties("queue");
			String[] starts = { p.getProperty("lunchStart"), p.getProperty("dinnerStart"), p.getProperty("nightStart") };
			int m = Math.max(1, Math.min(3, number(market, 1)));
			return StandInServer.ok(StandInServer.el("display", store.get("ifArranging")),
					StandInServer.el("sotreid", store.get("storeid")),
					StandInServer.el("tableType", type == null ? "" : type.get("typeid")),
					StandInServer.el("marketType", String.valueOf(m)),
					StandInServer.el("startMarketTime", starts[m - 1]),
					StandInServer.el("endMarketTime", m < 3 ? starts[m] : "02:00"),
					StandInServer.list("queueStatusList", statusItems(s, store.get("storeid"), false)));
		});
		s.on("getArrayingContral",
				r -> StandInServer.ok(StandInServer.el("arrayingContral", s.data.properties("queue").getProperty("arrayingContral"))));
		s.on("getDefaultPrice",
				r -> StandInServer.ok(StandInServer.el("defaultPrice", s.data.properties("queue").getProperty("defaultPrice"))));
		s.on("getPaihaoMsg", r -> {
			if (s.data.find("stores", "storeid", r.field("storeId")) == null) {
				return StandInServer.reply("1", "门店不存在");
			}
			return StandInServer.ok(StandInServer.el("value1", s.data.properties("queue").getProperty("note")));
		});
		s.on("getPaihaoNum", r -> {
			Map<String, String> store = s.data.find("stores", "storeid", r.field("storeid"));
			if (store == null) {
				return StandInServer.reply("1", "门店不存在");
			}
			if (!"1".equals(store.get("ifArranging"))) {
				return StandInServer.reply("1", "该门店暂不支持网络排号");
			}
			int persons = number(r.field("personNumber"), -1);
			if (persons <= 0) {
				return StandInServer.reply("1", "请选择用餐人数");
			}
			if (r.field("phoneNumber").isEmpty()) {
				return StandInServer.reply("1", "请填写联系电话");
			}
			Map<String, String> type = typeFor(s, persons);
			if (type == null) {
				return StandInServer.reply("1", "没有适合" + persons + "人的桌型");
			}
			Map<String, String> ticket;
			synchronized (s.state) {
				Map<String, String> line = line(s, store.get("storeid"), type.get("typeid"));
				int num = number(line.get("issued"), 0) + 1;
				line.put("issued", String.valueOf(num));
				String date = r.field("startDate").isEmpty() ? today() : r.field("startDate");
				String market = r.field("marketType").isEmpty() ? marketOf(s, r.field("startTime")) : r.field("marketType");
				ticket = s.state.insert("queuetickets", "id", String.valueOf(s.state.next("queueticket", 9001)),
						"storeid", store.get("storeid"), "storeName", store.get("storename"), "tableType",
						type.get("typeid"), "marketType", market, "startDate", date, "queueNum", String.valueOf(num),
						"persons", String.valueOf(persons), "phone", r.field("phoneNumber"), "name",
						r.field("customerName"), "gender", r.field("gender"), "customerId", "");
			}
			Map<String, String> line = line(s, ticket.get("storeid"), ticket.get("tableType"));
			return StandInServer.ok(StandInServer.el("id", ticket.get("id")), StandInServer.el("tableType", ticket.get("tableType")),
					StandInServer.el("marketType", ticket.get("marketType")), StandInServer.el("queueNum", ticket.get("queueNum")),
					StandInServer.el("currCallNum", line.get("called")), StandInServer.el("waitNum", ahead(line, ticket)),
					StandInServer.el("startDate", ticket.get("startDate")));
		});
		s.on("orderPaihao", r -> {
			Map<String, String> ticket = s.state.find("queuetickets", "id", r.field("paiHaoId"));
			if (ticket == null || !ticket.get("storeid").equals(r.field("shopid"))) {
				return StandInServer.reply("1", "排号不存在");
			}
			String number = "Q" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + s.state.next("queueorder", 1001);
			synchronized (s.state) {
				ticket.put("customerId", r.field("customerid"));
				ticket.put("orderid", number);
			}
			s.state.insert("orders", "ordernumber", number, "ordertype", "queue", "shopid", r.field("shopid"),
					"customerid", r.field("customerid"), "name", r.field("name"), "telephone", r.field("telephone"),
					"dinernumber", r.field("dinernumber"), "arrivaltime", r.field("arrivaltime"), "paiHaoId",
					ticket.get("id"), "tabletype", ticket.get("tableType"), "totalprice", r.field("totalprice"),
					"paychannel", r.field("paychannel"), "paytype", r.field("paytype"), "queueNum", ticket.get("queueNum"));
			return StandInServer.ok(wrap("orderform",
					(StandInServer.el("ordernumber", number) + StandInServer.el("totalprice", r.field("totalprice")))));
		});
		s.on("pushAndSendSms", r -> {
			Map<String, String> ticket = s.state.find("queuetickets", "id", r.field("paihaoId"));
			if (ticket == null) {
				return StandInServer.reply("1", "排号不存在");
			}
			if (cancelled(ticket)) {
				return StandInServer.reply("1", "排号已取消");
			}
			synchronized (s.state) {
				ticket.put("channelId", r.field("channelId"));
				ticket.put("advanceNum", r.field("advanceNum"));
				ticket.put("isSendSms", r.field("isSendSms"));
				ticket.put("smsPhone", r.field("phoneNum"));
			}
			return StandInServer.ok();
		});
		// newest ticket first, cancelled ones last: the screen shows the first one as the current ticket. isCurrent
		// names the meal period: a ticket of today; a cancelled one only while the user has a live one of today,
		// as a lone cancelled ticket would be shown as the current one
		s.on("queryPaihaoRecord", r -> {
			List<String> items = new ArrayList<String>();
			String customer = r.field("customerId");
			List<Map<String, String>> tickets = customer.isEmpty() ? new ArrayList<Map<String, String>>()
					: s.state.where("queuetickets", "customerId", customer);
			Collections.reverse(tickets);
			Collections.sort(tickets, Comparator.comparing((Map<String, String> t) -> cancelled(t)));
			boolean live = tickets.stream().anyMatch(t -> today().equals(t.get("startDate")) && !cancelled(t));
			for (Map<String, String> t : tickets) {
				Map<String, String> line = line(s, t.get("storeid"), t.get("tableType"));
				items.add(StandInServer.el("id", t.get("id")) + StandInServer.el("startDate", t.get("startDate"))
						+ StandInServer.el("tableType", t.get("tableType")) + StandInServer.el("marketType", t.get("marketType"))
						+ StandInServer.el("waitNum", ahead(line, t)) + StandInServer.el("queueNum", t.get("queueNum"))
						+ StandInServer.el("queueNumStatus", status(line, t)) + StandInServer.el("storeName", t.get("storeName"))
						+ StandInServer.el("isCurrent", today().equals(t.get("startDate")) && live ? "1" : "0"));
			}
			return StandInServer.ok(StandInServer.list("paiHaoInfos", items));
		});
		s.on("queryPaihaoCurrentStatus", r -> {
			Map<String, String> t = s.state.find("queuetickets", "id", r.field("paihaoId"));
			if (t == null) {
				return StandInServer.reply("1", "排号不存在");
			}
			Map<String, String> line = line(s, t.get("storeid"), t.get("tableType"));
			// a cancelled ticket is out of its line: passed (6), which raises no reminder
			String status = !today().equals(t.get("startDate")) ? "7" : cancelled(t) ? "6" : status(line, t);
			return StandInServer.ok(wrap("paiHaoInfo",
					(StandInServer.el("id", t.get("id")) + StandInServer.el("startDate", t.get("startDate"))
							+ StandInServer.el("tableType", t.get("tableType")) + StandInServer.el("marketType", t.get("marketType"))
							+ StandInServer.el("currCallNum", line.get("called")) + StandInServer.el("waitNum", ahead(line, t))
							+ StandInServer.el("queueNum", t.get("queueNum")) + StandInServer.el("queueNumStatus", status))));
		});
		s.on("queryStorePaihaoInfo", r -> {
			List<String> items = new ArrayList<String>();
			for (Map<String, String> store : stores(s, r.field("provinceid"), r.field("cityid"), r.field("cuspoint"), true)) {
				items.add(StandInServer.el("storeid", store.get("storeid")) + StandInServer.el("storename", store.get("storename"))
						+ StandInServer.el("storeaddress", store.get("storeaddress"))
						+ StandInServer.el("distance", distance(r.field("cuspoint"), store.get("coordinate")))
						+ StandInServer.el("storetel", store.get("storetel")) + StandInServer.el("tel", store.get("storetel"))
						+ StandInServer.el("coordinate", store.get("coordinate")) + StandInServer.el("panoramaid2", store.get("panoramaid2"))
						+ StandInServer.el("ifArranging", store.get("ifArranging")) + StandInServer.el("alowseating", store.get("alowseating"))
						+ StandInServer.el("alowdelivery", store.get("alowdelivery"))
						+ StandInServer.list("paiHaoList", statusItems(s, store.get("storeid"), true)));
			}
			return StandInServer.ok(StandInServer.list("storelist", items));
		});
		s.on("findCanArrangStoreList", r -> storeList(s, r, true));
		s.on("findStoreListByTypeAndSeat", r -> storeList(s, r, false));
	}

	/** A number called at a store's table type, as the store's staff would: the line moves on by one. */
	public static void callNext(StandInServer s, String storeid, String typeid) {
		synchronized (s.state) {
			Map<String, String> line = line(s, storeid, typeid);
			line.put("called", String.valueOf(number(line.get("called"), 0) + 1));
		}
	}

	/** A ticket whose queue order was cancelled: out of its line, with no reminder. */
	static void cancel(StandInServer s, Map<String, String> ticket) {
		synchronized (s.state) {
			Map<String, String> line = line(s, ticket.get("storeid"), ticket.get("tableType"));
			if (line != null && !cancelled(ticket)) {
				line.put("cancelled", value(line.get("cancelled")) + "," + ticket.get("queueNum"));
			}
			ticket.put("cancelled", "1");
			for (String reminder : new String[] { "channelId", "advanceNum", "isSendSms", "smsPhone" }) {
				ticket.remove(reminder);
			}
		}
	}

	static boolean cancelled(Map<String, String> ticket) {
		return "1".equals(ticket.get("cancelled"));
	}

	/** Cancelled numbers of a line above one number and below another. */
	static int cancelledBetween(Map<String, String> line, int above, int below) {
		int n = 0;
		for (String c : value(line.get("cancelled")).split(",")) {
			int num = number(c, 0);
			n += num > above && num < below ? 1 : 0;
		}
		return n;
	}

	static String value(String s) {
		return s == null ? "" : s;
	}

	/**
	 * Stores for a queue form (queue stores) or a booking (bookable and queue stores): "<store>" records
	 * (XmlParse.getStoreList) after the status block.
	 */
	private static String storeList(StandInServer s, StandInServer.Request r, boolean queueOnly) {
		int persons = number(r.field("personNumber"), 1);
		Map<String, String> type = typeFor(s, persons);
		String market = r.field("marketType").isEmpty() ? marketOf(s, r.field("queryTime")) : r.field("marketType");
		StringBuilder b = new StringBuilder();
		for (Map<String, String> store : stores(s, r.field("provinceid"), r.field("cityid"), r.field("cuspoint"), queueOnly)) {
			boolean arranging = "1".equals(store.get("ifArranging"));
			if (!queueOnly && !arranging && !"1".equals(store.get("alowseating"))) {
				continue;
			}
			Map<String, String> line = type == null ? null : line(s, store.get("storeid"), type.get("typeid"));
			b.append("<store>").append(StandInServer.el("storeid", store.get("storeid")))
					.append(StandInServer.el("provinceid", store.get("provinceid"))).append(StandInServer.el("cityid", store.get("cityid")))
					.append(StandInServer.el("storename", store.get("storename")))
					.append(StandInServer.el("storeaddress", store.get("storeaddress")))
					.append(StandInServer.el("storetel", store.get("storetel")))
					.append(StandInServer.el("coordinate", store.get("coordinate")))
					.append(StandInServer.el("distance", distance(r.field("cuspoint"), store.get("coordinate"))))
					.append(StandInServer.el("alowseating", store.get("alowseating")))
					.append(StandInServer.el("alowdelivery", store.get("alowdelivery")))
					.append(StandInServer.el("isforeign", store.get("isforeign")))
					.append(StandInServer.el("ifArranging", store.get("ifArranging")))
					.append(StandInServer.el("panoramaid2", store.get("panoramaid2")));
			if (line != null) {
				b.append(StandInServer.el("marketType", market)).append(StandInServer.el("tableType", type.get("typeid")));
			}
			// for a booking, a store whose table of this type is free has no waitNum: it can be booked now
			if (arranging && line != null && (queueOnly || !isFree(line))) {
				b.append(StandInServer.el("waitNum", waiting(line))).append(StandInServer.el("currCallNum", line.get("called")));
			}
			b.append("</store>");
		}
		return StandInServer.ok(new String[] { b.toString() });
	}

	/** The stores of a province (and city when given), queue stores only when asked, nearest first. */
	private static List<Map<String, String>> stores(StandInServer s, String provinceid, String cityid, final String cuspoint,
			boolean queueOnly) {
		List<Map<String, String>> out = new ArrayList<Map<String, String>>();
		for (Map<String, String> store : s.data.records("stores")) {
			if (!provinceid.isEmpty() && !provinceid.equals(store.get("provinceid"))) {
				continue;
			}
			if (!cityid.isEmpty() && !cityid.equals(store.get("cityid"))) {
				continue;
			}
			if (queueOnly && !"1".equals(store.get("ifArranging"))) {
				continue;
			}
			out.add(store);
		}
		Collections.sort(out, new Comparator<Map<String, String>>() {
			@Override
			public int compare(Map<String, String> a, Map<String, String> b) {
				return Double.compare(km(cuspoint, a.get("coordinate")), km(cuspoint, b.get("coordinate")));
			}
		});
		return out;
	}

	/** queueStatusList / paiHaoList items: each table type of the store with its line. */
	private static List<String> statusItems(StandInServer s, String storeid, boolean withRange) {
		List<String> items = new ArrayList<String>();
		for (Map<String, String> type : s.data.records("tabletypes")) {
			Map<String, String> line = line(s, storeid, type.get("typeid"));
			if (line == null) {
				continue;
			}
			items.add(StandInServer.el("tableType", type.get("typeid")) + StandInServer.el("tableName", type.get("desc"))
					+ (withRange ? StandInServer.el("numberRange", type.get("numberRange")) : "")
					+ StandInServer.el("waitNum", waiting(line)) + StandInServer.el("currCallNum", line.get("called")));
		}
		return items;
	}

	/**
	 * The line of one store and table type in the state, copied from the data set on first use; null when the
	 * store or the table type does not exist.
	 */
	static Map<String, String> line(StandInServer s, String storeid, String typeid) {
		synchronized (s.state) {
			for (Map<String, String> line : s.state.where("queuelines", "storeid", storeid)) {
				if (line.get("typeid").equals(typeid)) {
					return line;
				}
			}
			for (Map<String, String> d : s.data.where("queuelines", "storeid", storeid)) {
				if (d.get("typeid").equals(typeid)) {
					return s.state.insert("queuelines", "storeid", storeid, "typeid", typeid, "free", d.get("free"), "called",
							d.get("called"), "issued", d.get("issued"));
				}
			}
			// a store the queue data does not name has one table of each type free and nobody waiting
			if (s.data.find("stores", "storeid", storeid) != null && s.data.find("tabletypes", "typeid", typeid) != null) {
				return s.state.insert("queuelines", "storeid", storeid, "typeid", typeid, "free", "1", "called", "0",
						"issued", "0");
			}
			return null;
		}
	}

	/** A table of this type is free when the store has one and nobody is waiting for it. */
	static boolean isFree(Map<String, String> line) {
		return number(line.get("free"), 0) > 0 && number(waiting(line), 0) == 0;
	}

	/** Tables waiting in a line: numbers issued and not yet called, less those cancelled. */
	static String waiting(Map<String, String> line) {
		int called = number(line.get("called"), 0);
		return String.valueOf(Math.max(0, number(line.get("issued"), 0) - called
				- cancelledBetween(line, called, Integer.MAX_VALUE)));
	}

	/** Tables before a ticket: its number less the number called, less one and those cancelled between, never below 0. */
	static String ahead(Map<String, String> line, Map<String, String> ticket) {
		int called = number(line.get("called"), 0);
		int num = number(ticket.get("queueNum"), 0);
		return String.valueOf(Math.max(0, num - called - 1 - cancelledBetween(line, called, num)));
	}

	/** 1 queuing, 2 being called, 6 passed, -1 cancelled. */
	static String status(Map<String, String> line, Map<String, String> ticket) {
		if (cancelled(ticket)) {
			return "-1";
		}
		int called = number(line.get("called"), 0);
		int num = number(ticket.get("queueNum"), 0);
		return num > called ? "1" : num == called ? "2" : "6";
	}

	static Map<String, String> typeFor(StandInServer s, int persons) {
		for (Map<String, String> type : s.data.records("tabletypes")) {
			if (persons >= number(type.get("minPersons"), 0) && persons <= number(type.get("maxPersons"), 0)) {
				return type;
			}
		}
		return null;
	}

	/** The meal period of a time "HH:mm" or "HH-mm" (now when empty): 1 lunch, 2 dinner, 3 night. */
	static String marketOf(StandInServer s, String time) {
		String t = time.isEmpty() ? new SimpleDateFormat("HH:mm").format(new Date()) : time.replace('-', ':');
		Properties p = s.data.properties("queue");
		if (t.compareTo(p.getProperty("nightStart")) >= 0 || t.compareTo(p.getProperty("lunchStart")) < 0) {
			return "3";
		}
		return t.compareTo(p.getProperty("dinnerStart")) >= 0 ? "2" : "1";
	}

	static String today() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	/** Kilometres between "lng,lat" points, one decimal; "" when either is missing. */
	static String distance(String from, String to) {
		double km = km(from, to);
		return km == Double.MAX_VALUE ? "" : String.format("%.1f", km);
	}

	static double km(String from, String to) {
		try {
			String[] a = from.split(",");
			String[] b = to.split(",");
			double lng1 = Math.toRadians(Double.parseDouble(a[0])), lat1 = Math.toRadians(Double.parseDouble(a[1]));
			double lng2 = Math.toRadians(Double.parseDouble(b[0])), lat2 = Math.toRadians(Double.parseDouble(b[1]));
			double h = Math.pow(Math.sin((lat2 - lat1) / 2), 2)
					+ Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin((lng2 - lng1) / 2), 2);
			return 2 * 6371 * Math.asin(Math.sqrt(h));
		} catch (RuntimeException e) {
			return Double.MAX_VALUE;
		}
	}

	static int number(String s, int otherwise) {
		try {
			return Integer.parseInt(s.trim());
		} catch (RuntimeException e) {
			return otherwise;
		}
	}

	/** An element holding the given elements. */
	private static String wrap(String tag, String inner) {
		return "<" + tag + ">" + inner + "</" + tag + ">";
	}
}
