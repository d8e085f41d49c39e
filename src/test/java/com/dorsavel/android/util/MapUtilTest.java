/*
 * Plain JUnit checks, without Robolectric, of MapUtil's distance, box half-widths and unit
 * conversions.
 */
package com.dorsavel.android.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MapUtilTest {

	@Test
	public void greatCircleDistanceInKm() {
		assertEquals(325.5, MapUtil.getDistance(37.5665, 126.9780, 35.1796, 129.0756), 0.5);
		assertEquals(0f, MapUtil.getDistance(37.5665, 126.9780, 37.5665, 126.9780), 0f);
	}

	@Test
	public void boxHalfWidthsWidenWithLatitude() {
		assertEquals(0.00898, MapUtil.getLatDiff(1f), 0.00001);
		assertEquals(MapUtil.getLatDiff(1f), MapUtil.getLongDiff(0, 1f), 1e-12);
		// cos 60° is 0.5, so a degree of longitude spans half the distance there and the
		// half-width for 1 km doubles.
		assertEquals(2 * MapUtil.getLatDiff(1f), MapUtil.getLongDiff(60, 1f), 1e-6);
	}

	@Test
	public void kmAndMiles() {
		// A zero tolerance means the result is exactly the float 6.21, not 6.2137.
		assertEquals(6.21f, MapUtil.getKmToMile(10f), 0f);
		assertEquals(16.093, MapUtil.getMileToKm(10), 1e-9);
	}
}
