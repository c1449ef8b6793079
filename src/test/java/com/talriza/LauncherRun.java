package com.talriza;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;
import android.content.Intent;

import com.talriza.activity.OrderDinnerMainActivity;
import com.talriza.activity.SplashActivity;

/**
 * The start command: starts the stand-in server, the application and the launcher activity, lets the splash's
 * delay pass, starts each activity that the app starts and prints each screen it shows, up to the home screen.
 * On a first start the guide waits for its user: the run turns its pages and taps the button on the last one.
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherRun {

	@Test
	public void run() throws Exception {
		System.out.println("stand-in server: " + AppHost.server().address());
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		Activity screen = AppHost.start(SplashActivity.class, launch);
		Activity last = screen;
		for (int i = 0; screen != null && i < 5; i++) {
			AppHost.idle(2500);
			print(screen);
			last = screen;
			if (screen instanceof OrderDinnerMainActivity) {
				break;
			}
			Activity next = AppHost.follow(screen);
			if (next == null) {
				System.out.println("   (the user turns the pages to the last and taps its button)");
				next = AppHost.follow(AppHost.pressOnLastPage(screen));
			}
			screen = next;
		}
		assertTrue(last instanceof OrderDinnerMainActivity);
	}

	private static void print(Activity a) {
		System.out.println("== " + a.getClass().getName() + " \"" + a.getTitle() + "\"");
		for (String t : AppHost.describe(a)) {
			System.out.println(t);
		}
	}
}
