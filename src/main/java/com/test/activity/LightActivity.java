/*
 * Lists the lights of one room, titled with the "roomName" extra followed by the light label. The
 * back button plays the click sound and finishes. Rows come from LightAdapter, which reads the
 * "roomId" extra from this activity's intent and calls this activity's handleCommand when a light
 * control is used.
 */
package com.test.activity;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.test.MyAudioManager;
import com.test.kinkony.R;

public class LightActivity extends BaseActivity implements View.OnTouchListener {
	ImageButton btnBack;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.light);

		TextView title = (TextView) this.findViewById(R.id.title);
		title.setText(this.getIntent().getStringExtra("roomName") + " =>"
				+ this.getResources().getString(R.string.light));

		// 返回
		btnBack = (ImageButton) this.findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MyAudioManager.spPlaySound(MyAudioManager.SOUND_SP_BUTTONCLICK, false);
				LightActivity.this.finish();
			}

		});
		btnBack.setOnTouchListener(this);

		ListView listView = (ListView) findViewById(R.id.list_view);
		// A divider height of zero removes the lines between rows.
		listView.setDividerHeight(0);// 去掉分隔线
		LightAdapter lightAdapter = new LightAdapter(this);
		listView.setAdapter(lightAdapter);

	}

	/**
	 * Returning false leaves the click listener free to handle the tap.
	 */
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
		}
		return false;
	}

}
