/*
 * Starts WebInformation and checks that its three text views show the name, introduction and
 * homepage strings from resources.
 */
package com.dorsavel.android.templefind.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import com.dorsavel.android.templefind.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebInformationTest {

	@Test
	public void showsNameIntroductionAndHomepage() {
		Activity activity = Robolectric.buildActivity(WebInformation.class).setup().get();
		// Comparing with getString keeps the test independent of the text itself and of the device
		// language.
		assertEquals(activity.getString(R.string.txt_name),
				((TextView) activity.findViewById(R.id.textName)).getText().toString());
		assertEquals(activity.getString(R.string.txt_introduction),
				((TextView) activity.findViewById(R.id.textIntro)).getText().toString());
		assertEquals(activity.getString(R.string.txt_homepage),
				((TextView) activity.findViewById(R.id.textHomepage)).getText().toString());
	}
}
