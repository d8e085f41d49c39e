/*
 * Shows the web_information layout and nothing else; MyMap's options menu opens this screen.
 */
package com.dorsavel.android.templefind.activity;

import android.app.Activity;
import android.os.Bundle;

import com.dorsavel.android.templefind.R;

public class WebInformation extends Activity{
	public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_information);

    }

}
