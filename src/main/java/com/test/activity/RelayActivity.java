/*
 * Shows the eight relay switches of one room and toggles them over the shared socket client.
 * onCreate loads the room's relay rows from the local database, asks the controller once for the
 * current relay byte, and turns that number into eight '0'/'1' characters. Those characters set
 * each button's image and its stored "1"/"0" state. A button can only be clicked when its relay
 * row exists, and a click asks handleCommand for the opposite of the stored state. Each exchange
 * opens and closes its own connection.
 */
package com.test.activity;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.test.MyAudioManager;
import com.test.ShowHandle;
import com.test.SocketClient;
import com.test.WLWImageButton;
import com.test.kinkony.R;

import java.util.ArrayList;

public class RelayActivity extends BaseActivity implements View.OnTouchListener {
	ImageButton btnBack;
	WLWImageButton btn1;
	WLWImageButton btn2;
	WLWImageButton btn3;
	WLWImageButton btn4;
	WLWImageButton btn5;
	WLWImageButton btn6;
	WLWImageButton btn7;
	WLWImageButton btn8;

	/**
	 * Relay rows for the room from getDeviceRelay; row i drives button i+1, and column 0 holds the
	 * relay id passed to handleCommand.
	 */
	ArrayList<String[]> data; 
	/**
	 * Reference to this activity for the anonymous click listeners, where this means the listener.
	 */
	RelayActivity context;
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.relay);
		showHandle = new ShowHandle(this, "it");
		context=this;
		showHandle.OpenDb();
		// The database is open only around this one query. The room id comes from the launching
		// intent's "roomId" extra.
		data=showHandle.getDeviceRelay(getIntent().getStringExtra("roomId"));
		showHandle.CloseDb();		
		
		TextView title = (TextView) findViewById(R.id.title);
		title.setText(getIntent().getStringExtra("roomName")+ " =>" +getResources().getString(R.string.relay));

		btnBack = (ImageButton) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				MyAudioManager.spPlaySound(MyAudioManager.SOUND_SP_BUTTONCLICK, false);
				finish();
			}
		});
		btnBack.setOnTouchListener(this);
		
		// A failed connection, a failed reply check or an unparsable number makes onCreate return
		// before any relay button is looked up. In that case all eight buttons keep their layout
		// defaults and get no listeners.
		if(!SocketClient.Current.createConnection()){
			Toast.makeText(this, getResources().getString(R.string.connectedfailed), Toast.LENGTH_SHORT).show();
			return;
		}
		// The read is a single request and response; the connection is closed straight after,
		// before the reply is parsed.
		String msg = SocketClient.Current.exchangeMessage("RELAY-READ-NOW");
		SocketClient.Current.closeConnection();
		// Replies without the "RELAY-READ-" prefix are ignored; otherwise the prefix is stripped
		// and the rest trimmed to leave the decimal reading.
		if(msg.indexOf("RELAY-READ-")<0){
			return;
		}			
		msg=msg.replace("RELAY-READ-","").trim();
		
		try{
			// The reply is read as a decimal integer and rewritten in base two, e.g. "5" becomes
			// "101".
			msg = Integer.toBinaryString(Integer.parseInt(msg));
		}catch (Exception e) {
			return;
		}
		// The binary digits are parsed back as a decimal number only so that %08d can left-pad
		// them with zeros: "101" becomes 101 and then "00000101". Readings from 0 to 255 give
		// exactly eight characters.
		msg = String.format("%1$08d",Integer.parseInt(msg));
		// cs[0] is the most significant bit, so button 1 shows bit 7 (value 128) and button 8
		// shows bit 0 (value 1). With "00000101", buttons 6 and 8 show as on.
		char[] cs = msg.toCharArray();
		
		btn1 = (WLWImageButton)findViewById(R.id.btn1);
		// A relay whose row is missing or has a null id is hidden and gets no listeners. Its
		// on/off image below is still set from its bit.
		if(this.data.size()==0 || data.get(0)[0]==null){						
			btn1.setVisibility(View.INVISIBLE);			
		}
		else{
			btn1.setOnClickListener(new View.OnClickListener() {					
				@Override
				public void onClick(View v) {
					MyAudioManager.spPlaySound(MyAudioManager.SOUND_SP_BUTTONCLICK, false);
					// The row is checked again at click time; if it is gone, the datafailed
					// message is shown instead of sending.
					if(data.size()==0 || data.get(0)[0]==null){						
						Toast.makeText(context, context.getResources().getString(R.string.datafailed), Toast.LENGTH_SHORT).show(); 
					}
					else{						
		        		// isToOn is true when the button's stored state is "0", so each click asks
		        		// for the opposite of what is shown.
		        		context.handleCommand(data.get(0)[0].trim(),"0".equals(((WLWImageButton)v).getID()),((WLWImageButton)v));
					}
				}
			});
			btn1.setOnTouchListener(this);
		}				
		// The click handler reads back the stored ID string, so the image and the ID must always
		// be set together.
		if("1".equals(String.valueOf(cs[0]))){				
			btn1.setImageResource(R.drawable.switch_on);
			btn1.setID("1");
		}
		else{
			btn1.setImageResource(R.drawable.switch_off);
			btn1.setID("0");				
		}
		
		// Buttons 2 to 8 repeat the same pattern: button n uses row index n-1 and character
		// cs[n-1], and the size test becomes size()<n.
		btn2 = (WLWImageButton)findViewById(R.id.btn2);
		if(this.data.size()<2 || data.get(1)[0]==null){						
			btn2.setVisibility(View.INVISIBLE);			
		}
		else{
			btn2.setOnClickListener(new View.OnClickListener() {					
				@Override
				public void onClick(View v) {
					MyAudioManager.spPlaySound(MyAudioManager.SOUND_SP_BUTTONCLICK, false);					
					if(data.size()<2 || data.get(1)[0]==null){						
						Toast.makeText(context, context.getResources().getString(R.string.datafailed), Toast.LENGTH_SHORT).show(); 
					}
					else{
						context.handleCommand(data.get(1)[0].trim(), "0".equals(((WLWImageButton)v).getID()),((WLWImageButton)v));
					}					
		        		
				}
			});
			btn2.setOnTouchListener(this);
		}
		if("1".equals(String.valueOf(cs[1]))){			
			btn2.setImageResource(R.drawable.switch_on);
			btn2.setID("1");
		}
		else{
			btn2.setImageResource(R.drawable.switch_off);
			btn2.setID("0");				
		}
		
		btn3 = (WLWImageButton)findViewById(R.id.btn3);
		if(this.data.size()<3 || data.get(2)[0]==null){						
			btn3.setVisibility(View.INVISIBLE);			
		}
		else{
			btn3.setOnClickListener(new View.OnClickListener() {					
				@Override
				public void onClick(View v) {
					MyAudioManager.spPlaySound(MyAudioManager.SOUND_SP_BUTTONCLICK, false);
					if(data.size()<3 || data.get(2)[0]==null){						
						Toast.makeText(context, context.getResources().getString(R.string.datafailed), Toast.LENGTH_SHORT).show(); 
					}
					else{
		        		context.handleCommand(data.get(2)[0].trim(),"0".equals(((WLWImageButton)v).getID()),((WLWImageButton)v));
					}
				}
			});
			btn3.setOnTouchListener(this);
		}		
		if("1".equals(String.valueOf(cs[2]))){				
			btn3.setImageResource(R.drawable.switch_on);
			btn3.setID("1");
		}
		else{
			btn3.setImageResource(R.drawable.switch_off);
			btn3.setID("0");				
		}
		
		btn4 = (WLWImageButton)findViewById(R.id.btn4);
		if(this.data.size()<4 || data.get(3)[0]==null){						
			btn4.setVisibility(View.INVISIBLE);			
		}
		else{
			btn4.setOnClickListener(new View.OnClickListener() {					
				@Override
				public void onClick(View v) {
					MyAudioManager.spPlaySound(MyAudioManager.SOUND_SP_BUTTONCLICK, false);
					if(data.size()<4 || data.get(3)[0]==null){						
						Toast.makeText(context, context.getResources().getString(R.string.datafailed), Toast.LENGTH_SHORT).show(); 
					}
					else{
		        		context.handleCommand(data.get(3)[0].trim(), "0".equals(((WLWImageButton)v).getID()),((WLWImageButton)v));
					}
				}
			});
			btn4.setOnTouchListener(this);
		}
		if("1".equals(String.valueOf(cs[3]))){				
			btn4.setImageResource(R.drawable.switch_on);
			btn4.setID("1");
		}
		else{
			btn4.setImageResource(R.drawable.switch_off);
			btn4.setID("0");				
		}
		
		btn5 = (WLWImageButton)findViewById(R.id.btn5);
		if(this.data.size()<5 || data.get(4)[0]==null){						
			btn5.setVisibility(View.INVISIBLE);			
		}
		else{			
			btn5.setOnClickListener(new View.OnClickListener() {					
				@Override
				public void onClick(View v) {
					MyAudioManager.spPlaySound(MyAudioManager.SOUND_SP_BUTTONCLICK, false);
					if(data.size()<5 || data.get(4)[0]==null){						
						Toast.makeText(context, context.getResources().getString(R.string.datafailed), Toast.LENGTH_SHORT).show(); 
					}
					else{
		        		context.handleCommand(data.get(4)[0].trim(), "0".equals(((WLWImageButton)v).getID()),((WLWImageButton)v));
					}
				}
			});
			btn5.setOnTouchListener(this);
		}
		if("1".equals(String.valueOf(cs[4]))){				
			btn5.setImageResource(R.drawable.switch_on);
			btn5.setID("1");
		}
		else{
			btn5.setImageResource(R.drawable.switch_off);
			btn5.setID("0");				
		}
		
		btn6 = (WLWImageButton)findViewById(R.id.btn6);
		if(this.data.size()<6 || data.get(5)[0]==null){						
			btn6.setVisibility(View.INVISIBLE);			
		}
		else{
			btn6.setOnClickListener(new View.OnClickListener() {					
				@Override
				public void onClick(View v) {
					MyAudioManager.spPlaySound(MyAudioManager.SOUND_SP_BUTTONCLICK, false);
					if(data.size()<6 || data.get(5)[0]==null){						
						Toast.makeText(context, context.getResources().getString(R.string.datafailed), Toast.LENGTH_SHORT).show(); 
					}
					else{
		        		context.handleCommand(data.get(5)[0].trim(), "0".equals(((WLWImageButton)v).getID()),((WLWImageButton)v));
					}
				}
			});
			btn6.setOnTouchListener(this);
		}
		if("1".equals(String.valueOf(cs[5]))){				
			btn6.setImageResource(R.drawable.switch_on);
			btn6.setID("1");
		}
		else{
			btn6.setImageResource(R.drawable.switch_off);
			btn6.setID("0");				
		}
		
		btn7 = (WLWImageButton)findViewById(R.id.btn7);
		if(this.data.size()<7 || data.get(6)[0]==null){						
			btn7.setVisibility(View.INVISIBLE);			
		}
		else{
			btn7.setOnClickListener(new View.OnClickListener() {					
				@Override
				public void onClick(View v) {
					MyAudioManager.spPlaySound(MyAudioManager.SOUND_SP_BUTTONCLICK, false);
					if(data.size()<7 || data.get(6)[0]==null){						
						Toast.makeText(context, context.getResources().getString(R.string.datafailed), Toast.LENGTH_SHORT).show(); 
					}
					else{
		        		context.handleCommand(data.get(6)[0].trim(), "0".equals(((WLWImageButton)v).getID()),((WLWImageButton)v));
					}
				}
			});
			btn7.setOnTouchListener(this);
		}
		if("1".equals(String.valueOf(cs[6]))){				
			btn7.setImageResource(R.drawable.switch_on);
			btn7.setID("1");
		}
		else{
			btn7.setImageResource(R.drawable.switch_off);
			btn7.setID("0");				
		}
		
		btn8 = (WLWImageButton)findViewById(R.id.btn8);
		if(this.data.size()<8 || data.get(7)[0]==null){						
			btn8.setVisibility(View.INVISIBLE);		
		}
		else{
			btn8.setOnClickListener(new View.OnClickListener() {					
				@Override
				public void onClick(View v) {
					MyAudioManager.spPlaySound(MyAudioManager.SOUND_SP_BUTTONCLICK, false);
					if(data.size()<8 || data.get(7)[0]==null){						
						Toast.makeText(context, context.getResources().getString(R.string.datafailed), Toast.LENGTH_SHORT).show(); 
					}
					else{
		        		context.handleCommand(data.get(7)[0].trim(), "0".equals(((WLWImageButton)v).getID()),((WLWImageButton)v));
					}
				}
			});
			btn8.setOnTouchListener(this);
		}
		if("1".equals(String.valueOf(cs[7]))){				
			btn8.setImageResource(R.drawable.switch_on);
			btn8.setID("1");
		}
		else{ btn8.setImageResource(R.drawable.switch_off);
		btn8.setID("0");
				
		}							
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {	
		super.onWindowFocusChanged(hasFocus);
		if(!hasFocus){
			finish();
		}		
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if(event.getAction() == MotionEvent.ACTION_DOWN){
		}else if(event.getAction() == MotionEvent.ACTION_UP){
		}
		// Returning false leaves the event unconsumed, so the click listeners still fire; both
		// action branches are empty.
		return false;
	}
	
	/**
	 * Sends one on/off command for relayId. Only when the socket client reports success does it
	 * update the button's image and stored state to match isToOn. On failure the button keeps its
	 * old state, so the next click asks for the same direction again.
	 */
	public void handleCommand(String relayId,boolean isToOn,WLWImageButton btn) {
		// An empty id is reported with the connectedfailed message, and no socket is opened.
		if("".equals(relayId)){
			Toast.makeText(this, getResources().getString(R.string.connectedfailed), Toast.LENGTH_SHORT).show();
			return;
		}
		if(!SocketClient.Current.createConnection()){
			Toast.makeText(this, getResources().getString(R.string.connectedfailed), Toast.LENGTH_SHORT).show();
			return;
		}
		// exchangeMessage receives this activity along with the relay id and target state. Its
		// boolean result is the only success signal used here.
		boolean isSuccessful =  SocketClient.Current.exchangeMessage(relayId,isToOn,this);
		if(isSuccessful){
			if(isToOn){
				btn.setImageResource(R.drawable.switch_on);
				btn.setID("1");
			}else{
				btn.setImageResource(R.drawable.switch_off);
				btn.setID("0");
			}
		}
		// The connection is closed whether or not the command succeeded. When createConnection
		// failed above, the method has already returned.
		SocketClient.Current.closeConnection();
	}

}
