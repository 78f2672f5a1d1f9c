/*
 * Shows the help layout with only a back button wired. Back plays the click sound and finishes,
 * returning to the screen that opened help.
 */
package com.test.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.test.MyAudioManager;
import com.test.kinkony.R;

public class HelpActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help);

		ImageButton btnBack = (ImageButton) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				MyAudioManager.spPlaySound(MyAudioManager.SOUND_SP_BUTTONCLICK, false);
				finish();
			}
		});
	}
}
