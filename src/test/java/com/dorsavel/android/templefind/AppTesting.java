/*
 * Helpers shared by the Robolectric tests. waitFor drives the main looper while background threads
 * finish, insertTemple writes a row straight into the app's temple table, and rowText renders a
 * list row and joins its four texts.
 */
package com.dorsavel.android.templefind;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dorsavel.android.templefind.database.TempleDBHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.Callable;

/** What the tests share: waiting for the app's background work, rows in its database, list rows. */
public final class AppTesting {
	private AppTesting() {
	}

	/** Runs the main looper until the condition holds, while the app's own threads work. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		// The wait gives up after 20 seconds, and the assert in the loop fails the test once that
		// deadline has passed.
		long end = System.currentTimeMillis() + 20000;
		shadowOf(Looper.getMainLooper()).idle();
		while (!condition.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
			// Results that background threads post back only run when the looper is idled, so each
			// poll idles it again before checking.
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Puts a temple in tb_temple_m through the app's own helper, updated now. */
	public static void insertTemple(Context context, String cid, String name, String phone,
			double latitude, double longitude, boolean favorite) {
		SQLiteDatabase db = new TempleDBHelper(context).getWritableDatabase();
		ContentValues row = new ContentValues();
		row.put("_id", cid);
		row.put("contry_code", "");
		row.put("nm", name);
		row.put("keyword", "");
		row.put("addr", "Address of " + name);
		row.put("phone", phone);
		row.put("latitude", latitude);
		row.put("longitude", longitude);
		row.put("is_favorite", favorite ? 1 : 0);
		// The stamp is the current minute in yyyyMMddHHmm form, so the row counts as recent;
		// PresentPlaceTest overwrites it to make rows look old.
		row.put("upd_dt", new SimpleDateFormat("yyyyMMddHHmm", Locale.US).format(new Date()));
		db.insert(TempleDBHelper.TABLE_NAME, null, row);
		db.close();
	}

	/** The texts of a list row: name, distance, phone and address. */
	public static String rowText(ListView list, int position) {
		ListAdapter adapter = list.getAdapter();
		// Passing null as the convert view makes the adapter inflate a fresh row, so this works
		// even for rows that are not on screen.
		View row = adapter.getView(position, null, list);
		// An empty text still keeps its separators. For example, a row with no phone reads
		// "Gilsangsa | 3.99 Km |  | ..." with two spaces.
		return text(row, R.id.name) + " | " + text(row, R.id.distance) + " | " + text(row, R.id.phone)
				+ " | " + text(row, R.id.address);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
