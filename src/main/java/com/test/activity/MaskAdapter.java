/*
 * List adapter that builds one row per mask device of the room given in the hosting activity's
 * "roomId" extra. Each row shows the device name and open and close buttons, which carry command
 * ids read from the device's key rows. A button click passes its id to MaskActivity.handleCommand.
 */
package com.test.activity;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.test.MyAudioManager;
import com.test.ShowHandle;
import com.test.WLWImageButton;
import com.test.kinkony.R;

import java.util.ArrayList;

public class MaskAdapter extends BaseAdapter {
	private MaskActivity context;
	private ArrayList<String[]> maskList;
	ShowHandle showHandle;

	public MaskAdapter(Context context) {
		// The cast means this adapter can only be created with a MaskActivity, whose handleCommand
		// the buttons call.
		this.context = (MaskActivity) context;
		showHandle=new ShowHandle(context,"it");
		showHandle.OpenDb();
		maskList=showHandle.getDeviceMask(((Activity) context).getIntent().getStringExtra("roomId"));
		showHandle.CloseDb();
	}

	public int getCount() {
		return maskList.size();
	}

	/**
	 * Returns placeholder values; rows are looked up by position in maskList inside getView.
	 */
	public Object getItem(int arg0) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View view;
		// Column 0 is the device id, used to look up keys, and column 1 is the name shown in the
		// row.
		String[] strtmp = maskList.get(position);
		showHandle.OpenDb();
		// Each call to getView queries the database once and inflates a new row without reusing
		// convertView.
		ArrayList<String[]> deviceKeyList = showHandle.getDeviceKey(strtmp[0]);
		showHandle.CloseDb();

		view = layoutInflater.inflate(R.layout.maskadapter, null);
		//add onclick
		///////////////////////////////////////////////////////////////////
		WLWImageButton btnOpen=(WLWImageButton)view.findViewById(R.id.btnOpen);
		// The buttons become visible and clickable only when the device id is non-empty.
		if(strtmp[0] != null && !"".equals(strtmp[0])){
			// The open command is column 3 of the first key row, and the close command below is
			// column 3 of the second. This needs at least two key rows, or get throws
			// IndexOutOfBoundsException.
			btnOpen.setID(deviceKeyList.get(0)[3]);
			btnOpen.setVisibility(View.VISIBLE);
			btnOpen.setOnTouchListener(new View.OnTouchListener(){
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
					} else if (event.getAction() == MotionEvent.ACTION_UP) {
					}
					return false;
				}
			});
			btnOpen.setOnClickListener(new View.OnClickListener() { 
				public void onClick(View v){
					MyAudioManager.spPlaySound(MyAudioManager.SOUND_SP_BUTTONCLICK, false);
					// The id is read back from the clicked button, so each row's listener sends
					// that row's own command.
					context.handleCommand(((WLWImageButton)v).getID());
				}
			});
		}
		
		WLWImageButton btnClose=(WLWImageButton)view.findViewById(R.id.btnClose);
		if (strtmp[0] != null && !"".equals(strtmp[0])) {
			btnClose.setID(deviceKeyList.get(1)[3]);
			btnClose.setVisibility(View.VISIBLE);
			btnClose.setOnTouchListener(new View.OnTouchListener(){
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
					} else if (event.getAction() == MotionEvent.ACTION_UP) {	
					}
					return false;
				}
			});
			btnClose.setOnClickListener(new View.OnClickListener() { 
				public void onClick(View v){
					MyAudioManager.spPlaySound(MyAudioManager.SOUND_SP_BUTTONCLICK, false);
					context.handleCommand(((WLWImageButton)v).getID());
				}
			});
		}
		
		///////////////////////////////////////////////////////////////////
		TextView tvMaskName=(TextView) view.findViewById(R.id.tvMaskName);
		tvMaskName.setText(strtmp[1]);
		
		return view;

	}
}
