/*
 * Startup splash that prepares shared settings before showing the login screen. It applies the
 * stored "lan" index to the resource configuration and, when external storage is mounted, sets and
 * creates the cache directory. It initializes scaling from the display metrics in landscape mode
 * and prepares audio along with the saved "playAudio" flag. After a 500 ms delay it starts
 * LoginActivity and finishes itself.
 */
package com.test.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;

import com.aemobile.util.ScaleUtility;
import com.test.Config;
import com.test.MyAudioManager;
import com.test.kinkony.R;

import java.io.File;
import java.util.Locale;

public class LoadingActivity extends Activity {
	private Handler _handler = new Handler();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);
		SharedPreferences settings = getSharedPreferences("inteligenttools",
				MODE_PRIVATE);
		Configuration config = getResources().getConfiguration();
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// Index 0 means simplified Chinese, 1 traditional Chinese and 2 English, the same order as
		// the InfoActivity spinner; any other value leaves the locale unchanged, though the
		// configuration is still reapplied.
		switch (settings.getInt("lan", 0)) {
		case 0:
			config.locale = Locale.SIMPLIFIED_CHINESE;
			break;
		case 1:
			config.locale = Locale.TRADITIONAL_CHINESE;
			break;
		case 2:
			config.locale = Locale.ENGLISH;
			break;
		}
		this.getResources().updateConfiguration(config, dm);

		// 创建缓存
		// 首先判断SD卡是否存在以及是否可以使用
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			// This is reached only when storage is mounted; otherwise Config.CACHE_PATH keeps
			// whatever value it already had.
			File sd = Environment.getExternalStorageDirectory();
			Config.CACHE_PATH = sd.getPath() + "/"
					+ "kinkony" + "/";
			File destDir = new File(Config.CACHE_PATH);
			// mkdirs also creates any missing parent directories.
			if (!destDir.exists()) {
				destDir.mkdirs();
			}
		}

		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		ScaleUtility.init(metrics);
		ScaleUtility.landScape = true;
		// Runs after ScaleUtility has been initialized and set to landscape.
		Config.scaleConfig();
		MyAudioManager.mpAudioPrepare(this);
		MyAudioManager.playAudio = getSharedPreferences("inteligenttools",
				MODE_PRIVATE).getBoolean("playAudio", true);
		// The runnable is posted to this activity's main-thread handler; finishing afterward keeps
		// Back from returning to the splash.
		_handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				startActivity(new Intent(LoadingActivity.this,
						LoginActivity.class));
				LoadingActivity.this.finish();
			}

		}, 500);// 延迟500毫秒
	}

}
