/*
 * Robolectric tests for the contact-us host, which embeds a feedback screen and an online service
 * screen. setUp resets the process through ChatImTest.freshProcess before taking the server, and
 * tearDown calls ChatImTest.closeAll. tab reaches an embedded screen, and write fills the feedback
 * text, optionally checks a category and submits. Sent feedback is verified through the
 * doComplaintsPraiseByPersonal request log and the complaints table, and refusals through the
 * latest alert dialog's message.
 */
package com.talriza.activity.userCenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import com.talriza.AppHost;
import com.talriza.R;
import com.talriza.activity.AppTestSupport;
import com.talriza.utils.PublicDataTool;

import server.StandInServer;

/** Contact us and the feedback sent from it. */
@RunWith(RobolectricTestRunner.class)
public class ChatContactTest {

	private StandInServer server;

	@Before
	public void setUp() throws Exception {
		// The reset runs before the server is taken, so the test starts from a fresh state.
		ChatImTest.freshProcess();
		server = AppHost.server();
	}

	@After
	public void tearDown() {
		ChatImTest.closeAll();
	}

	/** Opens contact us as the user centre does. */
	private ContextToUsActivity contactUs() {
		// A bare intent with no extras.
		return AppHost.start(ContextToUsActivity.class, new Intent());
	}

	/** The screen embedded in contact us (a parent's findViewById does not look into embedded screens). */
	static Activity tab(ContextToUsActivity contact, Class<?> type) {
		// Returns null if that screen has not been started in the host.
		return contact.getLocalActivityManager().getActivity(type.getName());
	}

	private static void write(ContextToUsActivity contact, String text, int category) {
		Activity feedback = tab(contact, SugestionActivity.class);
		((EditText) feedback.findViewById(R.id.edit_info)).setText(text);
		// A category of 0 leaves every radio button unchecked, to test the missing-category
		// message.
		if (category != 0) {
			((RadioButton) feedback.findViewById(category)).setChecked(true);
		}
		feedback.findViewById(R.id.lly_submit).performClick();
		AppHost.idle(0);
	}

	@Test
	public void contactUsShowsFeedbackThenOnlineServiceAndDials() throws Exception {
		AppTestSupport.login("13800000001", "hotpot1");
		ContextToUsActivity contact = contactUs();
		assertTrue(tab(contact, SugestionActivity.class).findViewById(R.id.edit_info).isShown());
		// The button for the screen being shown is disabled, and the message dot is hidden.
		assertFalse(contact.findViewById(R.id.btn_suggest).isEnabled());
		assertEquals(View.GONE, contact.findViewById(R.id.tvView_Msg_dot).getVisibility());

		contact.findViewById(R.id.btn_online_service).performClick();
		AppHost.idle(0);
		// The online service button swaps the embedded screen: the feedback field is no longer
		// shown, and the online screen lists a store.
		assertFalse(tab(contact, SugestionActivity.class).findViewById(R.id.edit_info).isShown());
		Activity online = tab(contact, OnlineServiceActivity.class);
		assertTrue(AppHost.texts(online).toString(), AppHost.texts(online).contains("王府井店"));
		assertFalse(contact.findViewById(R.id.btn_online_service).isEnabled());

		contact.findViewById(R.id.rightButton).performClick();
		AlertDialog dial = ShadowAlertDialog.getLatestAlertDialog();
		// The dial dialog lists numbers as items. Clicking item 1 must start an ACTION_CALL intent
		// whose data is the tel: uri of that number.
		assertEquals("总部客服：4000000001", shadowOf(dial).getItems()[0].toString());
		shadowOf(dial).clickOnItem(1);
		Intent call = shadowOf(contact).getNextStartedActivity();
		assertEquals("android.intent.action.CALL", call.getAction());
		assertEquals("tel:4000000002", call.getDataString());
	}

	@Test
	public void feedbackIsSentWithItsCategory() throws Exception {
		AppTestSupport.login("13800000001", "hotpot1");
		// The user id read after login is the key for finding the saved complaint row.
		String userId = PublicDataTool.userForm.getUserid();
		ContextToUsActivity contact = contactUs();
		int before = server.requests("doComplaintsPraiseByPersonal").size();
		write(contact, "门店上菜速度很快，服务员也很热情，希望继续保持下去", R.id.rb_praise);
		assertEquals(before + 1, server.requests("doComplaintsPraiseByPersonal").size());
		// where returns every complaint row of the user; the newest one is the one just sent.
		List<Map<String, String>> all = server.state.where("complaints", "customerId", userId);
		Map<String, String> saved = all.get(all.size() - 1);
		assertEquals("门店上菜速度很快，服务员也很热情，希望继续保持下去", saved.get("content"));
		// The praise button is saved as cpType "1", with the user's phone number.
		assertEquals("1", saved.get("cpType"));
		assertEquals("13800000001", saved.get("phoneNumber"));
		// the feedback screen closes with its result
		Activity feedback = tab(contact, SugestionActivity.class);
		assertTrue(feedback.isFinishing());
		// After a successful send the feedback screen finishes with result code 2003.
		assertEquals(2003, shadowOf(feedback).getResultCode());
	}

	@Test
	public void feedbackNeedsTwentyCharactersAndACategory() throws Exception {
		AppTestSupport.login("13800000001", "hotpot1");
		ContextToUsActivity contact = contactUs();
		int before = server.requests("doComplaintsPraiseByPersonal").size();
		// Empty text gets 请填写内容. Nineteen characters (ten plus nine) get 最少输入20个字. Neither sends a
		// request.
		write(contact, "", R.id.rb_sugetion);
		assertEquals("请填写内容", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		write(contact, "一二三四五六七八九十一二三四五六七八九", R.id.rb_sugetion);
		assertEquals("最少输入20个字", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertEquals(before, server.requests("doComplaintsPraiseByPersonal").size());

		// A new contact screen, so no category is checked before the twenty-character text is
		// written.
		contact = contactUs();
		write(contact, "一二三四五六七八九十一二三四五六七八九十", 0);
		assertEquals("请将信息分类", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertEquals(before, server.requests("doComplaintsPraiseByPersonal").size());
		((RadioButton) tab(contact, SugestionActivity.class).findViewById(R.id.rb_it)).setChecked(true);
		// After rb_it is checked, the resubmit sends exactly one request; the entry at index
		// before is that request, with cpType 5.
		tab(contact, SugestionActivity.class).findViewById(R.id.lly_submit).performClick();
		AppHost.idle(0);
		List<StandInServer.Request> sent = server.requests("doComplaintsPraiseByPersonal");
		assertEquals(before + 1, sent.size());
		assertEquals("5", sent.get(before).field("cpType"));
	}
}
