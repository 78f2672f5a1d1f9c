/*
 * Lists the other devices of one room, with rows built by OtherAdapter from the roomId extra of
 * the launching intent. onCreate sets the title from the roomName extra, wires the back button to
 * play the click sound and finish, and attaches the adapter. Taps on list buttons go through the
 * adapter to this activity's handleCommand.
 */
package com.test.activity;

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

public class OtherActivity extends BaseActivity implements OnTouchListener  {
	
	ShowHandle showHandle;
	ListView otherListView;
	ArrayList<String[]> data;
	ImageButton btnBack,btn1,btn2,btn3,btn4,btn5,btn6,btn7,btn8,btn9,btn10;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.other);
		
		TextView title = (TextView) findViewById(R.id.title);
		title.setText(getIntent().getStringExtra("roomName") +" =>" +getResources().getString(R.string.otherDevice));
		
		btnBack = (ImageButton) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MyAudioManager.spPlaySound(MyAudioManager.SOUND_SP_BUTTONCLICK, false);
				finish();
			}
		});
		btnBack.setOnTouchListener(this);
		
		otherListView = (ListView) findViewById(R.id.list_view);
		// A divider height of 0 removes the lines between rows.
		otherListView.setDividerHeight(0);
		
		OtherAdapter adp = new OtherAdapter(this);
		otherListView.setAdapter(adp);
		
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}

}
