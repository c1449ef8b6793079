package com.talriza.activity.orderDinner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;

import com.talriza.AppHost;
import com.talriza.R;
import com.talriza.activity.AdvanceOrderActivity;
import com.talriza.views.CircleLayout;
import com.talriza.views.HisPersonalTailorList;

import server.StandInServer;

/** The taste screen, recommended dishes and packages, the multi-person order and the set-meal sauce chooser. */
@RunWith(RobolectricTestRunner.class)
public class DinnerMoreJobsTest {

	private StandInServer server;

	@Before
	public void setUp() {
		server = AppHost.server();
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("shopid", "1001").putString("dinnertype", "0").putInt("maxPan", 2).commit();
	}

	/** Starts the taste screen from the tailored pot editor, as its "save my taste" button does. */
	private static PersonalTailorDetailActivity tasteScreen(PersonalTailorActivity tailor) {
		tailor.findViewById(R.id.btnSaveTaste).performClick();
		PersonalTailorDetailActivity tastes = AppHost.start(PersonalTailorDetailActivity.class,
				shadowOf(tailor).getNextStartedActivity());
		AppHost.idle(300);
		return tastes;
	}

	@Test
	public void tastesAreChosenSavedListedUpdatedAndDeleted() throws Exception {
		DinnerDiyTest.login();
		AdvanceOrderActivity hub = DinnerHubTest.hub();
		ChafingdishListActivity pots = DinnerHubTest.tab(hub, ChafingdishListActivity.class);
		pots.findViewById(R.id.btn_goGuodiDIY).performClick();
		DIYActivity diy = AppHost.start(DIYActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		AppHost.idle(300);
		PersonalTailorActivity tailor = (PersonalTailorActivity) diy.getLocalActivityManager().getCurrentActivity();
		CircleLayout wheel = (CircleLayout) tailor.findViewById(R.id.circleMenu);
		DinnerDiyTest.drop(wheel, 0, tailor);
		DinnerDiyTest.drop(wheel, 1, tailor);
		AppHost.idle(300);
		((EditText) tailor.findViewById(R.id.et_diyName)).setText("我的辣锅");
		PersonalTailorDetailActivity tastes = tasteScreen(tailor);
		assertTrue(AppHost.texts(tastes).containsAll(java.util.Arrays.asList("辣度", "[微辣]", "[特辣]", "麻度", "[多麻]")));
		((RadioButton) tastes.findViewById(13)).performClick();
		tastes.findViewById(R.id.btn_save).performClick();
		AppHost.idle(300);
		List<Map<String, String>> saved = server.state.where("tailor", "user", "10001");
		assertEquals(1, saved.size());
		assertEquals("我的辣锅", saved.get(0).get("menuname"));
		assertTrue(saved.get(0).get("dishList").contains("<tasteId>1</tasteId><tasteDetailId>13</tasteDetailId><remark>特辣</remark>"));
		assertTrue(tastes.isFinishing());
		assertTrue(tailor.isFinishing());

		// the saved pot is listed in the pots tab
		HisPersonalTailorList mine = (HisPersonalTailorList) pots.findViewById(R.id.hisPersonalTailorList);
		assertEquals(View.VISIBLE, mine.getVisibility());
		ListView rows = (ListView) mine.findViewById(R.id.lv_content);
		assertEquals(1, rows.getAdapter().getCount());
		View row = rows.getAdapter().getView(0, null, rows);
		assertTrue(AppHost.texts(pots).contains("我的辣锅"));

		// edited: a milder taste, sent as an update of the same pot
		DinnerHubTest.button(row, "编辑").performClick();
		diy = AppHost.start(DIYActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		AppHost.idle(300);
		tailor = (PersonalTailorActivity) diy.getLocalActivityManager().getCurrentActivity();
		tastes = tasteScreen(tailor);
		((RadioButton) tastes.findViewById(11)).performClick();
		tastes.findViewById(R.id.btn_save).performClick();
		AppHost.idle(300);
		StandInServer.Request update = server.requests("updatePersonalTailorOperate").get(0);
		assertEquals(saved.get(0).get("menuid"), update.field("menuid"));
		saved = server.state.where("tailor", "user", "10001");
		assertEquals(1, saved.size());
		assertTrue(saved.get(0).get("dishList").contains("<tasteDetailId>11</tasteDetailId><remark>微辣</remark>"));

		// deleted after the question
		row = rows.getAdapter().getView(0, null, rows);
		DinnerHubTest.button(row, "删除").performClick();
		android.app.AlertDialog sure = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
		sure.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
		AppHost.idle(300);
		assertEquals(0, server.state.where("tailor", "user", "10001").size());
		assertEquals(View.GONE, mine.getVisibility());
	}
}
