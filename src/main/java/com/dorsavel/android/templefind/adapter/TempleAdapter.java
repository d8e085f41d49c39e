/*
 * Binds a list of TempleTO records to list rows, showing name, phone, address and distance, with
 * four buttons per row. The phone button opens the dialer. The map button opens MyMap centred on
 * the coordinates given to the constructor, with just this temple's id. The insert and delete
 * buttons rewrite the temple's tb_temple_m row with is_favorite set to 1 or 0, and delete also
 * drops the record from the shared list and refreshes the view. The distance unit follows the
 * distanceOption preference that MySetting writes.
 */
package com.dorsavel.android.templefind.adapter;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorsavel.android.templefind.R;
import com.dorsavel.android.templefind.TempleTO;
import com.dorsavel.android.templefind.activity.MyMap;
import com.dorsavel.android.templefind.database.TempleDBHelper;
import com.dorsavel.android.util.MapUtil;

import java.util.ArrayList;

public class TempleAdapter extends BaseAdapter {

    private final ArrayList<TempleTO> list;
    private final LayoutInflater inflater;
    private final int layoutId;
    private TempleDBHelper mhelper;
    SharedPreferences pref;
    private double lat,lng;
    
    private Context context;

    public TempleAdapter(Context context, ArrayList<TempleTO> list, int layoutId, double _lat, double _lng) {

        this.inflater = LayoutInflater.from(context);
        this.layoutId = layoutId;
        this.context = context;
        this.lat = _lat;
        this.lng = _lng;
        this.list = list;
        mhelper = new TempleDBHelper(context);
        pref = PreferenceManager.getDefaultSharedPreferences(context);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {

        // Returns the record's id string, not the TempleTO itself.
        return list.get(position).getGoogle_cid();
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        final int pos = position;
        // Rows are recycled, so everything below is set again on each call, listeners included.
        if (view == null) {
            view = inflater.inflate(layoutId, parent, false);
        }

        final TempleTO bean = list.get(position);
        HorizontalScrollView btn_group = (HorizontalScrollView) view.findViewById(R.id.btn_group);
        // Hidden on every bind, so a recycled row never keeps the button group visible from its
        // previous use.
        btn_group.setVisibility(View.GONE);
        TextView nameView = (TextView) view.findViewById(R.id.name);
        TextView phoneView = (TextView) view.findViewById(R.id.phone);
        TextView adressView = (TextView) view.findViewById(R.id.address);
        TextView distance = (TextView) view.findViewById(R.id.distance);
        
        ImageView btn_phone = (ImageView) view.findViewById(R.id.btn_phone);
        ImageView btn_map = (ImageView) view.findViewById(R.id.btn_map);
        ImageView btn_insert = (ImageView) view.findViewById(R.id.btn_mtinsert);
        ImageView btn_delete = (ImageView) view.findViewById(R.id.btn_mtdelete);
        
        
        // The listeners capture bean and pos from this call, so a recycled view acts on the record
        // it now shows.
        btn_phone.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String phoneNumber = bean.getPhone();
				// No dialer opens for a null or empty number.
				if(phoneNumber != null && !"".equals(phoneNumber)){
					context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber)));
				}
				
			}
		});
        btn_map.setOnClickListener(new ImageView.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String cid = bean.getGoogle_cid();
				// Sent as strings because MyMap reads them with getStringExtra and parseDouble;
				// these are the adapter's coordinates, not the temple's.
				String latitude = String.valueOf(lat);
				String longitude = String.valueOf(lng);
				Intent intent = new Intent(context, MyMap.class);
				intent.putExtra("latitude", latitude);
				intent.putExtra("longitude", longitude);
				// A one-element array makes MyMap's IN query match only this temple.
				intent.putExtra("cids", new String[] {cid});
				context.startActivity(intent);
			}
		});
        
        btn_insert.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SQLiteDatabase db = mhelper.getWritableDatabase();
				Log.v("TempleAdapter", "_id:"+bean.getGoogle_cid());
				// Reads the current row so the update writes back its existing values; only
				// is_favorite changes, while latitude and longitude come from bean.
				Cursor c = db.query("tb_temple_m",new String[] {"_id","contry_code","nm","keyword","addr","phone","upd_dt"},"_id = ?",new String[] {bean.getGoogle_cid()},null,null,null);
				c.moveToFirst();
				
				ContentValues row = new ContentValues();
				row.put("_id", c.getString(0));
				row.put("contry_code", c.getString(1));
				row.put("nm", c.getString(2));
				row.put("keyword", c.getString(3));
				row.put("addr", c.getString(4));
				row.put("phone", c.getString(5));
				row.put("latitude", bean.getLatitude());
				row.put("longitude", bean.getLongitude());
				row.put("is_favorite", 1);
				row.put("upd_dt", c.getString(6));
				c.close();
				
				// update returns the number of rows changed; the toast shows only when it is above
				// zero.
				int result = db.update("tb_temple_m", row, "_id = ?",new String[] {bean.getGoogle_cid()});
				if(result > 0)
					Toast.makeText(context, R.string.txt_success_add_mytemple, Toast.LENGTH_SHORT).show();
				
				// The helper is opened for each click and closed right after it.
				mhelper.close();
			}
		});
        
        btn_delete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SQLiteDatabase db = mhelper.getWritableDatabase();
				Log.v("TempleAdapter", "_id:"+bean.getGoogle_cid());
				Cursor c = db.query("tb_temple_m",new String[] {"_id","contry_code","nm","keyword","addr","phone","upd_dt"},"_id = ?",new String[] {bean.getGoogle_cid()},null,null,null);
				c.moveToFirst();
				
				ContentValues row = new ContentValues();
				row.put("_id", c.getString(0));
				row.put("contry_code", c.getString(1));
				row.put("nm", c.getString(2));
				row.put("keyword", c.getString(3));
				row.put("addr", c.getString(4));
				row.put("phone", c.getString(5));
				row.put("latitude", bean.getLatitude());
				row.put("longitude", bean.getLongitude());
				row.put("is_favorite", 0);
				row.put("upd_dt", c.getString(6));
				c.close();
				
				int result = db.update("tb_temple_m", row, "_id = ?",new String[] {bean.getGoogle_cid()});
				if(result > 0){
					Toast.makeText(context, R.string.txt_success_del_mytemple, Toast.LENGTH_SHORT).show();
				}
				mhelper.close();
				// pos is the position captured when this row was bound; removing it and calling
				// notifyDataSetChanged takes the row off the screen at once.
				list.remove(pos);
				notifyDataSetChanged();
			}
		});
        nameView.setText(bean.getName());
        phoneView.setText(bean.getPhone());
        adressView.setText(bean.getAddress());
        // Falls back to km when no preference is stored, and any other value, such as miles,
        // converts through MapUtil.getKmToMile. For example, a distance of 1.5 with km shows as
        // 1.5 Km.
        String distanceOption = pref.getString("distanceOption","km");
        if("km".equals(distanceOption)){
        	distance.setText(bean.getDistance() + " Km");
        }else {
        	distance.setText(MapUtil.getKmToMile(bean.getDistance()) + " miles");
        }
        

        return view;
    }

	

    
}
