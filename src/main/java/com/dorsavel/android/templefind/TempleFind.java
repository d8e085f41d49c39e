/*
 * Home screen that routes its five buttons through one click handler, which maps the clicked
 * view's id to a screen class and starts that screen with an explicit intent. onCreate must load
 * the main layout before it looks the buttons up, and every button it registers ends up in
 * onClick.
 */
package com.dorsavel.android.templefind;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dorsavel.android.templefind.activity.AddressSearch;
import com.dorsavel.android.templefind.activity.MySetting;
import com.dorsavel.android.templefind.activity.MyTemple;
import com.dorsavel.android.templefind.activity.PresentPlace;
import com.dorsavel.android.templefind.activity.WebInformation;

/**
 * Home screen: each button opens one of the app's screens.
 */
public class TempleFind extends Activity implements View.OnClickListener {

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout has to be set first, because findViewById returns null before it and the
		// setOnClickListener calls below would then throw.
		setContentView(R.layout.main);

		findViewById(R.id.btn_present_place).setOnClickListener(this);
		findViewById(R.id.search_button).setOnClickListener(this);
		findViewById(R.id.btn_my_temple).setOnClickListener(this);
		findViewById(R.id.btn_my_setting).setOnClickListener(this);
		findViewById(R.id.btn_web_information).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Class<?> screen;
		if (v.getId() == R.id.btn_present_place) {
			screen = PresentPlace.class;
		} else if (v.getId() == R.id.search_button) {
			screen = AddressSearch.class;
		} else if (v.getId() == R.id.btn_my_temple) {
			screen = MyTemple.class;
		} else if (v.getId() == R.id.btn_my_setting) {
			screen = MySetting.class;
		} else {
			screen = WebInformation.class;
		}
		startActivity(new Intent(this, screen));
	}
}
