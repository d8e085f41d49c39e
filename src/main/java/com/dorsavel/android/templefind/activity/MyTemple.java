/*
 * Refreshes the inherited list on every resume, passing true and 90f.
 */
package com.dorsavel.android.templefind.activity;

public class MyTemple extends BaseTemple{

	@Override
	protected void onResume() {
		super.onResume();
		super.refreshList(true,90f);
	}

}
