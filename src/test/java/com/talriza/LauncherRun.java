package com.talriza;

import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;
import android.content.Intent;

import com.talriza.activity.SplashActivity;

/** The start command: runs the app from its launcher and prints each screen it shows. */
@RunWith(RobolectricTestRunner.class)
public class LauncherRun {

	@Test
	public void run() throws Exception {
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		Activity screen = AppHost.start(SplashActivity.class, launch);
		Activity last = screen;
		for (int i = 0; screen != null && i < 5; i++) {
			AppHost.idle(2500);
			print(screen);
			last = screen;
			Activity next = AppHost.follow(screen);
			if (next == null) {
				// the screen waits for its user: turn its pages to the last and press the button shown there
				next = AppHost.follow(AppHost.pressOnLastPage(screen));
			}
			screen = next;
		}
		assertNotNull(last);
	}

	private static void print(Activity a) {
		System.out.println("== " + a.getClass().getName() + " \"" + a.getTitle() + "\"");
		for (String t : AppHost.texts(a)) {
			System.out.println("   " + t);
		}
	}
}
