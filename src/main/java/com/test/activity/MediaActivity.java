/*
 * Shows a screen of thirty-one fixed buttons for one device and turns each tap into a command
 * string read from that device's stored rows. onCreate loads the rows once through ShowHandle,
 * keyed by the deviceId extra, and keeps them in data. Each numbered button's click listener plays
 * the shared click sound, reads element 3 of one fixed row of data, trims it and passes it to
 * handleCommand inherited from BaseActivity. The activity is also the touch listener of the back
 * button and of every numbered button, and its onTouch leaves each event unconsumed so clicks
 * still arrive.
 */
package com.test.activity;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.aemobile.util.ScaleUtility;
import com.test.MyAudioManager;
import com.test.ShowHandle;
import com.test.kinkony.R;

import java.util.ArrayList;

public class MediaActivity extends BaseActivity implements OnTouchListener {

	/**
	 * Self reference used by the anonymous click listeners to reach handleCommand; it is set in
	 * onCreate before any listener is attached.
	 */
	MediaActivity context;
	ImageButton btnBack ;
	
	/**
	 * Eleven image buttons; their numbers do not follow the row order of data, so check each click
	 * listener for the row it reads.
	 */
	ImageButton btn1,btn2 ,btn3 ,btn4 ,btn5,btn25,btn26,btn27,btn28 ,btn29,btn30;
	/**
	 * Twenty text buttons, scaled with scaleView instead of scaleImageView.
	 */
	Button btn6,btn7 , btn8,btn9,btn10 ,btn11,btn12,btn13 ,btn14,btn15,btn16,btn17,btn18,btn19,btn20,btn21,btn22,btn23,btn24,btn31;
	/**
	 * Rows for this device, loaded once in onCreate. Each click reads element 3 of one row, so
	 * every row needs at least four elements and the list at least 31 rows, indices 0 to 30.
	 */
	ArrayList<String[]> data;
	ShowHandle showHandle;
	/**
	 * Read from the launching intent's deviceId extra and used only as the key for getDeviceKey.
	 */
	String deviceId;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.media);
		
		context = this;
		// Used only for the single query below; the database is opened just before it and closed
		// right after, so no handle stays open while the screen is shown.
		showHandle = new ShowHandle(this, "it");

		deviceId= getIntent().getStringExtra("deviceId");
		showHandle.OpenDb();
		// The query has to run between OpenDb and CloseDb. Its result is kept in data and never
		// reloaded, so rows changed while this screen is open are not seen until it is created
		// again.
		data = showHandle.getDeviceKey(deviceId);
		showHandle.CloseDb();
		
		TextView title = (TextView) findViewById(R.id.title);
		// The title joins the roomName extra, the separator " => " and the media string resource;
		// a missing roomName extra shows as the text null, because Java string concatenation turns
		// a null reference into "null".
		title.setText( getIntent().getStringExtra("roomName") +" => " +getResources().getString(R.string.media));
		
		btnBack = (ImageButton) findViewById(R.id.btnBack);
		// Back plays the click sound and then closes this activity.
		btnBack.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MyAudioManager.spPlaySound(MyAudioManager.SOUND_SP_BUTTONCLICK, false);
				finish();
			}
		});
		// Registered on every button so onTouch below sees their events; since it returns false,
		// clicks still reach the click listeners.
		btnBack.setOnTouchListener(this);
		
		btn1 = (ImageButton) findViewById(R.id.btn1);
		// Image buttons go through scaleImageView and text buttons through scaleView, each with
		// factor 3.
		ScaleUtility.scaleImageView(btn1,3);
		
		btn1.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MyAudioManager.spPlaySound(MyAudioManager.SOUND_SP_BUTTONCLICK, false);
				// The row is looked up only when the button is tapped, so a data list that is too
				// short throws IndexOutOfBoundsException on the tap, not during onCreate. trim
				// removes surrounding whitespace from the stored command before handleCommand gets
				// it.
				context.handleCommand(data.get(0)[3].trim());
				
			}
		});
		
		btn1.setOnTouchListener(this);
		
		btn2 = (ImageButton) findViewById(R.id.btn2);
		ScaleUtility.scaleImageView(btn2,3);
		
		btn2.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MyAudioManager.spPlaySound(MyAudioManager.SOUND_SP_BUTTONCLICK, false);
				context.handleCommand(data.get(1)[3].trim());
			}
		});
		
		btn2.setOnTouchListener(this);
		
		btn3 = (ImageButton) findViewById(R.id.btn3);
		ScaleUtility.scaleImageView(btn3,3);
		
		btn3.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				MyAudioManager.spPlaySound(MyAudioManager.SOUND_SP_BUTTONCLICK, false);
				context.handleCommand(data.get(2)[3].trim());
			}
		});
		
		btn3.setOnTouchListener(this);
		
		btn4 = (ImageButton) findViewById(R.id.btn4);
		ScaleUtility.scaleImageView(btn4,3);
		
		btn4.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				MyAudioManager.spPlaySound(MyAudioManager.SOUND_SP_BUTTONCLICK, false);
				context.handleCommand(data.get(3)[3].trim());
			}
		});
		
		btn4.setOnTouchListener(this);
		
		btn5 = (ImageButton) findViewById(R.id.btn5);
		ScaleUtility.scaleImageView(btn5,3);
		
		btn5.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				MyAudioManager.spPlaySound(MyAudioManager.SOUND_SP_BUTTONCLICK, false);
				// btn1 to btn5 read rows 0 to 4 in order.
				context.handleCommand(data.get(4)[3].trim());
			}
		});
		
		btn5.setOnTouchListener(this);
		
		btn6 = (Button) findViewById(R.id.btn6);
		ScaleUtility.scaleView(btn6,3);
		
		btn6.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				MyAudioManager.spPlaySound(MyAudioManager.SOUND_SP_BUTTONCLICK, false);
				// From here on, button numbers and rows part ways: btn6 and btn7 read rows 8 and
				// 9, while rows 5, 6 and 7 go to btn8, btn9 and btn31.
				context.handleCommand(data.get(8)[3].trim());
			}
		});
		
		btn6.setOnTouchListener(this);
		
		btn7 = (Button) findViewById(R.id.btn7);
		ScaleUtility.scaleView(btn7,3);
		
		btn7.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				MyAudioManager.spPlaySound(MyAudioManager.SOUND_SP_BUTTONCLICK, false);
				context.handleCommand(data.get(9)[3].trim());
			}
		});
		
		btn7.setOnTouchListener(this);
		
		btn8 = (Button) findViewById(R.id.btn8);
		ScaleUtility.scaleView(btn8,3);
		
		btn8.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				MyAudioManager.spPlaySound(MyAudioManager.SOUND_SP_BUTTONCLICK, false);
				context.handleCommand(data.get(5)[3].trim());
			}
		});
		
		btn8.setOnTouchListener(this);
		
		btn9 = (Button) findViewById(R.id.btn9);
		ScaleUtility.scaleView(btn9,3);
		
		btn9.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				MyAudioManager.spPlaySound(MyAudioManager.SOUND_SP_BUTTONCLICK, false);
				context.handleCommand(data.get(6)[3].trim());
			}
		});
		
		btn9.setOnTouchListener(this);
		
		btn10 = (Button) findViewById(R.id.btn10);
		ScaleUtility.scaleView(btn10,3);
		
		btn10.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				MyAudioManager.spPlaySound(MyAudioManager.SOUND_SP_BUTTONCLICK, false);
				// From btn10 to btn19 the button number equals the row index, 10 to 19.
				context.handleCommand(data.get(10)[3].trim());
			}
		});
		
		btn10.setOnTouchListener(this);
		
		btn11 = (Button) findViewById(R.id.btn11);
		ScaleUtility.scaleView(btn11,3);
		
		btn11.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				MyAudioManager.spPlaySound(MyAudioManager.SOUND_SP_BUTTONCLICK, false);
				context.handleCommand(data.get(11)[3].trim());
			}
		});
		
		btn11.setOnTouchListener(this);
		
		btn12 = (Button) findViewById(R.id.btn12);
		ScaleUtility.scaleView(btn12,3);
		
		btn12.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				MyAudioManager.spPlaySound(MyAudioManager.SOUND_SP_BUTTONCLICK, false);
				context.handleCommand(data.get(12)[3].trim());
			}
		});
		
		btn12.setOnTouchListener(this);
		
		btn13 = (Button) findViewById(R.id.btn13);
		ScaleUtility.scaleView(btn13,3);
		
		btn13.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				MyAudioManager.spPlaySound(MyAudioManager.SOUND_SP_BUTTONCLICK, false);
				context.handleCommand(data.get(13)[3].trim());
			}
		});
		
		btn13.setOnTouchListener(this);
		
		btn14 = (Button) findViewById(R.id.btn14);
		ScaleUtility.scaleView(btn14,3);
		
		btn14.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				MyAudioManager.spPlaySound(MyAudioManager.SOUND_SP_BUTTONCLICK, false);
				context.handleCommand(data.get(14)[3].trim());
			}
		});
		
		btn14.setOnTouchListener(this);
		
		btn15 = (Button) findViewById(R.id.btn15);
		ScaleUtility.scaleView(btn15,3);
		
		btn15.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				MyAudioManager.spPlaySound(MyAudioManager.SOUND_SP_BUTTONCLICK, false);
				context.handleCommand(data.get(15)[3].trim());
			}
		});
		
		btn15.setOnTouchListener(this);
		
		btn16 = (Button) findViewById(R.id.btn16);
		ScaleUtility.scaleView(btn16,3);
		
		btn16.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				MyAudioManager.spPlaySound(MyAudioManager.SOUND_SP_BUTTONCLICK, false);
				context.handleCommand(data.get(16)[3].trim());
			}
		});
		
		btn16.setOnTouchListener(this);
		
		btn17 = (Button) findViewById(R.id.btn17);
		ScaleUtility.scaleView(btn17,3);
		
		btn17.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				MyAudioManager.spPlaySound(MyAudioManager.SOUND_SP_BUTTONCLICK, false);
				context.handleCommand(data.get(17)[3].trim());
			}
		});
		
		btn17.setOnTouchListener(this);
		
		btn18 = (Button) findViewById(R.id.btn18);
		ScaleUtility.scaleView(btn18,3);
		
		btn18.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				MyAudioManager.spPlaySound(MyAudioManager.SOUND_SP_BUTTONCLICK, false);
				context.handleCommand(data.get(18)[3].trim());
			}
		});
		
		btn18.setOnTouchListener(this);
		
		btn19 = (Button) findViewById(R.id.btn19);
		ScaleUtility.scaleView(btn19,3);
		
		btn19.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				MyAudioManager.spPlaySound(MyAudioManager.SOUND_SP_BUTTONCLICK, false);
				context.handleCommand(data.get(19)[3].trim());
			}
		});
		
		btn19.setOnTouchListener(this);
		
		btn20 = (Button) findViewById(R.id.btn20);
		ScaleUtility.scaleView(btn20,3);
		
		btn20.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				MyAudioManager.spPlaySound(MyAudioManager.SOUND_SP_BUTTONCLICK, false);
				// btn20 to btn24 read rows 26, 28, 29, 27 and 30, in that order.
				context.handleCommand(data.get(26)[3].trim());
			}
		});
		
		btn20.setOnTouchListener(this);
		
		btn21 = (Button) findViewById(R.id.btn21);
		ScaleUtility.scaleView(btn21,3);
		
		btn21.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				MyAudioManager.spPlaySound(MyAudioManager.SOUND_SP_BUTTONCLICK, false);
				context.handleCommand(data.get(28)[3].trim());
			}
		});
		
		btn21.setOnTouchListener(this);
		
		btn22 = (Button) findViewById(R.id.btn22);
		ScaleUtility.scaleView(btn22,3);
		
		btn22.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				MyAudioManager.spPlaySound(MyAudioManager.SOUND_SP_BUTTONCLICK, false);
				context.handleCommand(data.get(29)[3].trim());
			}
		});
		
		btn22.setOnTouchListener(this);
		
		btn23 = (Button) findViewById(R.id.btn23);
		ScaleUtility.scaleView(btn23,3);
		
		btn23.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				MyAudioManager.spPlaySound(MyAudioManager.SOUND_SP_BUTTONCLICK, false);
				context.handleCommand(data.get(27)[3].trim());
			}
		});
		
		btn23.setOnTouchListener(this);
		
		btn24 = (Button) findViewById(R.id.btn24);
		ScaleUtility.scaleView(btn24,3);
		
		btn24.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				MyAudioManager.spPlaySound(MyAudioManager.SOUND_SP_BUTTONCLICK, false);
				context.handleCommand(data.get(30)[3].trim());
			}
		});
		
		btn24.setOnTouchListener(this);
		
		btn25 = (ImageButton) findViewById(R.id.btn25);
		ScaleUtility.scaleImageView(btn25,3);
		
		btn25.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				MyAudioManager.spPlaySound(MyAudioManager.SOUND_SP_BUTTONCLICK, false);
				// The image buttons btn25 to btn30 cover rows 20 to 25, with btn25 on row 21 and
				// btn26 on row 20; btn27 to btn30 follow in order.
				context.handleCommand(data.get(21)[3].trim());
			}
		});
		
		btn25.setOnTouchListener(this);
		
		btn26 = (ImageButton) findViewById(R.id.btn26);
		ScaleUtility.scaleImageView(btn26,3);
		
		btn26.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				MyAudioManager.spPlaySound(MyAudioManager.SOUND_SP_BUTTONCLICK, false);
				context.handleCommand(data.get(20)[3].trim());
			}
		});
		
		btn26.setOnTouchListener(this);
		
		btn27 = (ImageButton) findViewById(R.id.btn27);
		ScaleUtility.scaleImageView(btn27,3);
		
		btn27.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				MyAudioManager.spPlaySound(MyAudioManager.SOUND_SP_BUTTONCLICK, false);
				context.handleCommand(data.get(22)[3].trim());
			}
		});
		
		btn27.setOnTouchListener(this);
		
		btn28 = (ImageButton) findViewById(R.id.btn28);
		ScaleUtility.scaleImageView(btn28,3);
		
		btn28.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				MyAudioManager.spPlaySound(MyAudioManager.SOUND_SP_BUTTONCLICK, false);
				context.handleCommand(data.get(23)[3].trim());
			}
		});
		
		btn28.setOnTouchListener(this);
		
		btn29 = (ImageButton) findViewById(R.id.btn29);
		ScaleUtility.scaleImageView(btn29,3);
		
		btn29.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				MyAudioManager.spPlaySound(MyAudioManager.SOUND_SP_BUTTONCLICK, false);
				context.handleCommand(data.get(24)[3].trim());
			}
		});
		
		btn29.setOnTouchListener(this);
		
		btn30 = (ImageButton) findViewById(R.id.btn30);
		ScaleUtility.scaleImageView(btn30,3);
		
		btn30.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				MyAudioManager.spPlaySound(MyAudioManager.SOUND_SP_BUTTONCLICK, false);
				context.handleCommand(data.get(25)[3].trim());
			}
		});
		
		btn30.setOnTouchListener(this);
		
		btn31 = (Button) findViewById(R.id.btn31);
		ScaleUtility.scaleView(btn31,3);
		
		btn31.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				MyAudioManager.spPlaySound(MyAudioManager.SOUND_SP_BUTTONCLICK, false);
				// btn31 takes row 7. Taken together, the 31 buttons use every index from 0 to 30
				// exactly once, so a new row needs a new button and a change of order needs the
				// listeners edited to match.
				context.handleCommand(data.get(7)[3].trim());
			}
		});
		
		btn31.setOnTouchListener(this);
	
	}
	
	/**
	 * Returns false for every event on the back and numbered buttons, so the event is not consumed
	 * and the normal press handling and click listeners still run; no touch state is kept here.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		
		return false;
	}
		
}
