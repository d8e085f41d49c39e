/*
 * Covers how PresentPlace loads. With old rows in the table and a saved position, it fetches
 * nearby temples, stores them, drops stale plain rows but keeps favourites, and lists the near
 * ones by distance. The second test shows that fetched rows are stored even when the screen is
 * destroyed during the fetch.
 */
package com.dorsavel.android.templefind.activity;

import static com.dorsavel.android.templefind.AppTesting.insertTemple;
import static com.dorsavel.android.templefind.AppTesting.rowText;
import static com.dorsavel.android.templefind.AppTesting.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.os.Looper;
import android.widget.ListView;

import com.dorsavel.android.templefind.database.TempleDBHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubs.PlacesServer;

@RunWith(RobolectricTestRunner.class)
public class PresentPlaceTest {

	@Test
	public void fetchesStoresAndListsTheTemplesWithin50km() throws Exception {
		PlacesServer.start();
		Context context = RuntimeEnvironment.getApplication();
		// Rows from long ago: the plain one is dropped before the fetch, the favourite stays.
		insertTemple(context, "old", "Old temple", "", 37.5, 127.0, false);
		insertTemple(context, "kept", "Kept temple", "", 37.0, 127.5, true);
		// Every row gets the same old stamp, so only the favourite flag decides which row
		// survives.
		new TempleDBHelper(context).getWritableDatabase().execSQL(
				"UPDATE tb_temple_m SET upd_dt = ?", new Object[] { "200001010000" });
		context.getSharedPreferences("locationSave", Context.MODE_PRIVATE).edit()
				.putString("lat", "37.5663").putString("lng", "126.9779").commit();

		PresentPlace activity = Robolectric.buildActivity(PresentPlace.class).setup().get();
		final Dialog progress = ShadowDialog.getLatestDialog();
		// The progress dialog closing marks the end of the background fetch.
		waitFor(() -> !progress.isShowing());

		Cursor stored = new TempleDBHelper(context).getReadableDatabase()
				.rawQuery("SELECT COUNT(*) FROM tb_temple_m", null);
		stored.moveToFirst();
		// There are nine rows: the eight fetched results plus the kept favourite. Old temple was
		// removed.
		assertEquals(9, stored.getInt(0));

		ListView list = activity.getListView();
		// Kept temple lies more than 0.56 degrees south, over 60 km away, so it is not among the
		// four rows listed; the rows come nearest first.
		assertEquals(4, list.getAdapter().getCount());
		assertEquals("Jogyesa | 0.93 Km | 02-555-0101 | 55 Ujeongguk-ro, Jongno-gu, Seoul", rowText(list, 0));
		assertEquals("Gilsangsa | 3.99 Km |  | 68 Seonjam-ro 5-gil, Seongbuk-gu, Seoul", rowText(list, 1));
		assertEquals("Hwagyesa | 7.85 Km | 02-555-0104 | 117 Hwagyesa-gil, Gangbuk-gu, Seoul", rowText(list, 2));
		assertEquals("Bongeunsa | 9.08 Km | 02-555-0103 | 531 Bongeunsa-ro, Gangnam-gu, Seoul", rowText(list, 3));
	}

	@Test
	public void screenClosedDuringTheFetchStillStoresWhatItFetched() throws Exception {
		PlacesServer.start();
		Context context = RuntimeEnvironment.getApplication();
		PlacesServer.SLOW.lock();
		try {
			// The whole lifecycle up to destroy runs while PlacesServer.SLOW is held, which is the
			// case under test. finally releases the lock so the loader can go on.
			Robolectric.buildActivity(PresentPlace.class).setup().pause().stop().destroy();
		} finally {
			PlacesServer.SLOW.unlock();
		}
		// Joins every live DataLoader thread so the count is read only after the fetch has ended.
		// Idling afterwards runs whatever the loader posted.
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread instanceof BaseTemple.DataLoader) {
				thread.join();
			}
		}
		shadowOf(Looper.getMainLooper()).idle();

		Cursor stored = new TempleDBHelper(context).getReadableDatabase()
				.rawQuery("SELECT COUNT(*) FROM tb_temple_m", null);
		stored.moveToFirst();
		// Eight rows, the fetched results, were stored even though the screen was gone.
		assertEquals(8, stored.getInt(0));
	}
}
