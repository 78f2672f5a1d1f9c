/*
 * Home screen that lists rooms through RoomAdapter and offers a bottom menu of five image buttons.
 * Help, Info, Event and Webcam each start their own activity on click, while the Devices click
 * does nothing. All five share one touch listener that swaps in a pressed icon. The back key ends
 * the whole process.
 */
package com.test.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.test.kinkony.R;

public class RoomActivity extends Activity implements View.OnClickListener, View.OnTouchListener, AdapterView.OnItemClickListener {
	ImageButton btnWebcam;
	ImageButton btnDevices;
	ImageButton btnEvent;
	ImageButton btnInfo;
	ImageButton btnHelp;

	private ListView  irListView;
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.showroom);
		irListView = (ListView)findViewById(R.id.ir_list_view);
		irListView.setDividerHeight(0);
		// The adapter reads the rooms from the database once, in its constructor, so the list
		// reflects the database at the time this screen is created.
		RoomAdapter adp=new RoomAdapter(this);
		irListView.setAdapter(adp);
		if(adp.getCount()<=1){// the adapter's last row is always blank
			TextView no_data = (TextView)findViewById(R.id.nodata);
			no_data.setText(getResources().getString(R.string.nodata));
		}		
		btnHelp = (ImageButton) findViewById(R.id.btnHelp);
		btnHelp.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(RoomActivity.this, HelpActivity.class);
				startActivity(intent);				
			}
		});
		btnHelp.setOnTouchListener(this);        

		btnInfo = (ImageButton) findViewById(R.id.btnInfo);
		btnInfo.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(RoomActivity.this,InfoActivity.class);
				startActivity(intent);
			}
		});
		btnInfo.setOnTouchListener(this);

		btnEvent = (ImageButton) findViewById(R.id.btnEvent);
		btnEvent.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(RoomActivity.this,EventActivity.class);
				startActivity(intent);
			}
		});

		btnEvent.setOnTouchListener(this);
		btnDevices = (ImageButton) findViewById(R.id.btnDevices);
		// The Devices click handler is empty; pressing this button only triggers the icon swap in
		// onTouch.
		btnDevices.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

			}
		});
		btnDevices.setOnTouchListener(this);

		btnWebcam = (ImageButton) findViewById(R.id.btnWebcam);
		btnWebcam.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(RoomActivity.this, WebcamActivity.class);
				startActivity(intent);
			}
		});
		btnWebcam.setOnTouchListener(this);
			
	}

	protected void onPause() {
		super.onPause();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		// Each button maps to its own pair of drawables: the "_on" variant on ACTION_DOWN and the
		// plain one on ACTION_UP. Views other than the five buttons fall through every test
		// unchanged.
		if(event.getAction() == MotionEvent.ACTION_DOWN){
			if(v==btnHelp) btnHelp.setImageResource(R.drawable.menu_ico4_on);
			else if(v==btnInfo) btnInfo.setImageResource(R.drawable.menu_ico3_on);
			else if(v==btnEvent) btnEvent.setImageResource(R.drawable.menu_ico2_on);
			else if(v==btnDevices) btnDevices.setImageResource(R.drawable.menu_ico1_on);
			else if(v==btnWebcam) btnWebcam.setImageResource(R.drawable.menu_ico5_on);

		}else if(event.getAction() == MotionEvent.ACTION_UP){
			if(v==btnHelp) btnHelp.setImageResource(R.drawable.menu_ico4);
			else if(v==btnInfo) btnInfo.setImageResource(R.drawable.menu_ico3);
			else if(v==btnEvent) btnEvent.setImageResource(R.drawable.menu_ico2);
			else if(v==btnDevices) btnDevices.setImageResource(R.drawable.menu_ico1);
			else if(v==btnWebcam) btnWebcam.setImageResource(R.drawable.menu_ico5);
		}
		// Returning false lets each button's click listener run after the icon swap.
		return false;
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}
	@Override
	public void onClick(View v) {
	}
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // System.exit(0) stops the process outright instead of finishing this activity.
            // Returning true keeps the default back handling from running.
            System.exit(0);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
