/*
 * Checks a typed password against the host and, on a match, downloads a data file and imports it,
 * then opens the room screen. On create, the two fields are filled either from the saved
 * preferences, if the remember flag is set, or from built-in defaults. A click on the login button
 * opens the shared SocketClient connection, sends "PASSWORD-READ-ALL", and compares the input with
 * the first field of the reply. The connection is closed on every path once a reply is handled.
 */
package com.test.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.test.Import;
import com.test.SocketClient;
import com.test.kinkony.R;

public class ImportActivity extends Activity implements View.OnClickListener{
   
	private EditText domain,password;	
	private Button bLogin;
	private Button bReset;
	private CheckBox rememberMe;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 
        setContentView(R.layout.importdb);
        
        domain = (EditText)this.findViewById(R.id.domain);
        password = (EditText)this.findViewById(R.id.password);
        
        //读取用户注册信息
        SharedPreferences settings =  getSharedPreferences("inteligenttools", MODE_PRIVATE);
		// The remember flag is stored as the string "1", not a boolean; any other value, including
		// a missing key, falls back to the built-in host and password.
		if(settings.getString("isRememberMe", "0").equals("1")){
		    domain.setText(settings.getString("domain", ""));
			password.setText(settings.getString("password", ""));
		}else{
			domain.setText("192.168.1.31");
			password.setText("12345678");
		}
		
        this.bLogin = (Button)this.findViewById(R.id.login);
        this.bLogin.setOnClickListener(this);
        // Only swaps the pressed and normal backgrounds; returning false lets the click listener
        // still receive the tap.
        this.bLogin.setOnTouchListener(new View.OnTouchListener(){	
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction()==MotionEvent.ACTION_DOWN){
					bLogin.setBackgroundResource(R.drawable.btn_on);
				}else if(event.getAction()==MotionEvent.ACTION_UP){
					bLogin.setBackgroundResource(R.drawable.btn);
				}
				return false;
			}           
        });
        
        rememberMe = (CheckBox)this.findViewById(R.id.rememberMe);
    }

	@Override
	public void onClick(View v) {
		
		if(v == this.bLogin){
			// Both fields must be non-empty before any network traffic; otherwise only the prompt
			// toast is shown.
			if((!"".equals(this.domain.getText().toString()))&&(!"".equals(this.password.getText().toString()))){
				String inputPas = this.password.getText().toString();
				String rtnMessage ="";
				try{
					// If the connection cannot be made or the exchange throws, rtnMessage stays
					// empty and the communication-failure branch below runs.
					if (SocketClient.Current.createConnection()){
						rtnMessage = SocketClient.Current.exchangeMessage("PASSWORD-READ-ALL");
					}
				}catch(Exception ex){
					
				}
				if(rtnMessage!=null&&!"".equals(rtnMessage)){
					// Example: reply "PASSWORD-READ-abc,def" becomes "abc,def" and splits to
					// {"abc","def"}, so "abc" is the password compared; a reply without a comma
					// compares the whole remainder.
					String pas[] = rtnMessage.replace("PASSWORD-READ-", "").split(",");
					String firstPas = pas[0];
					if(inputPas.equals(firstPas)){
						Toast.makeText(this, "登陆成功！", Toast.LENGTH_SHORT).show();
						SharedPreferences settings = getSharedPreferences("inteligenttools", MODE_PRIVATE);
						
						// Credentials are written only after a successful match, so a failed login
						// never overwrites saved values.
						if(rememberMe.isChecked()){
							//保存用户登录信息
							settings.edit()
							.putString("domain",this.domain.getText().toString())
							.putString("password", this.password.getText().toString())
							.putString("isRememberMe", "1").commit();
						}
						
						// The file must be read before closeConnection, since it uses the same
						// open connection.
						rtnMessage = SocketClient.Current.getFile("FILE-READ-/mobile.txt");
						SocketClient.Current.closeConnection();            //读文件结束后关闭连接
						Import dbImport = new Import(this); 
						dbImport.importDB(rtnMessage);
						
						Intent intent = new Intent(this,RoomActivity.class);     //导入成功后跳转
						this.startActivity(intent);
						// Finishing removes the login screen, so Back from the room screen does
						// not return here.
						this.finish();
					}else{
						SocketClient.Current.closeConnection();
						Toast.makeText(this, "登陆失败，请确认密码！", Toast.LENGTH_SHORT).show();
					}
				}else{
					if (SocketClient.Current != null) SocketClient.Current.closeConnection();
					Toast.makeText(this, "与主机的通信失败，请确认！", Toast.LENGTH_SHORT).show();
				}			
			}else{
				Toast.makeText(this, "请输入域名和密码！", Toast.LENGTH_SHORT).show();
			}
		}else if(v == this.bReset){	 
			Intent intent = new Intent(this,RoomActivity.class);
			this.startActivity(intent);
			this.finish();
		}
	}
}
