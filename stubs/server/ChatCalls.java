// Stand-in server: the calls of the contact-us and online-service screens: the store address book by province
// (findTreeStores, also searched by store name), the exclusive manager of a member's store (findManagerByUserLevel)
// and the feedback a member sends (doComplaintsPraiseByPersonal, kept in the state table "complaints").
package server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class ChatCalls {

	/** The lowest member level that has an exclusive manager. */
	static final int MANAGER_LEVEL = 4;

	static void register(final StandInServer s) {
		s.on("findTreeStores", r -> {
			String key = r.field("searchKey");
			// province id -> city id -> stores, in data order
			Map<String, Map<String, List<String>>> tree = new LinkedHashMap<String, Map<String, List<String>>>();
			for (Map<String, String> city : s.data.records("cities")) {
				for (Map<String, String> store : s.data.where("stores", "cityid", city.get("cityid"))) {
					if (!key.isEmpty() && !store.get("storename").contains(key)) {
						continue;
					}
					Map<String, List<String>> cities = tree.get(city.get("provinceid"));
					if (cities == null) {
						cities = new LinkedHashMap<String, List<String>>();
						tree.put(city.get("provinceid"), cities);
					}
					List<String> stores = cities.get(city.get("cityid"));
					if (stores == null) {
						stores = new ArrayList<String>();
						cities.put(city.get("cityid"), stores);
					}
					stores.add(StandInServer.el("storeid", store.get("storeid"))
							+ StandInServer.el("storename", store.get("storename"))
							+ StandInServer.el("storetel", store.get("storetel")));
				}
			}
			List<String> provinces = new ArrayList<String>();
			for (Map.Entry<String, Map<String, List<String>>> p : tree.entrySet()) {
				List<String> cities = new ArrayList<String>();
				for (List<String> stores : p.getValue().values()) {
					cities.add(StandInServer.list("storeList", stores));
				}
				String name = s.data.find("cities", "provinceid", p.getKey()).get("provincename");
				provinces.add(StandInServer.el("provincename", name) + StandInServer.list("citys", cities));
			}
			return StandInServer.ok(StandInServer.list("provinces", provinces));
		});
		s.on("findManagerByUserLevel", r -> {
			int level;
			try {
				level = Integer.parseInt(r.field("level"));
			} catch (NumberFormatException e) {
				level = 0;
			}
			if (level < MANAGER_LEVEL) {
				return StandInServer.reply("1", "您的会员等级暂无专属经理");
			}
			Map<String, String> manager = s.data.find("managers", "storeid", r.field("storeId"));
			if (manager == null) {
				return StandInServer.reply("2", "您的专属门店暂无专属经理");
			}
			return StandInServer.ok(StandInServer.el("value1", manager.get("managerid")));
		});
		s.on("doComplaintsPraiseByPersonal", r -> {
			String user = r.headers.get("user");
			if (user == null || user.isEmpty() || !user.equals(r.field("customerId"))) {
				return StandInServer.reply("1", "请先登录");
			}
			if (r.field("content").isEmpty()) {
				return StandInServer.reply("2", "内容不能为空");
			}
			s.state.insert("complaints", "id", String.valueOf(s.state.next("complaint", 1)), "customerId", user,
					"content", r.field("content"), "cpType", r.field("cpType"), "phoneNumber",
					r.field("phoneNumber"), "userName", r.field("userName"), "orderid", "");
			return StandInServer.ok();
		});
	}
}
