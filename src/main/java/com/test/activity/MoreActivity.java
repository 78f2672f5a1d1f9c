/*
 * A menu of further screens. Back plays the click sound and finishes; the defense and events
 * buttons each play the same sound and start DefenseActivity or SceneActivity on top. This menu
 * stays on the stack, so finishing either screen returns here.
 */
package com.test.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.test.MyAudioManager;
import com.test.kinkony.R;

public class MoreActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more);

		ImageButton btnBack = (ImageButton) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				MyAudioManager.spPlaySound(MyAudioManager.SOUND_SP_BUTTONCLICK, false);
				finish();
			}
		});

		ImageButton btnDefense = (ImageButton) findViewById(R.id.btnDefense);
		btnDefense.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				MyAudioManager.spPlaySound(MyAudioManager.SOUND_SP_BUTTONCLICK, false);
				startActivity(new Intent(MoreActivity.this, DefenseActivity.class));
			}
		});

		ImageButton btnEvents = (ImageButton) findViewById(R.id.btnEvents);
		btnEvents.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				MyAudioManager.spPlaySound(MyAudioManager.SOUND_SP_BUTTONCLICK, false);
				// The events button opens the scene list, where a chosen scene runs through
				// SceneActivity.handleCommand.
				startActivity(new Intent(MoreActivity.this, SceneActivity.class));
			}
		});
	}
}
