/*
 * Chooses the second distance unit in MySetting and submits it. The test checks that "miles" is
 * stored under distanceOption in the default preferences and that MyTemple then shows distances in
 * miles.
 */
package com.dorsavel.android.templefind.activity;

import static com.dorsavel.android.templefind.AppTesting.insertTemple;
import static com.dorsavel.android.templefind.AppTesting.rowText;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.preference.PreferenceManager;
import android.widget.Spinner;

import com.dorsavel.android.templefind.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MySettingTest {

	@Test
	public void chosenUnitIsSavedAndShownInTheList() {
		Context context = RuntimeEnvironment.getApplication();
		context.getSharedPreferences("locationSave", Context.MODE_PRIVATE).edit()
				.putString("lat", "35.1796").putString("lng", "129.0756").commit();
		insertTemple(context, "zen", "Zen temple", "", 35.2649, 129.0756, true);

		MySetting setting = Robolectric.buildActivity(MySetting.class).setup().get();
		((Spinner) setting.findViewById(R.id.distance)).setSelection(1);
		setting.findViewById(R.id.submit_button).performClick();
		assertEquals("miles", PreferenceManager.getDefaultSharedPreferences(context).getString("distanceOption", null));

		MyTemple list = Robolectric.buildActivity(MyTemple.class).setup().get();
		// Zen is about 9.5 km from the saved point, and 9.5 × 0.6214 is 5.90, shown as 5.9 with
		// the trailing zero dropped.
		assertEquals("Zen temple | 5.9 miles |  | Address of Zen temple", rowText(list.getListView(), 0));
	}
}
