/*
 * An air-conditioner remote for one device. On create it reads the device's key rows once from the
 * database, then ties each of the ten buttons to one row and a temperature seek bar to the rows
 * after them. A tap or a released slider passes column 3 of the chosen row, trimmed, to
 * handleCommand.
 */
package com.test.activity;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.test.MyAudioManager;
import com.test.ShowHandle;
import com.test.kinkony.R;

import java.util.ArrayList;

public class AirActivity extends BaseActivity implements OnTouchListener {

	// 开、关、制冷、制热、除湿、自动、风速，按键 0..9；其后为各温度的按键
	static final int[] BUTTON_IDS = { R.id.btn1, R.id.btn2, R.id.btn3, R.id.btn4, R.id.btn5,
			R.id.btn6, R.id.btn7, R.id.btn8, R.id.btn9, R.id.btn10 };

	AirActivity context;
	ImageButton btnBack;
	ArrayList<String[]> data;
	String deviceId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.air);

		context = this;
		showHandle = new ShowHandle(this, "it");
		deviceId = getIntent().getStringExtra("deviceId");
		showHandle.OpenDb();
		// The rows are read once, between OpenDb and CloseDb; every listener below uses this same
		// list, so nothing goes back to the database later.
		data = showHandle.getDeviceKey(deviceId);
		showHandle.CloseDb();

		TextView title = (TextView) findViewById(R.id.title);
		title.setText(getIntent().getStringExtra("roomName") + " =>" + getResources().getString(R.string.air));

		btnBack = (ImageButton) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				MyAudioManager.spPlaySound(MyAudioManager.SOUND_SP_BUTTONCLICK, false);
				finish();
			}
		});
		btnBack.setOnTouchListener(this);

		// Button i sends row i, so the first ten rows must be the button keys in the order of
		// BUTTON_IDS.
		for (int i = 0; i < BUTTON_IDS.length; i++) {
			final int key = i;
			View btn = findViewById(BUTTON_IDS[i]);
			btn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					MyAudioManager.spPlaySound(MyAudioManager.SOUND_SP_BUTTONCLICK, false);
					context.handleCommand(data.get(key)[3].trim());
				}
			});
			btn.setOnTouchListener(this);
		}

		SeekBar sbTemplature = (SeekBar) findViewById(R.id.sbTemplature);
		// Progress runs from 0 to size minus 11, one step per row past the buttons: with 25 rows
		// the maximum is 14, and progress 14 sends row 10 + 14 = 24, the last.
		sbTemplature.setMax(data.size() - BUTTON_IDS.length - 1);
		sbTemplature.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			// Only the release sends, so dragging across several temperatures sends one command.
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				context.handleCommand(data.get(BUTTON_IDS.length + seekBar.getProgress())[3].trim());
			}
		});
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning false leaves the touch unconsumed, so the click listeners still fire.
		return false;
	}
}
