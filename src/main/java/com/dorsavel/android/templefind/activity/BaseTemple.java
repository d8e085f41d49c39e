/*
 * Shared list screen that shows temples cached in the SQLite table tb_temple_m, fetching new ones
 * from LocalSearch when the cache has no fresh rows. refreshList builds an area or favorites
 * filter, prunes and counts cached rows, and if none are recent shows a progress dialog and starts
 * DataLoader. DataLoader writes search results on a worker thread and signals dataHandler to
 * reload the list on the UI thread. A location client's updates move lat and lng and save them in
 * the locationSave preferences. Subclasses set the point through setLocation before calling
 * refreshList, and the options menu opens the map, re-sorts or switches to favorites.
 */
package com.dorsavel.android.templefind.activity;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.location.LocationClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.dorsavel.android.templefind.LocalSearch;
import com.dorsavel.android.templefind.R;
import com.dorsavel.android.templefind.TempleTO;
import com.dorsavel.android.templefind.adapter.TempleAdapter;
import com.dorsavel.android.templefind.database.TempleDBHelper;
import com.dorsavel.android.util.MapUtil;

import java.text.Collator;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Base activity
 * 
 * 
 */
@SuppressWarnings("deprecation")
public abstract class BaseTemple extends ListActivity implements
		GooglePlayServicesClient.ConnectionCallbacks, GooglePlayServicesClient.OnConnectionFailedListener, LocationListener {

	
	/**
	 * Used in onConnected: asks for updates about every 30 seconds, with a fastest interval of 16
	 * ms and high-accuracy priority.
	 */
	private final static LocationRequest REQUEST = LocationRequest.create()
			.setInterval(30000).setFastestInterval(16)
			.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

	/**
	 * Compares the distance text from getStringDistance with the default-locale Collator, so the
	 * order follows that text, not the float value.
	 */
	private static final Comparator<TempleTO> distanceComparator = new Comparator<TempleTO>() {
		private final Collator collator = Collator.getInstance();

		@Override
		public int compare(TempleTO to1, TempleTO to2) {
			return collator.compare(to1.getStringDistance(),
					to2.getStringDistance());
		}
	};
	
	/**
	 * Orders temples by name with the default-locale Collator, so names sort by locale rules
	 * instead of raw char codes.
	 */
	private static final Comparator<TempleTO> nmComparator = new Comparator<TempleTO>() {
		private final Collator collator = Collator.getInstance();

		@Override
		public int compare(TempleTO to1, TempleTO to2) {
			return collator.compare(to1.getName(), to2.getName());
		}
	};

	private final static String AD_UNIT_ID = "YOUR_AD_UNIT_ID";
	private AdView adView;
	private TempleDBHelper dbHelper;
	private SQLiteDatabase db;
	/**
	 * Shared by countList and loadList, each of which opens and closes its own query within the
	 * call.
	 */
	private Cursor cursor = null;
	private Locale locale;
	/**
	 * Hold -1 only until onCreate overwrites them from preferences, which yield 0.0 when nothing
	 * has been saved yet.
	 */
	protected double lat = -1;
	protected double lng = -1;
	protected String countryCode;
	private String whereQuery;
	private boolean isFavorite = false;
	/**
	 * Ids of the rows shown by the last loadList, in query order; passed to MyMap, and an empty
	 * array blocks most menu items.
	 */
	protected String[] cids;
	private TempleAdapter adapter;
	private ProgressDialog mProgress;
	SharedPreferences pref;


	protected String provider;
	protected LocationManager manager;
	private LocationClient mLocationClient;
	protected Location myLocation;
	protected String address;
	Geocoder gc = null;


	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.temple_list);

		// Create an ad.
		LinearLayout layout = (LinearLayout)findViewById(R.id.adLayout);
		adView = new AdView(this);
		adView.setAdUnitId(AD_UNIT_ID);
		adView.setAdSize(AdSize.BANNER);
		layout.addView(adView);
		
		// Create an ad request.
		AdRequest adRequest = new AdRequest.Builder().build();

		// Start loading the ad in the background.
		adView.loadAd(adRequest);
		
		dbHelper = new TempleDBHelper(this);
		locale = getResources().getConfiguration().locale;
		
		pref= getSharedPreferences("locationSave",Context.MODE_PRIVATE);
		
		// Coordinates are stored as strings, so they round-trip through String.valueOf and
		// parseDouble.
		lat = Double.parseDouble(pref.getString("lat", "0.0"));
	    lng = Double.parseDouble(pref.getString("lng", "0.0"));
	    
		// One writable handle serves the whole activity, including DataLoader's background writes.
		// onDestroy closes it; a DataLoader still running holds its own reference until it is done.
		db = dbHelper.getWritableDatabase();

	}

	@Override
	protected void onResume() {
		super.onResume();
		if (adView != null) {
			adView.resume();
		}
		
		// The client is built once and reused; connect on each resume pairs with disconnect in
		// onPause, and onConnected then requests updates.
		setUpLocationClientIfNeeded();
		mLocationClient.connect();
	}
	
	/**
	 * Only sets the fields; the list changes on the next refreshList, which reads lat, lng and
	 * countryCode.
	 */
	protected void setLocation(double _lat, double _lng, String _countryCode){
		
		lat = _lat;
		lng = _lng;
		countryCode = _countryCode;
	}

	@Override
	protected void onPause() {
		if (adView != null) {
			adView.pause();
		}
		
		 if (mLocationClient != null) {
	            mLocationClient.disconnect();
	        }
		
		super.onPause();
	}
	
    private void setUpLocationClientIfNeeded() {
        if(mLocationClient == null) {
            mLocationClient = new LocationClient(
                    getApplicationContext(),
                    this,  // ConnectionCallbacks
                    this); // OnConnectionFailedListener
        }
    }

	@Override
	public void onDestroy() {
		if (adView != null) {
			adView.destroy();
		}
		super.onDestroy();
		// Closed after super.onDestroy; dataHandler checks isOpen, so a late DataLoader message is
		// dropped.
		db.close();
	}

	@Override
	public void onLocationChanged(Location location) {
		
		// Moves the search point and saves it for the next onCreate without refreshing the list; a
		// later loadList measures distances from it while the area filter stays as last built.
		lat = location.getLatitude();
		lng = location.getLongitude();
	
	    SharedPreferences pref= getSharedPreferences("locationSave",Context.MODE_PRIVATE);
	    SharedPreferences.Editor e = pref.edit();
	    e.putString("lat", String.valueOf(lat));
	    e.putString("lng", String.valueOf(lng));
	    
	    Log.v("BaseTemple", "Location changed");
	    e.commit();
	}


	@Override
	public void onConnected(Bundle connectionHint) {
		
		mLocationClient.requestLocationUpdates(REQUEST, this);
	}
	@Override
	public void onDisconnected() {
		
	}

	@Override
	public void onConnectionFailed(ConnectionResult result) {
		
	}


	/**
	 * Search keyword for the LocalSearch, chosen by country code.
	 * 
	 * @return keyword
	 */
	public String getKeyWord() {
		
		// Any country code other than KR or JP, including null, falls back to the English keyword.
		Log.v("BaseTemple", "countryCode:"+countryCode);
		
		String str = "buddhist temple";

		if ("KR".equalsIgnoreCase(countryCode))
			str = "불교사찰";
		else if ("JP".equalsIgnoreCase(countryCode))
			str = "仏教寺院";
		else
			str = "buddhist temple";
		return str;
	}


	/**
	 * Refreshes the list. In favorite mode only favorites are shown. In normal
	 * mode the web service is called when there is no recent data in the db.
	 * 
	 * @param _isFavorite
	 * @param _distance
	 */
	public void refreshList(boolean _isFavorite, float _distance) {
		// Set first because onCreateOptionsMenu, onOptionsItemSelected and onListItemClick read it
		// to pick their behaviour.
		isFavorite = _isFavorite;
		// Rows updated before this stamp, the current minute one day ago, count as stale and
		// countList deletes them.
		String baseDate = getDate(-1, "yyyyMMddHHmm");
		makeWhereQuery(baseDate, _isFavorite, _distance);
		// normal mode
		if (!_isFavorite) {
			// No recent data in the db
			if (countList(baseDate) < 1) {
				// call web service
				mProgress = ProgressDialog
						.show(this,
								getResources().getString(
										R.string.txt_webservice_localsearch),
								getResources().getString(
										R.string.txt_webservice_localsearch2));
				DataLoader loader = new DataLoader(baseDate);
				loader.start();
			}
		}

		// Runs right away with what the table holds now, even while DataLoader is still fetching;
		// dataHandler reloads once it finishes.
		loadList(false);
	}


	/**
	 * 
	 * @param dayBefore
	 *            -1 = 1 day before (24h)
	 * @return formatted date
	 */
	public String getDate(int dayBefore, String format) {

		// For dayBefore -1 and format yyyyMMddHHmm the result is the current minute one day
		// earlier; 0 skips the add and gives now.
		Calendar cal = Calendar.getInstance();
		cal.setTime(new Date());

		if (dayBefore != 0)
			cal.add(Calendar.DATE, dayBefore);

		SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.getDefault());
		return sdf.format(cal.getTime());
	}

	/**
	 * 
	 * @param _baseDate
	 *            yyyyMMddHHmm
	 * @return count
	 */
	private int countList(String _baseDate) {

		// 1. Delete old data
		StringBuilder deleteQuery = new StringBuilder();
		// Favorite rows are never pruned here; only non-favorites older than _baseDate are
		// removed.
		deleteQuery.append("DELETE FROM tb_temple_m").append(
				" WHERE is_favorite < 1");
		if (_baseDate != null && !"".equals(_baseDate)) {
			deleteQuery.append(" AND upd_dt < '" + _baseDate + "'");
		}
		db.execSQL(deleteQuery.toString());

		// 2. Countup the list
		int resultCnt = 0;
		StringBuilder query = new StringBuilder();
		query.append("SELECT COUNT(*) ").append("FROM tb_temple_m");
		
		String today = getDate(0, "yyyyMMddHHmm");
		// The 12-digit stamp is read as a number and reduced by 2, putting the cutoff two minutes
		// back when the minute field is 02 or more; equal-length digit strings compare in numeric
		// order.
		long cutoffDate = Long.parseLong(today) - 2l;
		
		// normal mode
		if (_baseDate != null && !"".equals(_baseDate)) {
			// The count has no area filter, so fresh rows anywhere in the table skip the web
			// search.
			query.append(" WHERE upd_dt >= '" + Long.toString(cutoffDate) + "'");
		}

		cursor = db.rawQuery(query.toString(), null);

		if (cursor.moveToNext()) {
			resultCnt = cursor.getInt(0);
		}
		cursor.close();
		
		Log.v("BaseTemple", "_baseDate,_baseDate2,resultCnt:"+_baseDate+","+Long.toString(cutoffDate)+","+resultCnt);
		return resultCnt;
	}

	/**
	 * Runs on DataLoader's thread; it searches around the current lat and lng with the country
	 * keyword and locale, and stamps every row with the same upd_dt.
	 */
	private void loadData(String baseDate) {

		LocalSearch search = new LocalSearch(lat, lng, getKeyWord(),
				countryCode, locale.toString());
		ArrayList<TempleTO> templeList = search.getLocalSearchResults();

		String today = getDate(0, "yyyyMMddHHmm");

		for (TempleTO temple : templeList) {

			ContentValues row = new ContentValues();
			row.put("_id", temple.getGoogle_cid());
			row.put("contry_code", "");
			row.put("nm", temple.getName());
			row.put("phone", temple.getPhone());
			row.put("addr", temple.getAddress());
			row.put("keyword", "");
			row.put("latitude", temple.getLatitude());
			row.put("longitude", temple.getLongitude());
			row.put("upd_dt", today);

			// Upsert by Google cid: an update leaves is_favorite untouched, and only when no row
			// matched is one inserted with is_favorite 0, so a refresh never clears a favorite.
			if (db.update("tb_temple_m", row,
					"_id = ?", new String[] { String.valueOf(temple.getGoogle_cid()) }) == 0) {
				row.put("is_favorite", 0);
				db.insert("tb_temple_m", null, row);
			}

		}
	}

	private void loadList(boolean _isNameSort) {

		StringBuilder query = new StringBuilder();
		// Uses the filter from the last makeWhereQuery, so menu re-sorts keep the same area or
		// favorite set.
		query.append("SELECT * ").append("FROM tb_temple_m ").append(whereQuery);

		cursor = db.rawQuery(query.toString(), null);
		ArrayList<TempleTO> list = new ArrayList<TempleTO>();
		int i = 0;
		cids = new String[cursor.getCount()];

		while (cursor.moveToNext()) {

			// Columns are read by position, with 6 and 7 fed in as latitude and longitude, so this
			// depends on the column order TempleDBHelper creates.
			float distance = MapUtil.getDistance(lat, lng,
					cursor.getDouble(6), cursor.getDouble(7));
			// Rounds to two decimals: 3.14159 becomes 314.159, rounds to 314, then divides back to
			// 3.14.
			distance = Math.round(distance * 100) / (float) 100;

			TempleTO to = new TempleTO(cursor.getString(0), cursor
					.getString(2), cursor.getString(4), cursor.getString(5),
					cursor.getDouble(6), cursor.getDouble(7), "", distance);
			list.add(to);
			cids[i] = cursor.getString(0);
			i++;
		}

		if (_isNameSort)
			Collections.sort(list, nmComparator);
		else
			Collections.sort(list, distanceComparator);

		adapter = new TempleAdapter(this, list, R.layout.temple_item, lat, lng);
		setListAdapter(adapter);

		cursor.close();

	}

	private void makeWhereQuery(String baseDate, boolean _isFavorite,
			float _distance) {
		StringBuilder query = new StringBuilder();
		if (_isFavorite) {
			query.append(" WHERE is_favorite = 1");
		} else {

			// Builds a rectangle, not a circle: rows within latDiff and lngDiff of the point on
			// each axis pass, with the longitude span taken from MapUtil for the current latitude.
			double latDiff = MapUtil.getLatDiff(_distance);
			double lngDiff = MapUtil.getLongDiff(lat, _distance);
			query.append(" WHERE latitude > '" + (lat - latDiff) + "'");
			query.append(" AND latitude < '" + (lat + latDiff) + "'");

			query.append(" AND longitude > '" + (lng - lngDiff) + "'");
			query.append(" AND longitude < '" + (lng + lngDiff) + "'");
		}
		whereQuery = query.toString();
	}


	/**
	 * Create Menu
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		super.onCreateOptionsMenu(menu);

		// Ids 1 to 4 are the ones onOptionsItemSelected switches on; item 4 is left out in
		// favorite mode.
		menu.add(0, 1, 0, R.string.txt_show_map).setIcon(R.drawable.map);
		menu.add(0, 2, 0, R.string.txt_sort_by_name).setIcon(R.drawable.down);
		menu.add(0, 3, 0, R.string.txt_sort_by_distance).setIcon(R.drawable.down);
		if(!isFavorite)
		    menu.add(0, 4, 0, R.string.txt_my_temple).setIcon(R.drawable.favorite);

		Log.v("BaseTemple", "OptionsMenu --> : " + isFavorite);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// With an empty list, every menu item but My temples is ignored and false is returned.
		if (cids.length > 0 || item.getItemId() == 4) {
			if (!isFavorite) {

				// Items 2 and 3 re-sort by reloading from the db with the same filter rather than
				// sorting the adapter's list.
				switch (item.getItemId()) {
				case 1:
					Log.v("BaseTemple", "show map");
					Intent intent = new Intent(this, MyMap.class);

					intent.putExtra("latitude", lat + "");
					intent.putExtra("longitude", lng + "");
					intent.putExtra("cids", cids);
					startActivity(intent);
					return true;

				case 2:
					loadList(true);
					return true;
					
				case 3:
					loadList(false);
					return true;

				case 4:
					Intent mtintent = new Intent(this, MyTemple.class);
					startActivity(mtintent);
					return true;

				}
			} else {
				switch (item.getItemId()) {
				case 1:
					Log.v("BaseTemple", "show map");
					Intent intent = new Intent(this, MyMap.class);

					intent.putExtra("latitude", lat + "");
					intent.putExtra("longitude", lng + "");
					intent.putExtra("cids", cids);
					startActivity(intent);
					return true;

				case 2:
					loadList(true);
					return true;
					
				case 3:
					loadList(false);
					return true;
				}

			}
		}

		return false;
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {

		super.onListItemClick(l, v, position, id);

		// getChildCount covers only the row views now on screen, so only their button groups are
		// hidden before the tapped row's group is shown.
		for (int i = 0; i < l.getChildCount(); i++) {
			LinearLayout layout = (LinearLayout) l.getChildAt(i);
			HorizontalScrollView hsv = (HorizontalScrollView) layout
					.findViewById(R.id.btn_group);
			hsv.setVisibility(View.GONE);
		}

		// Favorite mode hides the add button and normal mode hides the remove button, leaving the
		// action that fits the list.
		if (isFavorite) {
			ImageView image = (ImageView) v.findViewById(R.id.btn_mtinsert);
			image.setVisibility(View.GONE);
		} else {
			ImageView image = (ImageView) v.findViewById(R.id.btn_mtdelete);
			image.setVisibility(View.GONE);
		}

		HorizontalScrollView hsv = (HorizontalScrollView) v
				.findViewById(R.id.btn_group);
		hsv.setVisibility(View.VISIBLE);
	}

	/**
	 * Update last position on preferences
	 * 
	 * @param _location
	 */
	protected void updateLocation(Location _location) {

		// Coordinates are committed even if reverse geocoding throws; the exception is caught
		// before commit, leaving countryCode and address as they were.
		if (_location != null) {

			gc = new Geocoder(BaseTemple.this);

			double _lat = _location.getLatitude();
			double _lng = _location.getLongitude();


			SharedPreferences.Editor edit = pref.edit();
			edit.putString("lat", _lat + "");
			edit.putString("lng", _lng + "");


			try {
				List<Address> addrs = gc.getFromLocation(_lat, _lng, 1);
				for (Address temp : addrs) {

					edit.putString("countryCode", temp.getCountryCode());

					StringBuilder addressSB = new StringBuilder();

					for (int j = 0; j <= temp.getMaxAddressLineIndex(); j++) {
						addressSB.append(temp.getAddressLine(j) + " ");
					}

					edit.putString("address", addressSB.toString().trim());
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			edit.commit();
		}
	}

	/**
	 * Created during construction on the UI thread, so handleMessage runs there and may touch the
	 * list and the progress dialog.
	 */
	Handler dataHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// After onDestroy the db is closed and the screen is gone.
			if (!db.isOpen())
				return;
			loadList(false);
			mProgress.dismiss();
		}
	};

	class DataLoader extends Thread {

		Address address;
		String baseDate;

		public DataLoader(String baseDate) {

			this.baseDate = baseDate;
			// Taken in the constructor, on the thread that creates the loader, so the hold exists
			// before run starts; the finally block releases it even if loadData throws.
			db.acquireReference();
		}

		public void run() {

			try {
				loadData(baseDate);
			} finally {
				db.releaseReference();
			}
			// Sent after the reference is released; handleMessage then reloads the list and
			// dismisses the progress dialog shown by refreshList.
			dataHandler.sendEmptyMessage(0);
		}
	}

}
