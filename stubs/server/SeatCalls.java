// Stand-in server: the calls of seat booking (booking form settings, time limits, SMS codes, order id and seat
// order, the seat picker page), the booking notice, invoice titles, the questionnaire, "more ways" and the pay
// settings of the order confirmation. Table types and their status are the queue's (QueueCalls).
package server;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Properties;

class SeatCalls {

	static void register(final StandInServer s) {
		s.on("getSysConfigService", r -> {
			Map<String, String> cfg = settings(s, r.field("storeId"));
			if (cfg == null) {
				return StandInServer.reply("1", "门店不存在");
			}
			// This call's success code is 300.
			return StandInServer.reply("300", "success",
					StandInServer.list("syses", one(StandInServer.el("code", r.field("paramCode"))
							+ StandInServer.el("value", cfg.get("seatPicking")))));
		});
		s.on("getVoiceSetting", r -> StandInServer.ok(StandInServer.el("value1", seat(s).getProperty("voice"))));
		// timeLimit and noticeInfo are shared with take-out: the seat booking's order type 1 and service type 1 are
		// answered here, the others by TakeoutCalls.
		s.on("timeLimit", r -> {
			if (!"1".equals(r.field("ordertype"))) {
				return TakeoutCalls.timeLimit(s, r);
			}
			Map<String, String> cfg = settings(s, r.field("shopid"));
			if (cfg == null) {
				return StandInServer.reply("1", "请先选择门店");
			}
			Calendar day = Calendar.getInstance();
			String low = DAY.format(day.getTime());
			day.add(Calendar.DAY_OF_YEAR, Integer.parseInt(cfg.get("days")));
			return StandInServer.ok(StandInServer.el("lowdate", low), StandInServer.el("update", DAY.format(day.getTime())),
					StandInServer.el("lowhour", cfg.get("lowhour")), StandInServer.el("uphour", cfg.get("uphour")),
					StandInServer.el("firstdaylowhour", firstHour(cfg.get("firstdaylowhour"))),
					StandInServer.el("message", cfg.get("message")),
					StandInServer.list("busytimelist", windows(cfg.get("busy"), "busytime")),
					StandInServer.list("closetimelist", windows(cfg.get("closed"), "closetime")));
		});
		s.on("getSeatOrderSetting", r -> StandInServer.ok(StandInServer.el("seatOrderSetting", seat(s).getProperty("orderSetting"))));
		s.on("validateCode", r -> {
			String phone = r.field("phone");
			if (!phone.matches("1[3-9]\\d{9}")) {
				return StandInServer.reply("1", "手机号格式错误");
			}
			String code = String.valueOf(100000 + s.state.next("smscode", 1234) * 7919 % 900000);
			s.state.remove("smscodes", "phone", phone);
			s.state.insert("smscodes", "phone", phone, "code", code);
			return StandInServer.ok();
		});
		s.on("validatePhone", r -> codeMatches(s, r.field("phone"), r.field("code")) ? StandInServer.ok()
				: StandInServer.reply("1", "验证码错误"));
		s.on("creatOrderId", r -> {
			String number = newNumber(s);
			s.state.insert("orders", "ordernumber", number, "kind", "seat", "curstate", "created", "storeid",
					r.field("shopid"), "name", r.field("name"), "telephone", r.field("telephone"), "dinernumber",
					r.field("dinernumber"), "arrivaltime", r.field("arrivaltime"), "tabletype", r.field("tabletype"),
					"customerid", r.field("customerid"), "totalprice", r.field("totalprice"));
			return StandInServer.ok("<orderform>" + StandInServer.el("ordernumber", number)
					+ StandInServer.el("totalprice", r.field("totalprice")) + "</orderform>");
		});
		s.on("seatingOrder", r -> {
			String store = r.field("shopid");
			if (settings(s, store) == null) {
				return StandInServer.reply("1", "该门店暂不支持网上订座");
			}
			for (String required : new String[] { "name", "telephone", "dinernumber", "arrivaltime" }) {
				if (r.field(required).isEmpty()) {
					return StandInServer.reply("1", "订座信息不完整");
				}
			}
			if ("1".equals(r.field("isvalidate")) && !codeMatches(s, r.field("telephone"), r.field("validatecode"))) {
				return StandInServer.reply("1", "验证码错误");
			}
			Map<String, String> line = QueueCalls.line(s, store, r.field("tabletype"));
			Map<String, String> type = s.data.find("tabletypes", "typeid", r.field("tabletype"));
			if (parse(r.field("arrivaltime")) == null || line == null || type == null) {
				return StandInServer.reply("1", "请选择用餐时间和桌位类型");
			}
			synchronized (s.state) {
				if (!QueueCalls.isFree(line)) {
					return StandInServer.reply("1", "您选择的餐桌已订满");
				}
				line.put("free", String.valueOf(number(line.get("free")) - 1));
			}
			// only a number that creatOrderId handed out and no booking has placed is filled; any other is a new order
			Map<String, String> order = s.state.find("orders", "ordernumber", r.field("orderid"));
			if (order == null || OrderCalls.placed(order)) {
				order = s.state.insert("orders", "ordernumber", newNumber(s), "kind", "seat");
			}
			order.put("curstate", "0");
			order.put("storeid", store);
			order.put("name", r.field("name"));
			order.put("sex", r.field("sex"));
			order.put("telephone", r.field("telephone"));
			order.put("customerid", r.field("customerid"));
			order.put("dinernumber", r.field("dinernumber"));
			order.put("arrivaltime", r.field("arrivaltime"));
			order.put("tabletype", r.field("tabletype"));
			order.put("tableno", r.field("tableno"));
			order.put("tableid", r.field("tableid"));
			order.put("isparkmessage", r.field("isparkmessage"));
			order.put("totalprice", r.field("totalprice").isEmpty() ? type.get("fee") : r.field("totalprice"));
			return StandInServer.reply("0", "订座成功, 请于" + r.field("arrivaltime") + "准时到店",
					"<orderform>" + StandInServer.el("ordernumber", order.get("ordernumber"))
							+ StandInServer.el("totalprice", order.get("totalprice")) + "</orderform>");
		});
		s.on("noticeInfo", r -> StandInServer.ok(StandInServer.el("info",
				"1".equals(r.field("servicetype")) ? seat(s).getProperty("notice") : s.data.properties("takeout").getProperty("notice"))));
		// The seat picker page: one link per seat of the party's table type not taken on that day. A link carries the
		// seat number as its first value and the lock the app keeps; choosing one locks the seat for the day.
		s.on("onlineOrderSeat", r -> {
			String store = r.param("storeId");
			String date = r.param("dinningDate");
			Map<String, String> type = QueueCalls.typeFor(s, number(r.param("personNum")));
			if (r.param("tableNum").length() > 0 && !"true".equals(r.param("change"))) {
				s.state.insert("seatlocks", "storeid", r.param("lockStoreId"), "date", r.param("lockOrderDate"), "tableno",
						r.param("tableNum"));
			}
			StringBuilder b = new StringBuilder("<html><body><h3>选择座位</h3>");
			String market = QueueCalls.marketOf(s, r.param("hours") + ":00");
			for (Map<String, String> seat : s.data.where("seats", "storeid", store)) {
				if (type == null || !type.get("typeid").equals(seat.get("typeid")) || taken(s, store, date, seat.get("tableno"))) {
					continue;
				}
				b.append("<a href=\"choose?seat=").append(java.net.URLEncoder.encode(seat.get("tableno"), "UTF-8"))
						.append("&personNum=").append(r.param("personNum")).append("&lockStoreId=").append(store)
						.append("&lockOrderDate=").append(date).append("&lockMarketType=").append(market)
						.append("&tableid=").append(seat.get("tableid")).append("\">")
						.append(StandInServer.escape(seat.get("tableno"))).append("</a><br/>");
			}
			return b.append("<a href=\"choose?seat=chanel\">不选座位</a></body></html>").toString();
		});
		s.on("getPersonalizedService3", r -> {
			List<String> items = new ArrayList<String>();
			for (Map<String, String> q : s.data.records("questions")) {
				String when = q.get("when");
				if (!("all".equals(when) || "rooms".equals(when) && "1".equals(r.field("isRooms"))
						|| "order".equals(when) && "1".equals(r.field("isOrder"))
						|| "wine".equals(when) && "1".equals(r.field("haveRedwine")))) {
					continue;
				}
				List<String> answers = new ArrayList<String>();
				for (String a : q.get("answers").split("\\|")) {
					if (a.contains(":")) {
						answers.add(StandInServer.el("answerId", a.substring(0, a.indexOf(':')))
								+ StandInServer.el("answerInfo", a.substring(a.indexOf(':') + 1)));
					}
				}
				boolean dish = "3".equals(q.get("questionsType"));
				items.add(StandInServer.el("questionId", q.get("questionId")) + StandInServer.el("name", q.get("name"))
						+ StandInServer.el("questionsType", q.get("questionsType"))
						+ (dish ? StandInServer.el("menuid", q.get("menuid")) + StandInServer.el("menuName", q.get("name"))
								+ StandInServer.el("price", q.get("price")) : "")
						+ (q.get("url") == null ? "" : StandInServer.el("url", s.url(q.get("url"))))
						+ (answers.isEmpty() ? "" : StandInServer.list("answersList", answers)));
			}
			return StandInServer.ok(StandInServer.list("questionsList", items));
		});
		// The answers kept with their order: each question's id with the chosen answer ids, text or count.
		s.on("doPersonalService3", r -> {
			Map<String, String> order = s.state.find("orders", "ordernumber", r.field("orderId"));
			if (order == null) {
				return StandInServer.reply("1", "订单不存在");
			}
			java.util.regex.Matcher m = java.util.regex.Pattern.compile("<question>(.*?)</question>", java.util.regex.Pattern.DOTALL)
					.matcher(r.body);
			while (m.find()) {
				String q = m.group(1);
				String id = q.replaceAll("(?s).*<questionId>(.*?)</questionId>.*", "$1");
				s.state.insert("answers", "orderId", order.get("ordernumber"), "questionId", id, "answer",
						q.replaceAll("(?s)<questionId>.*?</questionId>", "").replaceAll("<[^>]+>", " ").trim().replaceAll("\\s+", ","));
			}
			return StandInServer.ok();
		});
		// The confirmation's pay settings: payContral 1 shows the pay screen after an order, 0 does not.
		s.on("getPayContral", r -> StandInServer.ok(StandInServer.el("payContral", seat(s).getProperty("payContral"))));
		s.on("getDinnerPayContral", r -> StandInServer.ok(StandInServer.el("payContral", seat(s).getProperty("dinnerPayContral"))));
		s.on("setPaychannel", r -> {
			Map<String, String> order = s.state.find("orders", "ordernumber", r.field("orderid"));
			if (order == null) {
				return StandInServer.reply("1", "订单不存在");
			}
			order.put("paychannel", r.field("paychannel"));
			return StandInServer.ok();
		});
		// The kinds of orders with the note shown under the confirmation (kind 2: a seat order with dishes).
		s.on("hicater", r -> {
			List<String> items = new ArrayList<String>();
			for (Map<String, String> t : s.data.records("ordertypes")) {
				items.add(StandInServer.fieldsOf(t));
			}
			return StandInServer.ok(StandInServer.list("ordertypes", items));
		});
		s.on("isCanGoOn", r -> StandInServer.ok(StandInServer.el("isCanGoOn", seat(s).getProperty("canGoOn"))));
		s.on("findRecieptDept", r -> {
			List<String> items = new ArrayList<String>();
			for (Map<String, String> i : s.state.where("invoices", "user", user(r))) {
				items.add(StandInServer.el("department", i.get("department")));
			}
			return StandInServer.ok(StandInServer.list("recieptdeptlist", items));
		});
		s.on("delRecieptDept", r -> {
			String department = r.field("department");
			for (Map<String, String> i : s.state.where("invoices", "user", user(r))) {
				if (department.equals(i.get("department"))) {
					s.state.table("invoices").remove(i);
					return StandInServer.ok();
				}
			}
			return StandInServer.reply("1", "发票抬头不存在");
		});
	}

	private static final SimpleDateFormat DAY = new SimpleDateFormat("yyyy-MM-dd");

	/** The invoice titles' owner: the user header, or "" for a guest. */
	static String user(StandInServer.Request r) {
		String u = r.headers.get("user");
		return u == null ? "" : u;
	}

	static Properties seat(StandInServer s) {
		return s.data.properties("seat");
	}

	static Map<String, String> settings(StandInServer s, String storeid) {
		return s.data.find("seatstores", "storeid", storeid);
	}

	/** Today's first bookable hour: the next full hour from now, not before the store's first hour. */
	static String firstHour(String opening) {
		String next = String.format("%02d:00", Calendar.getInstance().get(Calendar.HOUR_OF_DAY) + 1);
		return next.compareTo(opening) > 0 ? next : opening;
	}

	/** A seat is taken for a day when it was locked on the picker page or booked. */
	static boolean taken(StandInServer s, String store, String date, String tableno) {
		for (Map<String, String> l : s.state.where("seatlocks", "tableno", tableno)) {
			if (store.equals(l.get("storeid")) && date.equals(l.get("date"))) {
				return true;
			}
		}
		for (Map<String, String> o : s.state.where("orders", "tableno", tableno)) {
			if (store.equals(o.get("storeid")) && o.get("arrivaltime") != null && o.get("arrivaltime").startsWith(date)) {
				return true;
			}
		}
		return false;
	}

	static boolean codeMatches(StandInServer s, String phone, String code) {
		Map<String, String> sent = s.state.find("smscodes", "phone", phone);
		return sent != null && !code.isEmpty() && sent.get("code").equals(code);
	}

	static String newNumber(StandInServer s) {
		return new SimpleDateFormat("yyyyMMdd").format(new Date()) + s.state.next("ordernumber", 1001);
	}

	static Date parse(String time) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(time);
		} catch (ParseException e) {
			return null;
		}
	}

	/** Windows "dayOffset HH:mm HH:mm;..." made list items <prefix>start/<prefix>end as "yyyy-MM-dd:HH:mm". */
	static List<String> windows(String spec, String prefix) {
		List<String> items = new ArrayList<String>();
		if (spec == null) {
			return items;
		}
		for (String w : spec.split(";")) {
			String[] p = w.trim().split("\\s+");
			if (p.length < 3) {
				continue;
			}
			Calendar day = Calendar.getInstance();
			day.add(Calendar.DAY_OF_YEAR, Integer.parseInt(p[0]));
			String d = DAY.format(day.getTime());
			items.add(StandInServer.el(prefix + "start", d + ":" + p[1]) + StandInServer.el(prefix + "end", d + ":" + p[2]));
		}
		return items;
	}

	private static List<String> one(String item) {
		List<String> l = new ArrayList<String>();
		l.add(item);
		return l;
	}

	static int number(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (RuntimeException e) {
			return 0;
		}
	}
}
