/*
 * Base screen whose handleCommand sends a stored key code to the controller over the shared
 * SocketClient, splitting it into its first two characters and the rest. It shows a toast when the
 * id is empty or the connection fails.
 */
package com.test.activity;

import android.app.Activity;
import android.widget.Toast;

import com.test.ShowHandle;
import com.test.SocketClient;
import com.test.kinkony.R;

public class BaseActivity extends Activity {
	
	String rtnMessage;
	/**
	 * Left unset here; each subclass creates it in onCreate before reading the database.
	 */
	ShowHandle showHandle;

	public void handleCommand(String id)
	{
		if(id!=null&&!"".equals(id))
		{
			if(SocketClient.Current.createConnection())
			{
				// Example: id "AB1234" is sent as "AB" and "1234" with this activity. Ids shorter
				// than two characters throw from substring.
				SocketClient.Current.exchangeMessage(id.substring(0,2), id.substring(2,id.length()),this);
				SocketClient.Current.closeConnection();
			}
			else {
				Toast.makeText(this,this.getResources().getString(R.string.connectedfailed), Toast.LENGTH_SHORT).show();
			}
		}
		else {
			Toast.makeText(this,this.getResources().getString(R.string.noStudy), Toast.LENGTH_SHORT).show();
		}
	}	

}
