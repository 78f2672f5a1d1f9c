/*
 * Shows one room's mask devices as a list. Each row is built by MaskAdapter from the "roomId"
 * extra, while the "deviceId" extra's key rows are loaded into data when the screen is created.
 * The back button plays the click sound and closes the screen.
 */
package com.test.activity;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;

import com.test.MyAudioManager;
import com.test.ShowHandle;
import com.test.kinkony.R;

import java.util.ArrayList;

public class MaskActivity extends BaseActivity implements View.OnTouchListener {
	ImageButton btnBack;
	ImageButton btnOpen;
	ImageButton btnClose;
	MaskActivity context;
	String tableName;
	String deviceId;
	ShowHandle showHandle;
	ArrayList<String[]> data;
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.mask);
		context = this;
		
		showHandle=new ShowHandle(this,"it");
		deviceId=this.getIntent().getStringExtra("deviceId");
		showHandle.OpenDb();
		// The database is opened only for this query and closed right after.
		data=showHandle.getDeviceKey(deviceId);
		showHandle.CloseDb();
		btnBack=(ImageButton)findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
			    MyAudioManager.spPlaySound(MyAudioManager.SOUND_SP_BUTTONCLICK, false);
				finish();
			}
		});
		btnBack.setOnTouchListener(this);

		ListView listView=(ListView)findViewById(R.id.list_view);
		listView.setDividerHeight(0);
		listView.setAdapter(new MaskAdapter(this));
	}

	public boolean onTouch(View v, MotionEvent event){
		// Returns false so touches on the back button still reach its click listener.
		return false;
	}

}
