/*
 * Screen listing the curtains of one room. It reads the device id and room name from the launching
 * intent and loads that device's keys from the local database. It then titles the page and hands
 * the rows to a CurtainAdapter, which reads the room id from the same intent. The back button
 * plays a click sound and closes the screen.
 */
package com.test.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.test.MyAudioManager;
import com.test.ShowHandle;
import com.test.kinkony.R;

import java.util.ArrayList;

public class CurtainActivity extends BaseActivity implements OnTouchListener{

	ImageButton btnBack,btnOpen,btnClose;
	CurtainActivity context;
	String deviceId;
	ArrayList<String[]> data;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.curtain);

		context=this;
		showHandle=new ShowHandle(this,"it");
		Intent intent=getIntent();
		deviceId=intent.getStringExtra("deviceId");
		// The database is opened just for this query and closed before any views are built.
		showHandle.OpenDb();
		data=showHandle.getDeviceKey(deviceId);
		showHandle.CloseDb();
		
		TextView title=(TextView)findViewById(R.id.title);
		// Example: roomName "Hall" gives a title of "Hall =>" followed by the curtain string
		// resource.
		title.setText(intent.getStringExtra("roomName")+" =>"+getResources().getString(R.string.curtain));
		
		btnBack=(ImageButton)findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				MyAudioManager.spPlaySound(MyAudioManager.SOUND_SP_BUTTONCLICK, false);
				finish();
			}
		});
		btnBack.setOnTouchListener(this);  
		
		ListView lv=(ListView)findViewById(R.id.list_view);
		// A zero divider height draws the rows without separator lines.
		lv.setDividerHeight(0);
		CurtainAdapter adapter=new CurtainAdapter(this);
		lv.setAdapter(adapter);
	}

	/**
	 * Returning false leaves every touch unconsumed, so the back button's click listener still
	 * fires.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}
}
