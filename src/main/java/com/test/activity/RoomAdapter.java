/*
 * Feeds the room list two rooms per row. The constructor reads all rooms once from the database
 * and packs them into four-slot arrays: one room's first two columns go in slots 0 and 1, the next
 * room's in slots 2 and 3. An empty row is appended at the end. getView shows a button for each
 * filled name slot, and a click on it opens DeviceActivity for that room.
 */
package com.test.activity;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.test.ShowHandle;
import com.test.kinkony.R;

import java.util.ArrayList;

public class RoomAdapter extends BaseAdapter{
	private ArrayList<String[]> roomList = new ArrayList<String[]>();
	private Context context;

	public RoomAdapter(Context ctx) {		
		this.context = ctx;
		ShowHandle showHandle = new ShowHandle(context, "it");
		showHandle.OpenDb();
		ArrayList<String[]> tmpList = showHandle.getRoomTest1();
		int i = 0;
		String[] newStr = new String[4];
		// pair up rooms two per row
		for(String[] tmpstr: tmpList) {			
			// Even-numbered rooms start a fresh array, and odd-numbered ones complete it and add
			// it to the list. For example, rooms A, B, C give rows {A0, A1, B0, B1}, {C0, C1,
			// null, null} and the blank row, so getCount is 3.
			if(i%2==0 ){
				newStr = new String[4];			
				newStr[0] = tmpstr[0];
				newStr[1] = tmpstr[1];			
			}else {
				newStr[2] = tmpstr[0];
				newStr[3] = tmpstr[1];
				roomList.add(newStr);
			}
			i++;			
		}
		// With an odd count, the last array holds only one room and was never added in the loop,
		// so it is added here with slots 2 and 3 still null.
		if(tmpList.size()%2!=0){
			roomList.add(newStr);
		}		
		// This always-present blank row is why RoomActivity treats a count of 1 as no rooms.
		newStr = new String[]{"","","",""};
		roomList.add(newStr);
		showHandle.CloseDb();
	}

	public int getCount() {		
		return roomList.size();
	}

	public Object getItem(int position) {		
		return null;
	}

	public long getItemId(int position) {		
		return 0;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = (LayoutInflater) context
	                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// A new row view is inflated on every call and convertView is not reused, so listeners
			// and visibility are always set on a fresh view.
			View rowView = inflater.inflate(R.layout.roomdapter, null);
			final Button btn1 = (Button)rowView.findViewById(R.id.room1);
			// A null or empty name slot hides the button. This covers the blank last row and the
			// missing second room of an odd count.
			if(roomList.get(position)[1]==null || "".equals(roomList.get(position)[1])){
				btn1.setVisibility(View.INVISIBLE);
			}else{
				btn1.setText(roomList.get(position)[1].trim());
				btn1.setOnClickListener(new View.OnClickListener() {					
					@Override
					public void onClick(View v) {								
						connectTo(position,1);
					}
				});
				btn1.setOnTouchListener(new View.OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						if(event.getAction() == MotionEvent.ACTION_DOWN){
							btn1.setBackgroundResource(R.drawable.btn_room_on);
						}else if(event.getAction() == MotionEvent.ACTION_UP){
							btn1.setBackgroundResource(R.drawable.btn_room);
						}
						return false;
					}
				});

			}

			final Button btn2 = (Button)rowView.findViewById(R.id.room2);
			btn2.setBackgroundResource(R.drawable.btn_room);
			if(roomList.get(position)[3]==null || "".equals(roomList.get(position)[3])){
				btn2.setVisibility(View.INVISIBLE);
			}else{
				btn2.setVisibility(View.VISIBLE);
				btn2.setText(roomList.get(position)[3].trim());
				btn2.setOnClickListener(new View.OnClickListener() {								
					@Override
					public void onClick(View v) {
						connectTo(position,3);									              		
					}
				});
				btn2.setOnTouchListener(new View.OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						if(event.getAction() == MotionEvent.ACTION_DOWN){
							btn2.setBackgroundResource(R.drawable.btn_room_on);
						}else if(event.getAction() == MotionEvent.ACTION_UP){
							btn2.setBackgroundResource(R.drawable.btn_room);
						}
						return false;
					}
				});
			}         
		return rowView;

	}
	private void connectTo(int position, int index){				
		Intent myIntent = new Intent(context, DeviceActivity.class);		
		// The trimmed name slot (column 1 or 3) travels as the "ROOM_name" extra. Slots 0 and 2
		// are not passed to DeviceActivity.
		myIntent.putExtra("ROOM_name",roomList.get(position)[index].trim());
		context.startActivity(myIntent);		
	}      
}
