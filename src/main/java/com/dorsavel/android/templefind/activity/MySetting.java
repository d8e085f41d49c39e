/*
 * Lets the user choose the distance unit shown in lists and stores it under the distanceOption
 * preference. The spinner is filled from the distanceunit array and preset from the saved value.
 * Pressing submit writes km for position 0 and miles for any other position, and TempleAdapter
 * reads that value with km as its default.
 */
package com.dorsavel.android.templefind.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.Toast;

import com.dorsavel.android.templefind.R;

public class MySetting extends Activity{
	public static final String TAG = "MySetting";
	private Spinner distance;
	private Button submit;
	ArrayAdapter<CharSequence> distances;
	int selectedPosition;
	private SharedPreferences pref;
	
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_setting);
		distance = (Spinner) findViewById(R.id.distance);
		submit = (Button) findViewById(R.id.submit_button);
		
		distances = ArrayAdapter.createFromResource(getApplicationContext(), 
				R.array.distanceunit, android.R.layout.simple_spinner_item);
		distances.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		distance.setAdapter(distances);
		
		 // 기존 환경 설정에 설정된 값을 불러들여와 초기값으로 설정한다. 
        pref = PreferenceManager.getDefaultSharedPreferences(this);
        // Only a stored miles selects position 1; an empty or km value leaves the spinner at its
        // first item.
        if(pref.getString("distanceOption","").equals("miles")){
        	distance.setSelection(1);
        }

	
		submit.setOnClickListener(new Button.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				selectedPosition = distance.getSelectedItemPosition();
				changedSetting(selectedPosition);
			}
		});
	}


	public void changedSetting(int position) {
		SharedPreferences.Editor editor = pref.edit();
		if(position == 0){
			editor.putString("distanceOption", "km");
		}else{
			editor.putString("distanceOption", "miles");
		}
		// commit writes synchronously, so the value is saved before the confirmation toast
		// appears.
		editor.commit();
		Toast.makeText(this, R.string.txt_setting_end, Toast.LENGTH_LONG).show();
		
	}
}
