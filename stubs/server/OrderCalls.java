// Stand-in server: the calls of the order history (the user's order list, past orders, an order's detail, cancel,
// refund, the order's text messages, the red envelope after a paid order and its page), complaints about an order
// with the store they name, the registration reminder after a guest's order, and the dishes a user ordered before.
// The orders are the ones the app placed (deliveryOrder, seatingOrder, orderPaihao, in the state table "orders"):
// those calls are wrapped here to keep with each order when it was placed, its dishes and its comment.
package server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class OrderCalls {

	/** Order states kept in curstate besides those the order calls set: cancelled by the user, refunded. */
	static final String CANCELLED = "6";
	static final String REFUNDED = "7";

	private static final Pattern NUMBER = Pattern.compile("<ordernumber>(.*?)</ordernumber>");
	private static final Pattern MENU = Pattern.compile("<menu>(.*?)</menu>", Pattern.DOTALL);

	static void register(final StandInServer s) {
		for (String name : new String[] { "deliveryOrder", "seatingOrder", "orderPaihao" }) {
			final StandInServer.Call placing = s.call(name);
			if (placing == null) {
				continue;
			}
			s.on(name, r -> {
				String answer = placing.answer(r);
				Matcher m = NUMBER.matcher(answer);
				Map<String, String> o = m.find() ? TakeoutCalls.findOrder(s, m.group(1)) : null;
				if (o != null) {
					synchronized (s.state) {
						created(o);
						o.put("menus", r.field("menus"));
						o.put("comment", r.field("comment"));
					}
				}
				return answer;
			});
		}
		// The user's orders, newest first, a page at a time; also read by a pull parser looking for <order>.
		s.on("getOrderList", r -> {
			String user = user(r);
			if (user.isEmpty()) {
				return StandInServer.reply("1", "请先登录");
			}
			List<String> items = new ArrayList<String>();
			for (Map<String, String> o : page(orders(s, user), r)) {
				items.add(StandInServer.el("orderid", o.get("ordernumber")) + StandInServer.el("date", created(o))
						+ StandInServer.el("ordertype", type(o)) + StandInServer.el("shopid", store(o))
						+ StandInServer.el("shopname", shopname(s, store(o))) + StandInServer.el("totalprice", o.get("totalprice"))
						+ StandInServer.el("curstate", o.get("curstate")) + StandInServer.el("paystatus", o.get("paystatus"))
						+ StandInServer.el("payable", payable(o) ? "1" : "0") + StandInServer.el("paytypestr", state(o))
						+ StandInServer.el("drawbackable", refundable(o) ? "1" : "0")
						+ StandInServer.el("feedbackable", feedback(s, o)));
			}
			return StandInServer.ok(wrapped("orderforms", "order", items));
		});
		// Past orders of one type ("" for all); with ishasdish 1 only those with dishes.
		s.on("orderhistory", r -> {
			String user = customer(s, r);
			if (user.isEmpty()) {
				return StandInServer.reply("1", "请先登录");
			}
			List<Map<String, String>> found = new ArrayList<Map<String, String>>();
			for (Map<String, String> o : orders(s, user)) {
				if ((r.field("ordertype").isEmpty() || r.field("ordertype").equals(type(o)))
						&& (!"1".equals(r.field("ishasdish")) || !dishes(s, o).isEmpty())) {
					found.add(o);
				}
			}
			List<String> items = new ArrayList<String>();
			for (Map<String, String> o : page(found, r)) {
				items.add(StandInServer.el("orderid", o.get("ordernumber")) + StandInServer.el("date", created(o))
						+ StandInServer.el("ordertype", type(o)) + StandInServer.el("shopname", shopname(s, store(o)))
						+ StandInServer.el("totalprice", o.get("totalprice")));
			}
			return StandInServer.ok(wrapped("orderforms", "order", items));
		});
		s.on("orderdesc", r -> {
			Map<String, String> o = visible(s, r, r.field("orderid"));
			if (o == null) {
				return StandInServer.reply("1", "订单不存在");
			}
			String overview = "<overview>" + StandInServer.el("orderid", o.get("ordernumber"))
					+ StandInServer.el("ordertype", type(o)) + StandInServer.el("shop", shopname(s, store(o)))
					+ StandInServer.el("dinernum", o.get("dinernumber")) + StandInServer.el("curstate", o.get("curstate"))
					+ StandInServer.el("curstatestr", state(o)) + StandInServer.el("totalprice", o.get("totalprice"))
					+ StandInServer.el("dinningtime", o.get("arrivaltime")) + StandInServer.el("createdate", created(o))
					+ StandInServer.el("paystatus", paid(o) ? "1" : "0") + StandInServer.el("payable", payable(o) ? "1" : "0")
					+ StandInServer.el("cancelable", cancelable(o) ? "1" : "0")
					+ StandInServer.el("drawbackable", refundable(o) ? "1" : "0")
					+ StandInServer.el("feedbackable", feedback(s, o)) + StandInServer.el("paytypestr", state(o)) + "</overview>";
			List<String> menus = new ArrayList<String>();
			for (Map<String, String> d : dishes(s, o)) {
				menus.add(StandInServer.fieldsOf(d));
			}
			String comment = o.get("comment") == null ? "" : o.get("comment");
			return StandInServer.ok(StandInServer.el("content", comment), overview,
					menus.isEmpty() ? "" : StandInServer.list("menulist", menus), queueInfo(s, o));
		});
		// Only an order not yet paid can be cancelled; a paid one is refunded instead.
		s.on("cancelOrder", r -> {
			Map<String, String> o = visible(s, r, r.field("orderid"));
			if (o == null) {
				return StandInServer.reply("1", "订单不存在");
			}
			synchronized (s.state) {
				if (!active(o)) {
					return StandInServer.reply("1", "订单已取消");
				}
				if (paid(o)) {
					return StandInServer.reply("1", "订单已支付，请申请退款");
				}
				o.put("curstate", CANCELLED);
				endTicket(s, o);
				// a cancelled booking gives its table back
				if ("seat".equals(o.get("kind")) && o.get("tabletype") != null) {
					Map<String, String> line = QueueCalls.line(s, store(o), o.get("tabletype"));
					if (line != null) {
						line.put("free", String.valueOf(QueueCalls.number(line.get("free"), 0) + 1));
					}
					o.remove("tableno");
				}
			}
			return StandInServer.ok();
		});
		// The reply's own code says how the refund went: -1 refused, 2 refunded.
		s.on("orderRefund", r -> {
			Map<String, String> o = visible(s, r, r.field("orderId"));
			if (o == null) {
				return StandInServer.reply("-1", "订单不存在");
			}
			synchronized (s.state) {
				if (!active(o)) {
					return StandInServer.reply("-1", "订单已取消或已退款");
				}
				if (!paid(o)) {
					return StandInServer.reply("-1", "订单未支付，无需退款");
				}
				o.put("curstate", REFUNDED);
				endTicket(s, o);
			}
			return StandInServer.reply("2", "退款成功");
		});
		s.on("manualSendSms", r -> sendSms(s, r.field("orderid"), ""));
		s.on("getSendSms", r -> sendSms(s, r.param("orderId"), r.param("phone")));
		s.on("doComplaintsPraiseByOrders", r -> {
			String user = user(r);
			if (user.isEmpty() || !user.equals(r.field("customerId"))) {
				return StandInServer.reply("1", "请先登录");
			}
			Map<String, String> o = TakeoutCalls.findOrder(s, r.field("orderid"));
			if (o == null || !owner(o, user)) {
				return StandInServer.reply("1", "订单不存在");
			}
			if (r.field("content").isEmpty()) {
				return StandInServer.reply("2", "内容不能为空");
			}
			s.state.insert("complaints", "id", String.valueOf(s.state.next("complaint", 1)), "customerId", user,
					"content", r.field("content"), "cpType", "", "phoneNumber", r.field("phoneNumber"), "userName",
					r.field("userName"), "orderid", o.get("ordernumber"));
			return StandInServer.ok();
		});
		s.on("findstoreinfo", r -> {
			Map<String, String> st = s.data.find("stores", "storeid", r.field("storeid"));
			if (st == null) {
				return StandInServer.reply("1", "门店不存在");
			}
			return StandInServer.ok(StandInServer.el("storename", st.get("storename")),
					StandInServer.el("storetele", st.get("storetel")));
		});
		// Code 0: the phone has no account with a password yet, so the app offers to register it.
		s.on("getIsRegister", r -> {
			Map<String, String> u = s.state.find("users", "mobile", r.field("mobile"));
			return u == null || u.get("password").isEmpty() ? StandInServer.ok() : StandInServer.reply("1", "已注册");
		});
		// Registers the phone a guest's order was placed with; the user's order list then shows that phone's guest orders.
		s.on("registrationReminder", r -> {
			String mobile = r.field("mobile");
			if (!mobile.matches("1[3-9]\\d{9}")) {
				return StandInServer.reply("1", "手机号格式错误");
			}
			if (r.field("password").length() < 6) {
				return StandInServer.reply("1", "密码至少6位");
			}
			Map<String, String> u;
			synchronized (s.state) {
				u = s.state.find("users", "mobile", mobile);
				if (u != null && !u.get("password").isEmpty()) {
					return StandInServer.reply("1", "该手机号已注册");
				}
				if (u == null) {
					u = UserCalls.newUser(s, mobile, r.field("email"), r.field("nickname"), r.field("password"));
				} else {
					u.put("password", r.field("password"));
					u.put("nickname", r.field("nickname"));
					u.put("email", r.field("email"));
				}
				u.put("sex", r.field("sex").isEmpty() ? "0" : r.field("sex"));
			}
			return StandInServer.ok(StandInServer.el("userid", u.get("userid")));
		});
		// Each dish the user ordered (orders not cancelled), with how many and when last.
		s.on("DishHistory", r -> {
			String user = customer(s, r);
			if (user.isEmpty()) {
				return StandInServer.reply("1", "请先登录");
			}
			Map<String, String[]> byDish = new LinkedHashMap<String, String[]>();
			for (Map<String, String> o : orders(s, user)) {
				if (!active(o)) {
					continue;
				}
				for (Map<String, String> d : dishes(s, o)) {
					String id = d.get("menuid").split("_")[0];
					String[] seen = byDish.get(id);
					if (seen == null) {
						byDish.put(id, new String[] { d.get("name"), d.get("number"), created(o) });
					} else {
						seen[1] = String.valueOf(number(seen[1]) + number(d.get("number")));
					}
				}
			}
			if (byDish.isEmpty()) {
				return StandInServer.reply("140", "您还没有点过菜");
			}
			List<String> items = new ArrayList<String>();
			for (Map.Entry<String, String[]> e : byDish.entrySet()) {
				items.add(StandInServer.el("dishid", e.getKey()) + StandInServer.el("dishname", e.getValue()[0])
						+ StandInServer.el("amount", e.getValue()[1]) + StandInServer.el("createdate", e.getValue()[2]));
			}
			return StandInServer.ok(StandInServer.list("userdishlist", items));
		});
		// One red envelope per paid order: the page that hands it out.
		s.on("lootRedCard", r -> {
			Map<String, String> o = TakeoutCalls.findOrder(s, r.param("orderNo"));
			if (o == null || !paid(o) || !active(o)) {
				return json(1001, "订单未支付", "");
			}
			synchronized (s.state) {
				if (s.state.find("redenvelopes", "orderNo", o.get("ordernumber")) != null) {
					return json(1002, "该订单的红包已领取", "");
				}
				s.state.insert("redenvelopes", "orderNo", o.get("ordernumber"), "userId", r.param("userId"), "activityId",
						r.param("activityId"), "orderAmount", r.param("orderAmount"), "appId", r.param("appId"));
			}
			return json(1000, "", s.address() + "/Cater/wap/redEnvelope?orderNo=" + o.get("ordernumber"));
		});
		// The envelope's page: what the envelope was handed out for, and a button that closes it through the
		// app's bridge ("application").
		s.on("redEnvelope", r -> {
			Map<String, String> e = s.state.find("redenvelopes", "orderNo", r.param("orderNo"));
			String text = e == null ? "没有这个红包"
					: "订单 " + StandInServer.escape(e.get("orderNo")) + " 的红包<br/>消费 "
							+ StandInServer.escape(e.get("orderAmount")) + " 元";
			return "<html><body><p>" + text + "</p><button onclick=\"application.closeWindow()\">关闭</button></body></html>";
		});
	}

	/** The user a request is made for: the user header, or from_uid that some order screens send instead. */
	static String user(StandInServer.Request r) {
		String u = r.headers.get("user");
		if (u == null || u.isEmpty() || "null".equals(u)) {
			u = r.headers.get("from_uid");
		}
		return u == null || "null".equals(u) ? "" : u;
	}

	/** The user of a customerKey in the body, else of the headers. */
	static String customer(StandInServer s, StandInServer.Request r) {
		Map<String, String> u = s.state.find("users", "customerkey", r.field("customerKey"));
		return u != null ? u.get("userid") : user(r);
	}

	/** An order the request may see: a guest's order, or one of the user the request names. */
	static Map<String, String> visible(StandInServer s, StandInServer.Request r, String id) {
		Map<String, String> o = TakeoutCalls.findOrder(s, id);
		return o != null && placed(o) && owner(o, user(r)) ? o : null;
	}

	static boolean owner(Map<String, String> o, String user) {
		String c = o.get("customerid");
		return c == null || c.isEmpty() || c.equals(user);
	}

	/** The user's placed orders, newest first: their own and those placed as a guest with their phone. */
	static List<Map<String, String>> orders(StandInServer s, String user) {
		Map<String, String> u = s.state.find("users", "userid", user);
		String mobile = u == null || u.get("mobile") == null ? "" : u.get("mobile");
		List<Map<String, String>> out = new ArrayList<Map<String, String>>();
		synchronized (s.state) {
			for (Map<String, String> o : s.state.table("orders")) {
				String c = o.get("customerid") == null ? "" : o.get("customerid");
				if (placed(o) && (c.equals(user) || c.isEmpty() && !mobile.isEmpty() && mobile.equals(o.get("telephone")))) {
					out.add(o);
				}
			}
		}
		Collections.reverse(out);
		return out;
	}

	static List<Map<String, String>> page(List<Map<String, String>> all, StandInServer.Request r) {
		int rows = number(r.field("rows")) > 0 ? number(r.field("rows")) : 10;
		int from = (Math.max(1, number(r.field("page"))) - 1) * rows;
		return from >= all.size() ? new ArrayList<Map<String, String>>() : all.subList(from, Math.min(all.size(), from + rows));
	}

	/** A seat order number handed out by creatOrderId is no order until the booking is sent. */
	static boolean placed(Map<String, String> o) {
		return !"created".equals(o.get("curstate"));
	}

	static boolean active(Map<String, String> o) {
		return !CANCELLED.equals(o.get("curstate")) && !REFUNDED.equals(o.get("curstate"));
	}

	static boolean paid(Map<String, String> o) {
		return "1".equals(o.get("paystatus"));
	}

	/** A take-out order is paid here only when paid online (pay channel 0); others are paid on delivery. */
	static boolean payable(Map<String, String> o) {
		return active(o) && !paid(o) && TakeoutCalls.number(o.get("totalprice")) > 0
				&& !("takeout".equals(o.get("kind")) && !"0".equals(o.get("paychannel")));
	}

	static boolean cancelable(Map<String, String> o) {
		return active(o) && !paid(o);
	}

	static boolean refundable(Map<String, String> o) {
		return active(o) && paid(o);
	}

	/** 0 no feedback (cancelled), 1 may give feedback, 2 already given. */
	static String feedback(StandInServer s, Map<String, String> o) {
		if (!active(o)) {
			return "0";
		}
		return s.state.find("complaints", "orderid", o.get("ordernumber")) != null ? "2" : "1";
	}

	static String state(Map<String, String> o) {
		if (CANCELLED.equals(o.get("curstate"))) {
			return "已取消";
		}
		if (REFUNDED.equals(o.get("curstate"))) {
			return "已退款";
		}
		if (paid(o)) {
			return "已支付";
		}
		return payable(o) ? "待支付" : "已下单";
	}

	/** 0 delivery, 1 seat, 2 take-away, 3 queue. */
	static String type(Map<String, String> o) {
		String t = o.get("ordertype");
		if ("queue".equals(t)) {
			return "3";
		}
		if ("0".equals(t) || "2".equals(t)) {
			return t;
		}
		return "1";
	}

	static String store(Map<String, String> o) {
		return o.get("storeid") != null ? o.get("storeid") : o.get("shopid") == null ? "" : o.get("shopid");
	}

	static String shopname(StandInServer s, String storeid) {
		Map<String, String> st = s.data.find("stores", "storeid", storeid);
		return st == null ? "" : st.get("storename");
	}

	/** When the order was placed, "yyyy-MM-dd HH:mm:ss"; kept from the first time asked. */
	static String created(Map<String, String> o) {
		if (o.get("createdate") == null) {
			o.put("createdate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		}
		return o.get("createdate");
	}

	/** The dishes of an order as the detail lists them: menuid, name, price, number, detail. */
	static List<Map<String, String>> dishes(StandInServer s, Map<String, String> o) {
		List<Map<String, String>> out = new ArrayList<Map<String, String>>();
		if (o.get("menus") == null) {
			return out;
		}
		Matcher m = MENU.matcher(o.get("menus"));
		while (m.find()) {
			StandInServer.Request item = new StandInServer.Request();
			item.body = m.group(1);
			String menuid = item.field("menuid");
			String id = menuid.split("_")[0];
			String name = id;
			String price = item.field("price");
			Map<String, String> dish = s.data.find("dishes", "dishid", id);
			if (dish != null) {
				name = dish.get("menuname");
			} else if ((dish = s.data.find("dishes", "halfDishID", id)) != null) {
				name = dish.get("menuname") + "(半)";
			} else if ((dish = s.data.find("gifts", "menuid", id)) != null) {
				name = dish.get("menuname");
			} else if ((dish = s.data.find("gifts", "halfDishID", id)) != null) {
				name = dish.get("menuname") + "(半)";
			}
			if (price.isEmpty() && dish != null) {
				// a gift is free
				price = dish.containsKey("price") ? dish.get("price") : "0";
			}
			Map<String, String> d = new LinkedHashMap<String, String>();
			d.put("menuid", menuid.contains("_") ? menuid : menuid + "_" + store(o));
			d.put("name", name);
			d.put("price", price);
			d.put("number", item.field("menunumber"));
			d.put("detail", item.field("detail"));
			out.add(d);
		}
		return out;
	}

	/** A queue order cancelled or refunded cancels its ticket. */
	static void endTicket(StandInServer s, Map<String, String> o) {
		Map<String, String> ticket = s.state.find("queuetickets", "id", o.get("paiHaoId"));
		if (ticket != null) {
			QueueCalls.cancel(s, ticket);
		}
	}

	/** The queue ticket block of a queue order. */
	static String queueInfo(StandInServer s, Map<String, String> o) {
		if (!"3".equals(type(o))) {
			return "";
		}
		Map<String, String> ticket = s.state.find("queuetickets", "id", o.get("paiHaoId"));
		if (ticket == null) {
			return "<paiHaoInfoResult>" + StandInServer.el("startDate", created(o).substring(0, 10)) + "</paiHaoInfoResult>";
		}
		Map<String, String> line = QueueCalls.line(s, ticket.get("storeid"), ticket.get("tableType"));
		return "<paiHaoInfoResult>" + StandInServer.el("startDate", ticket.get("startDate"))
				+ StandInServer.el("tableType", ticket.get("tableType")) + StandInServer.el("marketType", ticket.get("marketType"))
				+ StandInServer.el("queueNum", ticket.get("queueNum"))
				+ StandInServer.el("waitNum", line == null ? "" : QueueCalls.ahead(line, ticket))
				+ StandInServer.el("status", active(o) ? "1" : "-1")
				+ StandInServer.el("currCallNum", line == null ? "" : line.get("called")) + "</paiHaoInfoResult>";
	}

	static String sendSms(StandInServer s, String orderid, String phone) {
		Map<String, String> o = TakeoutCalls.findOrder(s, orderid);
		if (o == null) {
			return StandInServer.reply("1", "订单不存在");
		}
		s.state.insert("sms", "orderid", o.get("ordernumber"), "phone", phone.isEmpty() ? o.get("telephone") : phone);
		return StandInServer.ok();
	}

	/** A list whose items have their own element name: <name><item>...</item>...</name>; nothing when empty. */
	static String wrapped(String name, String item, List<String> items) {
		if (items.isEmpty()) {
			return "";
		}
		StringBuilder b = new StringBuilder("<" + name + ">");
		for (String i : items) {
			b.append("<" + item + ">").append(i).append("</" + item + ">");
		}
		return b.append("</" + name + ">").toString();
	}

	static String json(int code, String text, String result) {
		return "{\"status\":{\"errorCode\":" + code + ",\"errorText\":\"" + text + "\"},\"body\":{\"result\":\""
				+ result + "\"}}";
	}

	static int number(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (RuntimeException e) {
			return 0;
		}
	}
}
