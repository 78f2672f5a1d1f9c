/*
 * Builds the full-screen home screen, which opens after a successful login. It reads the system
 * title from the shared preferences into Config.title and shows it, places a scaled circle image
 * at the bottom center, and sets up two image buttons that open MoreActivity and InfoActivity.
 * Each button plays the click sound when pressed down.
 */
package com.test.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsoluteLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.aemobile.util.ScaleUtility;
import com.test.Config;
import com.test.MyAudioManager;
import com.test.WLWAbsoluteLayout;
import com.test.kinkony.R;

import java.io.IOException;
import java.io.InputStream;

public class MainActivity extends Activity {

	ImageButton btnOther;
	ImageButton btnSetting;
	AbsoluteLayout screen;

	/**
	 * Called when the activity is first created.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// The title bar has to be removed before setContentView; Android does not accept this
		// request once content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.kkmain);

		screen = (AbsoluteLayout) findViewById(R.id.bkScreen);

		// Stored in the static Config.title so other screens can read it. If no title was saved,
		// the app name is used.
		Config.title = getSharedPreferences("inteligenttools", MODE_PRIVATE).getString(
				"system_title", getResources().getString(R.string.app_name));

		WLWAbsoluteLayout wlwscreen = (WLWAbsoluteLayout) findViewById(R.id.baseScreen);
		wlwscreen.loadContext();

		ImageView iv = (ImageView) findViewById(R.id.imgCircle);

		// try-with-resources closes the asset stream even when decoding fails; a failure only
		// leaves the image empty.
		try (InputStream circle = getAssets().open("img/circle.png", AssetManager.ACCESS_BUFFER)) {

			Bitmap bmp = ScaleUtility.scaleAssetBitmapAsDefault(BitmapFactory.decodeStream(circle), 0);
			iv.setImageBitmap(bmp);
		} catch (IOException e) {
			e.printStackTrace();
		}
		TextView appid = (TextView) findViewById(R.id.txtAppId);
		appid.setText(Config.title);
		AbsoluteLayout.LayoutParams ivLp = (AbsoluteLayout.LayoutParams) iv.getLayoutParams();
		// Centers the circle across the longer screen side and puts its bottom edge at the shorter
		// side. Example: with sides of 1280 and 720 and a 400 by 300 circle, x = (1280 - 400) / 2
		// = 440 and y = 720 - 300 = 420.
		ivLp.x = (int) ((ScaleUtility.screenMaxSide - Config.circleWidth) / 2f);
		ivLp.y = (int) (ScaleUtility.screenMinSide - Config.circleHeight);
		screen.updateViewLayout(iv, ivLp);

		btnOther = (ImageButton) findViewById(R.id.btnOther);
		try (InputStream menu = getAssets().open("img/ico_menu.png", AssetManager.ACCESS_BUFFER)) {
			Bitmap bmpOther = ScaleUtility.scaleAssetBitmapAsDefault(BitmapFactory.decodeStream(menu), 4);
			btnOther.setImageBitmap(bmpOther);
		} catch (IOException e) {
			e.printStackTrace();
		}
		btnOther.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent(MainActivity.this, MoreActivity.class);
				startActivity(i);
			}
		});
		btnOther.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					MyAudioManager.spPlaySound(MyAudioManager.SOUND_SP_BUTTONCLICK, false);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {

				}
				// Returning false lets the click listener above run after the sound.
				return false;
			}
		});

		btnSetting = (ImageButton) findViewById(R.id.btnSetting);
		try (InputStream setting = getAssets().open("img/ico_setting.png", AssetManager.ACCESS_BUFFER)) {
			Bitmap bmp = ScaleUtility.scaleAssetBitmapAsDefault(BitmapFactory.decodeStream(setting), 4);
			btnSetting.setImageBitmap(bmp);
		} catch (IOException e) {
			e.printStackTrace();
		}
		btnSetting.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent(MainActivity.this, InfoActivity.class);
				startActivity(i);
			}
		});
		btnSetting.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					MyAudioManager.spPlaySound(MyAudioManager.SOUND_SP_BUTTONCLICK, false);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {

				}
				return false;
			}
		});

	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back exits the whole process here as well, so the login screen is not shown again.
			System.exit(0);
			return true;

		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
