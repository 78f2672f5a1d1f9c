/*
 * Shows host status and app settings. On create it opens the shared SocketClient connection and
 * sends four queries in order, for host information, SIM state, signal strength and temperature,
 * filling one view per reply before closing the connection. Any exception in that sequence closes
 * the connection and shows a connection-failed toast, leaving later views unfilled. An audio
 * checkbox persists "playAudio" and mirrors it into MyAudioManager, and a language spinner stores
 * its position as "lan", the same index LoadingActivity applies at startup.
 */
package com.test.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.test.MyAudioManager;
import com.test.SocketClient;
import com.test.kinkony.R;

import java.util.Locale;

public class InfoActivity extends Activity implements View.OnClickListener,
		View.OnTouchListener, AdapterView.OnItemSelectedListener {
	private boolean blnImport;
	Context context;
	private Activity activity;
	Spinner lanSpinner;
	String[] languages = { "简体中文", "繁体中文", "English" };

	ImageButton btnBack;
	TextView txthardwareinfo;
	TextView txtsoftwareinfo;
	TextView txttemlature;
	TextView txtpcversion;
	ImageView txtsimstatus;
	ImageView txtsimsignatrue;

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}

	boolean blnItemSelect = false;

	// 提示数据同步结果
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String strmsg;
			if (blnImport) {
				strmsg = "数据同步成功！";
			} else {
				strmsg = "数据同步失败！";
			}
			Toast.makeText(InfoActivity.this, strmsg, Toast.LENGTH_SHORT)
					.show();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.info);
		context = this;
		activity = this;
		btnBack = (ImageButton) this.findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				MyAudioManager.spPlaySound(MyAudioManager.SOUND_SP_BUTTONCLICK, false);
				InfoActivity.this.finish();
			}

		});
		btnBack.setOnTouchListener(this);
		CheckBox chkAudio = (CheckBox) this.findViewById(R.id.chkAudio);
		chkAudio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				getSharedPreferences("inteligenttools", MODE_PRIVATE).edit()
						.putBoolean("playAudio", isChecked).commit();
				// The static flag is re-read from the preferences just committed, so it always
				// matches the stored value.
				MyAudioManager.playAudio = getSharedPreferences(
						"inteligenttools", MODE_PRIVATE).getBoolean(
						"playAudio", true);
			}
		});
		// The listener is already attached, so restoring the state may invoke it and write the
		// same value back.
		chkAudio.setChecked(getSharedPreferences("inteligenttools",
				MODE_PRIVATE).getBoolean("playAudio", true));
		try {
			this.txthardwareinfo = (TextView) this
					.findViewById(R.id.txthardwareinfo);
			this.txtsoftwareinfo = (TextView) this
					.findViewById(R.id.txtsoftwareinfo);
			this.txttemlature = (TextView) this.findViewById(R.id.txttemlature);
			this.txtpcversion = (TextView) this.findViewById(R.id.txtpcversion);
			this.txtsimstatus = (ImageView) this.findViewById(R.id.txtsimstatus);
			this.txtsimsignatrue = (ImageView) this
					.findViewById(R.id.txtsimsignatrue);
			SharedPreferences settings = getSharedPreferences(
					"inteligenttools", MODE_PRIVATE);
			settings.getString("domain", "");

			// 硬件信息与软件信息
			SocketClient.Current.createConnection();
			String rtnMessage = SocketClient.Current
					.exchangeMessage("INFORMATION-READ-HOST");
			// If a reply is null, indexOf throws a NullPointerException, which the outer catch
			// turns into the failure toast. Example: "INFORMATION-READ-H1,S2" yields "H1,S2", so
			// "H1" is the hardware text and "S2" the software text; fewer than two fields throws
			// and also ends in that catch.
			if (rtnMessage.indexOf("INFORMATION-READ-") > -1) {
				rtnMessage = rtnMessage.replace("INFORMATION-READ-", "").trim();
				// 解析信息，前两项为硬件信息与软件信息
				String[] infos = rtnMessage.split(",");
				txthardwareinfo.setText(infos[0]);
				txtsoftwareinfo.setText(infos[1]);
			}
			// 读取SIM卡信息
			rtnMessage = SocketClient.Current
					.exchangeMessage("FIND-SIM-NOW");
			// Any reply containing "SIM-OK" shows ico_sim2; anything else shows ico_sim1.
			if (rtnMessage.indexOf("SIM-OK") > -1) {
				txtsimstatus.setBackgroundResource(R.drawable.ico_sim2);
			} else {
				txtsimstatus.setBackgroundResource(R.drawable.ico_sim1);
			}
			rtnMessage = SocketClient.Current
					.exchangeMessage("FIND-SIGNAL-NOW");
			// Ranges: below 10 shows signal1, 10–14 signal2, 15–19 signal3, 20–24 signal4, 25 and
			// up signal5. Example: "SIGNAL-18,0" becomes "18,0", parses to 18 and shows
			// setting_signal3; a non-numeric first field clears the icon.
			if (rtnMessage.indexOf("SIGNAL") > -1) {
				rtnMessage = rtnMessage.replace("SIGNAL-", "").trim();
				// 解析信号强度
				String[] signals = rtnMessage.split(",");
				try {
					int signal = Integer.parseInt(signals[0]);
					if (signal < 10) {
						txtsimsignatrue
								.setBackgroundResource(R.drawable.setting_signal1);
					} else if (signal < 15) {
						txtsimsignatrue
								.setBackgroundResource(R.drawable.setting_signal2);
					} else if (signal < 20) {
						txtsimsignatrue
								.setBackgroundResource(R.drawable.setting_signal3);

					} else if (signal < 25) {
						txtsimsignatrue
								.setBackgroundResource(R.drawable.setting_signal4);

					} else {
						txtsimsignatrue
								.setBackgroundResource(R.drawable.setting_signal5);

					}
				} catch (Exception ex) {
					txtsimsignatrue.setBackgroundDrawable(null);
				}
			} else {
				txtsimsignatrue.setBackgroundDrawable(null);
			}

			// 读取温度
			rtnMessage = SocketClient.Current
					.exchangeMessage("INFORMATION-READ-TEMPERATURE");
			// The text left after the prefix is shown as is, with a Celsius sign appended.
			if (rtnMessage.indexOf("INFORMATION-TEMPERATURE-") > -1) {
				rtnMessage = rtnMessage.replace("INFORMATION-TEMPERATURE-", "");
				txttemlature.setText(rtnMessage + "℃");
			}
			SocketClient.Current.closeConnection();
		} catch (Exception ex) {
			if (SocketClient.Current != null) SocketClient.Current.closeConnection();
			Toast.makeText(context,
					activity.getResources().getString(R.string.connectedfailed),
					Toast.LENGTH_SHORT).show();
		}

		lanSpinner = (Spinner) this.findViewById(R.id.lanSpinner);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, languages);
		// 设置下拉列表的风格
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// 将adapter 添加到spinner中
		lanSpinner.setAdapter(adapter);
		// 添加事件Spinner事件监听
		lanSpinner.setOnItemSelectedListener(this);
		lanSpinner.setVisibility(View.VISIBLE);

		// Restoring the stored "lan" index with setSelection fires onItemSelected, which
		// re-applies that locale.
		lanSpinner.clearFocus();
		// 恢复上次选择的语言
		lanSpinner.setSelection(getSharedPreferences("inteligenttools",
				MODE_PRIVATE).getInt("lan", 0), true);
		activity = this;
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// The new locale is applied only when its country code differs from the current one.
		// Example: with a zh_CN configuration, choosing position 0 gives "CN" and nothing changes,
		// while choosing 1 gives "TW", so the configuration is updated and the restart toast is
		// shown. Position 2 leaves lan as "", which is compared against the current country in the
		// same way.
		String currentCountry = this.getResources().getConfiguration().locale
				.getCountry();
		Configuration config = getResources().getConfiguration();
		DisplayMetrics dm = getResources().getDisplayMetrics();
		String lan = "";
		switch (position) {
		case 0:
			lan = "CN";
			config.locale = Locale.SIMPLIFIED_CHINESE;
			break;
		case 1:
			config.locale = Locale.TRADITIONAL_CHINESE;
			lan = "TW";
			break;
		case 2:
			config.locale = Locale.ENGLISH;
			break;
		}
		if (!lan.equals(currentCountry)) {
			this.getResources().updateConfiguration(config, dm);
			Toast.makeText(this,
					activity.getResources().getString(R.string.restart),
					Toast.LENGTH_SHORT).show();
		}
		blnItemSelect = false;
		SharedPreferences settings = getSharedPreferences("inteligenttools",
				MODE_PRIVATE);
		// The position is stored even when the locale was not changed.
		settings.edit().putInt("lan", position).commit();
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		blnItemSelect = true;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}
	
}
