/*
 * Clicks each home button in turn and checks that TempleFind started the matching screen.
 */
package com.dorsavel.android.templefind;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.dorsavel.android.templefind.activity.AddressSearch;
import com.dorsavel.android.templefind.activity.MySetting;
import com.dorsavel.android.templefind.activity.MyTemple;
import com.dorsavel.android.templefind.activity.PresentPlace;
import com.dorsavel.android.templefind.activity.WebInformation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TempleFindTest {

	@Test
	public void eachHomeButtonOpensItsScreen() {
		Activity home = Robolectric.buildActivity(TempleFind.class).setup().get();
		// The two arrays pair up by index and must follow the id-to-screen mapping in
		// TempleFind.onClick.
		int[] buttons = { R.id.btn_present_place, R.id.search_button, R.id.btn_my_temple,
				R.id.btn_my_setting, R.id.btn_web_information };
		Class<?>[] screens = { PresentPlace.class, AddressSearch.class, MyTemple.class,
				MySetting.class, WebInformation.class };
		for (int i = 0; i < buttons.length; i++) {
			home.findViewById(buttons[i]).performClick();
			assertEquals(screens[i].getName(),
					shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		}
	}
}
