/*
 * Shows a camera's web page inside a WebView. onCreate uses the deviceId extra to look up the
 * device's connection data through ShowHandle and, if any is found, loads a mobile page built from
 * that data. The title joins the roomName extra with the camera string. Both the on-screen back
 * button and onKeyDown clear the WebView's form data, cache and history. onKeyDown first lets the
 * hardware Back key step back through the page history.
 */
package com.test.activity;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.test.MyAudioManager;
import com.test.ShowHandle;
import com.test.kinkony.R;

public class WebcamActivity extends Activity {

    WebcamActivity context;

    WebView webview;
    ImageButton btnBack;

    ImageButton btnUp;
    ImageButton btnLeft;
    ImageButton btnConnect;
    ImageButton btnRight;
    ImageButton btnDown;
    ImageButton btnDisConnect;

    ShowHandle showHandle;
    String deviceId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webcam);
        // SCREEN_ORIENTATION_SENSOR lets the device sensor choose the orientation, so the page can
        // be viewed in landscape.
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);

        context = this;
        showHandle = new ShowHandle(this, "it");

        deviceId = this.getIntent().getStringExtra("deviceId");

        showHandle.OpenDb();
        String[] urlData = showHandle.getWebcamData(deviceId);
        showHandle.CloseDb();

        TextView title = (TextView) findViewById(R.id.title);
        title.setText(this.getIntent().getStringExtra("roomName") + " =>" + getResources().getString(R.string.camera));

        btnBack = (ImageButton) findViewById(R.id.btnBack);

        btnBack.setOnClickListener(new ImageButton.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                MyAudioManager.spPlaySound(MyAudioManager.SOUND_SP_BUTTONCLICK, false);

                // webview stays null when no camera data was found, so the clearing is guarded.
                if (webview != null) {
                    webview.clearFormData();
                    webview.clearCache(true);
                    webview.clearHistory();
                }

                finish();
            }

        });

        // Indices 0 to 3 fill the host, port, usr and pwd parts of the URL in that order; with
        // null data, webview is never assigned and no page loads.
        if (urlData != null) {
            webview = (WebView) findViewById(R.id.webview);
            webview.getSettings().setDefaultTextEncodingName("gbk");// 设置网页编码格式
            webview.getSettings().setJavaScriptEnabled(true);// 打开JavaScript支持
            webview.getSettings().setSavePassword(false);// 关闭密码保存提醒
            webview.getSettings().setSaveFormData(false);// 不保存用户输入过的表单信息，包括用户名及密码
            webview.getSettings().setCacheMode(
                    WebSettings.LOAD_NO_CACHE);//不使用缓存:
            webview.loadUrl("http://" + urlData[0] + ":" + urlData[1] + "/mobile.htm?usr=" + urlData[2] + "&pwd=" + urlData[3]);
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // With no WebView, every key gets the default Activity handling.
        if (webview == null) {
            return super.onKeyDown(keyCode, event);
        }

        // Back is consumed only while there is page history. Otherwise, and for any other key, the
        // WebView data is cleared before the default handling, which finishes the activity on
        // Back.
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && webview.canGoBack()) {
            webview.goBack();
            return true;
        }

        webview.clearFormData();
        webview.clearCache(true);
        webview.clearHistory();
        return super.onKeyDown(keyCode, event);
    }

}
