/*
 * On resume, refreshes the inherited list with false and 50f only when lat exceeds -1.0.
 */
package com.dorsavel.android.templefind.activity;

public class PresentPlace extends BaseTemple{

	@Override
	protected void onResume() {
		super.onResume();
		if(lat > -1.0 ) {
			super.refreshList(false,50f);
		}
		
	}

}
