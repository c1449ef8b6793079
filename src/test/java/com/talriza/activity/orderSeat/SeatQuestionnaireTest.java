package com.talriza.activity.orderSeat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talriza.AppHost;
import com.talriza.R;
import com.talriza.activity.AppTestSupport;
import com.talriza.activity.hishop.HDLApplication;
import com.talriza.activity.orderDinner.FoodListActivity;
import com.talriza.activity.orderDinner.GuoDiListActivity;
import com.talriza.utils.PublicDataTool;

import server.StandInServer;

/** Job 10, old questionnaire (PersonalizedListActivity), as the meal basket (BasketListActivity) opens it. */
@RunWith(RobolectricTestRunner.class)
public class SeatQuestionnaireTest {

	@Test
	public void oldQuestionnaireFromTheMealBasket() throws Exception {
		StandInServer server = AppHost.server();
		// Static state from earlier tests would otherwise carry over, so the user starts as a
		// guest with no saved answers.
		PublicDataTool.hasLogin = false;
		PersonalizedListActivity.personalizedBean = null;
		int pots = GuoDiListActivity.foodNumber;
		int foods = FoodListActivity.getFoodNumber();
		float basket = com.talriza.activity.orderDinner.FoodBasketListActivity.fmoney;
		// what the basket leaves before it opens the questionnaire: dishes ordered, red wine among the drinks
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("shopid", "1002")
				.putString("isRooms", "0").putString("isOrder", "1").putString("reddrink", "1").commit();
		((HDLApplication) RuntimeEnvironment.getApplication()).setMaxmoney(100f);
		try {
			PersonalizedListActivity q = AppHost.start(PersonalizedListActivity.class,
					new Intent().putExtra("fmoney", 100f).putExtra("liucheng", "2"));
			// The latest request is taken, so the fields checked are the ones from this start.
			StandInServer.Request asked = server.requests("getPersonalizedService3").get(server.requests("getPersonalizedService3").size() - 1);
			assertEquals("1002", asked.field("storeid"));
			assertEquals("1", asked.field("isOrder"));
			assertEquals("1", asked.field("haveRedwine"));
			// red wine ordered: the wine question is asked; no room, so no blessing
			assertTrue(AppHost.texts(q).contains("醒酒器与冰桶"));
			assertFalse(AppHost.texts(q).contains("需要为您准备的祝福语"));
			AppHost.tap(AppTestSupport.withText(q.getWindow().getDecorView(), "中辣"));
			AppHost.tap(AppTestSupport.withText(q.getWindow().getDecorView(), "需要"));
			LinearLayout questions = (LinearLayout) q.findViewById(R.id.lly_personal_questions);
			// The question rows are searched for the one titled with the dish, and its add button
			// puts one of that dish in the recommendation list.
			for (int i = 0; i < questions.getChildCount(); i++) {
				View item = questions.getChildAt(i);
				if ("招牌虾滑".equals(((TextView) item.findViewById(R.id.tv_question)).getText().toString())) {
					AppHost.tap(item.findViewById(R.id.btn_orderAdd));
				}
			}
			AppHost.tap(q.findViewById(R.id.submit_lly));
			AppHost.idle(0);
			// without an order id nothing is sent: the answers and the dish go on to the confirmation
			assertTrue(server.requests("doPersonalService3").isEmpty());
			// The two taps are expected to be stored as question 1 with answer 12, and question 5
			// with answer 51.
			assertTrue(PersonalizedListActivity.personalizedBean.getAllQuestionAnswerXml().contains("<questionId>1</questionId><answerId>12</answerId>"));
			assertTrue(PersonalizedListActivity.personalizedBean.getAllQuestionAnswerXml().contains("<questionId>5</questionId><answerId>51</answerId>"));
			assertEquals("10016_0201", PersonalizedListActivity.userRecommendFood.get(0).getMenuId());
			assertEquals("1", PersonalizedListActivity.userRecommendFood.get(0).getMenuNum());
			Intent next = shadowOf(q).getNextStartedActivity();
			assertEquals(OrderConfirmActivity.class.getName(), next.getComponent().getClassName());
			assertEquals("2", next.getStringExtra("liucheng"));
			// The amount passed in was 100, so 132 means the added dish counted 32 toward the
			// total.
			assertEquals(132f, next.getFloatExtra("fmoney", 0f), 0.001f);
		} finally {
			// Restoring inside finally keeps a failed assertion from leaving changed statics for
			// the next test.
			PersonalizedListActivity.personalizedBean = null;
			PersonalizedListActivity.userRecommendFood.clear();
			GuoDiListActivity.foodNumber = pots;
			FoodListActivity.setFoodNumber(foods);
			com.talriza.activity.orderDinner.FoodBasketListActivity.fmoney = basket;
		}
	}
}
