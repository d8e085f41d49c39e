/*
 * Shows a map centred on a latitude and longitude passed as string extras, with a marker for that
 * point and one for each temple whose id is in the cids extra. onCreate only reads the extras. The
 * map work waits for onResume: it fetches the map once, places the centre marker, queries the
 * temple rows, adds their markers while tracking the farthest one, and then picks a zoom from that
 * distance. Tapping a temple's info window finds its record by marker title and opens ChoiceInfo,
 * and the options menu opens TempleFind or WebInformation.
 */
package com.dorsavel.android.templefind.activity;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.dorsavel.android.templefind.ChoiceInfo;
import com.dorsavel.android.templefind.R;
import com.dorsavel.android.templefind.TempleFind;
import com.dorsavel.android.templefind.TempleTO;
import com.dorsavel.android.templefind.database.TempleDBHelper;
import com.dorsavel.android.util.MapUtil;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class MyMap extends FragmentActivity implements GoogleMap.OnInfoWindowClickListener{
	public static final String TAG = "MyMap";
	private GoogleMap mMap;
	private double lat;
	private double lng;
	private String[] ids;
	private Marker iMarker;
	
	private TempleTO to;
	StringBuilder query = null;
	SQLiteDatabase db;
	Cursor cursor = null;
	int cnt;
	private TempleDBHelper dbHelper;
	/**
	 * distance holds the largest rounded distance seen in setItem; it starts at 0 and is only
	 * raised, so setCenterPlace sees the farthest temple.
	 */
	private float distance,tmp_distance;
	/**
	 * Keys are the marker titles built in addItemMarker, so onInfoWindowClick can get back the
	 * record for a tapped marker; two temples whose name and phone give the same title share one
	 * entry, and the later one wins.
	 */
	private Map<String, TempleTO> map = new HashMap<String, TempleTO>();
	private static final int MENU_HOME = Menu.FIRST;
	private static final int MENU_WEB_INFORMATION = Menu.FIRST+1;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_map);
		
		Intent intent = getIntent();
		// Both extras arrive as strings, as TempleAdapter sends them; a missing or non-numeric
		// value makes parseDouble throw.
		lat = Double.parseDouble(intent.getStringExtra("latitude"));
		lng = Double.parseDouble(intent.getStringExtra("longitude"));
		
		// ids holds the temple ids, bound as arguments of the IN list
		ids = intent.getStringArrayExtra("cids");
		Log.v(TAG, "ids:"+Arrays.toString(ids));
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		// Called on every resume, but setUpMapIfNeeded does its work only while mMap is still
		// null, so returning to this screen does not add the markers twice.
		setUpMapIfNeeded();
	}
	
	@Override
    public void onDestroy() {
        super.onDestroy();
        if (db != null) {
            db.close();
        }
        if (dbHelper != null) {
            dbHelper.close();
        }
    }
	private void setUpMapIfNeeded() {
		if(mMap == null) {
			// getMap can return null when the map is not yet available; then nothing is drawn and
			// the next onResume tries again.
			mMap =((SupportMapFragment)getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
			if(mMap != null) {
				mMap.setOnInfoWindowClickListener(this);
				// Order matters: setItem must run before setCenterPlace, which reads the distance
				// that setItem computes.
				addBasicMarker();
				setItem();
				setCenterPlace();
				
			}
		}
	}

	private void addBasicMarker() {
		// The centre point gets its own icon and no title, so it has no entry in map.
		iMarker = mMap.addMarker(new MarkerOptions().position(getLatLng()).icon(BitmapDescriptorFactory.fromResource(R.drawable.my)));
		
	}
	
	
	
	public void setItem() {
		dbHelper = new TempleDBHelper(this);
		db = dbHelper.getReadableDatabase();
		
		// One ? per id, joined by commas: three ids give ?,?,? so each id is bound as a query
		// argument.
		StringBuilder placeholders = new StringBuilder();
		for(int i = 0; i < ids.length; i++) {
			if(i > 0)
				placeholders.append(",");
			placeholders.append("?");
		}
		
		query = new StringBuilder();
		query.append("SELECT _id, nm, latitude, longitude, addr, phone, contry_code ")
			.append("FROM tb_temple_m WHERE _id IN ("+placeholders+")");
		
		// Columns by index: 0 _id, 1 nm, 2 latitude, 3 longitude, 4 addr, 5 phone, 6 contry_code.
		cursor = db.rawQuery(query.toString(),ids);
		while(cursor.moveToNext()){
			tmp_distance = MapUtil.getDistance(lat, lng, cursor.getDouble(2),cursor.getDouble(3));
			// Rounds to two decimals: 1.23456 gives round(123.456) = 123, then 1.23.
			tmp_distance = Math.round(tmp_distance*100)/100f;
			if(tmp_distance > distance) 
				distance = tmp_distance;
			LatLng point = new LatLng(cursor.getDouble(2),cursor.getDouble(3));
			to = new TempleTO(cursor.getString(0),cursor.getString(1),cursor.getString(4),cursor.getString(5),
					cursor.getDouble(2),cursor.getDouble(3),cursor.getString(6),0);
			addItemMarker(point, to);
		}
		cursor.close();
	}

	private void setCenterPlace() {
		int zoom_level;
		// A nearer spread gets a closer zoom: a farthest temple at 2.5 falls under 3.0 and gives
		// zoom 13, while 10.0 or more gives 10. The camera stays on the passed point, not on the
		// temples.
		if(distance < 0.7f) {
			zoom_level = 15;
		}else if(distance < 1.8f) {
			zoom_level = 14;
		}else if(distance < 3.0f) {
			zoom_level = 13;
		}else if(distance < 4.0f) {
			zoom_level = 12;
		}else if(distance < 10.0f) {
			zoom_level = 11;
		}else {
			zoom_level = 10;
		}
		CameraPosition cp = new CameraPosition.Builder()
			.target(getLatLng()).zoom(zoom_level).build();
		mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cp));
		
	}
	
	
	private LatLng getLatLng(){
		return new LatLng(lat, lng);
	}

	
	private void addItemMarker(LatLng item_latLng, TempleTO to) {
		String s;
		if(!to.getPhone().isEmpty()){
	    	s = to.getName() + "\n(Tel:" + to.getPhone()+")";
	    }else{
	    	s = to.getName();
	    }
		map.put(s, to);
	    
		iMarker = mMap.addMarker(new MarkerOptions().position(item_latLng).title(s)
				.snippet(to.getAddress()).icon(BitmapDescriptorFactory.fromResource(R.drawable.item_marker)));
		
	}
	
	@Override
	public void onInfoWindowClick(Marker m) {
		// The marker title is the lookup key written by addItemMarker.
		TempleTO to = map.get(m.getTitle());
		if(!m.getTitle().equals("") && m.getTitle() != null ){
			Intent i = new Intent(this, ChoiceInfo.class);
			i.putExtra("phone",to.getPhone());
			i.putExtra("cid",to.getGoogle_cid());
			startActivity(i);
		    }
	}
	
	@Override
    public boolean onCreateOptionsMenu(Menu menu){
    	super.onCreateOptionsMenu(menu);
    	menu.add(0, MENU_HOME, 0, R.string.txt_intro)
    		.setIcon(R.drawable.home);
    	menu.add(0, MENU_WEB_INFORMATION, 0 , R.string.txt_web_information)
    		.setIcon(R.drawable.info);
    	return true;
    }
	
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent intent = null; 
    	switch (item.getItemId()) {
    	
    	case MENU_HOME:
            intent =new Intent(this, TempleFind.class);
            break;
    	case MENU_WEB_INFORMATION:
            intent =new Intent(this, WebInformation.class);
            break;
       
        default:
            return false;
    	}
    	startActivity(intent);
        return true;
    }

}
