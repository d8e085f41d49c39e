/*
 * Opens MyMap with a position and two temple cids, then checks the markers, the zoom, the
 * info-window popup and the menu. The first marker is the untitled position. The temple markers
 * may come in either order, so the test finds Zen by its title.
 */
package com.dorsavel.android.templefind.activity;

import static com.dorsavel.android.templefind.AppTesting.insertTemple;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.Menu;

import com.dorsavel.android.templefind.ChoiceInfo;
import com.dorsavel.android.templefind.R;
import com.dorsavel.android.templefind.TempleFind;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class MyMapTest {

	@Test
	public void marksPositionAndTemplesZoomsAndOpensThePopup() {
		Context context = RuntimeEnvironment.getApplication();
		insertTemple(context, "zen", "Zen temple", "051-555-0001", 35.2649, 129.0756, false);
		insertTemple(context, "amita", "Amita temple", "", 35.2901, 129.0756, false);
		Intent intent = new Intent(context, MyMap.class)
				.putExtra("latitude", "35.1796").putExtra("longitude", "129.0756")
				.putExtra("cids", new String[] { "zen", "amita" });
		MyMap activity = Robolectric.buildActivity(MyMap.class, intent).setup().get();

		GoogleMap map = ((SupportMapFragment) activity.getSupportFragmentManager()
				.findFragmentById(R.id.map)).getMap();
		List<Marker> markers = map.getMarkers();
		assertEquals(3, markers.size());
		assertNull(markers.get(0).getTitle());
		assertEquals(35.1796, markers.get(0).getPosition().latitude, 1e-9);
		Marker zen = markers.get(1).getTitle().startsWith("Zen") ? markers.get(1) : markers.get(2);
		Marker amita = zen == markers.get(1) ? markers.get(2) : markers.get(1);
		// A temple with a phone gets it appended on a new line as (Tel:...), while Amita, whose
		// phone is empty, shows the plain name.
		assertEquals("Zen temple\n(Tel:051-555-0001)", zen.getTitle());
		// The snippet carries the address.
		assertEquals("Address of Zen temple", zen.getSnippet());
		assertEquals("Amita temple", amita.getTitle());
		assertEquals(35.2901, amita.getPosition().latitude, 1e-9);
		assertEquals(10f, map.getCameraPosition().zoom, 0f); // farthest is 12.3 km away

		// Clicking Zen's info window opens ChoiceInfo with the phone and cid extras that
		// ChoiceInfoTest builds by hand.
		map.clickInfoWindow(zen);
		Intent popup = shadowOf(activity).getNextStartedActivity();
		assertEquals(ChoiceInfo.class.getName(), popup.getComponent().getClassName());
		assertEquals("051-555-0001", popup.getStringExtra("phone"));
		assertEquals("zen", popup.getStringExtra("cid"));

		// Menu.FIRST returns to the home screen and Menu.FIRST + 1 opens WebInformation.
		activity.onOptionsItemSelected(new RoboMenuItem(Menu.FIRST));
		assertEquals(TempleFind.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		activity.onOptionsItemSelected(new RoboMenuItem(Menu.FIRST + 1));
		assertEquals(WebInformation.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}
}
