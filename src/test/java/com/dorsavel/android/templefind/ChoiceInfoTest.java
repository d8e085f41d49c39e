/*
 * Checks the ChoiceInfo popup, which opens with phone and cid extras. The dial button hides when
 * the phone is empty and dials otherwise. The favourite button toasts success for a stored temple
 * id and failure for an id with no row.
 */
package com.dorsavel.android.templefind;

import static com.dorsavel.android.templefind.AppTesting.insertTemple;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChoiceInfoTest {
	private final Context context = RuntimeEnvironment.getApplication();

	private ChoiceInfo open(String phone, String cid) {
		// setup() runs create, start and resume, so the views are ready to be clicked.
		Intent intent = new Intent(context, ChoiceInfo.class).putExtra("phone", phone).putExtra("cid", cid);
		return Robolectric.buildActivity(ChoiceInfo.class, intent).setup().get();
	}

	@Test
	public void dialIsHiddenWithoutPhoneAndDialsOtherwise() {
		ChoiceInfo noPhone = open("", "zen");
		assertEquals(View.GONE, noPhone.findViewById(R.id.choice_phone).getVisibility());
		noPhone.findViewById(R.id.choice_x).performClick();
		// Clicking choice_x only finishes the activity, and isFinishing confirms this without any
		// intent being started.
		assertTrue(noPhone.isFinishing());

		ChoiceInfo popup = open("051-555-0001", "zen");
		popup.findViewById(R.id.choice_phone).performClick();
		Intent dial = shadowOf(popup).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		// The number goes into a tel: URI as given, dashes included, with ACTION_DIAL.
		assertEquals("tel:051-555-0001", dial.getDataString());
	}

	@Test
	public void addToFavouritesToastsSuccessOrFailure() {
		insertTemple(context, "zen", "Zen temple", "", 35.2649, 129.0756, false);
		open("", "zen").findViewById(R.id.choice_favorite).performClick();
		assertEquals(context.getString(R.string.txt_success_add_mytemple), ShadowToast.getTextOfLatestToast());

		// No row has _id "unknown", so marking it a favourite fails and the failure text is
		// toasted.
		open("", "unknown").findViewById(R.id.choice_favorite).performClick();
		assertEquals(context.getString(R.string.txt_fail), ShadowToast.getTextOfLatestToast());
	}
}
