/*
 * Shows the logged-in user's profile from PublicDataTool.userForm and opens an editor for the
 * whole profile or for a single field. When an editor returns RESULT_OK, it raises isloaduserinfo
 * and starts a USER_CODE fetch through HDLload. doInBackgrounds posts the user id and returns the
 * response text, or "" on failure. doInUIs parses that text into a UserFormBean and, only on a
 * "success" reply, replaces the shared user data, persists it with writeLogin and refills the
 * views.
 */
package com.talriza.activity.userCenter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talriza.R;
import com.talriza.activity.HDLRootActivity;
import com.talriza.bean.UserForm;
import com.talriza.bean.UserFormBean;
import com.talriza.constant.Constant;
import com.talriza.net.HDLload;
import com.talriza.net.URLConnection;
import com.talriza.umeng.MyMobclickAgent;
import com.talriza.utils.PublicDataTool;
import com.talriza.utils.XmlParse;
import com.pellevel.PellevelTools;
import com.pellevel.excption.HttpServiceErrorException;
import com.pellevel.excption.NoNetworkActivityException;

import java.io.IOException;
import java.net.SocketTimeoutException;

/**
 * 个人资料：显示登录用户的资料，进入各项的编辑页，改过后重新读取
 */
public class UserInfoActivity extends HDLRootActivity {
	/**
	 * 资料改过后为true，个人中心返回时据此重新读取用户信息
	 */
	public static boolean isloaduserinfo = false;

	/**
	 * USER_CODE tags the user-info fetch in doInBackgrounds and doInUIs. EDIT_CODE is the request
	 * code for both editor screens, so onActivityResult handles them the same way.
	 */
	private static final int USER_CODE = 1;
	private static final int EDIT_CODE = 10;

	private ImageView iv_head, iv_level_logo;
	private TextView tv_nick_name, tv_sex, tv_age, tv_birthday, tv_city, tv_interest_flavor,
			tv_individual, tv_name, phone, textView_email, tv_address;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleText("个人资料");
		hideBottomBar();
		setRightText("编辑");
		initView();
		// The level badge comes as a Bitmap extra; without it the layout's own image stays.
		Bitmap level = getIntent().getParcelableExtra("Level_image");
		if (level != null) {
			iv_level_logo.setImageBitmap(level);
		}
		// With no cached user form, every field keeps its layout text until a later fetch
		// succeeds.
		if (PublicDataTool.userForm != null) {
			fillUserInfo(PublicDataTool.userForm);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onPageStart here is paired with onPageEnd in onPause, so each visit is timed once.
		MyMobclickAgent.onPageStart(getClass().getSimpleName());
		MyMobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MyMobclickAgent.onPageEnd(getClass().getSimpleName());
		MyMobclickAgent.onPause(this);
	}

	private void initView() {
		iv_head = (ImageView) findViewById(R.id.iv_head);
		iv_level_logo = (ImageView) findViewById(R.id.iv_level_logo);
		tv_nick_name = (TextView) findViewById(R.id.tv_nick_name);
		tv_sex = (TextView) findViewById(R.id.tv_sex);
		tv_age = (TextView) findViewById(R.id.tv_age);
		tv_birthday = (TextView) findViewById(R.id.tv_birthday);
		tv_city = (TextView) findViewById(R.id.tv_city);
		tv_interest_flavor = (TextView) findViewById(R.id.tv_interest_flavor);
		tv_individual = (TextView) findViewById(R.id.tv_individual);
		tv_name = (TextView) findViewById(R.id.tv_name);
		phone = (TextView) findViewById(R.id.phone);
		textView_email = (TextView) findViewById(R.id.textView_email);
		tv_address = (TextView) findViewById(R.id.tv_address);
		// 单项资料点击后进入单项编辑
		View[] items = { tv_nick_name, tv_individual, tv_name, textView_email, tv_address };
		for (View item : items) {
			item.setOnClickListener(this);
		}
		// Only these five fields, the head picture and the code icon react to clicks; sex, age,
		// birthday, city, taste and phone are display-only here.
		iv_head.setOnClickListener(this);
		findViewById(R.id.iv_code).setOnClickListener(this);
	}

	/**
	 * Maps null to "" so a missing value shows blank instead of the word null.
	 */
	private static String text(String value) {
		return value == null ? "" : value;
	}

	private void fillUserInfo(UserForm userForm) {
		PellevelTools.setImageView(userForm.getLogo(), iv_head, R.drawable.img_touxiang_edit);
		tv_nick_name.setText(text(userForm.getNickname()));
		// 0为男，其他为女
		tv_sex.setText(userForm.getSex() == 0 ? "男" : "女");
		// Age is shown only when a birthday exists; with birthday "" the age cell stays empty
		// whatever getAge returns.
		tv_age.setText(TextUtils.isEmpty(userForm.getBirthday()) ? "" : "" + userForm.getAge());
		tv_birthday.setText(text(userForm.getBirthday()));
		tv_city.setText(text(userForm.getLocation()));
		tv_interest_flavor.setText(text(userForm.getTaste()));
		tv_individual.setText(text(userForm.getDescription()));
		tv_name.setText(text(userForm.getRealname()));
		phone.setText(text(userForm.getMobile()));
		textView_email.setText(text(userForm.getEmail()));
		tv_address.setText(text(userForm.getAddress()));
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// changWhat tells UserEditActivity which single field to edit; ids outside the switch
		// return early so no editor opens.
		String changWhat = null;
		switch (v.getId()) {
		case R.id.rightButton:
		case R.id.iv_head:
			// The title's right button and the head picture both open the full editor.
			startActivityForResult(new Intent(this, UserinfoEditActivity.class), EDIT_CODE);
			return;
		case R.id.iv_code:
			startActivity(new Intent(this, UserCodeActivity.class));
			return;
		case R.id.tv_nick_name:
			changWhat = "changNickname";
			break;
		case R.id.tv_individual:
			changWhat = "changDescript";
			break;
		case R.id.tv_name:
			changWhat = "changRealname";
			break;
		case R.id.textView_email:
			changWhat = "changEmail";
			break;
		case R.id.tv_address:
			changWhat = "changTelAddress";
			break;
		default:
			return;
		}
		Intent intent = new Intent(this, UserEditActivity.class);
		intent.putExtra("changWhat", changWhat);
		startActivityForResult(intent, EDIT_CODE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled editor changes nothing. The flag is raised before the fetch runs, so it
		// stays true even if the reload later fails.
		if (requestCode == EDIT_CODE && resultCode == RESULT_OK) {
			isloaduserinfo = true;
			HDLload.getInstance(this).load(this, true, USER_CODE);
		}
	}

	@Override
	public Object doInBackgrounds(int loadCode) {
		switch (loadCode) {
		case USER_CODE:
			String userId = PublicDataTool.userForm.getUserid();
			// The same id is sent as both myid and uid, requesting the user's own profile.
			String xml = "<body><myid>" + userId + "</myid><uid>" + userId + "</uid></body>";
			try {
				return URLConnection.getConnectionStr(this, Constant.USER_INFO, xml);
			} catch (SocketTimeoutException e) {
				e.printStackTrace();
			} catch (NoNetworkActivityException e) {
				// No-network is reported to the root handler as -1; every failure falls through to
				// return "".
				rootHandler.sendEmptyMessage(-1);
			} catch (HttpServiceErrorException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// "" is the failure marker that doInUIs checks before parsing.
			return "";
		default:
			break;
		}
		return super.doInBackgrounds(loadCode);
	}

	@Override
	public void doInUIs(Object object, int loadCode) {
		super.doInUIs(object, loadCode);
		switch (loadCode) {
		case USER_CODE:
			try {
				if (TextUtils.isEmpty((String) object)) {
					showToast("获取用户信息失败");
					return;
				}
				UserFormBean ufb = XmlParse.XmlParseToBean(object.toString(), UserFormBean.class);
				// A parsed reply whose return message is not "success" leaves the cached data and
				// the views untouched.
				if (!"success".equals(ufb.getReponseresult().getReturnmsg())) {
					showToast("获取用户信息失败");
					return;
				}
				// Raw XML and bean are both replaced before writeLogin persists them, then the
				// views are redrawn from the new form.
				PublicDataTool.userMsg = object.toString();
				PublicDataTool.userForm = ufb.getUserform();
				PublicDataTool.writeLogin(this);
				fillUserInfo(PublicDataTool.userForm);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}
}
