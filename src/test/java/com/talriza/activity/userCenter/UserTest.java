/*
 * Exercises the app's sign-in paths under Robolectric against the StandInServer: password login
 * with and without remembering, third-party login for known and unbound accounts with phone
 * binding, code login, registration through the register page's forms, profile editing and the
 * forgotten-password page. setUp clears the static login fields of PublicDataTool, which the
 * screens read and write as shared state, but it does not reset the server, so tests compare
 * request counts against a count taken before the action. Codes the server sends by SMS are read
 * back from its records through code(), and the register page's forms are posted directly through
 * post().
 */
package com.talriza.activity.userCenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.webkit.WebView;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.talriza.AppHost;
import com.talriza.R;
import com.talriza.activity.OrderDinnerMainActivity;
import com.talriza.constant.Constant;
import com.talriza.utils.PublicDataTool;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;

import server.StandInServer;

/** Login by password, the login state it leaves, and the user centre that starts it. */
@RunWith(RobolectricTestRunner.class)
public class UserTest {

	/**
	 * Shared server from AppHost; kept across tests, so its records and request log hold earlier
	 * tests' traffic.
	 */
	private StandInServer server;

	@Before
	public void setUp() {
		server = AppHost.server();
		// Clears the static login state so each test starts logged out, whatever earlier steps
		// left in these fields.
		PublicDataTool.hasLogin = false;
		PublicDataTool.userForm = null;
		PublicDataTool.loginReturn = null;
		PublicDataTool.returnMsg = "";
		PublicDataTool.userMsg = "";
	}

	/**
	 * The default preferences, where the login stores hasLogin, the user name and the password the
	 * tests check.
	 */
	static SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	/** Logs in through the login screen as the app does; returns the screen. */
	static LoginOrRegActivity login(String name, String password, boolean remember) {
		// Returns the login screen whatever the outcome; callers check the toast, isFinishing and
		// the stored state.
		LoginOrRegActivity a = AppHost.start(LoginOrRegActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), LoginOrRegActivity.class));
		((EditText) a.findViewById(R.id.editText_userName)).setText(name);
		((EditText) a.findViewById(R.id.editText_userPassword)).setText(password);
		((CheckBox) a.findViewById(R.id.checkBox_rememberPwd)).setChecked(remember);
		a.findViewById(R.id.button_login).performClick();
		AppHost.idle(200);
		return a;
	}

	@Test
	public void loginFromUserCentreStoresStateAndReturns() throws Exception {
		UserCenterActivity centre = AppHost.start(UserCenterActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), UserCenterActivity.class));
		centre.findViewById(R.id.linearLayout_loginOrReg).performClick();
		LoginOrRegActivity a = (LoginOrRegActivity) AppHost.follow(centre);
		((EditText) a.findViewById(R.id.editText_userName)).setText("13800000001");
		((EditText) a.findViewById(R.id.editText_userPassword)).setText("hotpot1");
		((CheckBox) a.findViewById(R.id.checkBox_rememberPwd)).setChecked(true);
		a.findViewById(R.id.button_login).performClick();
		AppHost.idle(200);

		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		assertTrue(a.isFinishing());
		// A successful login finishes the screen with RESULT_OK for the user centre that started
		// it.
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		StandInServer.Request login = server.requests("login").get(server.requests("login").size() - 1);
		assertEquals("13800000001", login.field("username"));
		// Password login sends status "1"; code login sends "2".
		assertEquals("1", login.field("status"));
		// After login the app fetches the user's info by the returned id.
		assertEquals("10001", server.requests("userInfo").get(server.requests("userInfo").size() - 1).field("uid"));
		assertTrue(prefs().getBoolean("hasLogin", false));
		assertEquals("13800000001", prefs().getString("username", ""));
		assertEquals("hotpot1", prefs().getString("userpwd", ""));
		// the follow notice in the data set clears the friends reminder
		assertFalse(prefs().getBoolean("RemindFriendsNewMsg", true));

		// a fresh start reads the stored state back
		PublicDataTool.hasLogin = false;
		PublicDataTool.userForm = null;
		PublicDataTool.readLogin(RuntimeEnvironment.getApplication());
		assertTrue(PublicDataTool.hasLogin);
		assertEquals("10001", PublicDataTool.loginReturn.getUserid());
		assertEquals("林小厨", PublicDataTool.userForm.getNickname());

		// the next login screen offers the remembered name and password
		LoginOrRegActivity again = AppHost.start(LoginOrRegActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), LoginOrRegActivity.class));
		// With remember checked, the next login screen is prefilled from preferences.
		assertEquals("13800000001", ((EditText) again.findViewById(R.id.editText_userName)).getText().toString());
		assertEquals("hotpot1", ((EditText) again.findViewById(R.id.editText_userPassword)).getText().toString());
	}

	@Test
	public void loginFailuresAreRefused() {
		int logins = server.requests("login").size();
		// An empty password is refused on the device: the login request count stays unchanged and
		// the screen stays open.
		LoginOrRegActivity a = login("13800000001", "", false);
		assertEquals("请输入用户名和密码", ShadowToast.getTextOfLatestToast());
		assertEquals(logins, server.requests("login").size());
		assertFalse(a.isFinishing());

		// A wrong password reaches the server exactly once and leaves no stored or rebuilt login.
		a = login("13800000001", "wrong", false);
		assertEquals("用户名或密码错误，请重新输入！", ShadowToast.getTextOfLatestToast());
		assertEquals(logins + 1, server.requests("login").size());
		assertFalse(a.isFinishing());
		assertFalse(prefs().getBoolean("hasLogin", false));
		PublicDataTool.readLogin(RuntimeEnvironment.getApplication());
		assertFalse(PublicDataTool.hasLogin);

		// an e-mail account logs in by its address; without "remember" nothing is kept
		a = login("mail@example.com", "hotpot3", false);
		assertTrue(a.isFinishing());
		// The default "x" would come back if the key were absent, so "" shows the password key is
		// written empty rather than left out.
		assertEquals("", prefs().getString("userpwd", "x"));
		assertEquals("10003", PublicDataTool.userForm.getUserid());
	}

	@Test
	public void knownThirdPartyAccountLogsIn() throws Exception {
		// Starts from no stored QQ account, so the tap goes through authorization.
		ShareSDK.getPlatform(QQ.NAME).removeAccount(true);
		// The id the authorization reports; it must come back as third_login_id in the request.
		System.setProperty("talriza.share.userid", "qq-10001");
		// a guest reaches the login screen from home; each third-party login shows its picture
		OrderDinnerMainActivity home = AppHost.start(OrderDinnerMainActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), OrderDinnerMainActivity.class));
		// The right header button leads a guest from home to the user centre.
		home.findViewById(R.id.rightButton).performClick();
		UserCenterActivity centre = (UserCenterActivity) AppHost.follow(home);
		centre.findViewById(R.id.linearLayout_loginOrReg).performClick();
		LoginOrRegActivity a = (LoginOrRegActivity) AppHost.follow(centre);
		for (int id : new int[] { R.id.renren_login_img, R.id.sina_login_img, R.id.qq_login_img, R.id.wechat_login_img }) {
			ImageView logo = (ImageView) a.findViewById(id);
			assertNotNull(logo.getDrawable());
			// Each logo must be laid out and visible with a non-zero size, not only hold a
			// drawable.
			assertTrue(logo.isShown() && logo.getWidth() > 0 && logo.getHeight() > 0);
		}
		a.findViewById(R.id.qq_login_img).performClick();
		AppHost.idle(200);

		StandInServer.Request auth = last("authorizeLogin");
		assertEquals("qq-10001", auth.field("third_login_id"));
		// QQ login is sent as loginType "6".
		assertEquals("6", auth.field("loginType"));
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		assertTrue(a.isFinishing());
		assertTrue(prefs().getBoolean("hasLogin", false));
		assertEquals("10001", PublicDataTool.userForm.getUserid());
	}

	@Test
	public void unboundThirdPartyAccountBindsPhoneThenLogsIn() throws Exception {
		ShareSDK.getPlatform(SinaWeibo.NAME).removeAccount(true);
		System.setProperty("talriza.share.userid", "wb-777");
		// The platform's user name contains "*", which is dropped before it reaches the server as
		// third_login_realname.
		System.setProperty("talriza.share.username", "微博*客人");
		LoginOrRegActivity a = AppHost.start(LoginOrRegActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), LoginOrRegActivity.class));
		a.findViewById(R.id.sina_login_img).performClick();
		AppHost.idle(200);
		// An unknown third-party account closes the login screen and opens the bind screen with
		// the platform's id and type "8".
		assertTrue(a.isFinishing());
		BindAndLoginActivity bind = (BindAndLoginActivity) AppHost.follow(a);
		assertEquals("wb-777", bind.getIntent().getStringExtra("third_login_id"));
		assertEquals("8", bind.getIntent().getStringExtra("third_login_type"));

		((EditText) bind.findViewById(R.id.et_phone_bind)).setText("13900000077");
		bind.findViewById(R.id.tv_get_vercode).performClick();
		AppHost.idle(200);
		assertEquals("验证发送成功", ShadowToast.getTextOfLatestToast());
		((EditText) bind.findViewById(R.id.et_vercode_bind)).setText(code("13900000077"));
		bind.findViewById(R.id.btn_sure).performClick();
		AppHost.idle(200);

		StandInServer.Request req = last("bindLogin");
		assertEquals("13900000077", req.field("phone"));
		assertEquals("微博客人", req.field("third_login_realname"));
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		assertTrue(bind.isFinishing());
		// A successful bind opens the user centre.
		assertEquals(UserCenterActivity.class.getName(),
				shadowOf(bind).getNextStartedActivity().getComponent().getClassName());
		// Binding creates a user for the phone with the platform's name as nickname, and that user
		// is the one logged in.
		Map<String, String> u = server.state.find("users", "mobile", "13900000077");
		assertEquals(u.get("userid"), PublicDataTool.userForm.getUserid());
		assertEquals("微博客人", u.get("nickname"));
		assertTrue(prefs().getBoolean("hasLogin", false));

		// the account is known from now on
		PublicDataTool.hasLogin = false;
		a = AppHost.start(LoginOrRegActivity.class, new Intent(RuntimeEnvironment.getApplication(), LoginOrRegActivity.class));
		a.findViewById(R.id.sina_login_img).performClick();
		AppHost.idle(200);
		// The same third-party id now logs in directly with return code "300".
		assertEquals("300", PublicDataTool.loginReturn.getReponseresult().getReturncode());
		assertTrue(PublicDataTool.hasLogin);
		System.clearProperty("talriza.share.username");
	}

	@Test
	public void bindRefusesMissingAndWrongCodes() {
		// The bind screen is started with the extras a QQ login would pass, without going through
		// the login screen.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), BindAndLoginActivity.class);
		intent.putExtra("third_login_id", "qq-555");
		intent.putExtra("third_login_type", "6");
		intent.putExtra("third_login_realname", "q");
		BindAndLoginActivity bind = AppHost.start(BindAndLoginActivity.class, intent);
		((EditText) bind.findViewById(R.id.et_phone_bind)).setText("13500000055");
		bind.findViewById(R.id.tv_get_vercode).performClick();
		AppHost.idle(200);
		String code = code("13500000055");
		((EditText) bind.findViewById(R.id.et_vercode_bind)).setText(code.equals("123456") ? "654321" : "123456");
		bind.findViewById(R.id.btn_sure).performClick();
		AppHost.idle(200);
		assertEquals("验证码不正确", ShadowToast.getTextOfLatestToast());

		// a code the server no longer holds is unknown
		server.state.remove("codes", "phone", "13500000055");
		((EditText) bind.findViewById(R.id.et_vercode_bind)).setText(code);
		bind.findViewById(R.id.btn_sure).performClick();
		AppHost.idle(200);
		assertEquals("验证码不存在", ShadowToast.getTextOfLatestToast());
		assertFalse(bind.isFinishing());
		// Neither failure bound the account.
		assertEquals(null, server.state.find("thirds", "thirdId", "qq-555"));

		// an empty phone or code is refused before any request
		int binds = server.requests("bindLogin").size();
		((EditText) bind.findViewById(R.id.et_vercode_bind)).setText("");
		bind.findViewById(R.id.btn_sure).performClick();
		assertEquals("验证码不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) bind.findViewById(R.id.et_phone_bind)).setText("");
		bind.findViewById(R.id.btn_sure).performClick();
		// The empty phone check runs before the code check, since the code field is also empty
		// here.
		AppHost.idle(0);
		assertEquals("手机号码不能为空", ShadowToast.getTextOfLatestToast());
		assertEquals(binds, server.requests("bindLogin").size());
	}

	@Test
	public void registerPageAddsAUserWhoCanLogIn() throws Exception {
		LoginOrRegActivity a = AppHost.start(LoginOrRegActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), LoginOrRegActivity.class));
		a.findViewById(R.id.button_choiceReg).performClick();
		RegActivity reg = (RegActivity) AppHost.follow(a);
		WebView page = (WebView) reg.findViewById(R.id.webView_regedit);
		// The register screen is a web view loading the register address.
		assertEquals(Constant.REGISTER, shadowOf(page).getLastLoadedUrl());

		// what the page does: its first form has a code sent to the typed phone, its second adds the user
		String form = new String(new URL(Constant.REGISTER).openStream().readAllBytes(), "UTF-8");
		assertTrue(form, form.contains("<input type=\"hidden\" name=\"send\" value=\"1\"/><input type=\"submit\" value=\"获取验证码\"/>"));
		// The first form, with send=1, has a code sent and echoes the typed mobile back into the
		// page.
		String sent = post(Constant.REGISTER, "mobile=13900000088&send=1");
		assertTrue(sent, sent.contains("验证码已发送") && sent.contains("value=\"13900000088\""));
		// The nickname is percent-encoded UTF-8; the login below shows it as 新客.
		assertTrue(post(Constant.REGISTER, "mobile=13900000088&code=" + code("13900000088")
				+ "&nickname=%E6%96%B0%E5%AE%A2&password=pw88").contains("注册成功"));
		// Registering the same mobile again is answered with 已注册.
		assertTrue(post(Constant.REGISTER, "mobile=13900000088&code=1&nickname=x&password=pw").contains("已注册"));

		login("13900000088", "pw88", false);
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		assertEquals("新客", PublicDataTool.userForm.getNickname());

		// from home, the new user's empty profile values are shown and tapped to be filled in
		OrderDinnerMainActivity home = AppHost.start(OrderDinnerMainActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), OrderDinnerMainActivity.class));
		home.findViewById(R.id.rightButton).performClick();
		UserCenterActivity centre = (UserCenterActivity) AppHost.follow(home);
		AppHost.idle(200);
		centre.findViewById(R.id.rlt_userinfo).performClick();
		UserInfoActivity info = (UserInfoActivity) AppHost.follow(centre);
		// Each profile field is shown and laid out with a non-zero width even while empty.
		for (int id : new int[] { R.id.tv_nick_name, R.id.tv_individual, R.id.tv_name, R.id.textView_email, R.id.tv_address }) {
			assertTrue(info.findViewById(id).isShown() && info.findViewById(id).getWidth() > 0);
		}
		assertEquals("点击填写", ((TextView) info.findViewById(R.id.textView_email)).getHint());
		info.findViewById(R.id.textView_email).performClick();
		UserEditActivity edit = (UserEditActivity) AppHost.follow(info);
		// The e-mail field opens the editor with the "changEmail" extra naming the field.
		assertEquals("changEmail", edit.getIntent().getStringExtra("changWhat"));
		((EditText) edit.findViewById(R.id.editText)).setText("x");
		ImageView delete = (ImageView) edit.findViewById(R.id.delete_btn);
		assertTrue(delete.getDrawable() != null && delete.getWidth() > 0);
		// The delete button empties the editor's text.
		delete.performClick();
		assertEquals("", ((EditText) edit.findViewById(R.id.editText)).getText().toString());
		((EditText) edit.findViewById(R.id.editText)).setText("new@example.com");
		// Saving from the header's right button writes the new address to the user record on the
		// server.
		edit.findViewById(R.id.rightButton).performClick();
		AppHost.idle(200);
		assertEquals("new@example.com", server.state.find("users", "mobile", "13900000088").get("email"));

		// the whole form: no birthday or city yet, the buttons say what they pick
		info.findViewById(R.id.iv_head).performClick();
		UserinfoEditActivity whole = (UserinfoEditActivity) AppHost.follow(info);
		AppHost.idle(200);
		Button birth = (Button) whole.findViewById(R.id.button_bith);
		Button city = (Button) whole.findViewById(R.id.button_city);
		// Concatenating both texts checks that each is empty; the hints joined must read 生日城市.
		assertEquals("", birth.getText().toString() + city.getText());
		assertEquals("生日城市", birth.getHint().toString() + city.getHint());
		birth.performClick();
		// The birthday button opens a date picker and the city button a popup.
		assertTrue(ShadowDialog.getLatestDialog() instanceof DatePickerDialog);
		city.performClick();
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
	}

	@Test
	public void codeLoginFromLoginScreenClosesBoth() throws Exception {
		LoginOrRegActivity a = AppHost.start(LoginOrRegActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), LoginOrRegActivity.class));
		a.findViewById(R.id.verLogin).performClick();
		// Peeked, not taken, so AppHost.follow can still start it; the intent is kept to route the
		// code screen's result back to the login screen.
		Intent next = shadowOf(a).peekNextStartedActivityForResult().intent;
		VercodeLoginActivity v = (VercodeLoginActivity) AppHost.follow(a);
		((EditText) v.findViewById(R.id.et_phone)).setText("13800000002");
		v.findViewById(R.id.tv_get_vercode).performClick();
		AppHost.idle(200);
		assertEquals("验证码已发送", ShadowToast.getTextOfLatestToast());

		((EditText) v.findViewById(R.id.et_verifyCode)).setText("000000");
		v.findViewById(R.id.button_login).performClick();
		AppHost.idle(200);
		assertEquals("验证码不正确", ShadowToast.getTextOfLatestToast());
		assertFalse(v.isFinishing());

		((EditText) v.findViewById(R.id.et_verifyCode)).setText(code("13800000002"));
		v.findViewById(R.id.button_login).performClick();
		AppHost.idle(200);
		StandInServer.Request login = last("login");
		// Code login sends status "2".
		assertEquals("2", login.field("status"));
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		assertTrue(v.isFinishing());
		assertEquals("10002", PublicDataTool.userForm.getUserid());
		assertTrue(prefs().getBoolean("hasLogin", false));

		// Given the code screen's result, the login screen finishes too, so both close.
		shadowOf(a).receiveResult(next, shadowOf(v).getResultCode(), null);
		assertTrue(a.isFinishing());
	}

	@Test
	public void forgottenPasswordOpensThePageAndBackReturns() throws Exception {
		LoginOrRegActivity a = AppHost.start(LoginOrRegActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), LoginOrRegActivity.class));
		a.findViewById(R.id.tv_forget).performClick();
		CodeGetActivity page = (CodeGetActivity) AppHost.follow(a);
		// The forgotten-password screen is a web view loading this address.
		assertEquals("http://portal.example/logins/findPwdbyMobile.action",
				shadowOf((WebView) page.findViewById(R.id.wv_code)).getLastLoadedUrl());
		// Back finishes the page with RESULT_OK.
		page.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(0, android.view.KeyEvent.KEYCODE_BACK));
		assertTrue(page.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
	}

	StandInServer.Request last(String name) {
		java.util.List<StandInServer.Request> all = server.requests(name);
		// Fails with the endpoint name as message when no such request was made.
		assertFalse(name, all.isEmpty());
		return all.get(all.size() - 1);
	}

	/** The code the server sent to the phone (the SMS the user reads). */
	static String code(String phone) {
		// Fails naming the phone when the server holds no code for it.
		Map<String, String> c = AppHost.server().state.find("codes", "phone", phone);
		assertNotNull(phone, c);
		return c.get("code");
	}

	/** A form post, as the browser sends it. */
	static String post(String url, String form) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		c.setDoOutput(true);
		c.setRequestMethod("POST");
		c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		OutputStream out = c.getOutputStream();
		out.write(form.getBytes("UTF-8"));
		out.close();
		// The "\A" delimiter makes next() return the whole response; an empty body yields "".
		java.util.Scanner in = new java.util.Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A");
		String body = in.hasNext() ? in.next() : "";
		in.close();
		return body;
	}

	static Map<String, String> user(StandInServer server, String id) {
		// Looks up a user record by id and fails if none exists.
		Map<String, String> u = server.state.find("users", "userid", id);
		assertNotNull(u);
		return u;
	}
}
