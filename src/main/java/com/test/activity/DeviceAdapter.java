/*
 * Adapter that packs the devices from getDeviceTest1 two to a list row and shows each as a button
 * whose background marks it as infrared ("ir") or wireless. Pressing a button swaps in the pressed
 * image and releasing restores it. A click calls connectTo with the device's slot, which reads the
 * saved domain and opens the shared socket. It then sends an infrared command by device id, or a
 * sensor command built from the device's transfer-sensor record. A toast shows success when the
 * reply matches the expected acknowledgement.
 */
package com.test.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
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

public class DeviceAdapter extends BaseAdapter{
	
	/**
	 * Each entry holds six fields: id, name and type of the left device, then of the right device.
	 * The right three stay null in a last row with only one device.
	 */
	private ArrayList<String[]> deviceList = new ArrayList<String[]>();
	private Context context;
	/**
	 * Both drawables are decoded once in the constructor and reused by every row.
	 */
	private BitmapDrawable ir;
	private BitmapDrawable wl;
	
	public DeviceAdapter(Context context){
		this.context = context;
		
		ShowHandle showHandle=new ShowHandle(context,"it");
		showHandle.OpenDb();
		ArrayList<String[]> tmpList = showHandle.getDeviceTest1();
		int i = 0;
		// A fresh array starts at every even index, so no two rows share one. Odd indexes fill the
		// right half and add the row.
		String[] newStr = new String[6];
		// two devices per row: id, name, type, id, name, type
		for(String[] tmpstr: tmpList) {
			if(i%2==0){
				newStr = new String[6];
				newStr[0] = tmpstr[0];
				newStr[1] = tmpstr[1];
				newStr[2] = tmpstr[2];
			}else {
				newStr[3] = tmpstr[0];
				newStr[4] = tmpstr[1];
				newStr[5] = tmpstr[2];
				deviceList.add(newStr);
			}
			i++;
		}
		// Example: 5 devices add rows at i=1 and i=3; the row begun at i=4 is added here with its
		// right half null, giving 3 rows.
		if(tmpList.size()%2!=0){
			deviceList.add(newStr);
		}
	    
		wl = new BitmapDrawable(context.getResources(), BitmapFactory.decodeResource(context.getResources(),
			     R.drawable.btn_wireless));
		ir = new BitmapDrawable(context.getResources(), BitmapFactory.decodeResource(context.getResources(),
			     R.drawable.btn_infrared));
		showHandle.CloseDb();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = layoutInflater.inflate(R.layout.devicedapter,null);
		Button btn1=(Button)v.findViewById(R.id.btn1);
		// A left slot with no name is hidden and gets no listeners.
		if(deviceList.get(position)[1]==null||"".equals(deviceList.get(position)[1]))
		{
			btn1.setVisibility(View.INVISIBLE);
		}
		else {
			btn1.setText(deviceList.get(position)[1].trim());
			if("ir".equals(deviceList.get(position)[2]))
			{
				btn1.setBackgroundDrawable(ir);
				btn1.setOnTouchListener(new OnTouchListener(){
					@Override
					public boolean onTouch(View view, MotionEvent event) {
						if (event.getAction() == MotionEvent.ACTION_DOWN){
							// The pressed image is swapped in on ACTION_DOWN and restored on
							// ACTION_UP.
							btn1.setBackgroundResource(R.drawable.btn_infrared_on);
						}
						else if(event.getAction() == MotionEvent.ACTION_UP){
							btn1.setBackgroundResource(R.drawable.btn_infrared);
						}
						// Returning false lets the click listener still run after the touch.
						return false;
					}
				});
			}
			else {
				btn1.setBackgroundDrawable(wl);
				btn1.setOnTouchListener(new OnTouchListener(){
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						if (event.getAction() == MotionEvent.ACTION_DOWN){
							btn1.setBackgroundResource(R.drawable.btn_wireless_on);
						}
						else if(event.getAction() == MotionEvent.ACTION_UP){
							btn1.setBackgroundResource(R.drawable.btn_wireless);
						}
						return false;
					}
				});
			}
			btn1.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					// Flag 1 tells connectTo to use the left device's fields 0 to 2.
					connectTo(position, 1);
				}
			});
		}
		Button btn2=(Button)v.findViewById(R.id.btn2);
		// Set before the name check, so a row without a right device still carries the wireless
		// background at its layout visibility.
		btn2.setBackgroundDrawable(wl);
		if(deviceList.get(position)[4]==null||"".equals(deviceList.get(position)[4]))
		{
			;
		}
		else {
			btn2.setVisibility(View.VISIBLE);
			btn2.setText(deviceList.get(position)[4].trim());
			if("ir".equals(deviceList.get(position)[5]))
			{
				btn2.setBackgroundDrawable(ir);
				btn2.setOnTouchListener(new OnTouchListener(){
					@Override
					public boolean onTouch(View view, MotionEvent event) {
						if (event.getAction() == MotionEvent.ACTION_DOWN){
							btn2.setBackgroundResource(R.drawable.btn_infrared_on);
						}
						else if(event.getAction() == MotionEvent.ACTION_UP){
							btn2.setBackgroundResource(R.drawable.btn_infrared);
						}
						return false;
					}
				});
			}
			else {
				btn2.setBackgroundDrawable(wl);
				btn2.setOnTouchListener(new OnTouchListener(){
					@Override
					public boolean onTouch(View view, MotionEvent event) {
						if (event.getAction() == MotionEvent.ACTION_DOWN){
							btn2.setBackgroundResource(R.drawable.btn_wireless_on);
						}
						else if(event.getAction() == MotionEvent.ACTION_UP){
							btn2.setBackgroundResource(R.drawable.btn_wireless);
						}
						return false;
					}
				});
			}
			btn2.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					// Flag 4 makes connectTo take its else branch, which reads the right device's
					// fields 3 to 5.
					connectTo(position,4);
				}
			});
		}
		return v;
	}
	
	/**
	 * flag 1 selects the left device; any other value selects the right one. The socket is opened
	 * before the branch and closed after it.
	 */
	private void connectTo(int position,int flag)
	{
		String[] tmp=deviceList.get(position);
		SharedPreferences pre =context.getSharedPreferences("inteligenttools",Context.MODE_PRIVATE);
		String domain = pre.getString("domain", "");
		// With no domain saved in the inteligenttools preferences, the method returns before any
		// connection and shows no toast.
		if("".equals(domain))
		{
			return ;
		}
		
		SocketClient.Current.createConnection();
		if(flag==1)
		{
			if("ir".equals(tmp[2]))
			{
				// Example: device id "12" sends "INFRARED-SEND-12" and counts the trimmed reply
				// "INFRARED-SEND-OK" as success.
				String rtnMessage=SocketClient.Current.exchangeMessage("INFRARED-SEND-"+deviceList.get(position)[0]);
				if("INFRARED-SEND-OK".equals(rtnMessage.trim()))
				{
					Toast.makeText(context,context.getResources().getString(R.string.connectedsuccessed), Toast.LENGTH_SHORT).show();
				}
				else {
					Toast.makeText(context,context.getResources().getString(R.string.connectedfailed), Toast.LENGTH_SHORT).show();
				}
			}
			else {
				ShowHandle showHandle=new ShowHandle(context,"it");
				showHandle.OpenDb();
				// Fields 0, 1 and 2 of the sensor record build the command below.
				String[] sensor=showHandle.getTransferSensor(tmp[0]);
				showHandle.CloseDb();
				String prefix;
				// The prefix is "PT" only when field 2 is "2262"; every other value gives "EV".
				if("2262".equals(sensor[2]))
				{
					prefix="PT";
				}
				else {
					prefix="EV";
				}
				// Example: a record {"A1","B","2262"} gives command "PT2262_B-SEND-", sends
				// "PT2262_B-SEND-A1" and expects "PT2262_B-SEND-OK".
				String command=prefix+sensor[2]+"_"+sensor[1]+"-SEND-";
				String rtnMessage=SocketClient.Current.exchangeMessage(command+sensor[0]);
				if((command+"OK").equals(rtnMessage.trim()))
				{
					Toast.makeText(context,context.getResources().getString(R.string.connectedsuccessed), Toast.LENGTH_SHORT).show();
				}
				else {
					Toast.makeText(context,context.getResources().getString(R.string.connectedfailed), Toast.LENGTH_SHORT).show();
				}
			}
		}
		else {
			// Mirrors the left-device branch, using field 5 for the type and field 3 for the id.
			if("ir".equals(tmp[5]))
			{
				String rtnMessage=SocketClient.Current.exchangeMessage("INFRARED-SEND-"+deviceList.get(position)[3]);
				if("INFRARED-SEND-OK".equals(rtnMessage.trim()))
				{
					Toast.makeText(context,context.getResources().getString(R.string.connectedsuccessed), Toast.LENGTH_SHORT).show();
				}
				else {
					Toast.makeText(context,context.getResources().getString(R.string.connectedfailed), Toast.LENGTH_SHORT).show();
				}
			}
			else {
				ShowHandle showHandle=new ShowHandle(context,"it");
				showHandle.OpenDb();
				String[] sensor=showHandle.getTransferSensor(tmp[3]);
				showHandle.CloseDb();
				String prefix;
				if("2262".equals(sensor[2]))
				{
					prefix="PT";
				}
				else {
					prefix="EV";
				}
				String command=prefix+sensor[2]+"_"+sensor[1]+"-SEND-";
				String rtnMessage=SocketClient.Current.exchangeMessage(command+sensor[0]);
				if((command+"OK").equals(rtnMessage.trim()))
				{
					Toast.makeText(context,context.getResources().getString(R.string.connectedsuccessed), Toast.LENGTH_SHORT).show();
				}
				else {
					Toast.makeText(context,context.getResources().getString(R.string.connectedfailed), Toast.LENGTH_SHORT).show();
				}
			}
		}
		// Runs after either branch, so the connection opened above is closed once per click.
		SocketClient.Current.closeConnection();
	}
}
