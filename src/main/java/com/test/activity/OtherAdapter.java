/*
 * Packs a room's other devices three to a list row and draws each row as three buttons. The
 * constructor queries ShowHandle once with the activity's roomId extra and folds the result into
 * six-slot arrays. getView shows a button only where its first slot is filled, and clicks pass
 * that value through connectTo to the owning OtherActivity's handleCommand. The context must be an
 * OtherActivity, because the constructor casts it.
 */
package com.test.activity;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.test.MyAudioManager;
import com.test.ShowHandle;
import com.test.WLWButton;
import com.test.kinkony.R;

import java.util.ArrayList;

public class OtherAdapter extends BaseAdapter {
	private OtherActivity context;
	/**
	 * One array per list row: slots 0/1, 2/3 and 4/5 hold elements 0 and 1 of up to three devices;
	 * unused slots of a partly filled last row stay null.
	 */
	private ArrayList<String[]> deviceList = new ArrayList<String[]>();

	public OtherAdapter(Context context) {

		this.context = (OtherActivity) context;
		
		ShowHandle showHandle = new ShowHandle(context, "it");
		showHandle.OpenDb();
		ArrayList<String[]> tmpList = showHandle
				.getDeviceOtherKey(((Activity) context).getIntent()
						.getStringExtra("roomId"));
		showHandle.CloseDb();
		
		// group the devices three per row
		int i = 0;
		int k = 0;
		String[] newStr = new String[6];
		for (String str[] : tmpList) {
			// k is the slot within the current row. With five devices, i runs 0 to 4 and k is 0,
			// 1, 2, 0, 1, so the first row is added when k reaches 2 and the second is still open
			// when the loop ends.
			k = i % 3;
			if (k == 0) {
				newStr = new String[6];
				newStr[0] = str[0];
				newStr[1] = str[1];
			} else if (k == 1) {
				newStr[2] = str[0];
				newStr[3] = str[1];
			} else if (k == 2) {
				newStr[4] = str[0];
				newStr[5] = str[1];
				deviceList.add(newStr);
			}
			i++;
		}

		// Adds an unfinished last row: with five devices i ends at 5 and 5 % 3 is 2, so the second
		// row goes in with slots 4 and 5 null. With no devices i stays 0 and nothing is added.
		if (i%3 != 0) {
			deviceList.add(newStr);
		}
	}

	@Override
	public int getCount() {
		return deviceList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflates a new row on each call without using convertView, and sets every listener on
		// that new view.
		View view = inflater.inflate(R.layout.otherdapter, null);

		String strtmp[] = deviceList.get(position);
		WLWButton btn1 = (WLWButton) view.findViewById(R.id.btn1);
		// A null or empty first slot hides the button with INVISIBLE rather than GONE, so it keeps
		// its place in the row.
		if (strtmp[0] != null && !"".equals(strtmp[0])) {
			btn1.setID(strtmp[0]);
			btn1.setText(strtmp[1]);

			btn1.setVisibility(View.VISIBLE);
			btn1.setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent ev) {
					final int action = ev.getAction();
					// The sound plays on ACTION_DOWN; the UP/CANCEL branch does nothing, and
					// returning false lets the button go on to deliver the click.
					if (action == MotionEvent.ACTION_DOWN)
						MyAudioManager.spPlaySound(MyAudioManager.SOUND_SP_BUTTONCLICK, false);
					else if (action == MotionEvent.ACTION_CANCEL
							|| action == MotionEvent.ACTION_UP) {
					}
					return false;
				}
			});

			btn1.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					connectTo(((WLWButton) v).getID());
				}
			});
		} else {
			btn1.setVisibility(View.INVISIBLE);
		}

		WLWButton btn2 = (WLWButton) view.findViewById(R.id.btn2);
		if (null != strtmp[2] && !"".equals(strtmp[2])) {
			btn2.setID(strtmp[2]);
			btn2.setText(strtmp[3]);
			btn2.setVisibility(View.VISIBLE);
			btn2.setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent ev) {
					final int action = ev.getAction();
					if (action == MotionEvent.ACTION_DOWN)
						MyAudioManager.spPlaySound(MyAudioManager.SOUND_SP_BUTTONCLICK, false);
					else if (action == MotionEvent.ACTION_CANCEL
							|| action == MotionEvent.ACTION_UP) {
					}
					return false;
				}
			});

			btn2.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					connectTo(((WLWButton) v).getID());
				}
			});

		} else {
			btn2.setVisibility(View.INVISIBLE);
		}

		WLWButton btn3 = (WLWButton) view.findViewById(R.id.btn3);
		if (null != strtmp[4] && !"".equals(strtmp[4])) {
			btn3.setID(strtmp[4]);
			btn3.setText(strtmp[5]);
			btn3.setVisibility(View.VISIBLE);
			btn3.setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent ev) {
					final int action = ev.getAction();
					if (action == MotionEvent.ACTION_DOWN)
						MyAudioManager.spPlaySound(MyAudioManager.SOUND_SP_BUTTONCLICK, false);
					else if (action == MotionEvent.ACTION_CANCEL
							|| action == MotionEvent.ACTION_UP) {
					}
					return false;
				}
			});

			btn3.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					connectTo(((WLWButton) v).getID());
				}
			});

		} else {
			btn3.setVisibility(View.INVISIBLE);
		}

		return view;
	}
	
	/**
	 * Forwards the value stored with setID unchanged to the owning activity's handleCommand.
	 */
	private void connectTo(String sensorId){
		context.handleCommand(sensorId);
	}
}
