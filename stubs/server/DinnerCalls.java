// Stand-in server: the calls of dine-in ordering (pot bases, the menu, condiments, drinks, dish details, the DIY
// pots, tailored pots and sauce bowls kept per user, the shake order, recommended packages, the user's most-ordered
// dishes and the multi-person order), computed from data/menutypes.xml, dishes.xml, condiments.xml, tastes.xml,
// diyconfig.xml and stores.xml, and from the user's past orders.
package server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class DinnerCalls {

	static void register(final StandInServer s) {
		s.on("getGuoDi", r -> StandInServer.ok(types(s, store(s, r.field("storeId"), ""), "G")));
		s.on("getDrinks", r -> StandInServer.ok(types(s, store(s, r.field("storeId"), ""), "J")));
		s.on("findDish", r -> StandInServer.ok(types(s, store(s, r.field("shopid"), r.field("cityid")), null)));
		s.on("getXiaoLiao", r -> xiaoLiao(s, store(s, r.field("storeId"), ""), r.field("guoDiId")));
		s.on("foodDetail", r -> {
			Map<String, String> d = dish(s, r.field("dishid"));
			if (d == null) {
				return StandInServer.reply("1", "没有这道菜");
			}
			return StandInServer.ok(StandInServer.el("dishid", r.field("dishid")),
					StandInServer.el("dishname", d.get("menuname")), StandInServer.el("unitprice", d.get("price")),
					StandInServer.el("description", d.get("description")), StandInServer.el("memo1", d.get("memo1")));
		});
		s.on("getSmartOrderControl", r -> {
			String code = r.field("paramCode");
			return StandInServer.ok(StandInServer.el("payContral", config(s, code.isEmpty() ? "smartorder" : code)),
					StandInServer.el("personalTailContral", config(s, "personaltailor")));
		});
		s.on("findDIYConfig", r -> {
			String value = config(s, r.field("paramCode"));
			return value == null ? StandInServer.reply("1", "no config") : StandInServer.ok(StandInServer.el("value1", value));
		});
		s.on("getGuodiDiy", r -> StandInServer.ok(menutypes(pots(s, store(s, r.field("storeId"), r.field("cityid")), "01D", false))));
		s.on("queryPersonalTailorDish", r -> StandInServer.ok(menutypes(pots(s, store(s, r.field("storeId"), ""), "01G", true))));

		// saved half-and-half pots
		s.on("updateGuodiDiy", r -> {
			String user = user(r);
			if (user.isEmpty()) {
				return StandInServer.reply("1", "请先登录");
			}
			if (r.field("menuname").isEmpty()) {
				return StandInServer.reply("1", "请输入锅底名称");
			}
			Map<String, String> pot = saved(s, "guodidiy", user, r.field("menuid"));
			if (pot == null) {
				pot = s.state.insert("guodidiy", "menuid", String.valueOf(s.state.next("guodidiy", 1)), "user", user);
			}
			String price = String.format("%.2f", Math.max(price(s, r.field("primaryid")), price(s, r.field("childid"))));
			pot.put("menuname", r.field("menuname"));
			pot.put("primaryid", r.field("primaryid"));
			pot.put("childid", r.field("childid"));
			pot.put("detail", r.field("detail"));
			pot.put("type", r.field("type"));
			pot.put("price", price);
			return StandInServer.ok(StandInServer.el("menuid", pot.get("menuid")));
		});
		s.on("getHisGuodiDiy", r -> {
			List<String> items = new ArrayList<String>();
			for (Map<String, String> pot : s.state.where("guodidiy", "user", user(r))) {
				items.add(StandInServer.el("menuid", pot.get("menuid")) + StandInServer.el("menuname", pot.get("menuname"))
						+ StandInServer.el("price", pot.get("price")) + StandInServer.el("primaryid", pot.get("primaryid"))
						+ StandInServer.el("childid", pot.get("childid")) + StandInServer.el("detail", pot.get("detail")));
			}
			return StandInServer.ok(menutypes(items));
		});
		s.on("deleteGuodiDiy", r -> remove(s, "guodidiy", user(r), r.field("guodiDiyId")));

		// tailored pots with their tastes
		s.on("savePersonalTailorOperate", r -> saveTailor(s, r, false));
		s.on("updatePersonalTailorOperate", r -> saveTailor(s, r, true));
		s.on("queryPersonalTailor", r -> {
			List<Map<String, String>> mine = new ArrayList<Map<String, String>>(s.state.where("tailor", "user", user(r)));
			List<String> items = new ArrayList<String>();
			for (Map<String, String> t : mine) {
				items.add(StandInServer.el("menuid", t.get("menuid")) + StandInServer.el("menuname", t.get("menuname"))
						+ StandInServer.el("price", t.get("price")) + StandInServer.el("primaryid", t.get("primaryid"))
						+ StandInServer.el("detail", t.get("detail")) + t.get("dishList"));
			}
			return StandInServer.ok(menutypes(items));
		});
		s.on("delPersonalTailorOperate", r -> remove(s, "tailor", user(r), r.field("tailorId")));

		// sauce bowls: the store's sauce bar, each condiment with the grams it serves
		s.on("getWeidieDiy", r -> {
			Map<String, String> st = s.data.find("stores", "storeid", store(s, r.field("storeId"), ""));
			if (st == null) {
				return StandInServer.reply("1", "门店不存在");
			}
			List<String> items = new ArrayList<String>();
			for (String sauce : st.get("sauces").split(",")) {
				Map<String, String> c = s.data.find("condiments", "menuid", sauce.split(":")[0]);
				if (c != null) {
					items.add(StandInServer.el("menuid", c.get("menuid")) + StandInServer.el("menuname", c.get("menuname"))
							+ StandInServer.el("eachweight", c.get("eachweight")) + StandInServer.el("partnum", sauce.split(":")[1])
							+ StandInServer.el("price", c.get("price")));
				}
			}
			return StandInServer.ok(menutypes(items));
		});
		s.on("updateWeidieDiy", r -> {
			String user = user(r);
			if (user.isEmpty()) {
				return StandInServer.reply("1", "请先登录");
			}
			String name = r.field("diyname");
			if (name.isEmpty()) {
				return StandInServer.reply("1", "请输入味碟名称");
			}
			List<String> ids = r.fields("menuid");
			List<String> parts = r.fields("partnum");
			if (ids.isEmpty()) {
				return StandInServer.reply("1", "请选择调料");
			}
			Map<String, String> bowl = saved(s, "weidie", user, r.field("diynameid"));
			if (bowl == null) {
				bowl = s.state.insert("weidie", "diynameid", String.valueOf(s.state.next("weidie", 1)), "user", user);
			}
			StringBuilder menus = new StringBuilder();
			double price = 0;
			for (int i = 0; i < ids.size(); i++) {
				Map<String, String> c = s.data.find("condiments", "menuid", ids.get(i));
				if (c == null) {
					return StandInServer.reply("1", "没有这种调料");
				}
				int grams = i < parts.size() ? number(parts.get(i)) : 0;
				price += Double.parseDouble(c.get("price")) * grams / number(c.get("eachweight"));
				menus.append("<menu>").append(StandInServer.el("menuid", c.get("menuid")))
						.append(StandInServer.el("menuname", c.get("menuname"))).append(StandInServer.el("partnum", grams))
						.append(StandInServer.el("eachweight", c.get("eachweight"))).append("</menu>");
			}
			bowl.put("diyname", name);
			bowl.put("dishId", r.field("dishId"));
			bowl.put("price", String.format("%.2f", price));
			bowl.put("menulist", "<menulist>" + menus + "</menulist>");
			return StandInServer.ok(StandInServer.el("diynameid", bowl.get("diynameid")));
		});
		s.on("getHisWeidieDiy", r -> {
			List<String> items = new ArrayList<String>();
			for (Map<String, String> b : s.state.where("weidie", "user", user(r))) {
				items.add(StandInServer.el("diyname", b.get("diyname")) + StandInServer.el("diynameid", b.get("diynameid"))
						+ StandInServer.el("price", b.get("price")) + b.get("menulist"));
			}
			return StandInServer.ok(StandInServer.list("menutypes", items));
		});
		s.on("deleteWeidieDiy", r -> remove(s, "weidie", user(r), r.field("diynameid")));

		// multi-person order: the dishes of everyone at one order key
		s.on("startManyPeopleOrder", r -> {
			if (r.field("key").isEmpty()) {
				return StandInServer.reply("1", "没有订单");
			}
			open(s, r.field("key")).put("status", "0");
			return StandInServer.ok();
		});
		s.on("changeStatusManyPeople", r -> {
			if (r.field("key").isEmpty()) {
				return StandInServer.reply("1", "没有订单");
			}
			open(s, r.field("key")).put("status", r.field("status"));
			return StandInServer.ok();
		});
		s.on("updateOrFindDishList", r -> {
			String key = r.field("key");
			if (key.isEmpty()) {
				return StandInServer.reply("1", "没有订单");
			}
			int op = number(r.field("operation"));
			String dishId = r.field("dishId");
			if (op != 0 && !dishId.isEmpty()) {
				Map<String, String> line = null;
				for (Map<String, String> d : s.state.where("manydishes", "key", key)) {
					if (dishId.equals(d.get("dishid"))) {
						line = d;
					}
				}
				if (line == null) {
					line = s.state.insert("manydishes", "key", key, "dishid", dishId, "count", "0");
				}
				line.put("count", String.valueOf(Math.max(0, number(line.get("count")) + op)));
			}
			List<String> items = new ArrayList<String>();
			for (Map<String, String> d : s.state.where("manydishes", "key", key)) {
				if (number(d.get("count")) > 0) {
					items.add(StandInServer.el("dishid", d.get("dishid")) + StandInServer.el("count", d.get("count")));
				}
			}
			return StandInServer.ok(StandInServer.list("advdishlist", items));
		});

		// the dishes the user has ordered most, from their past orders
		s.on("DishStatistics", r -> {
			String user = OrderCalls.customer(s, r);
			if (user.isEmpty()) {
				return StandInServer.reply("1", "请先登录");
			}
			final Map<String, Integer> counts = new java.util.LinkedHashMap<String, Integer>();
			Map<String, String> names = new java.util.HashMap<String, String>();
			for (Map<String, String> o : OrderCalls.orders(s, user)) {
				if (!OrderCalls.active(o)) {
					continue;
				}
				for (Map<String, String> d : OrderCalls.dishes(s, o)) {
					String id = d.get("menuid").split("_")[0];
					counts.put(id, (counts.containsKey(id) ? counts.get(id) : 0) + Math.max(1, number(d.get("number"))));
					names.put(id, d.get("name"));
				}
			}
			if (counts.isEmpty()) {
				return StandInServer.reply("140", "没有找到您对应的消费订单");
			}
			List<String> ranked = new ArrayList<String>(counts.keySet());
			ranked.sort((a, b) -> counts.get(b) - counts.get(a));
			List<String> items = new ArrayList<String>();
			for (String id : ranked) {
				items.add(StandInServer.el("dishid", id) + StandInServer.el("dishname", names.get(id)));
			}
			return StandInServer.ok(StandInServer.list("userdishlist", items));
		});
		s.on("getSmartOrderPackList", r -> smartOrder(s, store(s, r.field("shopid"), ""), number(r.field("pensonNum")),
				number(r.field("count"))));
		s.on("recommendPack", r -> recommend(s, store(s, r.field("storeId"), ""), Math.max(1, number(r.field("numPeople")))));
	}

	/** The store asked for, else the first store of the city, else the first store. */
	static String store(StandInServer s, String storeId, String cityId) {
		if (storeId != null && !storeId.isEmpty()) {
			return storeId;
		}
		Map<String, String> st = s.data.find("stores", "cityid", cityId);
		return st != null ? st.get("storeid") : s.data.records("stores").get(0).get("storeid");
	}

	static Map<String, String> dish(StandInServer s, String menuid) {
		return s.data.find("dishes", "dishid", menuid.split("_")[0]);
	}

	static double price(StandInServer s, String menuid) {
		Map<String, String> d = dish(s, menuid);
		return d == null ? 0 : Double.parseDouble(d.get("price"));
	}

	static String config(StandInServer s, String code) {
		Map<String, String> c = s.data.find("diyconfig", "paramCode", code);
		return c == null ? null : c.get("value1");
	}

	static String user(StandInServer.Request r) {
		String u = r.headers.get("user");
		return u == null || "null".equals(u) ? "" : u;
	}

	static int number(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	/** One menu entry of a dish as the store lists it. */
	static String menu(Map<String, String> d, String shop) {
		String half = d.get("halfDishID");
		return StandInServer.el("menuid", d.get("dishid") + "_" + shop) + StandInServer.el("menuname", d.get("menuname"))
				+ StandInServer.el("price", d.get("price")) + StandInServer.el("halfUnitPrice", d.get("halfUnitPrice"))
				+ StandInServer.el("halfDishID", half == null || half.isEmpty() ? "" : half + "_" + shop)
				+ StandInServer.el("menupic", "dish/" + d.get("dishid") + ".png")
				+ StandInServer.el("smallimageaddr", "dish/" + d.get("dishid") + ".png")
				+ StandInServer.el("bigimageaddr", "dish/" + d.get("dishid") + ".png")
				+ StandInServer.el("isPopular", d.get("isPopular")) + StandInServer.el("isNew", d.get("isNew"))
				+ StandInServer.el("description", d.get("description"));
	}

	/** The menu types (all, or those whose typeid ends with the suffix) with their dishes. */
	static String types(StandInServer s, String shop, String suffix) {
		List<String> types = new ArrayList<String>();
		for (Map<String, String> t : s.data.records("menutypes")) {
			if (suffix != null && !t.get("typeid").endsWith(suffix)) {
				continue;
			}
			List<String> menus = new ArrayList<String>();
			for (Map<String, String> d : s.data.where("dishes", "typeid", t.get("typeid"))) {
				menus.add(menu(d, shop));
			}
			types.add(StandInServer.el("typeid", t.get("typeid")) + StandInServer.el("typename", t.get("typename"))
					+ StandInServer.el("ismust", t.get("ismust")) + StandInServer.list("menulist", menus));
		}
		return StandInServer.list("menutypes", types);
	}

	/** Condiments: recommended for each chosen pot, the own-mix rows and the rest. */
	static String xiaoLiao(StandInServer s, String shop, String guoDiIds) {
		List<String> chosen = new ArrayList<String>();
		for (String id : guoDiIds.split(",")) {
			if (!id.trim().isEmpty()) {
				chosen.add(id.trim().split("_")[0]);
			}
		}
		List<String> pots = new ArrayList<String>();
		List<String> recommended = new ArrayList<String>();
		for (String pot : chosen) {
			Map<String, String> p = s.data.find("dishes", "dishid", pot);
			if (p == null) {
				continue;
			}
			List<String> menus = new ArrayList<String>();
			for (Map<String, String> c : s.data.where("dishes", "typeid", "02X")) {
				String g = c.get("guodi");
				if (g != null && (("," + g + ",").contains("," + pot + ","))) {
					menus.add(menu(c, shop));
					recommended.add(c.get("dishid"));
				}
			}
			pots.add(StandInServer.el("guoDiId", pot + "_" + shop) + StandInServer.el("guoDiName", p.get("menuname"))
					+ StandInServer.list("menulist", menus));
		}
		List<String> self = new ArrayList<String>();
		List<String> other = new ArrayList<String>();
		for (Map<String, String> c : s.data.where("dishes", "typeid", "02X")) {
			if ("self".equals(c.get("section"))) {
				self.add(menu(c, shop));
			} else if (!recommended.contains(c.get("dishid"))) {
				other.add(menu(c, shop) + StandInServer.el("guoDiId", ""));
			}
		}
		Map<String, String> type = s.data.find("menutypes", "typeid", "02X");
		return StandInServer.ok(StandInServer.el("ismust", type.get("ismust")), StandInServer.list("guoDiList", pots),
				StandInServer.list("selfList", self), StandInServer.list("otherList", other));
	}

	/**
	 * The pots of a DIY wheel (menuid x_y, plain price, picture number), with tastes when asked: the pot halves of
	 * the half-and-half pot (01D) or the menu's pot bases for the tailored pot (01G).
	 */
	static List<String> pots(StandInServer s, String shop, String type, boolean tastes) {
		List<String> items = new ArrayList<String>();
		for (Map<String, String> d : s.data.where("dishes", "typeid", type)) {
			String item = StandInServer.el("menuid", d.get("dishid") + "_" + shop) + StandInServer.el("menuname", d.get("menuname"))
					+ StandInServer.el("price", String.format("%.2f", Double.parseDouble(d.get("price"))))
					+ StandInServer.el("imgid", d.get("imgid"));
			if (tastes) {
				StringBuilder list = new StringBuilder("<tasteList>");
				List<String> done = new ArrayList<String>();
				for (Map<String, String> t : s.data.where("tastes", "dishid", d.get("dishid"))) {
					if (done.contains(t.get("tasteId"))) {
						continue;
					}
					done.add(t.get("tasteId"));
					list.append("<taste>").append(StandInServer.el("tasteId", t.get("tasteId")))
							.append(StandInServer.el("tasteName", t.get("tasteName"))).append("<expandInfoList>");
					for (Map<String, String> e : s.data.where("tastes", "tasteId", t.get("tasteId"))) {
						list.append("<expandInfo>").append(StandInServer.el("tasteDetailId", e.get("tasteDetailId")))
								.append(StandInServer.el("remark", e.get("remark"))).append("</expandInfo>");
					}
					list.append("</expandInfoList></taste>");
				}
				item += list.append("</tasteList>");
			}
			items.add(item);
		}
		return items;
	}

	/** menutypes/menutype/menulist holding the items. */
	static String menutypes(List<String> items) {
		return "<menutypes><menutype>" + StandInServer.list("menulist", items) + "</menutype></menutypes>";
	}

	static Map<String, String> saved(StandInServer s, String table, String user, String id) {
		if (id == null || id.isEmpty()) {
			return null;
		}
		String idField = "weidie".equals(table) ? "diynameid" : "menuid";
		for (Map<String, String> r : s.state.where(table, "user", user)) {
			if (id.equals(r.get(idField))) {
				return r;
			}
		}
		return null;
	}

	static String remove(StandInServer s, String table, String user, String id) {
		Map<String, String> r = saved(s, table, user, id);
		if (r == null) {
			return StandInServer.reply("1", "没有找到");
		}
		s.state.table(table).remove(r);
		return StandInServer.ok();
	}

	/** A tailored pot saved or changed: its bases with the tastes chosen, kept as sent. */
	static String saveTailor(StandInServer s, StandInServer.Request r, boolean update) {
		String user = user(r);
		if (user.isEmpty()) {
			user = r.field("userId");
		}
		if (user.isEmpty()) {
			return StandInServer.reply("1", "请先登录");
		}
		if (r.field("menuname").isEmpty()) {
			return StandInServer.reply("1", "请输入锅底名称");
		}
		Map<String, String> t = update ? saved(s, "tailor", user, r.field("menuid")) : null;
		if (update && t == null) {
			return StandInServer.reply("1", "没有找到");
		}
		if (t == null) {
			t = s.state.insert("tailor", "menuid", String.valueOf(s.state.next("tailor", 1)), "user", user);
		}
		Matcher m = Pattern.compile("<dishList>.*</dishList>", Pattern.DOTALL).matcher(r.body);
		// kept as sent, less the empty taste lists (a dish saved without tastes)
		String dishes = m.find() ? m.group().replaceAll(">\\s+<", "><").replace("<tasteList/>", "").replace("<tasteList></tasteList>", "")
				: "<dishList></dishList>";
		double price = 0;
		for (String id : r.fields("dishId")) {
			price = Math.max(price, price(s, id));
		}
		t.put("menuname", r.field("menuname"));
		t.put("primaryid", r.field("primaryid"));
		t.put("detail", r.field("detail"));
		t.put("price", String.format("%.2f", price));
		t.put("dishList", dishes);
		return StandInServer.ok(StandInServer.el("menuid", t.get("menuid")));
	}

	static Map<String, String> open(StandInServer s, String key) {
		Map<String, String> o = s.state.find("manyorders", "key", key);
		return o != null ? o : s.state.insert("manyorders", "key", key);
	}

	/** A suggested order for the party: one pot, a sauce each, meat and vegetables by size, a drink each. */
	static String smartOrder(StandInServer s, String shop, int persons, int shake) {
		persons = Math.max(1, persons);
		String[][] groups = { { "1", "锅底", "01G" }, { "2", "小料", "02X" }, { "3", "荤菜", "03" }, { "4", "素菜", "04" },
				{ "5", "饮料", "06J" } };
		List<String> out = new ArrayList<String>();
		double total = 0;
		for (String[] g : groups) {
			List<Map<String, String>> dishes = new ArrayList<Map<String, String>>(s.data.where("dishes", "typeid", g[2]));
			if ("02X".equals(g[2])) {
				dishes.removeIf(d -> "self".equals(d.get("section")));
			}
			Collections.rotate(dishes, shake);
			int kinds = "1".equals(g[0]) ? 1 : Math.min(dishes.size(), "2".equals(g[0]) || "5".equals(g[0]) ? 1 : (persons + 1) / 2);
			int each = "2".equals(g[0]) || "5".equals(g[0]) ? persons : 1;
			List<String> menus = new ArrayList<String>();
			for (int i = 0; i < kinds; i++) {
				Map<String, String> d = dishes.get(i);
				double unit = Double.parseDouble(d.get("price"));
				total += unit * each;
				menus.add(StandInServer.el("menuid", d.get("dishid") + "_" + shop) + StandInServer.el("menuname", d.get("menuname"))
						+ StandInServer.el("menunum", each) + StandInServer.el("unitPrice", String.format("%.2f", unit))
						+ StandInServer.el("smallimageaddr", "dish/" + d.get("dishid") + ".png"));
			}
			out.add(StandInServer.el("groupid", g[0]) + StandInServer.el("groupname", g[1]) + StandInServer.list("menulist", menus));
		}
		return StandInServer.ok("<setmeal>" + StandInServer.el("flavor", persons + "人餐") + StandInServer.el("price", String.format("%.2f", total))
				+ "</setmeal>", StandInServer.list("groups", out));
	}

	/** Two recommended packages for the party size: a meat one and a lighter one. */
	static String recommend(StandInServer s, String shop, int persons) {
		String[][] packs = { { "荤素搭配套餐", "03", "04" }, { "清淡套餐", "04", "05" } };
		List<String> out = new ArrayList<String>();
		for (String[] p : packs) {
			List<String> dishes = new ArrayList<String>();
			double total = 0;
			for (int k = 1; k < p.length; k++) {
				for (Map<String, String> d : s.data.where("dishes", "typeid", p[k])) {
					int count = Math.max(1, persons / 2);
					total += Double.parseDouble(d.get("price")) * count;
					dishes.add(StandInServer.el("dishId", d.get("dishid") + "_" + shop) + StandInServer.el("dishName", d.get("menuname"))
							+ StandInServer.el("unitPrice", String.format("%.2f", Double.parseDouble(d.get("price"))))
							+ StandInServer.el("count", count) + StandInServer.el("smallImageAddr", "dish/" + d.get("dishid") + ".png"));
				}
			}
			out.add(StandInServer.el("packageName", p[0]) + StandInServer.el("packagePrice", String.format("%.2f", total))
					+ StandInServer.list("dishList", dishes));
		}
		return StandInServer.ok(StandInServer.list("packages", out));
	}
}
