/*
 * Immutable record of one temple: every field is final and set once by the constructor, and the
 * getters only hand the values back. getStringDistance adds a text form of the distance that sorts
 * as text in the same order as the number.
 */
package com.dorsavel.android.templefind;

import java.util.Locale;

/**
 * One temple: its place id, name, address, phone, position, country code and distance in km.
 */
public class TempleTO {

	private final String google_cid;
	private final String name;
	private final String address;
	private final String phone;
	private final double latitude;
	private final double longitude;
	private final String countryCode;
	private final float distance;

	public TempleTO(String google_cid, String name, String address, String phone,
			double latitude, double longitude, String countryCode, float distance) {
		this.google_cid = google_cid;
		this.name = name;
		this.address = address;
		this.phone = phone;
		this.latitude = latitude;
		this.longitude = longitude;
		this.countryCode = countryCode;
		this.distance = distance;
	}

	public String getGoogle_cid() {
		return google_cid;
	}

	public String getName() {
		return name;
	}

	public String getAddress() {
		return address;
	}

	public String getPhone() {
		return phone;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public float getDistance() {
		return distance;
	}

	/**
	 * The distance as fixed-width text with leading zeros (9.5 gives "000009.50"), so that text
	 * order follows the numeric distance.
	 */
	public String getStringDistance() {
		// Locale.US keeps the decimal point a dot whatever the device locale. Width 9 with two
		// decimals fits values up to 999999.99; larger values take more characters, so text order
		// follows numeric order only below that.
		return String.format(Locale.US, "%09.2f", distance);
	}
}
