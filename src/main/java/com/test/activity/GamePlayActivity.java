/*
 * Activity that shows the gameplayscreen layout and adds no behaviour of its own in onCreate.
 */
package com.test.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageButton;

import com.test.kinkony.R;

public class GamePlayActivity extends Activity 
{
	private ImageButton bMusic, bPause ;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gameplayscreen);
	}
}
