// Stand-in server: the calls of the posts ("talk"), friends and promotions screens: the feeds (querymblog by type:
// the squares, the friend circle, one user's posts), new posts, reposts and posts with pictures, deleting a post,
// comments and replies, the profile's talk counts, user search, unfollowing and the follow and fans lists, private messages, and the
// promotion and notice lists with their likes and reads, and the user centre's pages of a user's posts, comment
// notices, pictures and friends. Posts, comments and messages live in the state tables
// "posts", "comments" and "privatemsgs" (posts start from data/posts.xml); follows share UserCalls' "follows".
// Post and comment texts are kept plain and sent Base64 (UTF-8), as the app reads them.
package server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Map;

class TalkCalls {

	/** The longest comment, counted as the app counts it (a character outside ASCII counts 2). */
	static final int COMMENT_LIMIT = 140;

	static void register(final StandInServer s) {
		for (Map<String, String> p : s.data.records("posts")) {
			s.state.insert("posts").putAll(p);
			s.state.next("mblog", Integer.parseInt(p.get("mblogid")));
		}
		for (Map<String, String> c : s.data.records("postcomments")) {
			s.state.insert("comments").putAll(c);
			s.state.next("disid", Integer.parseInt(c.get("disid")));
		}

		s.on("querymblog", r -> {
			String uid = r.field("uid");
			String type = r.field("mblog_type");
			List<Map<String, String>> shown = new ArrayList<Map<String, String>>();
			for (Map<String, String> p : s.state.table("posts")) {
				if (inFeed(s, p, type, uid)) {
					shown.add(p);
				}
			}
			List<String> items = new ArrayList<String>();
			int tail = r.field("tail_id").isEmpty() ? Integer.MAX_VALUE : Integer.parseInt(r.field("tail_id"));
			int count = number(r.field("req_num"), 10);
			for (int i = shown.size() - 1; i >= 0 && items.size() < count; i--) {
				if (Integer.parseInt(shown.get(i).get("mblogid")) < tail) {
					items.add(blog(s, shown.get(i)));
				}
			}
			return StandInServer.ok(StandInServer.el("count", items.size()), StandInServer.list("blogs", items));
		});

		s.on("sendMblog3", r -> send(s, r, null));
		s.on("sendPicsMblog", r -> send(s, r, r.headers.get("imgpaths")));

		s.on("blogUploadPic", r -> {
			if (r.body.isEmpty()) {
				return StandInServer.reply("1", "图片为空");
			}
			int n = s.state.next("blogpic", 1);
			String name = n + ".jpg";
			s.state.insert("blogpics", "name", name, "size", String.valueOf(r.bytes.length));
			keepPicture(s, "talk/" + name, r.bytes);
			return StandInServer.ok(StandInServer.el("value1", "talk/" + name), StandInServer.el("value2", name));
		});

		s.on("delMblog", r -> {
			Map<String, String> post = s.state.find("posts", "mblogid", r.field("m_blogid"));
			if (post == null) {
				return StandInServer.reply("1", "说说不存在");
			}
			if (!post.get("fromuid").equals(r.field("uid"))) {
				return StandInServer.reply("2", "只能删除自己的说说");
			}
			s.state.remove("posts", "mblogid", post.get("mblogid"));
			s.state.remove("comments", "mblogid", post.get("mblogid"));
			return StandInServer.ok();
		});

		s.on("commentSubmit", r -> {
			String uid = r.field("comment_entity_id");
			Map<String, String> user = s.state.find("users", "userid", uid);
			Map<String, String> post = s.state.find("posts", "mblogid", r.field("mblog_id"));
			String content = r.field("content");
			if (user == null) {
				return StandInServer.reply("1", "用户不存在");
			}
			if (post == null) {
				return StandInServer.reply("2", "说说不存在");
			}
			if (content.isEmpty()) {
				return StandInServer.reply("3", "评论内容不能为空");
			}
			if (units(content) > COMMENT_LIMIT) {
				return StandInServer.reply("4", "评论超过字数限制");
			}
			Map<String, String> replied = s.state.find("comments", "disid", r.field("dis_entity_id"));
			String disid = String.valueOf(s.state.next("disid", 1));
			s.state.insert("comments", "disid", disid, "mblogid",
					post.get("mblogid"), "creatorid", uid, "content", content, "createtime", now(), "replyto",
					replied == null ? "" : replied.get("creatorid"), "disentityid", replied == null ? "" : replied.get("disid"));
			post.put("commentnum", String.valueOf(number(post.get("commentnum"), 0) + 1));
			if (!uid.equals(post.get("fromuid"))) {
				UserCalls.notice(s, post.get("fromuid"), uid, "1", user.get("nickname") + "评论了您的说说", disid,
						post.get("mblogid"));
			}
			return StandInServer.ok();
		});

		s.on("commentList", r -> {
			List<Map<String, String>> all = s.state.where("comments", "mblogid", r.field("mblog_id"));
			int tail = r.field("tail_id").isEmpty() ? Integer.MAX_VALUE : Integer.parseInt(r.field("tail_id"));
			int count = number(r.field("req_num"), 10);
			List<String> items = new ArrayList<String>();
			for (int i = all.size() - 1; i >= 0 && items.size() < count; i--) {
				if (Integer.parseInt(all.get(i).get("disid")) < tail) {
					items.add(comment(s, all.get(i)));
				}
			}
			return StandInServer.ok(StandInServer.el("commentnum", all.size()), StandInServer.list("comments", items));
		});

		s.on("searchUser", r -> {
			String me = r.field("myid");
			String key = r.field("keyword");
			List<String> items = new ArrayList<String>();
			for (Map<String, String> u : s.state.table("users")) {
				String name = u.get("nickname");
				if (!key.isEmpty() && name != null && name.contains(key)) {
					items.add(StandInServer.el("nickname", name) + StandInServer.el("logo", u.get("logo"))
							+ StandInServer.el("price", u.get("level"))
							+ StandInServer.el("ismyfriend", follows(s, me, u.get("userid")) ? "1" : "0")
							+ StandInServer.el("userentityid", u.get("userid")));
				}
			}
			return StandInServer.ok(StandInServer.el("usernum", items.size()), StandInServer.list("users", items));
		});

		// UserCalls answers the profile; the talk counts and whether the viewer follows the user are added here
		final StandInServer.Call userInfo = s.call("userInfo");
		s.on("userInfo", r -> {
			String answer = userInfo.answer(r);
			String uid = r.field("uid");
			if (!answer.contains("</userform>")) {
				return answer;
			}
			return answer.replace("</userform>", StandInServer.el("reportnum", s.state.where("posts", "fromuid", uid).size())
					+ StandInServer.el("follownum", s.state.where("follows", "uid", uid).size())
					+ StandInServer.el("followednum", s.state.where("follows", "friendid", uid).size())
					+ StandInServer.el("ismyfriend", follows(s, r.field("myid"), uid) ? "1" : "0") + "</userform>");
		});

		// UserCalls answers a follow; status 0 (unfollow) is answered here
		final StandInServer.Call follow = s.call("follow");
		s.on("follow", r -> {
			if (!"0".equals(r.field("status"))) {
				return follow.answer(r);
			}
			String uid = r.field("uid");
			String friend = r.field("friendid");
			if (!follows(s, uid, friend)) {
				return StandInServer.reply("3", "未关注");
			}
			for (Map<String, String> f : s.state.where("follows", "uid", uid)) {
				if (friend.equals(f.get("friendid"))) {
					s.state.table("follows").remove(f);
				}
			}
			return StandInServer.ok();
		});

		// The user centre's pages for the user in userId: 说说 (the posts), 印象 (the notices of comments, which become
		// read), 相册 (the posts' pictures) and 朋友 (whom the user follows, and the fans).
		s.on("shuoshuo", r -> {
			List<String> lines = new ArrayList<String>();
			for (Map<String, String> p : s.state.where("posts", "fromuid", r.param("userId"))) {
				lines.add(p.get("createtime") + " " + p.get("content"));
			}
			return StandInServer.page(pageTitle(s, r, "的说说"), lines);
		});
		s.on("yinxiang", r -> {
			List<String> lines = new ArrayList<String>();
			for (Map<String, String> n : s.state.where("notices", "userId", r.param("userId"))) {
				if (UserCalls.commentNotice(n)) {
					lines.add(n.get("createTime") + " " + n.get("noticeInfo"));
					n.put("status", "1");
				}
			}
			return StandInServer.page(pageTitle(s, r, "的印象"), lines);
		});
		s.on("xiangce", r -> {
			StringBuilder b = new StringBuilder();
			for (Map<String, String> p : s.state.where("posts", "fromuid", r.param("userId"))) {
				for (String path : value(p.get("pictures")).split(";")) {
					if (!path.isEmpty()) {
						b.append("<img src=\"").append(StandInServer.escape(s.url("/files/min/" + path))).append("\"/>");
					}
				}
			}
			return "<html><body><h3>" + StandInServer.escape(pageTitle(s, r, "的相册")) + "</h3>" + b + "</body></html>";
		});
		s.on("friends", r -> {
			List<String> lines = new ArrayList<String>();
			for (String[] way : new String[][] { { "uid", "friendid", "关注 " }, { "friendid", "uid", "粉丝 " } }) {
				for (Map<String, String> f : s.state.where("follows", way[0], r.param("userId"))) {
					Map<String, String> u = s.state.find("users", "userid", f.get(way[1]));
					lines.add(way[2] + (u == null ? f.get(way[1]) : u.get("nickname")));
				}
			}
			return StandInServer.page(pageTitle(s, r, "的朋友"), lines);
		});

		s.on("getFollowList", r -> friends(s, r, "uid", "friendid"));
		s.on("getFollowedList", r -> friends(s, r, "friendid", "uid"));

		s.on("sendPrivateMsg", r -> {
			String from = r.field("userEntityId");
			String to = r.field("recvUserId");
			String info = r.field("privateMsgInfo");
			if (s.state.find("users", "userid", from) == null || s.state.find("users", "userid", to) == null) {
				return StandInServer.reply("3001", "用户不存在");
			}
			if (info.isEmpty()) {
				return StandInServer.reply("3002", "私信内容不能为空");
			}
			s.state.insert("privatemsgs", "privateMsgId", String.valueOf(s.state.next("privatemsg", 1)), "sendUserId",
					from, "recvUserId", to, "privateMsgInfo", info, "createTime", now());
			return StandInServer.reply("3000", "success");
		});

		s.on("getPrivateMsgList", r -> {
			String me = r.field("userEntityId");
			String other = r.field("comUserId");
			int before = r.field("priMsgId").isEmpty() ? Integer.MAX_VALUE : Integer.parseInt(r.field("priMsgId"));
			int count = number(r.field("reqNum"), 10);
			List<Map<String, String>> all = s.state.table("privatemsgs");
			List<String> items = new ArrayList<String>();
			List<String> partners = new ArrayList<String>();
			synchronized (s.state) {
				for (int i = all.size() - 1; i >= 0 && items.size() < count; i--) {
					Map<String, String> m = all.get(i);
					boolean mine = me.equals(m.get("sendUserId")) || me.equals(m.get("recvUserId"));
					String partner = me.equals(m.get("sendUserId")) ? m.get("recvUserId") : m.get("sendUserId");
					if (!mine || Integer.parseInt(m.get("privateMsgId")) >= before) {
						continue;
					}
					if (other.isEmpty()) {
						// the conversation list: the newest message with each partner, under the partner's name
						if (!partners.contains(partner)) {
							partners.add(partner);
							items.add(message(s, m, partner));
						}
					} else if (other.equals(partner)) {
						// the thread, as its receiver opens it, reads the messages sent to them
						if (me.equals(m.get("recvUserId"))) {
							m.put("read", "1");
						}
						items.add(message(s, m, m.get("sendUserId")));
					}
				}
			}
			return StandInServer.reply("3000", "success", StandInServer.el("count", items.size()),
					StandInServer.list("privateMsgs", items));
		});

		s.on("queryPromotionByacType", r -> {
			List<Map<String, String>> all = s.data.where(
					"1".equals(r.field("acType")) ? "promotions" : "polynotices", "acType", r.field("acType"));
			int tail = -1;
			for (int i = 0; i < all.size(); i++) {
				if (all.get(i).get("contentid").equals(r.field("tail_id"))) {
					tail = i;
				}
			}
			int count = number(r.field("req_num"), 10);
			List<String> items = new ArrayList<String>();
			for (int i = tail + 1; i < all.size() && items.size() < count; i++) {
				Map<String, String> p = all.get(i);
				Map<String, String> counts = counts(s, p.get("contentid"));
				items.add(StandInServer.el("contentid", p.get("contentid")) + StandInServer.el("title", p.get("title"))
						+ StandInServer.el("logo", s.url(p.get("logo"))) + StandInServer.el("content", base64(p.get("content")))
						+ StandInServer.el("intime", p.get("intime")) + StandInServer.el("deadline", p.get("deadline"))
						+ StandInServer.el("type", p.get("type")) + StandInServer.el("pageurl", s.url(p.get("pageurl")))
						+ StandInServer.el("praise", counts.get("praise"))
						+ StandInServer.el("pageview", counts.get("pageview")));
			}
			return StandInServer.ok(StandInServer.el("count", items.size()), StandInServer.list("promotions", items));
		});

		s.on("activityPromotionOperate", r -> {
			Map<String, String> counts = counts(s, r.field("contentid"));
			if (counts == null) {
				return StandInServer.reply("1", "活动不存在");
			}
			if ("1".equals(r.field("paramType"))) {
				counts.put("praise", String.valueOf(number(counts.get("praise"), 0) + 1));
				return StandInServer.ok(StandInServer.el("count", counts.get("praise")));
			}
			counts.put("pageview", String.valueOf(number(counts.get("pageview"), 0) + 1));
			return StandInServer.ok(StandInServer.el("pageview", counts.get("pageview")),
					StandInServer.el("praise", counts.get("praise")));
		});

		s.on("activityCancelPraiseOperate", r -> {
			Map<String, String> counts = counts(s, r.field("contentid"));
			if (counts == null) {
				return StandInServer.reply("1", "活动不存在");
			}
			counts.put("praise", String.valueOf(Math.max(0, number(counts.get("praise"), 0) - 1)));
			return StandInServer.ok(StandInServer.el("count", counts.get("praise")));
		});
	}

	/** Whether a post belongs to a feed: 3/4/5/8 the squares, 2 the friend circle of uid, 1 uid's own posts. */
	static boolean inFeed(StandInServer s, Map<String, String> post, String type, String uid) {
		String from = post.get("fromuid");
		switch (type) {
		case "1":
			return from.equals(uid);
		case "2":
			return from.equals(uid) || follows(s, uid, from);
		case "3":
			return "0".equals(post.get("squareId"));
		case "4":
			return "1".equals(post.get("squareId"));
		case "5":
			return "2".equals(post.get("squareId"));
		case "8":
			return "8".equals(post.get("squareId"));
		default:
			return false;
		}
	}

	/** A new post, a repost (mblog_type 2 with first_mblog_id) or a post with uploaded pictures. */
	static String send(StandInServer s, StandInServer.Request r, String pictures) throws Exception {
		Map<String, String> user = s.state.find("users", "userid", r.headers.get("from_uid"));
		if (user == null) {
			return StandInServer.reply("1", "用户不存在");
		}
		String encoded = r.headers.get("mblogcontent");
		String content = encoded == null || encoded.trim().isEmpty() ? ""
				: new String(Base64.getDecoder().decode(encoded.trim()), "UTF-8");
		boolean picture = (pictures != null && !pictures.isEmpty()) || r.body.length() > 0;
		if (content.isEmpty() && !picture) {
			return StandInServer.reply("2", "说说内容不能为空");
		}
		Map<String, String> first = null;
		if ("2".equals(r.headers.get("mblog_type"))) {
			first = s.state.find("posts", "mblogid", r.headers.get("first_mblog_id"));
			if (first == null) {
				return StandInServer.reply("3", "原说说不存在");
			}
			first.put("forwardnum", String.valueOf(number(first.get("forwardnum"), 0) + 1));
		}
		String square = r.headers.get("squareid");
		if (pictures == null && r.bytes.length > 0) {
			pictures = "talk/post" + s.state.next("blogpic", 1) + ".jpg";
			keepPicture(s, pictures, r.bytes);
		}
		s.state.insert("posts", "mblogid", String.valueOf(s.state.next("mblog", 1)), "fromuid", user.get("userid"),
				"content", content, "createtime", now(), "squareId", square == null ? "0" : square, "phonetype",
				value(r.headers.get("phone_type")), "postposition", position(r.headers.get("post_position")),
				"commentnum", "0", "forwardnum", "0", "firstid", first == null ? "" : first.get("mblogid"), "pictures",
				pictures != null ? pictures : "");
		return StandInServer.ok();
	}

	/** Keeps a post's picture where the picture pager asks for it and the feed asks for its sizes (min, mid). */
	static void keepPicture(StandInServer s, String path, byte[] bytes) {
		for (String size : new String[] { "", "min/", "mid/" }) {
			s.keep("/files/" + size + path, bytes);
		}
	}

	/** A user centre page's heading: the nickname of the user in userId with the page's name. */
	static String pageTitle(StandInServer s, StandInServer.Request r, String name) {
		Map<String, String> user = s.state.find("users", "userid", r.param("userId"));
		return user == null ? "用户不存在" : user.get("nickname") + name;
	}

	/** One post as the feeds read it. */
	static String blog(StandInServer s, Map<String, String> p) {
		Map<String, String> user = s.state.find("users", "userid", p.get("fromuid"));
		StringBuilder b = new StringBuilder();
		b.append(StandInServer.el("mblogid", p.get("mblogid"))).append(StandInServer.el("mblogcontent", base64(p.get("content"))))
				.append(StandInServer.el("fromuid", p.get("fromuid")))
				.append(StandInServer.el("fromname", user == null ? "" : user.get("nickname")))
				.append(StandInServer.el("fromimg", user == null ? "" : s.url(user.get("logo"))))
				.append(StandInServer.el("createtime", p.get("createtime")))
				.append(StandInServer.el("commentnum", number(p.get("commentnum"), 0)))
				.append(StandInServer.el("forwardnum", number(p.get("forwardnum"), 0)))
				.append(StandInServer.el("phonetype", p.get("phonetype")))
				.append(StandInServer.el("postposition", p.get("postposition")));
		Map<String, String> first = s.state.find("posts", "mblogid", p.get("firstid"));
		if (first != null) {
			Map<String, String> author = s.state.find("users", "userid", first.get("fromuid"));
			b.append(StandInServer.el("firstid", first.get("mblogid")))
					.append(StandInServer.el("forwarduid", first.get("fromuid")))
					.append(StandInServer.el("forwardusername", author == null ? "" : author.get("nickname")));
		}
		List<String> images = new ArrayList<String>();
		for (String path : value(p.get("pictures")).split(";")) {
			if (!path.isEmpty()) {
				images.add(StandInServer.el("minimgsrc", s.url("/files/min/" + path))
						+ StandInServer.el("imgsrc", s.url("/files/" + path)));
			}
		}
		if (!images.isEmpty()) {
			b.append(StandInServer.el("blogimg", s.url("/files/" + value(p.get("pictures")).split(";")[0])));
			b.append(StandInServer.list("blogimglist", images));
		}
		List<String> comments = new ArrayList<String>();
		for (Map<String, String> c : s.state.where("comments", "mblogid", p.get("mblogid"))) {
			comments.add(comment(s, c));
		}
		b.append(StandInServer.list("comments", comments));
		return b.toString();
	}

	static String comment(StandInServer s, Map<String, String> c) {
		Map<String, String> user = s.state.find("users", "userid", c.get("creatorid"));
		Map<String, String> replied = s.state.find("users", "userid", c.get("replyto"));
		return StandInServer.el("disid", c.get("disid")) + StandInServer.el("disentityid", c.get("disentityid"))
				+ StandInServer.el("content", base64(c.get("content"))) + StandInServer.el("createtime", c.get("createtime"))
				+ StandInServer.el("creatorname", user == null ? "" : user.get("nickname"))
				+ StandInServer.el("creatorid", c.get("creatorid"))
				+ StandInServer.el("creatorimg", user == null ? "" : s.url(user.get("logo")))
				+ StandInServer.el("discreatorName", replied == null ? "" : replied.get("nickname"))
				+ StandInServer.el("discreatorId", replied == null ? "" : replied.get("userid"));
	}

	static String message(StandInServer s, Map<String, String> m, String shownSender) {
		Map<String, String> sender = s.state.find("users", "userid", shownSender);
		return StandInServer.el("privateMsgId", m.get("privateMsgId")) + StandInServer.el("sendUserId", shownSender)
				+ StandInServer.el("sendUserName", sender == null ? "" : sender.get("nickname"))
				+ StandInServer.el("recvUserId", m.get("recvUserId"))
				+ StandInServer.el("privateMsgInfo", m.get("privateMsgInfo"))
				+ StandInServer.el("createTime", m.get("createTime"));
	}

	/** The follow list (users uid follows) or the fans list (users following uid), as many as asked. */
	static String friends(StandInServer s, StandInServer.Request r, String mine, String theirs) {
		List<String> items = new ArrayList<String>();
		int count = number(r.field("req_num"), 10);
		int total = 0;
		for (Map<String, String> f : s.state.where("follows", mine, r.field("uid"))) {
			Map<String, String> u = s.state.find("users", "userid", f.get(theirs));
			if (u == null) {
				continue;
			}
			total++;
			if (items.size() < count) {
				items.add(StandInServer.el("nickname", u.get("nickname")) + StandInServer.el("logo", s.url(u.get("logo")))
						+ StandInServer.el("userentityid", u.get("userid")));
			}
		}
		return StandInServer.ok(StandInServer.el("follownum", total), StandInServer.list("friends", items));
	}

	static boolean follows(StandInServer s, String uid, String friend) {
		for (Map<String, String> f : s.state.where("follows", "uid", uid)) {
			if (friend != null && friend.equals(f.get("friendid"))) {
				return true;
			}
		}
		return false;
	}

	/** The like and read counts of a promotion or notice, starting from the data set; null when unknown. */
	static Map<String, String> counts(StandInServer s, String contentid) {
		synchronized (s.state) {
			Map<String, String> c = s.state.find("promotioncounts", "contentid", contentid);
			if (c == null) {
				Map<String, String> p = s.data.find("promotions", "contentid", contentid);
				if (p == null) {
					p = s.data.find("polynotices", "contentid", contentid);
				}
				if (p == null) {
					return null;
				}
				c = s.state.insert("promotioncounts", "contentid", contentid, "praise", p.get("praise"), "pageview",
						p.get("pageview"));
			}
			return c;
		}
	}

	/** Length counted as the comment screen counts it: ASCII 1, other characters 2. */
	static int units(String text) {
		int n = 0;
		for (char c : text.toCharArray()) {
			n += c < 0x80 ? 1 : 2;
		}
		return n;
	}

	static String base64(String text) {
		try {
			return Base64.getEncoder().encodeToString(value(text).getBytes("UTF-8"));
		} catch (java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/** "lng,lat" as sent; nothing when no position was known (","). */
	static String position(String p) {
		return p == null || p.replace(",", "").trim().isEmpty() ? "" : p;
	}

	static String value(String v) {
		return v == null ? "" : v;
	}

	static int number(String v, int otherwise) {
		try {
			return Integer.parseInt(v.trim());
		} catch (RuntimeException e) {
			return otherwise;
		}
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
}
