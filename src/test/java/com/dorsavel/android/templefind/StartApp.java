/*
 * Runs the app's launcher activity under Robolectric from a plain main method and writes every
 * visible text of its window to standard output. main wraps JUnitCore around the single test so
 * that the Robolectric runner sets up the Android environment first.
 */
package com.dorsavel.android.templefind;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.PlacesServer;

/**
 * Starts the app in its host: launches the activity that the manifest marks MAIN/LAUNCHER under
 * Robolectric and prints the text that its screen shows. The Places stand-in runs on loopback and
 * LocalSearch is pointed at it; robolectric.properties puts the geocoder stand-in in place. Run it
 * with {@code mvn -q test-compile exec:java} (see README.md).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	public static void main(String[] args) {
		Result result = JUnitCore.runClasses(StartApp.class);
		for (Failure failure : result.getFailures()) {
			System.err.println(failure.getTrace());
		}
		// The exit code is 0 only when the launch test passed and 1 otherwise; each failure's
		// trace has already gone to standard error.
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void launch() throws Exception {
		PlacesServer.start();
		Context context = RuntimeEnvironment.getApplication();
		// This resolves the MAIN/LAUNCHER entry from the manifest. With no such entry the intent
		// is null and the next line throws.
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName())
				.asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
		print(activity.getWindow().getDecorView());
	}

	private static void print(View view) {
		// A view that is INVISIBLE or GONE is skipped together with all of its children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Buttons are TextViews too, so their labels are printed; empty texts are left out.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				print(group.getChildAt(i));
			}
		}
	}
}
