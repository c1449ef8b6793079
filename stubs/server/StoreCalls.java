// Stand-in server: the calls of the stores and maps (provinces and cities, stores by distance, a user's store
// history and its delete, store details with notice, photos and map picture, store reviews and writing one, the
// indoor panorama of a store), computed from data/cities.xml, stores.xml, appraises.xml, panoramas.xml and the
// reviews and history kept in the server's state.
package server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

class StoreCalls {

	static void register(final StandInServer s) {
		for (Map<String, String> a : s.data.records("appraises")) {
			s.state.insert("appraises").putAll(a);
		}

		s.on("loadCity", r -> {
			Map<String, StringBuilder> provinces = new LinkedHashMap<String, StringBuilder>();
			for (Map<String, String> c : s.data.records("cities")) {
				StringBuilder p = provinces.get(c.get("provinceid"));
				if (p == null) {
					p = new StringBuilder(StandInServer.el("provinceid", c.get("provinceid"))
							+ StandInServer.el("provincename", c.get("provincename")));
					provinces.put(c.get("provinceid"), p);
				}
				p.append("<city>").append(StandInServer.el("cityid", c.get("cityid")))
						.append(StandInServer.el("cityname", c.get("cityname"))).append("</city>");
			}
			StringBuilder b = new StringBuilder();
			for (StringBuilder p : provinces.values()) {
				b.append("<province>").append(p).append("</province>");
			}
			return StandInServer.ok(b.toString());
		});

		s.on("loadStore", r -> {
			final double[] at = point(r.field("cuspoint"));
			List<Map<String, String>> found = new ArrayList<Map<String, String>>();
			for (Map<String, String> st : s.data.records("stores")) {
				if (!r.field("provinceid").isEmpty() && !r.field("provinceid").equals(st.get("provinceid"))) {
					continue;
				}
				if (!r.field("cityid").isEmpty() && !r.field("cityid").equals(st.get("cityid"))) {
					continue;
				}
				if (delivery(r.field("type")) && !"1".equals(st.get("alowdelivery"))) {
					continue;
				}
				found.add(st);
			}
			if (at != null) {
				Collections.sort(found, new Comparator<Map<String, String>>() {
					@Override
					public int compare(Map<String, String> a, Map<String, String> b) {
						return Double.compare(km(at, a), km(at, b));
					}
				});
			}
			StringBuilder b = new StringBuilder();
			for (Map<String, String> st : found) {
				double d = km(at, st);
				b.append("<store>").append(storeFields(st)).append(StandInServer.el("distance",
						Double.isInfinite(d) ? "null" : String.format(Locale.US, "%.3f", d))).append("</store>");
			}
			return StandInServer.ok(b.toString());
		});

		s.on("storeHistory", r -> {
			String user = r.headers.get("user");
			if (user == null || user.isEmpty()) {
				return StandInServer.reply("1", "请先登录");
			}
			List<Map<String, String>> his = s.state.where("storehis", "userid", user);
			StringBuilder b = new StringBuilder();
			for (int i = his.size() - 1; i >= 0; i--) {
				Map<String, String> st = s.data.find("stores", "storeid", his.get(i).get("storeid"));
				if (st == null || delivery(r.field("type")) && !"1".equals(st.get("alowdelivery"))) {
					continue;
				}
				b.append("<storehis>").append(StandInServer.el("storehisid", his.get(i).get("storehisid")))
						.append(StandInServer.el("storeid", st.get("storeid")))
						.append(StandInServer.el("storename", st.get("storename")))
						.append(StandInServer.el("storeaddress", st.get("storeaddress")))
						.append(StandInServer.el("storetel", st.get("storetel")))
						.append(StandInServer.el("coordinate", st.get("coordinate")))
						.append(StandInServer.el("alowseating", st.get("alowseating")))
						.append(StandInServer.el("alowdelivery", st.get("alowdelivery")))
						.append(StandInServer.el("isforeign", st.get("isforeign")))
						.append(StandInServer.el("ifArranging", st.get("ifArranging")))
						.append(StandInServer.el("provinceId", st.get("provinceid")))
						.append(StandInServer.el("cityId", st.get("cityid"))).append("</storehis>");
			}
			return StandInServer.ok(b.toString());
		});

		s.on("deleteStoreHisByUserIdAndStoreHisId", r -> {
			String id = r.field("storehisid");
			if (s.state.find("storehis", "storehisid", id) == null) {
				return StandInServer.reply("1", "该历史记录不存在");
			}
			s.state.remove("storehis", "storehisid", id);
			return StandInServer.ok();
		});

		s.on("getStoreInfo", r -> {
			Map<String, String> st = s.data.find("stores", "storeid", r.field("storeid"));
			if (st == null) {
				return StandInServer.reply("1", "门店不存在");
			}
			List<String> photos = new ArrayList<String>();
			for (String photo : value(st, "photos").split(",")) {
				if (!photo.trim().isEmpty()) {
					photos.add(StandInServer.el("imgurl", photo.trim()));
				}
			}
			List<Map<String, String>> reviews = s.state.where("appraises", "storeId", st.get("storeid"));
			return StandInServer.ok(storeFields(st), StandInServer.el("storetele", st.get("storetel")),
					StandInServer.el("transdescription", value(st, "transdescription")),
					StandInServer.el("storedescription", value(st, "storedescription")),
					StandInServer.el("service", average(reviews, "service")),
					StandInServer.el("taste", average(reviews, "taste")),
					StandInServer.el("environment", average(reviews, "environment")),
					StandInServer.el("countTotal", reviews.size()), StandInServer.list("imageList", photos));
		});

		s.on("getSloganMsg", r -> {
			Map<String, String> st = s.data.find("stores", "storeid", r.field("storeId"));
			if (st == null) {
				return StandInServer.reply("1", "门店不存在");
			}
			return StandInServer.ok(StandInServer.el("value1", value(st, "slogan")));
		});

		s.on("getMapPic", r -> {
			Map<String, String> st = s.data.find("stores", "storeid", r.field("storeId"));
			if (st == null) {
				return StandInServer.reply("1", "门店不存在");
			}
			String pic = value(st, "mappic");
			return StandInServer.ok(StandInServer.el("value1", pic.isEmpty() ? "" : s.address() + "/files/" + pic));
		});

		s.on("queryStoreAppraiseList", r -> {
			Map<String, String> st = s.data.find("stores", "storeid", r.field("storeId"));
			if (st == null) {
				return StandInServer.reply("1", "门店不存在");
			}
			List<Map<String, String>> reviews = s.state.where("appraises", "storeId", st.get("storeid"));
			List<String> items = new ArrayList<String>();
			for (int i = reviews.size() - 1; i >= 0; i--) {
				items.add(StandInServer.el("content", reviews.get(i).get("content"))
						+ StandInServer.el("saDate", reviews.get(i).get("saDate")));
			}
			return StandInServer.ok(StandInServer.el("storeName", st.get("storename")),
					StandInServer.el("service", average(reviews, "service")),
					StandInServer.el("taste", average(reviews, "taste")),
					StandInServer.el("environment", average(reviews, "environment")),
					StandInServer.el("countTotal", reviews.size()),
					items.isEmpty() ? "" : StandInServer.list("appraises", items));
		});

		s.on("saveStoreAppraise", r -> {
			Map<String, String> st = s.data.find("stores", "storeid", r.field("storeId"));
			if (st == null) {
				return StandInServer.reply("1", "门店不存在");
			}
			for (String score : new String[] { "service", "taste", "environment" }) {
				double v = number(r.field(score));
				if (!(v >= 0.5 && v <= 5)) {
					return StandInServer.reply("1", "请为服务、环境和口味打分");
				}
			}
			String content = r.field("content").replace("&#39;", "'");
			if (content.length() < 20) {
				return StandInServer.reply("1", "评论最少20个字");
			}
			String customer = r.field("customerId");
			s.state.insert("appraises", "storeId", st.get("storeid"), "customerId", customer, "service",
					r.field("service"), "taste", r.field("taste"), "environment", r.field("environment"), "content",
					content, "saDate", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
			if (!customer.isEmpty()) {
				remember(s, customer, st.get("storeid"));
			}
			return StandInServer.ok();
		});

		// The panorama page that the store list and the store detail open: the store's points, by floor.
		s.on("panorama", r -> {
			String iid = r.param("panoid");
			Map<String, String> store = iid.isEmpty() ? null : s.data.find("stores", "panoramaid2", iid);
			List<String> points = new ArrayList<String>();
			for (Map<String, String> p : s.data.where("panoramas", "iid", iid)) {
				points.add(p.get("floor") + "F " + p.get("name"));
			}
			return StandInServer.page(store == null ? "该门店暂无全景" : store.get("storename") + "全景", points);
		});
		s.on("getOverallViewOrderList", r -> {
			String iid = r.field("iid");
			Map<String, List<Map<String, String>>> floors = new LinkedHashMap<String, List<Map<String, String>>>();
			for (Map<String, String> p : s.data.where("panoramas", "iid", iid)) {
				if (!floors.containsKey(p.get("floor"))) {
					floors.put(p.get("floor"), new ArrayList<Map<String, String>>());
				}
				floors.get(p.get("floor")).add(p);
			}
			if (floors.isEmpty()) {
				return "{\"result\":{\"error\":\"1\"}}";
			}
			Map<String, String> store = s.data.find("stores", "panoramaid2", iid);
			StringBuilder b = new StringBuilder("{\"result\":{\"error\":\"0\"},\"content\":[{\"interinfo\":{\"IID\":")
					.append(json(iid)).append(",\"Name\":").append(json(store == null ? "" : store.get("storename")))
					.append(",\"Defaultfloor\":").append(floors.keySet().iterator().next()).append(",\"Floors\":[");
			String sep = "";
			for (Map.Entry<String, List<Map<String, String>>> f : floors.entrySet()) {
				b.append(sep).append("{\"Floor\":").append(f.getKey()).append(",\"Name\":").append(json(f.getKey() + "F"))
						.append(",\"StartID\":").append(json(f.getValue().get(0).get("pid"))).append(",\"Points\":[");
				String psep = "";
				for (Map<String, String> p : f.getValue()) {
					b.append(psep).append("{\"PID\":").append(json(p.get("pid"))).append(",\"name\":")
							.append(json(p.get("name"))).append("}");
					psep = ",";
				}
				b.append("]}");
				sep = ",";
			}
			return b.append("]}}]}").toString();
		});
	}

	/** Puts a store at the top of a user's store history (once per store). */
	static void remember(StandInServer s, String userid, String storeid) {
		for (Map<String, String> h : s.state.where("storehis", "userid", userid)) {
			if (storeid.equals(h.get("storeid"))) {
				s.state.remove("storehis", "storehisid", h.get("storehisid"));
			}
		}
		s.state.insert("storehis", "storehisid", String.valueOf(s.state.next("storehis", 1)), "userid", userid,
				"storeid", storeid);
	}

	/** Types 3 (self pick-up) and 4 (delivery) ask for take-out stores only. */
	private static boolean delivery(String type) {
		return "3".equals(type) || "4".equals(type);
	}

	/** The fields of a store that the store lists carry. */
	private static String storeFields(Map<String, String> st) {
		StringBuilder b = new StringBuilder();
		for (String f : new String[] { "storeid", "provinceid", "cityid", "storename", "storeaddress", "storetel",
				"coordinate", "alowseating", "alowdelivery", "isforeign", "marketType", "ifArranging", "panoramaid2" }) {
			b.append(StandInServer.el(f, value(st, f)));
		}
		return b.toString();
	}

	private static String value(Map<String, String> record, String field) {
		String v = record.get(field);
		return v == null ? "" : v;
	}

	/** "lon,lat" as {lat, lon}, or null when it holds no position. */
	private static double[] point(String lonLat) {
		String[] p = lonLat == null ? new String[0] : lonLat.split(",");
		if (p.length != 2) {
			return null;
		}
		double lon = number(p[0]);
		double lat = number(p[1]);
		return Double.isNaN(lon) || Double.isNaN(lat) ? null : new double[] { lat, lon };
	}

	/** Great-circle distance in km from a position to a store; infinite when either is unknown. */
	private static double km(double[] at, Map<String, String> store) {
		double[] to = point(store.get("coordinate"));
		if (at == null || to == null) {
			return Double.POSITIVE_INFINITY;
		}
		double dLat = Math.toRadians(to[0] - at[0]);
		double dLon = Math.toRadians(to[1] - at[1]);
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(at[0]))
				* Math.cos(Math.toRadians(to[0])) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		return 6371.0 * 2 * Math.atan2(Math.sqrt(h), Math.sqrt(1 - h));
	}

	private static double number(String s) {
		try {
			return Double.parseDouble(s.trim());
		} catch (RuntimeException e) {
			return Double.NaN;
		}
	}

	/** The mean of one rating over the reviews, one decimal; "0" without reviews. */
	private static String average(List<Map<String, String>> reviews, String field) {
		if (reviews.isEmpty()) {
			return "0";
		}
		double sum = 0;
		for (Map<String, String> a : reviews) {
			sum += number(a.get(field));
		}
		return String.format(Locale.US, "%.1f", sum / reviews.size());
	}

	private static String json(String s) {
		return "\"" + (s == null ? "" : s.replace("\\", "\\\\").replace("\"", "\\\"")) + "\"";
	}
}
