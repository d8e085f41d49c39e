/*
 * Shows the temple list around a place found by AddressSearch: each resume reads the latitude,
 * longitude, country code and distance extras, then refreshes the list in normal mode.
 */
package com.dorsavel.android.templefind.activity;

import android.content.Intent;

public class AddressSearchResult extends BaseTemple {

	@Override
	protected void onResume() {
		super.onResume();
		Intent intent = getIntent();
		String countryCode = intent.getExtras().getString("countryCode");
		double lat = intent.getExtras().getDouble("lat");
		double lng = intent.getExtras().getDouble("lng");
		
		setLocation(lat,lng, countryCode);
			
		refreshList(false, intent.getExtras().getInt("distance"));
		
	}
}
