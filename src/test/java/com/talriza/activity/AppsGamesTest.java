package com.talriza.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.PopupWindow;

import com.talriza.AppHost;
import com.talriza.HiFarmActivity;
import com.talriza.R;
import com.talriza.constant.Constant;
import com.talriza.utils.ShareUtilBak;

/**
 * The games screen, which nothing in the app starts: the system starts it by its action. Its web games open
 * pages; the farm game (HiFarmActivity) is asked for with the user's id, after a login when needed; its native
 * library is not part of the project, so the farm itself does not start here.
 */
@RunWith(RobolectricTestRunner.class)
public class AppsGamesTest {

	@Before
	public void setUp() {
		AppTestSupport.reset();
	}

	private static GamesActivity games() {
		Intent intent = new Intent("com.talriza.action.GAMES");
		assertEquals(GamesActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
				.resolveActivity(intent, 0).activityInfo.name);
		intent.setClassName(RuntimeEnvironment.getApplication(), GamesActivity.class.getName());
		return AppHost.start(GamesActivity.class, intent);
	}

	@Test
	public void gamesOpenTheirPagesAndTheFarmAfterALogin() {
		GamesActivity games = games();
		assertEquals("Hi游戏", AppTestSupport.text(games.getWindow().getDecorView(), R.id.title));
		String[][] pages = { { "Hi拼菜", "http://pincai.restaurant.example" }, { "摇摇乐", "http://shake.restaurant.example" },
				{ "Hi吃货", "http://snack.restaurant.example/" } };
		for (String[] page : pages) {
			AppHost.tap((android.view.View) AppTestSupport.withText(games.getWindow().getDecorView(), page[0]).getParent());
			Intent web = shadowOf(games).getNextStartedActivity();
			assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
			assertEquals(page[0], web.getStringExtra("title"));
			assertEquals(page[1], web.getStringExtra("loadUrl"));
			assertEquals(1, web.getIntExtra("loadCode", -1));
		}

		AppHost.tap(games.findViewById(R.id.rlt_game_farm));
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您还没有登录，请登录后再进入游戏吧", shadowOf(ask).getMessage().toString());
		ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		AppTestSupport.loginAsked(games, "13800000001", "hotpot1");
		Intent farm = shadowOf(games).getNextStartedActivity();
		assertEquals(HiFarmActivity.class.getName(), farm.getComponent().getClassName());
		assertEquals("10001", farm.getStringExtra("uid"));

		// logged in, the farm is asked for straight away
		AppHost.tap(games.findViewById(R.id.rlt_game_farm));
		assertEquals("10001", shadowOf(games).getNextStartedActivity().getStringExtra("uid"));
	}

	@Test
	public void theGamesAreSharedOnThePlatformPicked() {
		GamesActivity games = games();
		games.findViewById(R.id.rightButton).performClick();
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(pop.isShowing());
		pop.getContentView().findViewById(R.id.LinearLayout_renren).performClick();
		AppHost.idle(600);
		assertFalse(pop.isShowing());
		assertEquals(Constant.Talriza_share + "shareGame.action?device=android&mediaType=renren", ShareUtilBak.path);
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
		AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("分享人人网成功", shadowOf(done).getMessage().toString());
		// the renren client is not installed: going to it says so
		done.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		AppHost.idle(0);
		assertEquals("手机未安装人人网!", ShadowToast.getTextOfLatestToast());

		// the popup closes again with cancel
		games.findViewById(R.id.rightButton).performClick();
		pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		pop.getContentView().findViewById(R.id.cancel).performClick();
		assertFalse(pop.isShowing());
	}
}
