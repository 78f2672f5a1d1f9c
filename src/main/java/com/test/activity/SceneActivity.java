/*
 * Lists scenes through a SceneAdapter and runs one when handleCommand is called with its id,
 * reporting the outcome in a short toast.
 */
package com.test.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import com.test.MyAudioManager;
import com.test.SocketClient;
import com.test.kinkony.R;

public class SceneActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scene);

		ImageButton btnBack = (ImageButton) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				MyAudioManager.spPlaySound(MyAudioManager.SOUND_SP_BUTTONCLICK, false);
				finish();
			}
		});

		ListView listView = (ListView) findViewById(R.id.list_view);
		listView.setDividerHeight(0);
		listView.setAdapter(new SceneAdapter(this));
	}

	// 执行情景：情景执行时间较长，使用长等待的连接
	@Override
	public void handleCommand(String sceneId) {
		// The connection comes from the shared SocketClient.Current; when it cannot be made
		// nothing is sent and the failure toast shows.
		if (SocketClient.Current.createConnectionForScene()) {
			String rtnMessage = SocketClient.Current.exchangeMessage("EVENT-RUN-" + sceneId);
			// The connection is closed right after the one exchange, whatever the answer, so each
			// run opens its own.
			SocketClient.Current.closeConnection();
			// Only the exact reply EVENT-RUN-OK counts: for scene 7 the request is EVENT-RUN-7,
			// and a null or any other reply shows the failure toast.
			if ("EVENT-RUN-OK".equals(rtnMessage)) {
				Toast.makeText(this, getResources().getString(R.string.connectedsuccessed), Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(this, getResources().getString(R.string.connectedfailed), Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(this, getResources().getString(R.string.connectedfailed), Toast.LENGTH_SHORT).show();
		}
	}
}
