/*
 * Lists the devices of one room. The title comes from the "ROOM_name" extra and the rows from a
 * DeviceAdapter built on this activity, drawn with no dividers. The back button plays the click
 * sound and closes the screen.
 */
package com.test.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.test.MyAudioManager;
import com.test.kinkony.R;

public class DeviceActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.showdevices);

		TextView title = (TextView) findViewById(R.id.title);
		title.setText(getIntent().getStringExtra("ROOM_name"));

		ImageButton btnBack = (ImageButton) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				MyAudioManager.spPlaySound(MyAudioManager.SOUND_SP_BUTTONCLICK, false);
				finish();
			}
		});

		ListView listView = (ListView) findViewById(R.id.list_view);
		listView.setDividerHeight(0);
		listView.setAdapter(new DeviceAdapter(this));
	}
}
