package com.dorsavel.android.templefind.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.ViewGroup;

import com.dorsavel.android.templefind.R;
import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BaseTempleTest {

	@Test
	public void listScreenHoldsTheBanner() {
		MyTemple activity = Robolectric.buildActivity(MyTemple.class).setup().get();
		ViewGroup adLayout = (ViewGroup) activity.findViewById(R.id.adLayout);
		assertEquals(1, adLayout.getChildCount());
		assertTrue(adLayout.getChildAt(0) instanceof AdView);
	}

	@Test
	public void deviceFixIsSavedForTheNextStart() {
		MyTemple activity = Robolectric.buildActivity(MyTemple.class).setup().get();
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(37.5796);
		fix.setLongitude(126.977);
		shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE))
				.simulateLocation(fix);
		shadowOf(Looper.getMainLooper()).idle();

		SharedPreferences pref = activity.getSharedPreferences("locationSave", Context.MODE_PRIVATE);
		assertEquals("37.5796", pref.getString("lat", null));
		assertEquals("126.977", pref.getString("lng", null));
	}
}
