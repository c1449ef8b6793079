// Stand-in server: the calls of the user and account screens (login by password or SMS code, third-party login and
// binding, verification codes, the register page, profile read and edit, member code, level switch, help, bind
// phone, notices with follow and send) and the user centre's pages (coupons, cards, points, sign-in). Users start
// from data/users.xml and live in the state table "users".
package server;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

class UserCalls {

	/** Fields of a user record that are never sent back. */
	private static final List<String> SECRET = java.util.Arrays.asList("password", "third", "cardno", "customerkey");

	static void register(final StandInServer s) {
		for (Map<String, String> u : s.data.records("users")) {
			Map<String, String> user = s.state.insert("users");
			user.putAll(u);
			for (String t : u.get("third").split(",")) {
				if (t.contains(":")) {
					s.state.insert("thirds", "loginType", t.substring(0, t.indexOf(':')), "thirdId",
							t.substring(t.indexOf(':') + 1), "userid", u.get("userid"));
				}
			}
		}
		for (Map<String, String> n : s.data.records("notices")) {
			s.state.insert("notices").putAll(n);
			s.state.next("notice", Integer.parseInt(n.get("noticeId")));
		}

		s.on("login", r -> {
			String name = r.field("username");
			String password = r.field("password");
			if (name.isEmpty() || password.isEmpty()) {
				return StandInServer.reply("1", "用户名和密码不能为空");
			}
			Map<String, String> user;
			if ("2".equals(r.field("status"))) {
				// status 2: the password is the SMS code issued to the phone
				user = s.state.find("users", "mobile", name);
				if (!takeCode(s, name, password)) {
					return StandInServer.reply("01", "验证码不正确");
				}
				if (user == null) {
					user = newUser(s, name, "", "", "");
				}
			} else {
				user = byName(s, name);
				if (user == null || !password.equals(user.get("password"))) {
					return StandInServer.reply("1", "用户名或密码错误");
				}
			}
			return loginReply(s, "0", "success", user);
		});

		s.on("userInfo", r -> {
			Map<String, String> user = s.state.find("users", "userid", r.field("uid"));
			if (user == null) {
				return StandInServer.reply("1", "用户不存在");
			}
			return StandInServer.ok("<userform>" + userForm(user) + "</userform>");
		});

		s.on("verCode",
				r -> sendCode(s, r.field("phone")) ? StandInServer.ok() : StandInServer.reply("1108", "手机号格式不对"));

		s.on("authorizeLogin", r -> {
			Map<String, String> bound = thirdBinding(s, r.field("loginType"), r.field("third_login_id"));
			if (bound == null) {
				return StandInServer.reply("311", "未绑定手机号");
			}
			return loginReply(s, "300", "success", s.state.find("users", "userid", bound.get("userid")));
		});

		s.on("bindLogin", r -> {
			String phone = r.field("phone");
			String type = r.field("loginType");
			String thirdId = r.field("third_login_id");
			if (phone.isEmpty()) {
				return StandInServer.reply("1105", "手机号或真实姓名为空");
			}
			if (!phone.matches("1[0-9]{10}")) {
				return StandInServer.reply("1108", "手机号格式不对");
			}
			if (s.state.find("codes", "phone", phone) == null) {
				return StandInServer.reply("404", "验证码不存在");
			}
			if (!takeCode(s, phone, r.field("phoneCode"))) {
				return StandInServer.reply("01", "验证码不正确");
			}
			Map<String, String> user = s.state.find("users", "mobile", phone);
			if (user == null) {
				user = newUser(s, phone, "", r.field("third_login_realname"), "");
			}
			for (Map<String, String> t : s.state.where("thirds", "userid", user.get("userid"))) {
				if (type.equals(t.get("loginType")) && !thirdId.equals(t.get("thirdId"))) {
					return StandInServer.reply("1104", "手机号码已绑定");
				}
			}
			if (thirdBinding(s, type, thirdId) == null) {
				s.state.insert("thirds", "loginType", type, "thirdId", thirdId, "userid", user.get("userid"));
			}
			return loginReply(s, "300", "success", user);
		});

		// the register page (a web page the app shows): GET shows the forms, the first has a code sent to the typed
		// phone and shows them again with the phone filled in, the second adds the user
		s.on("register", r -> {
			String mobile = r.param("mobile");
			if (!"POST".equals(r.method) || r.form.containsKey("send")) {
				boolean sent = "POST".equals(r.method) && sendCode(s, mobile);
				String note = !"POST".equals(r.method) ? "" : sent ? "验证码已发送" : "手机号格式不对";
				String phone = "<input name=\"mobile\" value=\"" + (sent ? mobile : "") + "\"/>";
				return "<html><body>" + note + "<form method=\"post\">" + phone
						+ "<input type=\"hidden\" name=\"send\" value=\"1\"/><input type=\"submit\" value=\"获取验证码\"/></form>"
						+ "<form method=\"post\">" + phone
						+ "<input name=\"code\"/><input name=\"nickname\"/><input name=\"password\" type=\"password\"/>"
						+ "<input type=\"submit\"/></form></body></html>";
			}
			if (!mobile.matches("1[0-9]{10}") || r.param("password").isEmpty()) {
				return "<html><body>手机号或密码不正确</body></html>";
			}
			// a phone known only from a code login or a guest order gets its password here
			Map<String, String> known = s.state.find("users", "mobile", mobile);
			if (known != null && !known.get("password").isEmpty()) {
				return "<html><body>手机号已注册</body></html>";
			}
			if (!takeCode(s, mobile, r.param("code"))) {
				return "<html><body>验证码不正确</body></html>";
			}
			if (known == null) {
				newUser(s, mobile, "", r.param("nickname"), r.param("password"));
			} else {
				known.put("password", r.param("password"));
				known.put("nickname", r.param("nickname"));
			}
			return "<html><body>注册成功</body></html>";
		});

		// the member card page (a web page): POST gives the user a member card number, which getCode then shows
		s.on("codeLogin", r -> {
			Map<String, String> user = s.state.find("users", "userid", r.param("userId"));
			if (user == null) {
				return "<html><body>请先登录</body></html>";
			}
			if ("POST".equals(r.method) && user.get("cardno").isEmpty()) {
				user.put("cardno", String.valueOf(880000000 + s.state.next("cardno", 20001)));
			}
			if (user.get("cardno").isEmpty()) {
				return "<html><body><form method=\"post\"><input type=\"submit\" value=\"领取会员码\"/></form></body></html>";
			}
			return "<html><body>会员卡号 " + StandInServer.escape(user.get("cardno")) + "</body></html>";
		});

		s.on("modifyUserInfo", r -> {
			Map<String, String> user = s.state.find("users", "userid", r.headers.get("userid"));
			if (user == null) {
				return StandInServer.reply("1", "用户不存在");
			}
			for (String h : new String[] { "nickname", "realname", "location", "taste", "description", "address" }) {
				if (r.headers.containsKey(h)) {
					user.put(h, new String(Base64.getDecoder().decode(r.headers.get(h).trim()), "UTF-8"));
				}
			}
			for (String h : new String[] { "sex", "birthday", "email", "postCode" }) {
				if (r.headers.containsKey(h.toLowerCase())) {
					user.put(h, r.headers.get(h.toLowerCase()));
				}
			}
			if (r.body.length() > 0 && String.valueOf(r.headers.get("content-type")).startsWith("application/octet-stream")) {
				// the picture is kept with the user and becomes the profile's logo, at a new address each time
				s.state.remove("avatars", "userid", user.get("userid"));
				s.state.insert("avatars", "userid", user.get("userid"), "size", String.valueOf(r.bytes.length));
				String path = "/files/avatar/" + user.get("userid") + "-" + s.state.next("avatar", 1) + ".png";
				user.put("logo", s.keep(path, r.bytes));
			}
			return StandInServer.ok();
		});

		s.on("getCode", r -> {
			Map<String, String> user = s.state.find("users", "customerkey", r.field("customerkey"));
			if (user == null || user.get("cardno").isEmpty()) {
				return StandInServer.reply("114", "没有会员码");
			}
			return StandInServer.ok(StandInServer.el("qrcodebyteliststring", qr(user.get("cardno"))));
		});

		s.on("findSysConfigList", r -> {
			for (Map<String, String> c : s.data.where("sysconfig", "paramCode", r.field("paramCode"))) {
				if (c.get("typeCode").equals(r.field("typeCode"))) {
					return StandInServer.ok(StandInServer.el("value1", c.get("value1")));
				}
			}
			return StandInServer.reply("404", "没有该配置");
		});

		s.on("findHelpList", r -> {
			StringBuilder b = new StringBuilder("<body>");
			for (Map<String, String> h : s.data.records("help")) {
				b.append("<helpinfo>").append(StandInServer.fieldsOf(h)).append("</helpinfo>");
			}
			return b.append("</body>").toString();
		});

		s.on("bindPhone", r -> {
			Map<String, String> user = s.state.find("users", "email", r.field("email"));
			String phone = r.field("phone");
			if (user == null) {
				return StandInServer.reply("1107", "查询用户失败");
			}
			if (s.state.find("users", "mobile", phone) != null) {
				return StandInServer.reply("1104", "手机号码已绑定");
			}
			if (!takeCode(s, phone, r.field("verCode"))) {
				return StandInServer.reply("01", "验证码不正确");
			}
			user.put("mobile", phone);
			return StandInServer.ok();
		});

		// A page of the user's notices, newest first below the id in noticeId; those it returns become read.
		s.on("getNoticeList", r -> {
			String cursor = r.field("noticeId");
			int max = cursor.isEmpty() ? Integer.MAX_VALUE : Integer.parseInt(cursor);
			int count = r.field("reqNum").isEmpty() ? 10 : Integer.parseInt(r.field("reqNum"));
			List<Map<String, String>> mine = s.state.where("notices", "userId", r.field("userEntityId"));
			List<String> items = new ArrayList<String>();
			for (int i = mine.size() - 1; i >= 0 && items.size() < count; i--) {
				Map<String, String> n = mine.get(i);
				if (Integer.parseInt(n.get("noticeId")) < max) {
					items.add(StandInServer.fieldsOf(n));
					n.put("status", "1");
				}
			}
			return StandInServer.reply("3000", "success", StandInServer.el("count", items.size()),
					StandInServer.list("notices", items));
		});

		s.on("follow", r -> {
			String uid = r.field("uid");
			String friend = r.field("friendid");
			if (s.state.find("users", "userid", friend) == null || uid.equals(friend)) {
				return StandInServer.reply("1", "用户不存在");
			}
			for (Map<String, String> f : s.state.where("follows", "uid", uid)) {
				if (friend.equals(f.get("friendid"))) {
					return StandInServer.reply("2", "已关注");
				}
			}
			s.state.insert("follows", "uid", uid, "friendid", friend);
			return StandInServer.ok();
		});

		// The user centre's pages. 优惠券 and 卡包 carry the user's details as DES of a JSON text in param; 积分 the
		// customer key, plain from the user centre or as 3DES hex from the apps screen.
		s.on("myCoupons", r -> {
			String user = secret(r.param("param"), "userId");
			if (user.isEmpty()) {
				return StandInServer.page("我的优惠券", java.util.Arrays.asList("用户不存在"));
			}
			List<String> lines = new ArrayList<String>();
			for (Map<String, String> e : s.state.where("redenvelopes", "userId", user)) {
				lines.add("订单 " + e.get("orderNo") + " 的红包，消费 " + e.get("orderAmount") + " 元");
			}
			return StandInServer.page("我的优惠券", lines.isEmpty() ? java.util.Arrays.asList("暂无优惠券") : lines);
		});
		s.on("myCards", r -> {
			Map<String, String> user = s.state.find("users", "customerkey", secret(r.param("param"), "customerkey"));
			String card = user == null ? "" : user.get("cardno");
			return StandInServer.page("我的卡包", java.util.Arrays.asList(card.isEmpty() ? "暂无会员卡" : "会员卡 " + card));
		});
		s.on("myPoint", r -> {
			Map<String, String> user = s.state.find("users", "customerkey", r.param("param"));
			if (user == null) {
				user = s.state.find("users", "customerkey", decrypt("DESede", "YOUR_DES_SECRET_KEY00000", r.param("param")));
			}
			List<String> lines = new ArrayList<String>();
			int points = 0;
			for (Map<String, String> o : s.data.where("consumedorders", "userId", user == null ? "" : user.get("userid"))) {
				lines.add("订单 " + o.get("orderId") + " 积分 +" + o.get("totalPrice"));
				points += Integer.parseInt(o.get("totalPrice"));
			}
			lines.add(0, user == null ? "用户不存在" : "积分 " + points);
			return StandInServer.page("我的积分", lines);
		});
		// 签到: the day's sign-in is kept once; the page shows the days signed.
		s.on("sign", r -> {
			String id = r.param("param.userId");
			if (s.state.find("users", "userid", id) == null) {
				return StandInServer.page("签到", java.util.Arrays.asList("用户不存在"));
			}
			String today = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
			synchronized (s.state) {
				boolean signed = false;
				for (Map<String, String> d : s.state.where("signs", "userId", id)) {
					signed |= today.equals(d.get("day"));
				}
				if (!signed) {
					s.state.insert("signs", "userId", id, "day", today);
				}
			}
			return StandInServer.page("签到", java.util.Arrays.asList("今日已签到",
					"累计签到 " + s.state.where("signs", "userId", id).size() + " 天"));
		});

		s.on("sendNotice", r -> {
			String to = r.field("recUserEntityId");
			if (s.state.find("users", "userid", to) == null) {
				return StandInServer.reply("1", "用户不存在");
			}
			notice(s, to, r.field("sendUserId"), r.field("noticeType"), r.field("noticeInfo"), "", "");
			return StandInServer.reply("3000", "success");
		});
	}

	/** Adds an unread notice for the user in to. */
	static void notice(StandInServer s, String to, String from, String type, String info, String disid, String mblogid) {
		s.state.insert("notices", "noticeId", String.valueOf(s.state.next("notice", 1)), "userId", to, "sendUserId", from,
				"noticeType", type, "noticeInfo", info, "status", "0", "createTime", TalkCalls.now(), "disid", disid,
				"mblogid", mblogid);
	}

	/** Whether a notice tells of a comment: a type 1 notice without 评论 tells of a private message. */
	static boolean commentNotice(Map<String, String> n) {
		return !"2".equals(n.get("noticeType"))
				&& (!"1".equals(n.get("noticeType")) || String.valueOf(n.get("noticeInfo")).contains("评论"));
	}

	/** A user by mobile or e-mail. */
	static Map<String, String> byName(StandInServer s, String name) {
		return s.state.find("users", name.contains("@") ? "email" : "mobile", name);
	}

	static Map<String, String> thirdBinding(StandInServer s, String type, String thirdId) {
		for (Map<String, String> t : s.state.where("thirds", "thirdId", thirdId)) {
			if (type.equals(t.get("loginType"))) {
				return t;
			}
		}
		return null;
	}

	/** Issues a new SMS code to a phone; false when the phone is no mobile number. */
	static boolean sendCode(StandInServer s, String phone) {
		if (!phone.matches("1[0-9]{10}")) {
			return false;
		}
		s.state.remove("codes", "phone", phone);
		String code = String.valueOf(100000 + s.state.next("code", 2468) * 7919 % 900000);
		s.state.insert("codes", "phone", phone, "code", code);
		return true;
	}

	/** Checks the last code issued to the phone; a matching code is used up. */
	static boolean takeCode(StandInServer s, String phone, String code) {
		Map<String, String> c = s.state.find("codes", "phone", phone);
		if (c == null || code.isEmpty() || !code.equals(c.get("code"))) {
			return false;
		}
		s.state.remove("codes", "phone", phone);
		return true;
	}

	/** A field of the JSON text a page's param carries: DES (CBC, key and vector "CHANGEME"), Base64. */
	static String secret(String param, String field) {
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("\"" + field + "\":\"(.*?)\"")
				.matcher(decrypt("DES", "CHANGEME", param));
		return m.find() ? m.group(1) : "";
	}

	/** Decrypts CBC with the key's first 8 bytes as vector: DES text in Base64, DESede text in hex; "" when not. */
	static String decrypt(String algorithm, String key, String text) {
		try {
			byte[] k = key.getBytes("UTF-8");
			javax.crypto.Cipher c = javax.crypto.Cipher.getInstance(algorithm + "/CBC/PKCS5Padding");
			c.init(javax.crypto.Cipher.DECRYPT_MODE, new javax.crypto.spec.SecretKeySpec(k, algorithm),
					new javax.crypto.spec.IvParameterSpec(k, 0, 8));
			return new String(c.doFinal("DES".equals(algorithm) ? Base64.getDecoder().decode(text)
					: java.util.HexFormat.of().parseHex(text)), "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	static Map<String, String> newUser(StandInServer s, String mobile, String email, String nickname, String password) {
		String id = String.valueOf(s.state.next("userid", 20001));
		return s.state.insert("users", "userid", id, "mobile", mobile, "email", email, "password", password,
				"nickname", nickname, "realname", "", "sex", "0", "level", "1", "birthday", "", "location", "", "taste",
				"", "description", "", "address", "", "postCode", "", "logo", "", "isStroe", "1", "customerkey",
				"ck" + id, "cardno", "", "third", "");
	}

	static String loginReply(StandInServer s, String code, String msg, Map<String, String> user) {
		String id = user.get("userid");
		int comments = 0;
		int follows = 0;
		int mail = 0;
		for (Map<String, String> m : s.state.where("privatemsgs", "recvUserId", id)) {
			mail += "1".equals(m.get("read")) ? 0 : 1;
		}
		for (Map<String, String> n : s.state.where("notices", "userId", id)) {
			if ("0".equals(n.get("status"))) {
				if ("2".equals(n.get("noticeType"))) {
					follows++;
				} else if (commentNotice(n)) {
					comments++;
				}
			}
		}
		return StandInServer.reply(code, msg, StandInServer.el("userid", id), StandInServer.el("ssoid", "sso" + id),
				StandInServer.el("customerkey", user.get("customerkey")), StandInServer.el("headpic", user.get("logo")),
				StandInServer.el("shopmanagerid", ""), StandInServer.el("tabCount", comments),
				StandInServer.el("mailCount", mail),
				StandInServer.el("friendsCount", follows), StandInServer.el("photoCount", 0));
	}

	static String userForm(Map<String, String> user) {
		StringBuilder b = new StringBuilder();
		for (Map.Entry<String, String> e : user.entrySet()) {
			if (!SECRET.contains(e.getKey())) {
				b.append(StandInServer.el(e.getKey(), e.getValue()));
			}
		}
		b.append(StandInServer.el("user_entity_id", user.get("userid")));
		b.append(StandInServer.el("age", age(user.get("birthday"))));
		return b.toString();
	}

	static int age(String birthday) {
		if (birthday == null || !birthday.matches("\\d{4}-.*")) {
			return 0;
		}
		return Calendar.getInstance().get(Calendar.YEAR) - Integer.parseInt(birthday.substring(0, 4));
	}

	/** The member code as a Base64 PNG QR image. */
	static String qr(String text) throws Exception {
		BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 120, 120);
		BufferedImage img = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < m.getWidth(); x++) {
			for (int y = 0; y < m.getHeight(); y++) {
				img.setRGB(x, y, m.get(x, y) ? 0 : 0xffffff);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return Base64.getEncoder().encodeToString(out.toByteArray());
	}
}
