/*
 * Tests the list behaviour shared by the BaseTemple screens, MyTemple and PresentPlace: the ad
 * banner, saving the device position, listing and reloading favourites, the row buttons, removal
 * and the options menu. Every test starts from the position saved in setUp and the two temples
 * inserted there, a plain row with a phone and a favourite without one. The distances and
 * favourite flags asserted below follow from that data.
 */
package com.dorsavel.android.templefind.activity;

import static com.dorsavel.android.templefind.AppTesting.insertTemple;
import static com.dorsavel.android.templefind.AppTesting.rowText;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.dorsavel.android.templefind.R;
import com.dorsavel.android.templefind.database.TempleDBHelper;
import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stubs.PlacesServer;

@RunWith(RobolectricTestRunner.class)
public class BaseTempleTest {
	private Context context;

	/** Two temples north of the saved position in Busan, 9.5 and 12.3 km away. */
	@Before
	public void setUp() throws Exception {
		PlacesServer.start();
		context = RuntimeEnvironment.getApplication();
		// The coordinates are saved as strings under lat and lng in locationSave, the same form in
		// which the app writes a fix when one arrives.
		context.getSharedPreferences("locationSave", Context.MODE_PRIVATE).edit()
				.putString("lat", "35.1796").putString("lng", "129.0756").commit();
		// Zen lies 0.0853 degrees north, about 9.5 km at 111 km per degree; Amita lies 0.1105
		// degrees north, about 12.3 km.
		insertTemple(context, "zen", "Zen temple", "051-555-0001", 35.2649, 129.0756, false);
		insertTemple(context, "amita", "Amita temple", "", 35.2901, 129.0756, true);
	}

	private static <T extends Activity> T start(Class<T> screen) {
		T activity = Robolectric.buildActivity(screen).setup().get();
		// Idling for a second of virtual time lets work that the screen posts with a delay during
		// setup run before the test looks.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		return activity;
	}

	private static View clickRow(BaseTemple activity, int position) {
		ListView list = activity.getListView();
		// getChildAt counts on-screen children, so it matches the adapter position only while the
		// list sits at its top, as it does here.
		View row = list.getChildAt(position);
		list.performItemClick(row, position, position);
		return row;
	}

	private int favorite(String cid) {
		Cursor c = new TempleDBHelper(context).getReadableDatabase()
				.rawQuery("SELECT is_favorite FROM tb_temple_m WHERE _id = ?", new String[] { cid });
		// The cid must have a row; on an empty cursor getInt throws.
		c.moveToFirst();
		int favorite = c.getInt(0);
		c.close();
		return favorite;
	}

	@Test
	public void listScreenHoldsTheBanner() {
		ViewGroup adLayout = (ViewGroup) start(MyTemple.class).findViewById(R.id.adLayout);
		assertEquals(1, adLayout.getChildCount());
		assertTrue(adLayout.getChildAt(0) instanceof AdView);
	}

	@Test
	public void deviceFixIsSavedForTheNextStart() {
		MyTemple activity = start(MyTemple.class);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(37.5796);
		fix.setLongitude(126.977);
		// The shadow LocationManager delivers the fix to the activity once the main looper is
		// idled on the next line.
		shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE))
				.simulateLocation(fix);
		shadowOf(Looper.getMainLooper()).idle();

		SharedPreferences pref = activity.getSharedPreferences("locationSave", Context.MODE_PRIVATE);
		// The doubles come back in their plain string forms, 37.5796 and 126.977, under the keys
		// that setUp used.
		assertEquals("37.5796", pref.getString("lat", null));
		assertEquals("126.977", pref.getString("lng", null));
	}

	@Test
	public void myTemplesListsFavouritesAndReloadsOnResume() {
		ActivityController<MyTemple> controller = Robolectric.buildActivity(MyTemple.class).setup();
		ListView list = controller.get().getListView();
		// Only Amita is a favourite, so MyTemple lists one row. Distances show without trailing
		// zeros: 12.3 rather than 12.30.
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("Amita temple | 12.3 Km |  | Address of Amita temple", rowText(list, 0));

		insertTemple(context, "seon", "Seon temple", "", 35.2, 129.0756, true);
		// pause followed by resume makes MyTemple read the table again, so the newly added
		// favourite Seon appears.
		controller.pause().resume();
		assertEquals(2, controller.get().getListView().getAdapter().getCount());
	}

	@Test
	public void rowButtonsDialMapAndAddInTheList() {
		PresentPlace activity = start(PresentPlace.class);
		// In PresentPlace, Zen at 9.5 km is the first row.
		assertEquals("Zen temple | 9.5 Km | 051-555-0001 | Address of Zen temple",
				rowText(activity.getListView(), 0));
		// Clicking a row opens its button group. Zen is not a favourite, so the add button shows
		// and the remove button is hidden.
		View row = clickRow(activity, 0);
		assertEquals(View.VISIBLE, row.findViewById(R.id.btn_group).getVisibility());
		assertEquals(View.VISIBLE, row.findViewById(R.id.btn_mtinsert).getVisibility());
		assertEquals(View.GONE, row.findViewById(R.id.btn_mtdelete).getVisibility());

		row.findViewById(R.id.btn_phone).performClick();
		Intent dial = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:051-555-0001", dial.getDataString());

		row.findViewById(R.id.btn_map).performClick();
		Intent map = shadowOf(activity).getNextStartedActivity();
		assertEquals(MyMap.class.getName(), map.getComponent().getClassName());
		// The map button passes only this row's cid.
		assertArrayEquals(new String[] { "zen" }, map.getStringArrayExtra("cids"));

		row.findViewById(R.id.btn_mtinsert).performClick();
		assertEquals(activity.getString(R.string.txt_success_add_mytemple), ShadowToast.getTextOfLatestToast());
		// The add button sets is_favorite to 1 for the row.
		assertEquals(1, favorite("zen"));
	}

	@Test
	public void removeInMyTemplesUnmarksAndDropsTheRow() {
		MyTemple activity = start(MyTemple.class);
		View row = clickRow(activity, 0);
		// On MyTemple the first row is Amita, a favourite, so only the remove button shows.
		assertEquals(View.GONE, row.findViewById(R.id.btn_mtinsert).getVisibility());
		assertEquals(View.VISIBLE, row.findViewById(R.id.btn_mtdelete).getVisibility());

		row.findViewById(R.id.btn_mtdelete).performClick();
		assertEquals(activity.getString(R.string.txt_success_del_mytemple), ShadowToast.getTextOfLatestToast());
		assertEquals(0, favorite("amita"));
		// The removed row leaves the list at once, without waiting for a resume.
		assertEquals(0, activity.getListView().getAdapter().getCount());
	}

	@Test
	public void listMenuShowsMapSortsAndOpensMyTemples() {
		PresentPlace activity = start(PresentPlace.class);
		ListView list = activity.getListView();

		// Options are chosen by item id alone, without building the menu.
		activity.onOptionsItemSelected(new RoboMenuItem(2));
		// Item 2 puts Amita (12.3 km) first and item 3 puts Zen (9.5 km) first. For these two
		// rows, name order and farthest-first order coincide, so either reading of item 2 passes.
		assertTrue(rowText(list, 0).startsWith("Amita temple"));
		activity.onOptionsItemSelected(new RoboMenuItem(3));
		assertTrue(rowText(list, 0).startsWith("Zen temple"));

		activity.onOptionsItemSelected(new RoboMenuItem(1));
		Intent map = shadowOf(activity).getNextStartedActivity();
		assertEquals(MyMap.class.getName(), map.getComponent().getClassName());
		// Item 1 sends every listed cid to the map, here both temples.
		assertEquals(2, map.getStringArrayExtra("cids").length);

		activity.onOptionsItemSelected(new RoboMenuItem(4));
		assertEquals(MyTemple.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		RoboMenu menu = new RoboMenu(context);
		start(MyTemple.class).onCreateOptionsMenu(menu);
		// MyTemple's menu has three items and no item 4, the item that opens MyTemple from
		// PresentPlace.
		assertEquals(3, menu.size());
		assertNull(menu.findItem(4));
	}
}
