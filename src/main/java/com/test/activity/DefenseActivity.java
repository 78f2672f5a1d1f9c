/*
 * Arming screen: the set and unset buttons each open a socket connection and send a fixed
 * warning-on or warning-off message. They toast success only when the reply equals the expected
 * acknowledgement. The sound and silent buttons use an overridden handleCommand that sends the
 * whole string unsplit and checks for the speak acknowledgement. Those two buttons are visible
 * only when Config.isJidianqi is true. Each exchange closes the connection after the reply is
 * read, and a failed connect shows the failure toast.
 */
package com.test.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.ImageButton;
import android.widget.Toast;

import com.test.Config;
import com.test.MyAudioManager;
import com.test.ShowHandle;
import com.test.SocketClient;
import com.test.kinkony.R;

import java.util.ArrayList;

public class DefenseActivity extends BaseActivity implements OnTouchListener{

	ImageButton btnBack,btnSet,btnUnset,btnSound,btnSilent;
	String deviceId;
	String tableName;
	ArrayList<String[]> data;
	DefenseActivity context;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.defense);	
		
		showHandle=new ShowHandle(this,"it");
		Intent intent=getIntent();
		deviceId=intent.getStringExtra("deviceId");
		// Kept so anonymous listeners can reach the activity, since this inside them refers to the
		// listener.
		context=this;
		showHandle.OpenDb();
		data=showHandle.getDeviceKey(deviceId);
		showHandle.CloseDb();
		
		btnBack=(ImageButton)findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				MyAudioManager.spPlaySound(MyAudioManager.SOUND_SP_BUTTONCLICK, false);
				finish();
			}
		});
		btnBack.setOnTouchListener(this);
		
		btnSet=(ImageButton)findViewById(R.id.btnOpen);
		btnSet.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				MyAudioManager.spPlaySound(MyAudioManager.SOUND_SP_BUTTONCLICK, false);
				// exchangeMessage is only reached after createConnection returns true, and
				// closeConnection only runs on that path.
				if(SocketClient.Current.createConnection())
				{
					String rtnMessage=SocketClient.Current.exchangeMessage("EVENT-SET_WARNING-ON");
					// Set and unset expect the same acknowledgement; any other reply, including
					// null, shows the failure toast.
					if("EVENT-SET_WARNING-OK".equals(rtnMessage))
					{
						Toast.makeText(context,context.getResources().getString(R.string.connectedsuccessed), Toast.LENGTH_SHORT).show();
					}
					else {
						Toast.makeText(context,context.getResources().getString(R.string.connectedfailed), Toast.LENGTH_SHORT).show();
					}
					SocketClient.Current.closeConnection();
				}
				else {
					Toast.makeText(context,context.getResources().getString(R.string.connectedfailed), Toast.LENGTH_SHORT).show();
				}
			}
		});
		btnSet.setOnTouchListener(this);
		
		btnUnset=(ImageButton)findViewById(R.id.btnClose);
		btnUnset.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				MyAudioManager.spPlaySound(MyAudioManager.SOUND_SP_BUTTONCLICK, false);
				if(SocketClient.Current.createConnection())
				{
					// Same flow as the set button, differing only in the OFF message sent.
					String rtnMessage=SocketClient.Current.exchangeMessage("EVENT-SET_WARNING-OFF");
					if("EVENT-SET_WARNING-OK".equals(rtnMessage))
					{
						Toast.makeText(context,context.getResources().getString(R.string.connectedsuccessed), Toast.LENGTH_SHORT).show();
					}
					else {
						Toast.makeText(context,context.getResources().getString(R.string.connectedfailed), Toast.LENGTH_SHORT).show();
					}
					SocketClient.Current.closeConnection();
				}
				else {
					Toast.makeText(context,context.getResources().getString(R.string.connectedfailed), Toast.LENGTH_SHORT).show();
				}
			}
		});
		btnUnset.setOnTouchListener(this);

		btnSound=(ImageButton)findViewById(R.id.btnSound);
		btnSound.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				MyAudioManager.spPlaySound(MyAudioManager.SOUND_SP_BUTTONCLICK, false);
				// Routed through this class's handleCommand override, so the string goes out whole
				// rather than split after two characters.
				context.handleCommand("SPEAK-SET_SPEAK-ON");
			}
		});
		btnSound.setOnTouchListener(this);
		
		// INVISIBLE keeps the buttons' space in the layout, so the other controls do not shift
		// when the flag is false.
		if(Config.isJidianqi)
		{
			btnSound.setVisibility(View.VISIBLE);
		}
		else {
			btnSound.setVisibility(View.INVISIBLE);
		}

		btnSilent=(ImageButton)findViewById(R.id.btnSlient);
		btnSilent.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				MyAudioManager.spPlaySound(MyAudioManager.SOUND_SP_BUTTONCLICK, false);
				context.handleCommand("SPEAK-SET_SPEAK-OFF");
			}
		});
		btnSilent.setOnTouchListener(this);
		
		if(Config.isJidianqi)
		{
			btnSilent.setVisibility(View.VISIBLE);
		}
		else {
			btnSilent.setVisibility(View.INVISIBLE);
		}
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Both branches are empty and false is returned, so the registered click listeners still
		// fire.
		if (event.getAction() == MotionEvent.ACTION_DOWN){
		}
		else if(event.getAction() == MotionEvent.ACTION_UP){
		}
		return false;
	}

	/**
	 * Overrides the base split-and-send: the whole string is one message. Example:
	 * "SPEAK-SET_SPEAK-ON" expects the reply "SPEAK-SET_SPEAK-OK" for the success toast.
	 */
	@Override
	public void handleCommand(String ir) {
		if(SocketClient.Current.createConnection())
		{
			String rtnMessage=SocketClient.Current.exchangeMessage(ir);
			// The reply is already held locally, so the connection is closed before it is checked.
			SocketClient.Current.closeConnection();
			if("SPEAK-SET_SPEAK-OK".equals(rtnMessage))
			{
				Toast.makeText(this,this.getResources().getString(R.string.connectedsuccessed), Toast.LENGTH_SHORT).show();
			}
			else {
				Toast.makeText(this,this.getResources().getString(R.string.connectedfailed), Toast.LENGTH_SHORT).show();
			}
		}
		else {
			Toast.makeText(this,this.getResources().getString(R.string.connectedfailed), Toast.LENGTH_SHORT).show();
		}
	}	
}
