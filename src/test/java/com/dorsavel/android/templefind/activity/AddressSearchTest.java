/*
 * Drives AddressSearch. A typed place with a distance choice opens AddressSearchResult, whose list
 * shows only temples within that distance once its progress dialog closes. An empty field, an
 * unknown place or a failing geocoder each show an alert and start nothing.
 */
package com.dorsavel.android.templefind.activity;

import static com.dorsavel.android.templefind.AppTesting.rowText;
import static com.dorsavel.android.templefind.AppTesting.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.dorsavel.android.templefind.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import stubs.GeocoderShadow;
import stubs.PlacesServer;

@RunWith(RobolectricTestRunner.class)
public class AddressSearchTest {
	private AddressSearch activity;

	@Before
	public void setUp() throws Exception {
		PlacesServer.start();
		activity = Robolectric.buildActivity(AddressSearch.class).setup().get();
	}

	private void search(String place) {
		((EditText) activity.findViewById(R.id.location)).setText(place);
		activity.findViewById(R.id.search_button).performClick();
	}

	@Test
	public void typedPlaceListsItsTemplesWithinTheChosenDistance() throws Exception {
		((Spinner) activity.findViewById(R.id.distance)).setSelection(0); // 5 km
		search("seoul");
		// The lookup runs off the main thread, so the test waits for it. peek leaves the intent
		// queued for the get below.
		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent result = shadowOf(activity).getNextStartedActivity();
		assertEquals(AddressSearchResult.class.getName(), result.getComponent().getClassName());

		AddressSearchResult list = Robolectric.buildActivity(AddressSearchResult.class, result).setup().get();
		// After setup the latest dialog is the result screen's progress dialog, and its dismissal
		// marks the end of loading.
		final Dialog progress = ShadowDialog.getLatestDialog();
		waitFor(() -> !progress.isShowing());
		ListView rows = list.getListView();
		// There are two rows, at 0.93 and 3.99 km, both under the 5 km chosen above. The second
		// has no phone, which leaves two spaces between its separators.
		assertEquals(2, rows.getAdapter().getCount());
		assertEquals("Jogyesa | 0.93 Km | 02-555-0101 | 55 Ujeongguk-ro, Jongno-gu, Seoul", rowText(rows, 0));
		assertEquals("Gilsangsa | 3.99 Km |  | 68 Seonjam-ro 5-gil, Seongbuk-gu, Seoul", rowText(rows, 1));
	}

	@Test
	public void emptyUnknownOrFailedLookupShowsTheAlertAndOpensNothing() throws Exception {
		String message = activity.getString(R.string.txt_location_not_supplied_message);
		search("");
		// An empty field is rejected at once, without a background lookup, so no wait is needed
		// here.
		assertEquals(message, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		// reset clears the latest dialog, so the wait below only ends when a new alert is shown.
		ShadowAlertDialog.reset();
		search("Atlantis");
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		// A place the geocoder cannot find gives the same message as an empty field.
		assertEquals(message, shadowOf(alert).getMessage().toString());
		assertNull(shadowOf(activity).getNextStartedActivity());

		ShadowAlertDialog.reset();
		// offline is a static flag, so the finally block clears it even when the wait times out,
		// and it cannot carry into other tests.
		GeocoderShadow.offline = true;
		try {
			search("Seoul");
			waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		} finally {
			GeocoderShadow.offline = false;
		}
		// A geocoder failure gives the general failure text instead of the not-supplied message.
		assertEquals(activity.getString(R.string.txt_fail),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}
