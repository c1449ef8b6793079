package com.talriza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.app.Application;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.gson.annotations.Expose;
import com.talriza.bean.MenuBean;
import com.talriza.db.dao.MenuInfosDao;
import com.talriza.utils.Dom4jUtils;
import com.talriza.utils.GsonUtil;
import com.talriza.utils.LayoutParamsUtils;
import com.talriza.utils.LoadImageThread;
import com.talriza.views.Turntable;
import com.talriza.voice.VoiceParse;
import com.talriza.voice.model.Result;

/** The app's helpers that no screen uses: the menu cache, the voice rules, the turntable, XML/JSON/layout/image utils. */
@RunWith(RobolectricTestRunner.class)
public class UnusedHelpersTest {

	@Test
	public void menuCacheSavesFindsAndUpdatesADish() {
		MenuInfosDao dao = new MenuInfosDao(RuntimeEnvironment.getApplication());
		dao.save(new MenuBean("12", "毛肚", "38.0", 1));
		MenuBean found = dao.find("12");
		assertEquals("毛肚", found.getMenuname());
		assertEquals("38.0", found.getMenuprice());
		// The dish is updated by the same id "12" it was saved under, so the later find should
		// show its count raised from 1 to 3.
		dao.update(new MenuBean("12", "毛肚", "38.0", 3), "12");
		assertEquals(Integer.valueOf(3), dao.find("12").getOne_count());
	}

	@Test
	public void voiceParseChecksEachAnswerAgainstItsStepsRules() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		InputStream in = app.getResources().openRawResource(R.raw.voiceparse);
		String json = new String(in.readAllBytes(), "UTF-8");
		in.close();
		JSONArray steps = new JSONArray(json);
		VoiceParse parse = VoiceParse.buildEntity();
		parse.init();

		// An empty answer at index 0 is expected to pass and carry the text of the first step in
		// the JSON array.
		Result first = parse.parse(json, "", 0);
		assertTrue(first.getType());
		assertEquals(steps.getJSONObject(0).getString("text"), first.getText());

		Result date = parse.parse(json, "明天晚上", 1);
		assertTrue(date.getType());
		assertEquals(steps.getJSONObject(1).getString("text"), date.getText());

		// The assertions pair an answer at index n with the rules of step n-1: a failing answer at
		// index 1 returns the text of step 0's first parse rule, while a passing one returns step
		// n's own text.
		Result none = parse.parse(json, "随便吧", 1);
		assertFalse(none.getType());
		assertEquals(steps.getJSONObject(0).getJSONArray("parses").getJSONObject(0).getString("text"), none.getText());

		// the party size said in words is not a number in range: the step's prompt asks again
		Result people = parse.parse(json, "四个人", 3);
		assertFalse(people.getType());
		assertEquals(steps.getJSONObject(2).getJSONArray("parses").getJSONObject(0).getString("text"), people.getText());
		parse.destory();
	}

	@Test
	public void turntablePutsItsEightChildrenOnACircle() {
		Turntable table = new Turntable(RuntimeEnvironment.getApplication());
		table.measure(View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY));
		table.layout(0, 0, 900, 900);
		// The eight items sit inside the turntable's first child, not directly in the turntable.
		ViewGroup menu = (ViewGroup) table.getChildAt(0);
		assertEquals(8, menu.getChildCount());
		// radius 900 / 3 from the centre, the first child straight below it, then every 45 degrees clockwise
		int[][] centres = { { 450, 750 }, { 238, 662 }, { 150, 450 } };
		// Worked example for the second child: 45 degrees clockwise from straight below gives 450
		// - 300·0.707 ≈ 238 across and 450 + 300·0.707 ≈ 662 down.
		for (int i = 0; i < centres.length; i++) {
			View child = menu.getChildAt(i);
			// The 1.5 pixel tolerance absorbs the rounding of child bounds to whole pixels.
			assertEquals(centres[i][0], (child.getLeft() + child.getRight()) / 2f, 1.5f);
			assertEquals(centres[i][1], (child.getTop() + child.getBottom()) / 2f, 1.5f);
		}
	}

	@Test
	public void dom4jUtilsTurnsXmlIntoMapsAndLists() {
		Map xml = Dom4jUtils.manage("<root><succ>1</succ><user><name> 张三 </name><tel/></user>"
				+ "<list><item><id>1</id></item><item><id>2</id></item></list></root>");
		assertEquals("1", xml.get("succ"));
		Map user = (Map) xml.get("user");
		assertEquals("张三", user.get("name"));
		// An empty element is expected to be kept as a key with a null value, not dropped.
		assertTrue(user.containsKey("tel") && user.get("tel") == null);
		List list = (List) xml.get("list");
		assertEquals(2, list.size());
		assertEquals("2", ((Map) list.get(1)).get("id"));
		// Unclosed XML is expected to give an empty map rather than throw.
		assertTrue(Dom4jUtils.manage("<root><open>").isEmpty());
	}

	static class Shown {
		@Expose
		String name = "锅底";
		String secret = "x";
	}

	@Test
	public void gsonUtilWritesOnlyExposedFields() {
		assertEquals("{\"name\":\"锅底\"}", GsonUtil.gson.toJson(new Shown()));
	}

	@Test
	public void layoutParamsFitAPictureToItsFrame() {
		View frame = new View(RuntimeEnvironment.getApplication());
		// Laying the bare view out directly fixes its size at 400x300 without any parent or
		// measure pass.
		frame.layout(0, 0, 400, 300);
		RelativeLayout.LayoutParams tall = LayoutParamsUtils.autoParent(Bitmap.createBitmap(100, 400, Bitmap.Config.ARGB_8888), frame);
		assertEquals("65x420", tall.width + "x" + tall.height);
		RelativeLayout.LayoutParams wide = LayoutParamsUtils.autoParent(Bitmap.createBitmap(400, 100, Bitmap.Config.ARGB_8888), frame);
		assertEquals("560x140", wide.width + "x" + wide.height);
		RelativeLayout.LayoutParams small = LayoutParamsUtils.autoParent(Bitmap.createBitmap(50, 40, Bitmap.Config.ARGB_8888), frame);
		assertEquals("100x80", small.width + "x" + small.height);

		// The display size is set by hand, so the expected margins do not depend on the emulated
		// device's screen.
		DisplayMetrics dm = new DisplayMetrics();
		dm.widthPixels = 480;
		dm.heightPixels = 800;
		LayoutParamsUtils.autoCenter(wide, frame, dm);
		assertEquals(140, wide.topMargin);
		LayoutParamsUtils.autoCenter(tall, frame, dm);
		assertEquals(15, tall.topMargin);
		assertEquals(RelativeLayout.TRUE, tall.getRules()[RelativeLayout.CENTER_HORIZONTAL]);
	}

	@Test
	public void loadImageThreadSendsTheHalfSizePictureToItsHandler() throws Exception {
		server.StandInServer server = AppHost.server();
		final List<Message> got = new ArrayList<Message>();
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// The copy is needed because the looper recycles each message once handleMessage
				// returns, which would clear its fields.
				got.add(Message.obtain(msg));
			}
		};
		LoadImageThread load = new LoadImageThread(server.url("/files/banner/banner1.png"), handler, 4, 77);
		load.start();
		// Joining waits for the thread to post its message; the idle that follows runs the main
		// looper so handleMessage receives it.
		load.join();
		AppHost.idle(0);
		assertEquals(77, got.get(0).what);
		Map map = (Map) got.get(0).obj;
		assertEquals(4, map.get("id"));
		assertEquals(320, ((Bitmap) map.get("bitmap")).getWidth());
		assertEquals("/files/banner/banner1.png", server.requests("files").get(server.requests("files").size() - 1).path);
	}
}
