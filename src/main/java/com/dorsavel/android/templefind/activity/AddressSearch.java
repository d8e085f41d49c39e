/*
 * Lets the user type a place name and pick a search radius, then opens AddressSearchResult for the
 * place found. A click on the search button runs validate on the UI thread, and only a non-empty
 * field starts a BackThread. BackThread calls the shared Geocoder off the UI thread. On a match it
 * packs the coordinates, country code, joined address lines and chosen distance into an intent. An
 * empty result or any exception is reported through alert, posted back with runOnUiThread.
 */
package com.dorsavel.android.templefind.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.dorsavel.android.templefind.R;

import java.util.List;

public class AddressSearch extends Activity{

	public static final String TAG = "AddressSearch";
	
	private EditText location;
	private Spinner distance;
	private Button search;
	Geocoder gc;
	ArrayAdapter<CharSequence> distances;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.address_search);
        
        location = (EditText)findViewById(R.id.location);
        distance = (Spinner)findViewById(R.id.distance);
        search = (Button)findViewById(R.id.search_button);
        
        // The spinner's choices come from the distances array resource, shown with the platform's
        // stock item and drop-down layouts.
        distances = ArrayAdapter.createFromResource(getApplicationContext(), R.array.distances, android.R.layout.simple_spinner_item);
        distances.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        distance.setAdapter(distances);
        
        // One Geocoder is built here and reused by every lookup a BackThread runs.
        gc = new Geocoder(AddressSearch.this);
        
        
        search.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
			    
				 search();
			
			}
        	
        });
	}
	
	/**
	 * Each valid click starts its own thread; marking it daemon lets the process end without
	 * waiting for a lookup still in flight.
	 */
	private void search(){
			
		if(this.validate()){

			BackThread thread = new BackThread();
			thread.setDaemon(true);
			thread.start();    
		}   
	
	}
    
	
	/**
	 * Runs the geocoder query off the UI thread, since getFromLocationName may block on network
	 * I/O, then hands any match to the result screen.
	 */
	class BackThread extends Thread {

		public void run() {
			String locationName= location.getText().toString();
			List<Address>  addrs;
			
			try {
		    	Log.e(TAG, "search1");
		         	    
			    // Asks for at most one match, so the loop below opens at most one result screen.
			    addrs = gc.getFromLocationName(locationName, 1);
	        	
			    Log.e(TAG, "search2");
	    	
		    	if(addrs == null || addrs.size()<1){
		    		
		    		final StringBuilder validationText = new StringBuilder();
		    		validationText.append(getResources().getString(R.string.txt_location_not_supplied_message));
		    		// dialogs must be shown from the UI thread
		    		runOnUiThread(new Runnable(){
		    			public void run(){
		    				alert(validationText);
		    			}
		    		});
		    	
		    	}else{
		    		  
		    	    for(Address temp : addrs){
						
			    	    Intent intent = new Intent(AddressSearch.this, AddressSearchResult.class);
						intent.putExtra("countryCode", temp.getCountryCode());
			    	    intent.putExtra("lat", temp.getLatitude());
			    	    intent.putExtra("lng", temp.getLongitude());
			    	    // Spinner entries must parse as integers; otherwise parseInt throws, the
			    	    // catch below shows the failure alert, and no result opens.
			    	    intent.putExtra("distance", Integer.parseInt(distance.getSelectedItem().toString()));
			    	    StringBuilder addressSB = new StringBuilder();
			    	    
			    	    // getMaxAddressLineIndex is inclusive, so lines "A" and "B" with index 1
			    	    // give "A B " before trim; an index of -1 skips the loop and leaves the
			    	    // address empty.
			    	    for (int j = 0; j <= temp.getMaxAddressLineIndex(); j++) {
			    	    	 addressSB.append(temp.getAddressLine(j)+" ");
			    	    }
			    	    Log.v(TAG, "address:"+addressSB.toString().trim());
			    	    
			    	    intent.putExtra("address", addressSB.toString().trim());
			    	    
			    	    startActivity(intent);
			    	    Log.v(TAG, "address:"+temp.getAddressLine(0)+", "+temp.getCountryCode());
			    	    
					}
		    	}
    	
			}catch (Exception e) {Log.e(TAG,e.toString()); 
				e.printStackTrace();
				// A failed lookup, such as one with no network, tells the user on the UI thread.
				final StringBuilder failText = new StringBuilder(getResources().getString(R.string.txt_fail));
				runOnUiThread(new Runnable(){
					public void run(){
						alert(failText);
					}
				});
			}
		}
	}
	
	/**
	 * input field validation
	 * 
	 * @return true if the location was supplied
	 */
	private boolean validate(){
		
		boolean flag = true;
	
		StringBuilder validationText = new StringBuilder();
	
		// A blank field is the only failure checked; the alert is shown directly because validate
		// runs on the UI thread from the click listener.
		if(location.getText()==null||location.getText().toString().equals("")){
			validationText.append(getResources().getString(R.string.txt_location_not_supplied_message));
			flag = false;
		}
	
		if(!flag) alert(validationText);
	
		return flag;
	}
	
	/**
	 * Shows a dialog titled with txt_alert_label and the given text; the Continue button's
	 * listener does nothing, so pressing it only closes the dialog.
	 */
	private void alert(StringBuilder validationText){
	
		new AlertDialog.Builder(this)
		.setTitle(getResources().getString(R.string.txt_alert_label))
		.setMessage(validationText.toString())
		.setPositiveButton(R.string.txt_continue, 
		  new DialogInterface.OnClickListener(){
		   public void onClick(DialogInterface dialog, int whichButton){
    
		   }
		}).show();  
	}
}
