/*
 * Runs the login screen for a host reached over a socket. onCreate applies the saved language,
 * fills the host field's suggestions from earlier logins and restores saved inputs. onClick
 * connects, reads the host's password list and information, writes the phone's time to the host,
 * then compares the typed password with the first stored one. On success it saves the inputs and
 * the host name and either opens MainActivity or downloads and imports a zip of data. The import
 * runs on a worker thread and reports back through handler.
 */
package com.test.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;

import com.test.Config;
import com.test.Import;
import com.test.MyAudioManager;
import com.test.ShowHandle;
import com.test.SocketClient;
import com.test.WlWCircleImageView;
import com.test.ZipUtils;
import com.test.kinkony.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.zip.ZipException;

import org.json.JSONObject;

public class LoginActivity extends Activity implements View.OnClickListener { 
	private AutoCompleteTextView domain;
	private CheckBox isCheckServer;
	private CheckBox rememberMe;
	private EditText port;
	private EditText password;
	private Button bLogin;
	private Button test;
    private Button bReset;
    private LoginActivity activity;
    private ProgressDialog progressDialog=null;
    WlWCircleImageView drawCircle;
    boolean isToCheckServer=false;
    int looped = 0;
    StringBuffer fileString = new StringBuffer();
    private boolean blnImport;
    JSONObject jsonObj;
    /**
     * Created on the UI thread while the activity is built, so its messages run there: 100 means
     * the import succeeded and MainActivity opens; 300 means download, unzip or import failed. The
     * progress dialog is always shown before the worker starts, so it is set by the time a message
     * arrives.
     */
    Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			progressDialog.dismiss();
			switch(msg.what){
			
			case 100://解析结束 登录转到主界面
	    		Intent intent=new Intent(LoginActivity.this,MainActivity.class);
 				startActivity(intent);
 				finish();
				break;
				case 300:
					Toast.makeText(LoginActivity.this, getResources().getString(R.string.analyfail), Toast.LENGTH_SHORT).show();
					break;
			}
		}
	};
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);
      //初始化 系统语言设置
   	    SharedPreferences settings = getSharedPreferences("inteligenttools", MODE_PRIVATE);
   	    Configuration config = getResources().getConfiguration(); // 获得设置对象
		DisplayMetrics dm = getResources().getDisplayMetrics(); // 获得屏幕参数：主要是分辨率，像素等。
		// Only the values 0, 1 and 2 set a locale; any other stored value leaves the current
		// locale in place.
		switch (settings.getInt("lan", 0)) {
		case 0:
			config.locale = Locale.SIMPLIFIED_CHINESE; // 简体中文
			break;
		case 1:
			config.locale = Locale.TRADITIONAL_CHINESE; // 繁体中文
			break;
		case 2:
			config.locale = Locale.ENGLISH; // 英文
    }
			// Must run before any text is read from resources, so the later views and toasts use
			// the chosen language.
			getResources().updateConfiguration(config, dm);
   //获取 历史登陆用户信息
		ShowHandle showHandle=new ShowHandle(this,"it");
		showHandle.OpenDb();
		ArrayList<String[]> domainList=showHandle.getDomains();
		showHandle.CloseDb();
		//构造 AutoCompleteTextView 对应 数据源
		String[] domains=new String[domainList.size()];
		int i=0;
		for(String[] s :domainList){
			domains[i]= s[0];
			i++;
		}
        domain =(AutoCompleteTextView) findViewById(R.id.domain);
        ArrayAdapter<String> adapter = 
        		new ArrayAdapter<String>(this,R.layout.domain_list_item,domains);//新建并配置ArrayAdapter
        domain.setAdapter(adapter);//将适配器添加到下拉列表上
        //连接云 checked 状态
       isCheckServer=(CheckBox)findViewById(R.id.isCheckServer);
       isCheckServer.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if(isChecked){
				isToCheckServer=true;
			}else{
				isToCheckServer=false;
			}
		}
       });
       //记住密码 checked 状态 默认值
        rememberMe=(CheckBox)findViewById(R.id.rememberMe);
        port=(EditText)findViewById(R.id.port);
        password=(EditText)findViewById(R.id.password);
        drawCircle=(WlWCircleImageView) findViewById(R.id.drawCircle);
        // The flag is stored as the string "1" or "0"; if it is missing, the default "0" empties
        // all three fields.
        if(settings.getString("isRememberMe", "0").equals("1")){//记住密码 设为选中
            domain.setText(settings.getString("domain", ""));
            port.setText(settings.getString("port", ""));
            password.setText(settings.getString("password", ""));
            rememberMe.setChecked(true);
        }else{//没有选中记住密码
            domain.setText("");
            port.setText("");
            password.setText("");
        }
        bLogin = (Button) findViewById(R.id.login);
        bLogin.setOnClickListener(this);  
        bLogin.setOnTouchListener(new Button.OnTouchListener(){
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction()==MotionEvent.ACTION_DOWN){
					MyAudioManager.spPlaySound(MyAudioManager.SOUND_SP_BUTTONCLICK, false);
				}
				else if(event.getAction()==MotionEvent.ACTION_UP)
				{
					
				}
				// Returning false lets the click still reach onClick after the sound plays.
				return false;
			} 
        });
        activity=this;
    }  
    @Override  
    public void onClick(View v) { 
    	
    	if (v == bLogin) {  
    		// An empty host, port or password stops here with a prompt, and no connection is
    		// attempted.
    		if(!"".equals(domain.getText().toString()) && !"".equals(port.getText().toString()) && !"".equals(password.getText().toString())){//判断三个输入框是否为空
    			String inputPas=password.getText().toString();
    			String firstPas="";
    			String rtnMessage="";
    			 try {
                     // A port that is not a number throws here; the empty catch below leaves
                     // rtnMessage empty, so it is reported as a connection failure.
                     SocketClient sc = new SocketClient(domain.getText().toString(),Integer.parseInt(port.getText().toString()));
                     if(sc.createConnection(1000)){
                    	 // Stored as the shared current client, so the cloud sync step below can
                    	 // open a file connection on the same host.
                    	 SocketClient.Current = sc;
                    	 rtnMessage = sc.exchangeMessage("PASSWORD-READ-ALL"); //成功返回 ：PASSWORD-READ-N,N,N,N,N,N,N,N,N,N,N,N,N,N
                    	 //判段当前版本是否是继电器
                         String information =sc.exchangeMessage("INFORMATION-READ-HOST");
                         if (information.indexOf("INFORMATION-READ-") > -1)
                         {
                         // Example: the fields after the prefix are split on commas, and the third
                         // one is split on "-". If it is "X-A" or "X-B", the part after the dash
                         // is A or B and isJidianqi becomes false. Any other value sets it to
                         // true.
                         String[] str = information.replace("INFORMATION-READ-", "").trim().split(",");
                         String[] str2 = str[2].trim().split("-");
                         if ("A".equals(str2[1])||"B".equals(str2[1]))
                         {
                        	 Config.isJidianqi = false;
                         }
                         else
                         {
                        	 Config.isJidianqi = true;
                         }
                         }
                         // The local time is sent as six comma-separated fields: year, month, day,
                         // hour, minute and second.
                         String time=new SimpleDateFormat("yyyy,MM,dd,HH,mm,ss").format(new Date());
             			sc.exchangeMessage("TIME-WRITE-"+time);//写系统当前时间
                    	 SocketClient.Current.closeConnection();
                     }
                 } catch(Exception e) {}
   			  // An empty or null reply means the connection or the password read failed. If an
   			  // exception is thrown after the reply arrives, the reply is still used.
   			  if(rtnMessage!=null&&!"".equals(rtnMessage)){
   				  rtnMessage=rtnMessage.replace("PASSWORD-READ-", "");
   				 // Example: "PASSWORD-READ-1234,0,0" becomes "1234,0,0", and the first field,
   				 // "1234", is the password that must match.
   				 firstPas = rtnMessage.split(",")[0];
   			  }else{//网络连接失败
    				Toast.makeText(this, getResources().getString(R.string.connectedfail), Toast.LENGTH_SHORT).show(); 
    				return;
   			  }

    			if(inputPas.equals(firstPas)){//进行密码比对，密码正确
    				//登录成功，存储 SharedPreferences 
    				SharedPreferences.Editor editor =getSharedPreferences("inteligenttools", MODE_PRIVATE).edit();  
    				editor.putString("domain", domain.getText().toString());  
                    editor.putString("port", port.getText().toString());  
                    // Host and port are always saved, but the password is saved only when
                    // remember-me is checked; otherwise an empty string replaces it.
                    editor.putString("password", rememberMe.isChecked() ? password.getText().toString() : ""); 
                    editor.putString("isRememberMe", rememberMe.isChecked() ? "1" : "0");
                    editor.commit();  
                     //把登陆成功后的 domain放入数据库，用以展示用户列表
                    ShowHandle showHandle=new ShowHandle(this,"it");
      				showHandle.OpenDb();
      				int cnt=showHandle.isHasDomainOther(domain.getText().toString());
      				// If the host already has a row, the returned count plus one is written, so 3
      				// becomes 4. A new host is inserted with a count of 1.
      				if(cnt>0){
      					ContentValues values=new ContentValues();
      					values.put("INPUT_TIMES",++cnt);
      					showHandle.UpdateTable("INPUT_DOMAIN", values, " DOMAIN_NAME = ?",new String[]{domain.getText().toString()});
      				}else{//插入新域名
      					ContentValues values=new ContentValues();
      					values.put("DOMAIN_NAME",domain.getText().toString());	
      					values.put("INPUT_TIMES","1");
      					showHandle.InsertTable("INPUT_DOMAIN", values);//保存进数据库手机输入过的domain
      				}
      				showHandle.CloseDb();
    				
    				//判断是否带云同步
    				if(isToCheckServer){
    					//如果带云同步判断网络是否正常，网络正常，进行云数据同步，然后进首页
    		    		if(SocketClient.Current.createConnectionForFile())
    					{
    					// Reached only when the earlier connection succeeded, because a failed one
    					// returns before this point, so SocketClient.Current is set.
    					looped=10;
    					//如果网络正常，就开始 加载进度框
    					progressDialog = ProgressDialog.show(this, getResources().getString(R.string.wait), getResources().getString(R.string.importdata), true);
                        // The download, unzip and file read are blocking, so they run on a new
                        // thread. Every outcome is sent to handler, which closes the dialog on the
                        // UI thread.
                        final Runnable r=new Runnable() {       
							
							@Override
							public void run() {
        					   if(SocketClient.Current.getZipFile("FILE-READ-/mobile2.zip"))//zip文件读取完毕 开始zip解压操作
        					   {
        						   //1、关闭socket连接
        						   SocketClient.Current.closeFileConnection();
        						   try {
										//2、开始 zip解压
        						       ZipUtils.upZipFile(new File(Config.CACHE_PATH+"tmpzip.zip"),Config.CACHE_PATH);//压缩文件写在 tmpzip中（临时命名的文件名），解压完毕之后 在 /mobile2.txt文件中。
                                       //3、开始 打开mobile2.txt 读取 里面的数据，utf-8格式。
        						   InputStreamReader read = new InputStreamReader(new FileInputStream(Config.CACHE_PATH+"mobile2.txt"), "UTF-8");
        						   BufferedReader bufferedReader = new BufferedReader(read);
        						   StringBuffer str=new StringBuffer();
        						   String lineTXT = null;
        						   // Lines are joined without line breaks, so the import receives
        						   // the whole file as one string.
        						   while( (lineTXT=bufferedReader.readLine()) != null )
        						   {
        							   str.append(lineTXT);
        						   }
        						   //文件读取完毕，开始解析数据
        						   read.close();
        						   // 跳过首字符后导入
        						   Import dbImport=new Import(LoginActivity.this);
   				               	   // The flag is written on the worker thread and turned into
   				               	   // message 100 or 300 right away.
   				               	   blnImport = dbImport.importDB(str.toString().substring(1));
        						   handler.sendEmptyMessage(blnImport ? 100 : 300);
								} catch (ZipException e) {
         							e.printStackTrace();
         							handler.sendEmptyMessage(300);
								} catch (IOException e) {
        							e.printStackTrace();
        							handler.sendEmptyMessage(300);
								}
        					   }else{
        						   handler.sendEmptyMessage(300);
        					   }
                     }
        };//内部线程类结束
					// The click handler returns at once; the activity stays open until handler
					// gets the result.
					new Thread(r).start();
                        
    					}else{//如果网络不正常，提示 连接服务器失败
    						Toast.makeText(this, getResources().getString(R.string.loginfail), Toast.LENGTH_SHORT).show();
    					}
    				}else{//如果不带云同步 进入主界面
				    	Intent intent=new Intent(LoginActivity.this,MainActivity.class);
		 				startActivity(intent);
		 				activity.finish();
    				}
    			}else{//密码验证不正确
    				Toast.makeText(this, getResources().getString(R.string.loginfail), Toast.LENGTH_SHORT).show();
    			}
    			
    		}else{//IP，端口，密码为空，进行提示
    			Toast.makeText(this, getResources().getString(R.string.inputpas), Toast.LENGTH_SHORT).show();
    			return;
    		}  
        }  
        else if(v==bReset){  
        	Intent intent=new Intent(LoginActivity.this,MainActivity.class);
				startActivity(intent);
				finish();

        }
        else if(v==test){
        	Intent intent=new Intent(LoginActivity.this,MediaActivity.class);
			startActivity(intent);
        }
    }
    @Override
  	public boolean onKeyDown(int keyCode, KeyEvent event)
  	{
  		if(keyCode ==KeyEvent.KEYCODE_BACK)
  		{
  			// Back ends the whole process instead of just finishing this screen, and returning
  			// true consumes the key.
  			System.exit(0);
  			return true;
  			
  		}
  		else
  		{
  			return super.onKeyDown(keyCode, event);
  		}
  	}
 
}
