/*
 * Shows a small choice panel for one temple passed in through the starting intent's "phone" and
 * "cid" extras. It offers three actions: close, dial the number, or mark the temple as a favourite
 * in the local database. onCreate makes this activity the click listener of the three views, and
 * onClick picks the action by view id, finishing the activity after each one.
 */
package com.dorsavel.android.templefind;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorsavel.android.templefind.database.TempleDBHelper;

public class ChoiceInfo extends Activity implements View.OnClickListener{
    
    ImageView choice_x;
    TextView choice_phone;
    TextView choice_favorite;
    
    Intent choiceIntent;
    
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.choiceinfo_view);
        
        choice_x = (ImageView)findViewById(R.id.choice_x);
        choice_phone = (TextView)findViewById(R.id.choice_phone);
        choice_favorite = (TextView)findViewById(R.id.choice_favorite);
        
        choice_x.setOnClickListener(this);
        choice_phone.setOnClickListener(this);
        choice_favorite.setOnClickListener(this);
        
        choiceIntent = getIntent();
        
        // An absent or empty phone extra hides the dial option, so the phone branch in onClick is
        // reached only when the extra holds some text.
        if(choiceIntent.getStringExtra("phone") == null || choiceIntent.getStringExtra("phone").equals("")){
            choice_phone.setVisibility(View.GONE);
        }
    }
    
    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.choice_x){
            finish();
        }else if(v.getId() == R.id.choice_phone){
            String phone = choiceIntent.getStringExtra("phone");
            
            // ACTION_DIAL opens the dialer with the number filled in and leaves placing the call
            // to the user.
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+phone));
    		startActivity(intent);
    		finish();
        }else if(v.getId() == R.id.choice_favorite){
            String cid = choiceIntent.getStringExtra("cid");
            
            TempleDBHelper templeDBHelper = new TempleDBHelper(this);
			SQLiteDatabase db = templeDBHelper.getReadableDatabase();
			ContentValues values = new ContentValues();
			// Only is_favorite is written, set to 1, on the tb_temple_m row whose _id equals the
			// cid extra; other columns keep their values.
			values.put("is_favorite", 1);
            
            //사원데이터 셋팅.
            int updateCnt = db.update("tb_temple_m", values, "_id=?", new String[]{String.valueOf(cid)});
            
            db.close();
			templeDBHelper.close();
			
			// update returns the count of changed rows, so when no row has that _id the count is 0
			// and the failure toast is shown.
			if(updateCnt == 1){
				Toast.makeText(this, R.string.txt_success_add_mytemple, Toast.LENGTH_SHORT).show();
			}else{
				Toast.makeText(this, R.string.txt_fail, Toast.LENGTH_SHORT).show();
			}
			
            finish();
        }
    }
    
    @Override
    protected void onStop() {
        super.onStop();
        // Finishing on stop closes the panel once another screen, such as the dialer, covers it.
        finish();
    }
}
