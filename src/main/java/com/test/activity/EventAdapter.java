/*
 * Adapter that lays out the scenes from getSceneList two per row as buttons and runs a scene when
 * its button is clicked. The constructor pairs the scenes into four-field rows. getView names each
 * button and binds it to connectTo with the field index of that scene's id. connectTo sends an
 * event-run message over the shared socket and toasts the result.
 */
package com.test.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Toast;

import com.test.ShowHandle;
import com.test.SocketClient;
import com.test.kinkony.R;

import java.util.ArrayList;

public class EventAdapter extends BaseAdapter{

	/**
	 * Each entry is id and name of the left scene, then id and name of the right one; fields 2 and
	 * 3 stay null in a last row holding one scene.
	 */
	private ArrayList<String[]> eventList = new ArrayList<String[]>();
	private Context context;
	
	public EventAdapter(Context context){
		this.context = context;

		ShowHandle showHandle=new ShowHandle(context,"it");
		showHandle.OpenDb();
		ArrayList<String[]> tmpList = showHandle.getSceneList();
		int i = 0;
		String[] newStr = new String[4];
		// two events per row: id, name, id, name
		for(String[] tmpstr: tmpList) {
			// Each even index starts a new array; each odd index completes it and adds the row.
			if(i%2==0){
				newStr = new String[4];
				newStr[0] = tmpstr[0];
				newStr[1] = tmpstr[1];
			}else {
				newStr[2] = tmpstr[0];
				newStr[3] = tmpstr[1];
				eventList.add(newStr);
			}
			i++;
		}
		// Example: 3 scenes add one row at i=1, and the row begun at i=2 is added here, giving 2
		// rows.
		if(tmpList.size()%2!=0){
			eventList.add(newStr);
		}
		showHandle.CloseDb();
	}
	
	@Override
	public int getCount() {
		return eventList.size();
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
		View v = layoutInflater.inflate(R.layout.eventdapter,null);
		Button btn1=(Button)v.findViewById(R.id.btn1);
		// A left slot with no name is hidden and gets no listeners.
		if(eventList.get(position)[1]==null||"".equals(eventList.get(position)[1]))
		{
			btn1.setVisibility(View.INVISIBLE);
		}
		else {
			btn1.setText(eventList.get(position)[1].trim());
			btn1.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					// 0 is the index of the left scene's id in the row.
					connectTo(position,0);
				}
			});
			btn1.setOnTouchListener(new OnTouchListener(){
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_DOWN){
						// The pressed image shows on ACTION_DOWN and the normal image returns on
						// ACTION_UP; false lets the click still fire.
						btn1.setBackgroundResource(R.drawable.btn_scene_on);
					}
					else if(event.getAction() == MotionEvent.ACTION_UP){
						btn1.setBackgroundResource(R.drawable.btn_scene);
					}
					return false;
				}
			});
		}
		Button btn2=(Button)v.findViewById(R.id.btn2);
		// The scene background is set before the name check, so an empty right slot keeps it at
		// its layout visibility.
		btn2.setBackgroundResource(R.drawable.btn_scene);
		if(eventList.get(position)[3]==null||"".equals(eventList.get(position)[3]))
		{
			;
		}
		else {
			btn2.setVisibility(View.VISIBLE);
			btn2.setText(eventList.get(position)[3].trim());
			btn2.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					// 2 is the index of the right scene's id in the row.
					connectTo(position,2);
				}
			});
		}
		return v;
	}
	
	/**
	 * flag is the index of the scene id within the row, 0 or 2. Example: id "7" sends
	 * "EVENT-RUN-7", and a trimmed reply of "EVENT-RUN-OK" shows the success toast.
	 */
	private void connectTo(int position,int flag)
	{
		SharedPreferences pre =context.getSharedPreferences("inteligenttools",Context.MODE_PRIVATE);
		pre.getString("domain", "");
		SocketClient.Current.createConnection();
		String rtnMessage=SocketClient.Current.exchangeMessage("EVENT-RUN-"+eventList.get(position)[flag]);
		// The reply is held locally, so the connection is closed before it is compared.
		SocketClient.Current.closeConnection();
		if("EVENT-RUN-OK".equals(rtnMessage.trim()))
		{
			Toast.makeText(context,context.getResources().getString(R.string.connectedsuccessed), Toast.LENGTH_SHORT).show();
		}
		else {
			Toast.makeText(context,context.getResources().getString(R.string.connectedfailed), Toast.LENGTH_SHORT).show();
		}
	}
}
