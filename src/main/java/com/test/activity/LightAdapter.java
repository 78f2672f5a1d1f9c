/*
 * Turns the stored lights of one room into list rows that send key commands through the owning
 * LightActivity. The constructor loads one row per light for the "roomId" extra. getView then
 * loads that light's key rows and, by the light's type in column 2, builds either a dimmer row
 * with a seek bar or an on/off row with two buttons. Each control sends column 3 of a chosen key
 * row to handleCommand. Every database query is wrapped in its own OpenDb/CloseDb pair.
 */
package com.test.activity;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SeekBar;
import android.widget.TextView;

import com.aemobile.util.DeviceType;
import com.test.MyAudioManager;
import com.test.ShowHandle;
import com.test.WLWImageButton;
import com.test.kinkony.R;

import java.util.ArrayList;

public class LightAdapter extends BaseAdapter {
	private LightActivity context;
	ShowHandle showHandle;
	private ArrayList<String[]> lightList;

	// 从数据库读取房间内的灯具
	public LightAdapter(Context context) {
		// The cast requires the context to be a LightActivity; any other Context throws
		// ClassCastException here.
		this.context = (LightActivity) context;
		showHandle = new ShowHandle(context, "it");
		showHandle.OpenDb();
		lightList = showHandle.getDeviceLight(((Activity) context).getIntent()
				.getStringExtra("roomId"));
		showHandle.CloseDb();
	}

	@Override
	public int getCount() {
		return lightList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Each call inflates a new row rather than reusing convertView, and queries the key rows
		// again.
		LayoutInflater layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View view;

		String[] strtmp = lightList.get(position);
		showHandle.OpenDb();
		// Column 0 of the light row is the value passed to getDeviceKey; column 1 is the name
		// shown in the row.
		final ArrayList<String[]> deviceKeyList = showHandle.getDeviceKey(strtmp[0]);
		showHandle.CloseDb();
		
		if (DeviceType.TD.toString().equals(strtmp[2])) {
			// 如果是调光设备就用调光图标
			view = layoutInflater.inflate(R.layout.lightadjustadapter, null);
			final SeekBar sbLight = (SeekBar) view.findViewById(R.id.sbLight);
			sbLight
					.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

						@Override
						public void onProgressChanged(SeekBar seekBar,
								int progress, boolean fromUser) {
						}

						@Override
						public void onStartTrackingTouch(SeekBar seekBar) {
						}

						@Override
						public void onStopTrackingTouch(SeekBar seekBar) {
							// The seek bar position selects the key row directly. Example:
							// releasing at progress 3 sends column 3 of key row 3, trimmed. The
							// list must have more rows than the bar's maximum progress, or get
							// throws IndexOutOfBoundsException.
							context.handleCommand(deviceKeyList.get(seekBar.getProgress())[3].trim());
						}
					});

		} else {
			// 如果是开关设备就用开关图标
			view = layoutInflater.inflate(R.layout.lightcommonadapter, null);
			WLWImageButton btnOpen = (WLWImageButton) view
					.findViewById(R.id.btnOpen);
			// Buttons are wired only when column 0 is non-empty; otherwise they keep their
			// inflated state and have no listeners.
			if (null != strtmp[0] && !"".equals(strtmp[0])) {

				// Key row 1 drives "open" and row 0 drives "close", so at least two key rows are
				// required.
				btnOpen.setID(deviceKeyList.get(1)[3]);
				btnOpen.setVisibility(View.VISIBLE);
				btnOpen.setOnTouchListener(new View.OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						if (event.getAction() == MotionEvent.ACTION_DOWN) {
						} else if (event.getAction() == MotionEvent.ACTION_UP) {
						}
						return false;
					}
				});
				btnOpen.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						MyAudioManager.spPlaySound(MyAudioManager.SOUND_SP_BUTTONCLICK, false);
						// The command is read back from the button at click time, so it is the
						// value set by setID when the row was built.
						context.handleCommand(((WLWImageButton) v).getID());
					}

				});
			}

			WLWImageButton btnClose = (WLWImageButton) view
					.findViewById(R.id.btnClose);
			if (strtmp[0] != null && !"".equals(strtmp[0])) {

				btnClose.setID(deviceKeyList.get(0)[3]);
				btnClose.setVisibility(View.VISIBLE);
				btnClose.setOnTouchListener(new View.OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						if (event.getAction() == MotionEvent.ACTION_DOWN) {
						} else if (event.getAction() == MotionEvent.ACTION_UP) {
						}
						return false;
					}
				});
				btnClose.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						MyAudioManager.spPlaySound(MyAudioManager.SOUND_SP_BUTTONCLICK, false);
						context.handleCommand(((WLWImageButton) v).getID());
					}

				});

			}
		}
		TextView txtLightName = (TextView) view
				.findViewById(R.id.txtLightName);
		txtLightName.setText(strtmp[1]);

		return view;
	}
}
