/*
 * Adapter giving one list row per curtain in the room named by the hosting intent's roomId. Each
 * row shows the curtain's name and open, stop and close buttons. The curtain list is read once in
 * the constructor, but each getView call queries that curtain's keys again. It tags the three
 * buttons with field 3 of the first, second and third key. A click plays a sound and passes the
 * tag to the activity's handleCommand, which sends it over the socket.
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
import android.widget.TextView;

import com.test.MyAudioManager;
import com.test.ShowHandle;
import com.test.WLWImageButton;
import com.test.kinkony.R;

import java.util.ArrayList;

public class CurtainAdapter extends BaseAdapter {

	/**
	 * Each entry is read as field 0 the device id and field 1 the display name.
	 */
	private ArrayList<String[]> curtainList;
	private CurtainActivity context;
	ShowHandle showHandle;
	
	/**
	 * The context is cast to CurtainActivity because clicks call its handleCommand; any other
	 * context type throws ClassCastException here.
	 */
	public CurtainAdapter(Context context) {
		this.context = (CurtainActivity)context;	
		showHandle=new ShowHandle(context,"it");
		showHandle.OpenDb();
		String roomId=((Activity)context).getIntent().getStringExtra("roomId");
		curtainList=showHandle.getDeviceCurtain(roomId);
		showHandle.CloseDb();
	}

	@Override
	public int getCount() {
		return curtainList.size();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		String[] strtmp=curtainList.get(position);
		showHandle.OpenDb();
		// The key list must hold at least three entries: index 0 feeds open, 1 stop and 2 close.
		ArrayList<String[]> deviceKeyList=showHandle.getDeviceKey(strtmp[0]);
		showHandle.CloseDb();
		View view = layoutInflater.inflate(R.layout.curtainadapter,null);
		
		WLWImageButton btnOpen=(WLWImageButton)view.findViewById(R.id.btnOpen);
		// With no device id the button keeps its layout visibility and gets no tag or listener;
		// the stop and close checks below follow the same rule.
		if(strtmp[0]==null||"".equals(strtmp[0]))
		{
			;
		}
		else {
			// Field 3 of a key row is the full command; handleCommand later sends its first two
			// characters and the rest as separate arguments.
			btnOpen.setID(deviceKeyList.get(0)[3]);
			btnOpen.setVisibility(View.VISIBLE);
			btnOpen.setOnTouchListener(new OnTouchListener(){
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_DOWN){
					}
					else if(event.getAction() == MotionEvent.ACTION_UP){
					}
					// Returning false lets the click listener below still receive the tap.
					return false;
				}
			});
			btnOpen.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					MyAudioManager.spPlaySound(MyAudioManager.SOUND_SP_BUTTONCLICK, false);
					// The id is read back from the clicked view, so each button sends its own key
					// rather than a captured variable.
					context.handleCommand(((WLWImageButton)v).getID());
				}
			});
		}
		WLWImageButton btnStop=(WLWImageButton)view.findViewById(R.id.btnStop);
		if(strtmp[0]==null||"".equals(strtmp[0]))
		{
			;
		}
		else {
			btnStop.setID(deviceKeyList.get(1)[3]);
			btnStop.setVisibility(View.VISIBLE);
			btnStop.setOnTouchListener(new OnTouchListener(){
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_DOWN){
					}
					else if(event.getAction() == MotionEvent.ACTION_UP){
					}
					return false;
				}
			});
			btnStop.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					MyAudioManager.spPlaySound(MyAudioManager.SOUND_SP_BUTTONCLICK, false);
					context.handleCommand(((WLWImageButton)v).getID());
				}
			});
		}
		WLWImageButton btnClose=(WLWImageButton)view.findViewById(R.id.btnClose);
		if(strtmp[0]==null||"".equals(strtmp[0]))
		{
			;
		}
		else {
			btnClose.setID(deviceKeyList.get(2)[3]);
			btnClose.setVisibility(View.VISIBLE);
			btnClose.setOnTouchListener(new OnTouchListener(){
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_DOWN){
					}
					else if(event.getAction() == MotionEvent.ACTION_UP){
					}
					return false;
				}
			});
			btnClose.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					MyAudioManager.spPlaySound(MyAudioManager.SOUND_SP_BUTTONCLICK, false);
					context.handleCommand(((WLWImageButton)v).getID());
				}
			});
		}

		TextView tvCurtainName=(TextView)view.findViewById(R.id.tvCurtainName);
		// Field 1 of the curtain entry is the name shown on the row.
		tvCurtainName.setText(strtmp[1]);
		
		return view;
	}
}
