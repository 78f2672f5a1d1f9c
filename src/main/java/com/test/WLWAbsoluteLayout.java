/*
 * Draws a half-circle menu of floors, rooms and devices on an absolute layout and lets the user
 * spin the room and device rings with a drag. The constructor reads the floors through ShowHandle
 * and places one button per floor. Tapping a floor rebuilds the room ring, tapping a room rebuilds
 * the device ring and asks the socket client for a temperature reading, and tapping a device
 * starts a screen for it. onScroll rotates a ring and shifts the index windows btnRoomshowing and
 * btnDeviceShowing, which decide which buttons show. A polling thread then posts messages so that
 * handler turns the ring back to its start angle; loadContext must run before handler gets message
 * 100, which writes to the views it looks up.
 */
package com.test;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.aemobile.util.DeviceType;
import com.aemobile.util.ScaleUtility;
import com.test.activity.AirActivity;
import com.test.activity.CurtainActivity;
import com.test.activity.LightActivity;
import com.test.activity.MainActivity;
import com.test.activity.MaskActivity;
import com.test.activity.MediaActivity;
import com.test.activity.OtherActivity;
import com.test.activity.RelayActivity;
import com.test.activity.WebcamActivity;
import com.test.kinkony.R;

import java.util.ArrayList;

/**
 * The layout is its own gesture listener, so the detector built in the constructor calls back into
 * these methods; only onDown and onScroll do any work.
 */
public class WLWAbsoluteLayout extends AbsoluteLayout implements GestureDetector.OnGestureListener {

	/**
	 * Only the two-argument constructor sets this and the other fields below. It casts its context
	 * to MainActivity, so this layout can only be inflated inside that activity.
	 */
	MainActivity activityContext;
	/**
	 * An alias of this, used from the anonymous touch listeners to add, remove and relayout
	 * children.
	 */
	AbsoluteLayout screen;

	private GestureDetector mGestureDetector;
	ShowHandle showHandle;

	/**
	 * Sizes of the current device and room rings. onScroll rotates a ring only when its count is
	 * larger than deviceShow or houseShow.
	 */
	int deviceCount;
	int houseCount;

	/**
	 * Parallel arrays: the button at index i and the label at index i belong to the same room or
	 * device and are moved, shown and hidden together.
	 */
	WLWButton[] btnRooms;
	TextView[] roomNames;
	WLWButton[] btnDevices;
	TextView[] deviceNames;

	LinearLayout llTemplature;
	LinearLayout llHumidity;
	TextView tvTemplature;
	TextView tvHumidity;

	/**
	 * tempCnt comes from isHasTemp for the tapped room. tem holds the comma-split socket reply,
	 * where index 2 is shown as temperature and index 3, when present, as humidity.
	 */
	int tempCnt;
	String[] tem;
	/**
	 * At most five rooms sit on the visible arc. The defaults give a step of 116/4 = 29 and a
	 * start of (180-116)/2 = 32 degrees; the floor tap overwrites both before any room is placed.
	 */
	final int houseShow = 5;
	float rInCircleAngle = 116;
	float rInPerAngle = rInCircleAngle / (houseShow - 1);
	float rInStartAngle = (180 - rInCircleAngle) / 2;
	/**
	 * Window of houseShow+2 = 7 room indices: slots 1 to 5 are the visible arc, slot 0 is the room
	 * just before it and slot 6 the one after, and -1 marks an empty neighbour. It is null when a
	 * floor has fewer than five rooms.
	 */
	int[] btnRoomshowing;
	/**
	 * Six devices fit on the outer arc; the defaults give a step of 136/5 = 27.2 and a start of 22
	 * degrees.
	 */
	final int deviceShow = 6;
	float rOutCircleAngle = 136;
	float rOutPerAngle = rOutCircleAngle / (deviceShow - 1);
	float rOutStartAngle = (180 - rOutCircleAngle) / 2;
	/**
	 * The same window for devices, with deviceShow+2 = 8 slots: 1 to 6 visible, 0 and 7 the
	 * neighbours.
	 */
	int[] btnDeviceShowing;
	/**
	 * Turn-back speed in degrees per second; with the thread polling every 100 ms a tick moves
	 * about 20 * 100 / 1000 = 2 degrees.
	 */
	final float backSpeedAngle = 20;
	/**
	 * Set by onScroll and cleared once the turn-back reaches the start angle. While it is true the
	 * polling thread keeps posting messages, and room and device taps are ignored.
	 */
	boolean isScrolled = false;
	/**
	 * Volatile because it is written on the UI thread in onDetachedFromWindow and read by the
	 * polling thread.
	 */
	volatile boolean detached = false;
	/**
	 * scrolledTime is the time of the last scroll event. updateTime is stamped by the polling
	 * thread before each post. lastUpdateTime starts 500 ms after the scroll, so the first
	 * turn-back tick covers at most one polling period.
	 */
	long scrolledTime;
	long updateTime;
	long lastUpdateTime = 0;
	/**
	 * Finger position at the end of the previous scroll event of the same gesture; 0 means unset,
	 * and onScroll then measures from the gesture's first point.
	 */
	float lastMovedStartX;
	float lastMovedStartY;
	/**
	 * Also tells handler which ring to turn back.
	 */
	int scrollType = 1;// 1:rIn, 2-rOut

	public WLWAbsoluteLayout(Context context) {
		super(context);
	}

	public WLWAbsoluteLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		activityContext = (MainActivity) context;
		this.screen = this;
		// The detector reports to this layout's OnGestureListener methods; it gets events only
		// through onInterceptTouchEvent.
		this.mGestureDetector = new GestureDetector(this);
		this.showHandle = new ShowHandle(context, "it");

		// The database is opened just around each query and closed straight after.
		this.showHandle.OpenDb();
		ArrayList<String[]> floorList = this.showHandle.getFloor();
		this.showHandle.CloseDb();

		// x and y are the floor button's base width and height before scaling; i counts floors and
		// sets each one's angle.
		int i = 0, x = 70, y = 50;
		for (String[] floor : floorList) {
			WLWButton ib = new WLWButton(context);
			ib.getBackground().setAlpha(0);
			ib.setTextColor(Color.WHITE);
			ib.setTextSize(Config.fontSize);
			AbsoluteLayout.LayoutParams keyLp = new AbsoluteLayout.LayoutParams(0, 0, 0, 0);
			keyLp.width = (int) (x * ScaleUtility.scaleDefaultMaxSide);
			keyLp.height = (int) (y * ScaleUtility.scaleDefaultMaxSide);

			// Floors are spaced 45 degrees apart starting at 23, giving 23, 68, 113 and 158
			// degrees for the first four, and adjustX nudges only the first three sideways.
			float angle = 23 + 45 * i;
			int adjustX = 0;
			if (i == 0) {
				adjustX = -10;
			} else if (i == 1) {
				adjustX = -30;
			} else if (i == 2) {
				adjustX = 20;
			}
			// Subtracting r*cos puts angle 0 on the left of the center and 90 straight above it.
			// The button is then centered on that point and shifted right by 20 scaled pixels plus
			// adjustX.
			keyLp.x = (int) (Config.centerX + 20 * ScaleUtility.scaleDefaultMaxSide + adjustX
					- Config.rInFloor * Math.cos(Math.toRadians(angle)) - Config.buttonWidth / 2);
			// Floors 1 and 2 are raised by 20 pixels scaled by the shorter side, on top of the
			// usual r*sin height above the center.
			keyLp.y = (int) (Config.centerY - (i == 1 || i == 2 ? 20 * ScaleUtility.scaleDefaultMinSide : 0)
					- Config.rInFloor * Math.sin(Math.toRadians(angle)));

			// Column 0 of a floor row is its id, later passed to getRoom; column 1 is the shown
			// text.
			ib.setID(floor[0]);
			ib.setText(floor[1]);
			ib.setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						MyAudioManager.spPlaySound(MyAudioManager.SOUND_SP_BUTTONCLICK, false);
					} else if (event.getAction() == MotionEvent.ACTION_UP) {
						// Every tap on a floor clears the room ring and its labels, and also takes
						// the device buttons and labels off the screen, so a new floor starts with
						// no device ring.
						if (btnRooms != null) {
							for (int i = btnRooms.length - 1; i >= 0; i--) {
								WLWButton b = btnRooms[i];
								screen.removeView(b);
								b.invalidate();
								btnRooms[i] = null;
							}
						}
						if (roomNames != null) {
							for (TextView b : roomNames)
								screen.removeView(b);
						}
						if (btnDevices != null) {

							for (WLWButton b : btnDevices)
								screen.removeView(b);
						}
						if (deviceNames != null) {

							for (TextView b : deviceNames)
								screen.removeView(b);
						}
						showHandle.OpenDb();
						// The rows returned for the tapped floor become the room ring; their count
						// decides the spacing below.
						ArrayList<String[]> roomList = showHandle.getRoom(((WLWButton) v).getID());
						showHandle.CloseDb();
						houseCount = roomList.size();
						// Spacing by room count: one room sits at 90 degrees (straight up), two at
						// 60 and 120, three at 30, 90 and 150, four at 27, 69, 111 and 153. Five
						// or more use start 26 and step 32, giving visible slots at 26, 58, 90,
						// 122 and 154.
						switch (houseCount) {
						case 1:
							rInStartAngle = 90;
							break;
						case 2:
							rInStartAngle = 60;
							rInPerAngle = 60;
							break;
						case 3:
							rInStartAngle = 30;
							rInPerAngle = 60;
							break;
						case 4:
							rInStartAngle = 27;
							rInPerAngle = 42;
							break;
						default:
							rInStartAngle = 26;
							rInPerAngle = 32;
						}
						// Window setup, for example: 5 rooms give [-1,0,1,2,3,4,-1], 6 rooms give
						// [-1,0,1,2,3,4,5], and 7 or more give [last,0,1,2,3,4,5], so the last
						// room waits just before the arc.
						if (houseCount >= houseShow) {
							btnRoomshowing = new int[houseShow + 2];
							btnRoomshowing[1] = 0;
							btnRoomshowing[2] = 1;
							btnRoomshowing[3] = 2;
							btnRoomshowing[4] = 3;
							btnRoomshowing[5] = 4;

							if (houseCount == houseShow) {
								btnRoomshowing[0] = -1;
								btnRoomshowing[6] = -1;
							} else if (houseCount == houseShow + 1) {
								btnRoomshowing[0] = -1;
								btnRoomshowing[6] = 5;
							} else {
								btnRoomshowing[0] = houseCount - 1;
								btnRoomshowing[6] = 5;
							}
						} else {
							// no window on a floor with fewer rooms, and nothing to turn back
							btnRoomshowing = null;
							isScrolled = false;
						}
						// Arrays are sized to the floor's room count and filled in index order by
						// the loop.
						btnRooms = new WLWButton[houseCount];
						roomNames = new TextView[houseCount];
						for (int i = 0; i < houseCount; i++) {
							WLWButton ib = new WLWButton(activityContext);
							ib.setBackgroundResource(R.drawable.ico_house);
							AbsoluteLayout.LayoutParams keyLp = new AbsoluteLayout.LayoutParams(0, 0, 0, 0);
							keyLp.width = (int) (Config.buttonWidth);
							keyLp.height = (int) (Config.buttonHeight);

							// Column 0 is the room id, used for every device query; column 1
							// becomes the button's name and the label text.
							ib.setID(roomList.get(i)[0]);
							ib.setName(roomList.get(i)[1]);
							ib.setOnTouchListener(new OnTouchListener() {
								@Override
								public boolean onTouch(View v, MotionEvent event) {
									if (event.getAction() == MotionEvent.ACTION_DOWN) {
										MyAudioManager.spPlaySound(MyAudioManager.SOUND_SP_BUTTONCLICK, false);
										// The pressed image is shown on down and the normal one
										// restored on up, whether or not the tap goes on.
										v.setBackgroundResource(R.drawable.ico_house_on);
									} else if (event.getAction() == MotionEvent.ACTION_UP) {
										
										v.setBackgroundResource(R.drawable.ico_house);
										// A release that ends a drag or comes during the turn-back
										// does not open the room.
										if (!isScrolled) {
											// Old device buttons and labels are removed before the
											// arrays are replaced below.
											if (btnDevices != null) {

												for (WLWButton b : btnDevices)
													screen.removeView(b);
											}
											if (deviceNames != null) {

												for (TextView b : deviceNames)
													screen.removeView(b);
											}

											showHandle.OpenDb();
											// All room queries (getDevice, isHasDeviceOther,
											// isHasRelay, isHasTemp) run between OpenDb here and
											// CloseDb further down; column 2 of a device row is a
											// DeviceType name.
											ArrayList<String[]> deviceList = showHandle.getDevice(((WLWButton) v).getID());
											int otherDeviceCnt = showHandle.isHasDeviceOther(((WLWButton) v).getID());
											deviceCount = deviceList.size();
											boolean hasLight = false, hasCurtain = false, hasMask = false;
											// Walking backwards keeps remove(i) from shifting rows
											// not yet visited. PD and TD rows fold into one light
											// entry, CL rows into one curtain entry and MB rows
											// into one entry, each with an empty id.
											for (int i = deviceCount - 1; i >= 0; i--) {

												if (DeviceType.PD.toString().equals(deviceList.get(i)[2])
														|| DeviceType.TD.toString().equals(deviceList.get(i)[2])) {
													hasLight = true;
													deviceList.remove(i);
												} else if (DeviceType.CL.toString().equals(deviceList.get(i)[2])) {
													hasCurtain = true;
													deviceList.remove(i);
												} else if (DeviceType.MB.toString().equals(deviceList.get(i)[2])) {
													hasMask = true;
													deviceList.remove(i);
												}
											}
											// Each group entry is inserted at the front, so the
											// final order is relay, MB, curtain, light, then the
											// remaining devices, then the Other entry at the end.
											if (hasLight) {
												deviceList.add(0,
														new String[] { "", activityContext.getResources().getString(R.string.lighter), DeviceType.PD + "" });
											}
											if (hasCurtain) {
												deviceList.add(0,
														new String[] { "", activityContext.getResources().getString(R.string.curtain), DeviceType.CL + "" });
											}
											if (hasMask) {
												deviceList.add(0, new String[] { "", activityContext.getResources().getString(R.string.mubu), DeviceType.MB + "" });
											}
											// The relay entry is added only when Config.isJidianqi
											// is set and the room reports at least one relay.
											if (Config.isJidianqi && showHandle.isHasRelay(((WLWButton) v).getID()) > 0) {
												deviceList.add(0, new String[] { "", activityContext.getResources().getString(R.string.relay), DeviceType.JI + "" });
											}
											tempCnt = showHandle.isHasTemp(((WLWButton) v).getID());
											showHandle.CloseDb();

											if (otherDeviceCnt > 0) {
												deviceList.add(
														new String[] { "", activityContext.getResources().getString(R.string.other), DeviceType.Other + "" });
											}
											// Recounted after folding, so the count is the number
											// of buttons to draw, not the number of rows read.
											deviceCount = deviceList.size();
											// Reset to the defaults first because case 1 below
											// does not set the step.
											rOutPerAngle = rOutCircleAngle / (deviceShow - 1);
											rOutStartAngle = (180 - rOutCircleAngle) / 2;
											// Spacing mirrors the room ring; six or more devices
											// use start 25 and step 26, giving visible slots at
											// 25, 51, 77, 103, 129 and 155.
											switch (deviceCount) {
											case 1:
												rOutStartAngle = 90;
												break;
											case 2:
												rOutStartAngle = 60;
												rOutPerAngle = 60;
												break;
											case 3:
												rOutStartAngle = 30;
												rOutPerAngle = 60;
												break;
											case 4:
												rOutStartAngle = 27;
												rOutPerAngle = 42;
												break;
											case 5:
												rOutStartAngle = 26;
												rOutPerAngle = 32;
												break;
											default:
												rOutStartAngle = 25;
												rOutPerAngle = 26;
											}

											// For example, 6 devices give [-1,0..5,-1], 7 give
											// [-1,0..5,6], and 8 or more give [last,0..5,6].
											if (deviceCount >= deviceShow) {
												btnDeviceShowing = new int[deviceShow + 2];
												btnDeviceShowing[1] = 0;
												btnDeviceShowing[2] = 1;
												btnDeviceShowing[3] = 2;
												btnDeviceShowing[4] = 3;
												btnDeviceShowing[5] = 4;
												btnDeviceShowing[6] = 5;
												if (deviceCount == deviceShow) {
													btnDeviceShowing[0] = -1;
													btnDeviceShowing[7] = -1;
												} else if (deviceCount == deviceShow + 1) {
													btnDeviceShowing[0] = -1;
													btnDeviceShowing[7] = 6;
												} else {
													btnDeviceShowing[0] = deviceCount - 1;
													btnDeviceShowing[7] = 6;
												}
											} else {
												btnDeviceShowing = null;
											}
											btnDevices = new WLWButton[deviceCount];
											deviceNames = new TextView[deviceCount];
											for (int i = 0; i < deviceCount; i++) {
												// valueOf throws IllegalArgumentException for a name
												// that is not a DeviceType constant.
												DeviceType dt = DeviceType.valueOf(deviceList.get(i)[2]);
												WLWButton ib = new WLWButton(activityContext);
												ib.setDeviceType(dt);
												// Folded groups and Other have an empty id in their
												// entry, so they take the room id; single devices
												// keep their own id.
												if (dt != DeviceType.Other && dt != DeviceType.PD && dt != DeviceType.JI && dt != DeviceType.CL && dt != DeviceType.MB) {
													ib.setID(deviceList.get(i)[0]);
												} else {
													ib.setID(((WLWButton) v).getID());
												}
												// Every device button carries the room's name, which
												// is sent as "roomName" when it is opened.
												ib.setName(((WLWButton) v).getName());
												// Picks the icon by type; TD shares the light icon
												// and any other type falls back to ico_d8.
												switch (dt) {
												case MT:
													ib.setBackgroundResource(R.drawable.ico_tv);
													break;
												case CL:
													ib.setBackgroundResource(R.drawable.ico_window);
													break;
												case PD:
													ib.setBackgroundResource(R.drawable.ico_light);
													break;
												case KT:
													ib.setBackgroundResource(R.drawable.ico_con);
													break;
												case MB:
													ib.setBackgroundResource(R.drawable.ico_main2);
													break;
												case Other:
													ib.setBackgroundResource(R.drawable.ico_d8);
													break;
												case JI:
													ib.setBackgroundResource(R.drawable.ico_jidianqi);
													break;
												case SX:
													ib.setBackgroundResource(R.drawable.ico_cam);
													break;
												case TD:
													ib.setBackgroundResource(R.drawable.ico_light);
													break;
												default:
													ib.setBackgroundResource(R.drawable.ico_d8);
													break;
												}

												AbsoluteLayout.LayoutParams keyLp = new AbsoluteLayout.LayoutParams(0, 0, 0, 0);
												keyLp.width = (int) (Config.buttonWidth);
												keyLp.height = (int) (Config.buttonHeight);

												ib.setOnTouchListener(new OnTouchListener() {
													@Override
													public boolean onTouch(View v, MotionEvent event) {
														if (event.getAction() == MotionEvent.ACTION_DOWN) {

															MyAudioManager.spPlaySound(MyAudioManager.SOUND_SP_BUTTONCLICK, false);
														} else if (event.getAction() == MotionEvent.ACTION_UP) {

															// Media, air and webcam screens get the device id
															// under "deviceId"; curtain, light, MB, Other and
															// relay screens get the room id under "roomId",
															// since those buttons stand for a whole group.
															if (!isScrolled) {
																switch (((WLWButton) v).getDeviceType()) {

																case MT:
																	Intent md = new Intent(activityContext, MediaActivity.class);
																	md.putExtra("deviceId", ((WLWButton) v).getID());
																	md.putExtra("roomName", ((WLWButton) v).getName());
																	activityContext.startActivity(md);
																	break;
																case CL:
																	Intent c = new Intent(activityContext, CurtainActivity.class);
																	c.putExtra("roomId", ((WLWButton) v).getID());
																	c.putExtra("roomName", ((WLWButton) v).getName());
																	activityContext.startActivity(c);
																	break;
																case PD:
																	Intent l = new Intent(activityContext, LightActivity.class);
																	l.putExtra("roomId", ((WLWButton) v).getID());
																	l.putExtra("roomName", ((WLWButton) v).getName());
																	activityContext.startActivity(l);
																	break;
																case KT:
																	Intent a = new Intent(activityContext, AirActivity.class);
																	a.putExtra("deviceId", ((WLWButton) v).getID());
																	a.putExtra("roomName", ((WLWButton) v).getName());
																	activityContext.startActivity(a);
																	break;
																case MB:
																	Intent m = new Intent(activityContext, MaskActivity.class);
																	m.putExtra("roomId", ((WLWButton) v).getID());
																	m.putExtra("roomName", ((WLWButton) v).getName());
																	activityContext.startActivity(m);
																	break;
																case Other:
																	Intent o = new Intent(activityContext, OtherActivity.class);
																	o.putExtra("roomId", ((WLWButton) v).getID());
																	o.putExtra("roomName", ((WLWButton) v).getName());
																	activityContext.startActivity(o);
																	break;
																case JI:
																	Intent j = new Intent(activityContext, RelayActivity.class);
																	j.putExtra("roomId", ((WLWButton) v).getID());
																	j.putExtra("roomName", ((WLWButton) v).getName());
																	activityContext.startActivity(j);
																	break;
																case SX:
																	Intent w = new Intent(activityContext, WebcamActivity.class);
																	w.putExtra("deviceId", ((WLWButton) v).getID());
																	w.putExtra("roomName", ((WLWButton) v).getName());
																	activityContext.startActivity(w);
																	break;
																default:
																}
															}

														}
														// Returning false does not consume the event, so the
														// button's own touch handling still runs after this
														// listener.
														return false;
													}
												});
												ib.getPaint().setTextSize(50);
												boolean isShow = false;
												// With no window every device shows; otherwise only
												// indices held in some slot of the window show.
												if (btnDeviceShowing != null) {
													for (int j : btnDeviceShowing) {
														if (i == j) {
															isShow = true;
															break;
														}
													}

												} else {
													isShow = true;
												}

												TextView tv = new TextView(activityContext);
												Paint p = tv.getPaint();
												tv.setText(deviceList.get(i)[1]);
												tv.setTextColor(Color.WHITE);
												tv.setTextSize(Config.fontSize);
												AbsoluteLayout.LayoutParams tvLp = new AbsoluteLayout.LayoutParams(0, 0, 0, 0);
												// The label is as wide as its measured text and a
												// fixed 25 pixels high.
												tvLp.width = (int) p.measureText(deviceList.get(i)[1]);
												tvLp.height = 25;

												if (isShow) {
													// Example with 8 devices: indices 0 to 5 sit at 25
													// to 155 degrees, index 6 at 181, and the last
													// index, held in slot 0, at 25 - 26 = -1, just past
													// the left end.
													float angle = rOutStartAngle + i * rOutPerAngle;
													if (deviceCount > deviceShow && i == deviceCount - 1) {
														angle = rOutStartAngle - rOutPerAngle;
													}
													ib.setAngle(angle);
													// Uses the same placement as the floors without the
													// extra shift; the label is centered under the
													// button and raised by textHeightAdjust.
													float adjustX = (float) (Config.rOut800 * Math.cos(Math.toRadians(angle)));
													keyLp.x = (int) (Config.centerX - adjustX - Config.buttonWidth / 2);
													keyLp.y = (int) (Config.centerY - Config.rOut800 * Math.sin(Math.toRadians(angle)));

													tvLp.x = (int) (keyLp.x + Config.buttonWidth / 2 - p.measureText(deviceList.get(i)[1]) / 2);
													tvLp.y = (int) (keyLp.y + Config.buttonHeight - Config.textHeightAdjust);
												} else {
													// Hidden buttons are still added and stored so a
													// later scroll can move them into the window and
													// position them then.
													ib.setVisibility(View.INVISIBLE);
													tv.setVisibility(View.INVISIBLE);
												}
												screen.addView(ib, keyLp);
												screen.addView(tv, tvLp);
												btnDevices[i] = ib;
												deviceNames[i] = tv;
											}
											// Connects, sends the read request for the room id and
											// closes. Only a reply with at least three
											// comma-separated fields posts message 100; a failed
											// connection shows a toast, and any exception ends the
											// attempt without a message.
											if (tempCnt > 0) {
												try {
													if (SocketClient.Current.createConnection()) {

														String temInfo = SocketClient.Current.exchangeMessage("RF1101-READ-" + ((WLWButton) v).getID());
														SocketClient.Current.closeConnection();

														tem = temInfo.split(",");

														if (tem.length > 2)
															handler.sendEmptyMessage(100);
													} else {
														Toast.makeText(activityContext, activityContext.getResources().getString(R.string.connectedfailed), Toast.LENGTH_SHORT).show();
													}
												} catch (Exception e) {

												}

											} else
												handler.sendEmptyMessage(100);
										}
										screen.invalidate();
									}
									return false;
								}
							});

							ib.getPaint().setTextSize(50);
							boolean isShow = false;
							// Same rule as the devices: visible when the index sits in a window
							// slot or when there is no window.
							if (btnRoomshowing != null) {
								for (int j : btnRoomshowing) {
									if (i == j) {
										isShow = true;
										break;
									}
								}

							} else
								isShow = true;
							TextView tv = new TextView(activityContext);
							Paint p = tv.getPaint();
							tv.setText(roomList.get(i)[1]);
							tv.setTextColor(Color.WHITE);
							tv.setTextSize(Config.fontSize);
							AbsoluteLayout.LayoutParams tvLp = new AbsoluteLayout.LayoutParams(0, 0, 0, 0);
							tvLp.width = (int) p.measureText(roomList.get(i)[1]);
							tvLp.height = 25;
							if (isShow) {
								// Example with 7 rooms: indices 0 to 4 sit at 26 to 154 degrees,
								// index 5 at 186, and the last index, held in slot 0, at 26 - 32 =
								// -6.
								float angle = rInStartAngle + i * rInPerAngle;
								if (houseCount > houseShow && i == houseCount - 1) {
									angle = rInStartAngle - rInPerAngle;
								}
								ib.setAngle(angle);
								float adjustX = (float) (Config.rIn800 * Math.cos(Math.toRadians(angle)));
								keyLp.x = (int) (Config.centerX - adjustX - Config.buttonWidth / 2);
								keyLp.y = (int) (Config.centerY - Config.rIn800 * Math.sin(Math.toRadians(angle)));

								tvLp.x = (int) (keyLp.x + Config.buttonWidth / 2 - p.measureText(roomList.get(i)[1]) / 2);
								tvLp.y = (int) (keyLp.y + Config.buttonHeight - Config.textHeightAdjust);
							} else {
								ib.setVisibility(View.INVISIBLE);
								tv.setVisibility(View.INVISIBLE);
							}
							screen.addView(ib, keyLp);
							screen.addView(tv, tvLp);
							btnRooms[i] = ib;
							roomNames[i] = tv;
						}

						screen.invalidate();
					}
					return false;
				}
			});
			// Inserting at child index 0 puts floor buttons first in drawing order, under any
			// rings added later.
			this.addView(ib, 0, keyLp);
			i++;
		}

		// Polls every 100 ms until the view is detached. While a ring is marked scrolled and at
		// least 500 ms have passed since the last scroll event, it posts message 0 so handler
		// turns the ring back on the UI thread.
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {

				while (!detached) {
					if (isScrolled) {
						updateTime = System.currentTimeMillis();
						if (updateTime - scrolledTime > 500)
							handler.sendEmptyMessage(0);
					}
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
					}
				}
			}
		});
		thread.start();
	}

	@Override
	protected void onDetachedFromWindow() {
		// Setting the flag ends the polling loop within one sleep period.
		super.onDetachedFromWindow();
		// ends the thread that turns the rings back
		detached = true;
	}

	/**
	 * Looks up the temperature and humidity panels in the activity and starts them hidden; handler
	 * writes to these fields, so this must run before message 100 arrives.
	 */
	public void loadContext() {
		llTemplature = (LinearLayout) activityContext.findViewById(R.id.llTemplature);
		llHumidity = (LinearLayout) activityContext.findViewById(R.id.llHumidity);
		tvTemplature = (TextView) activityContext.findViewById(R.id.tvTemplature);
		tvHumidity = (TextView) activityContext.findViewById(R.id.tvHumidity);
		llTemplature.setVisibility(View.INVISIBLE);
		llHumidity.setVisibility(View.INVISIBLE);
		tvTemplature.setVisibility(View.INVISIBLE);
		tvHumidity.setVisibility(View.INVISIBLE);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// The detector sees every event, but returning false leaves them with the child buttons,
		// so a drag can start on a button and still rotate a ring.
		mGestureDetector.onTouchEvent(ev);
		return false;
	}

	@Override
	public boolean onDown(MotionEvent e) {

		// Clears the stored finger position so the first scroll of a new gesture measures its
		// angle from e1.
		lastMovedStartX = 0;
		lastMovedStartY = 0;
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		// Rooms rotate only when there are more than five. Both the gesture's first point and its
		// current point must lie in the ring between rIn800Start and rIn800End.
		if (houseCount > houseShow) {

			scrolledTime = System.currentTimeMillis();
			lastUpdateTime = scrolledTime + 500;
			if (distance(e1.getX(), e1.getY(), Config.centerX, Config.centerY) > Config.rIn800Start && distance(e1.getX(), e1.getY(), Config.centerX, Config.centerY) < Config.rIn800End
					&& distance(e2.getX(), e2.getY(), Config.centerX, Config.centerY) > Config.rIn800Start && distance(e2.getX(), e2.getY(), Config.centerX, Config.centerY) < Config.rIn800End) {
				isScrolled = true;
				scrollType = 1;

				float startX, startY;
				// Movement is measured from the previous scroll event of this gesture, or from the
				// first point when nothing is stored yet.
				if (lastMovedStartX == 0) {
					startX = e1.getX();
				} else {
					startX = lastMovedStartX;
				}
				if (lastMovedStartY == 0) {
					startY = e1.getY();
				} else {
					startY = lastMovedStartY;
				}
				// Gives a point's direction around the center: 90 when left of it, 180 when above
				// it, 270 when right of it. A drag from the left point to the top point yields
				// angleRotated = 90, which moves buttons the same way as their own angles.
				float angleStart = 180 - (float) Math.toDegrees(Math.atan2(Config.centerX - startX, Config.centerY - startY));
				float angleEnd = 180 - (float) Math.toDegrees(Math.atan2(Config.centerX - e2.getX(), Config.centerY - e2.getY()));
				lastMovedStartX = e2.getX();
				lastMovedStartY = e2.getY();
				float angleRotated = angleEnd - angleStart;

				// shift the window of visible rooms when the first one passes half a step
				if (angleRotated > 0) {
					// Turning forward: once the first visible room would pass start + step/2 and
					// slot 0 holds a room, every slot takes its left neighbour and slot 0 gets the
					// index before. For example, [6,0,1,2,3,4,5] becomes [5,6,0,1,2,3,4]. If slot
					// 0 held 0, the window returns to its starting layout; the new slot-0 room is
					// set one step before slot 1.
					if (btnRooms[btnRoomshowing[1]].angle + angleRotated >= rInStartAngle + rInPerAngle / 2 && btnRoomshowing[0] >= 0) {
						int value = btnRoomshowing[0];
						value--;
						if (value < 0) {
							for (int k = 1; k <= houseShow + 1; k++) {
								btnRoomshowing[k] = k - 1;
							}
							btnRoomshowing[0] = houseCount - 1;
						} else {
							for (int k = houseShow + 1; k >= 1; k--) {
								btnRoomshowing[k] = btnRoomshowing[k - 1];
							}
							btnRoomshowing[0] = value;
						}
						btnRooms[btnRoomshowing[0]].setAngle(btnRooms[btnRoomshowing[1]].getAngle() - rInPerAngle);
					}
				} else {
					// Turning back: once the first visible room would pass start - step/2 and slot
					// 6 holds a room, that room is pinned one step after slot 5. Every slot then
					// shifts left and slot 6 takes the next index, wrapping to 0 after the last
					// room.
					if (btnRooms[btnRoomshowing[1]].angle + angleRotated <= rInStartAngle - rInPerAngle / 2 && btnRoomshowing[houseShow + 1] >= 0) {
						btnRooms[btnRoomshowing[houseShow + 1]].setAngle(btnRooms[btnRoomshowing[houseShow]].getAngle() + rInPerAngle);

						int value = btnRoomshowing[houseShow + 1];
						value++;
						if (value > houseCount - 1) {
							for (int k = 0; k < houseShow + 1; k++) {
								btnRoomshowing[k] = btnRoomshowing[k + 1];
							}
							btnRoomshowing[houseShow + 1] = 0;
						} else {
							for (int k = 0; k < houseShow + 1; k++) {
								btnRoomshowing[k] = btnRoomshowing[k + 1];
							}
							btnRoomshowing[houseShow + 1] = value;
						}
					}
				}

				// Adds the rotation to every room in the window and repositions it with its label;
				// rooms outside the window are hidden.
				for (int i = 0; i < houseCount; i++) {
					boolean isShow = false;
					for (int j : btnRoomshowing) {
						if (i == j) {
							isShow = true;
							break;
						}
					}
					if (isShow) {
						btnRooms[i].setVisibility(View.VISIBLE);
						roomNames[i].setVisibility(View.VISIBLE);
						float angle = angleRotated + btnRooms[i].angle;
						btnRooms[i].setAngle(angle);

						AbsoluteLayout.LayoutParams keyLp = (AbsoluteLayout.LayoutParams) btnRooms[i].getLayoutParams();
						keyLp.x = (int) (Config.centerX - (float) (Config.rIn800 * Math.cos(Math.toRadians(angle))) - Config.buttonWidth / 2);
						keyLp.y = (int) (Config.centerY - Config.rIn800 * Math.sin(Math.toRadians(angle)));
						updateViewLayout(btnRooms[i], keyLp);

						AbsoluteLayout.LayoutParams tvLp = (AbsoluteLayout.LayoutParams) roomNames[i].getLayoutParams();
						Paint p = roomNames[i].getPaint();
						tvLp.x = (int) (keyLp.x + Config.buttonWidth / 2 - p.measureText(roomNames[i].getText().toString()) / 2);
						tvLp.y = (int) (keyLp.y + Config.buttonHeight - Config.textHeightAdjust);
						screen.updateViewLayout(roomNames[i], tvLp);
					} else {
						btnRooms[i].setVisibility(View.INVISIBLE);
						roomNames[i].setVisibility(View.INVISIBLE);
					}
					btnRooms[i].invalidate();
					roomNames[i].invalidate();
				}
			}
		}
		// The room block does not return, so the device ring is checked next with the same rules
		// on the outer band between rOut800Start and rOut800End.
		if (deviceCount > deviceShow) {

			scrolledTime = System.currentTimeMillis();
			lastUpdateTime = scrolledTime + 500;
			if (distance(e1.getX(), e1.getY(), Config.centerX, Config.centerY) > Config.rOut800Start && distance(e1.getX(), e1.getY(), Config.centerX, Config.centerY) < Config.rOut800End
					&& distance(e2.getX(), e2.getY(), Config.centerX, Config.centerY) > Config.rOut800Start && distance(e2.getX(), e2.getY(), Config.centerX, Config.centerY) < Config.rOut800End) {
				isScrolled = true;
				scrollType = 2;

				float startX, startY;
				if (lastMovedStartX == 0) {
					startX = e1.getX();
				} else {
					startX = lastMovedStartX;
				}
				if (lastMovedStartY == 0) {
					startY = e1.getY();
				} else {
					startY = lastMovedStartY;
				}
				float angleStart = 180 - (float) Math.toDegrees(Math.atan2(Config.centerX - startX, Config.centerY - startY));
				float angleEnd = 180 - (float) Math.toDegrees(Math.atan2(Config.centerX - e2.getX(), Config.centerY - e2.getY()));

				lastMovedStartX = e2.getX();
				lastMovedStartY = e2.getY();
				float angleRotated = angleEnd - angleStart;

				// Same window shifting as the room ring, with slots 0 and 7 as neighbours and the
				// thresholds at start +/- half a device step.
				if (angleRotated > 0) {
					if (btnDevices[btnDeviceShowing[1]].angle + angleRotated >= rOutStartAngle + rOutPerAngle / 2 && btnDeviceShowing[0] >= 0) {
						int value = btnDeviceShowing[0];
						value--;
						if (value < 0) {
							for (int k = 1; k <= deviceShow + 1; k++) {
								btnDeviceShowing[k] = k - 1;
							}
							btnDeviceShowing[0] = deviceCount - 1;
						} else {
							for (int k = deviceShow + 1; k >= 1; k--) {
								btnDeviceShowing[k] = btnDeviceShowing[k - 1];
							}
							btnDeviceShowing[0] = value;
						}
						btnDevices[btnDeviceShowing[0]].setAngle(btnDevices[btnDeviceShowing[1]].getAngle() - rOutPerAngle);
					}
				} else {
					if (btnDevices[btnDeviceShowing[1]].angle + angleRotated <= rOutStartAngle - rOutPerAngle / 2 && btnDeviceShowing[deviceShow + 1] >= 0) {
						btnDevices[btnDeviceShowing[deviceShow + 1]].setAngle(btnDevices[btnDeviceShowing[deviceShow]].getAngle() + rOutPerAngle);

						int value = btnDeviceShowing[deviceShow + 1];
						value++;
						if (value > deviceCount - 1) {
							for (int k = 0; k < deviceShow + 1; k++) {
								btnDeviceShowing[k] = btnDeviceShowing[k + 1];
							}
							btnDeviceShowing[deviceShow + 1] = 0;
						} else {
							for (int k = 0; k < deviceShow + 1; k++) {
								btnDeviceShowing[k] = btnDeviceShowing[k + 1];
							}
							btnDeviceShowing[deviceShow + 1] = value;
						}
					}
				}

				// Rotates and repositions every device in the window; devices outside it are
				// hidden.
				for (int i = 0; i < deviceCount; i++) {
					boolean isShow = false;
					for (int j : btnDeviceShowing) {
						if (i == j) {
							isShow = true;
							break;
						}
					}
					if (isShow) {
						btnDevices[i].setVisibility(View.VISIBLE);
						deviceNames[i].setVisibility(View.VISIBLE);

						float angle = angleRotated + btnDevices[i].angle;
						btnDevices[i].setAngle(angle);
						AbsoluteLayout.LayoutParams keyLp = (AbsoluteLayout.LayoutParams) btnDevices[i].getLayoutParams();
						keyLp.x = (int) (Config.centerX - (float) (Config.rOut800 * Math.cos(Math.toRadians(angle))) - Config.buttonWidth / 2);
						keyLp.y = (int) (Config.centerY - Config.rOut800 * Math.sin(Math.toRadians(angle)));
						updateViewLayout(btnDevices[i], keyLp);

						AbsoluteLayout.LayoutParams tvLp = (AbsoluteLayout.LayoutParams) deviceNames[i].getLayoutParams();
						Paint p = deviceNames[i].getPaint();
						tvLp.x = (int) (keyLp.x + Config.buttonWidth / 2 - p.measureText(deviceNames[i].getText().toString()) / 2);
						tvLp.y = (int) (keyLp.y + Config.buttonHeight - Config.textHeightAdjust);
						screen.updateViewLayout(deviceNames[i], tvLp);
					} else {
						btnDevices[i].setVisibility(View.INVISIBLE);
						deviceNames[i].setVisibility(View.INVISIBLE);
					}
					btnDevices[i].invalidate();
					deviceNames[i].invalidate();
				}
				return false;
			}
		}
		return false;
	}

	/**
	 * Straight-line distance, used to test whether a touch lies inside a ring's band.
	 */
	private float distance(float x1, float y1, float x2, float y2) {
		return (float) Math.sqrt((x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2));
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		return false;
	}

	/**
	 * Created while the view is constructed, so it is tied to that thread's Looper and messages
	 * from the polling thread run on the UI thread.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Message 100 comes from a room tap: with a sensor it shows tem[2] with a degree
			// Celsius sign, and humidity only when the reply has exactly four fields.
			if (msg.what == 100) {
				if (tempCnt > 0) {
					tvTemplature.setVisibility(View.VISIBLE);
					tvTemplature.setText(tem[2] + "\u2103");
					if (tem.length == 4) {
						llHumidity.setVisibility(View.VISIBLE);
						llHumidity.invalidate();

						tvHumidity.setVisibility(View.VISIBLE);
						tvHumidity.setText(tem[3] + "%");
					} else {
						llHumidity.setVisibility(View.INVISIBLE);
						llHumidity.invalidate();
					}
					llTemplature.setVisibility(View.VISIBLE);
					llTemplature.invalidate();
				} else {
					llTemplature.setVisibility(View.INVISIBLE);
					llHumidity.setVisibility(View.INVISIBLE);
					tvTemplature.setVisibility(View.INVISIBLE);
					tvHumidity.setVisibility(View.INVISIBLE);
				}
			}
			// after a scroll, turn the ring back until the first visible button sits at the start angle
			if (scrollType == 1 && btnRoomshowing != null) {
				// The sign of offset picks the direction. Example: first visible room at 30, start
				// 26, 2 degrees per tick: it moves to 28, then 26, and on the next tick 26 - 2 <
				// 26 makes the move 0 and clears isScrolled.
				float offset = rInStartAngle - btnRooms[btnRoomshowing[1]].getAngle();
				float moveAngle;
				float angleRotated = backSpeedAngle * (updateTime - lastUpdateTime) / 1000;
				if (offset > 0) {

					if (btnRooms[btnRoomshowing[1]].angle + angleRotated > rInStartAngle) {
						moveAngle = rInStartAngle - btnRooms[btnRoomshowing[1]].angle;
						isScrolled = false;
					} else
						moveAngle = angleRotated;
				} else {

					if (btnRooms[btnRoomshowing[1]].angle - angleRotated < rInStartAngle) {
						moveAngle = rInStartAngle - btnRooms[btnRoomshowing[1]].angle;
						isScrolled = false;
					} else
						moveAngle = -angleRotated;
				}

				// Only rooms in the window move, by the same amount, so their spacing is kept.
				for (int i = 0; i < houseCount; i++) {
					boolean isShow = false;
					for (int j : btnRoomshowing) {
						if (i == j) {
							isShow = true;
							break;
						}
					}
					if (isShow) {

						float angle = btnRooms[i].getAngle() + moveAngle;
						btnRooms[i].setAngle(angle);
						AbsoluteLayout.LayoutParams keyLp = (AbsoluteLayout.LayoutParams) btnRooms[i].getLayoutParams();
						keyLp.x = (int) (Config.centerX - (float) (Config.rIn800 * Math.cos(Math.toRadians(angle))) - Config.buttonWidth / 2);
						keyLp.y = (int) (Config.centerY - Config.rIn800 * Math.sin(Math.toRadians(angle)));
						updateViewLayout(btnRooms[i], keyLp);

						AbsoluteLayout.LayoutParams tvLp = (AbsoluteLayout.LayoutParams) roomNames[i].getLayoutParams();
						Paint p = roomNames[i].getPaint();
						tvLp.x = (int) (keyLp.x + Config.buttonWidth / 2 - p.measureText(roomNames[i].getText().toString()) / 2);
						tvLp.y = (int) (keyLp.y + Config.buttonHeight - Config.textHeightAdjust);
						screen.updateViewLayout(roomNames[i], tvLp);
					}
					btnRooms[i].invalidate();
					roomNames[i].invalidate();
				}
				// Advancing the stamp makes the next tick cover only the time since this one.
				lastUpdateTime = updateTime;
			} else if (scrollType == 2 && btnDeviceShowing != null) {
				float offset = rOutStartAngle - btnDevices[btnDeviceShowing[1]].getAngle();
				float moveAngle;
				float angleRotated = backSpeedAngle * (updateTime - lastUpdateTime) / 1000;
				if (offset > 0) {

					if (btnDevices[btnDeviceShowing[1]].angle + angleRotated > rOutStartAngle) {
						moveAngle = rOutStartAngle - btnDevices[btnDeviceShowing[1]].angle;
						isScrolled = false;
					} else
						moveAngle = angleRotated;
				} else {

					if (btnDevices[btnDeviceShowing[1]].angle - angleRotated < rOutStartAngle) {
						moveAngle = rOutStartAngle - btnDevices[btnDeviceShowing[1]].angle;
						isScrolled = false;
					} else
						moveAngle = -angleRotated;
				}

				// Only devices in the window move, by the same amount, so their spacing is kept.
				for (int i = 0; i < deviceCount; i++) {
					boolean isShow = false;
					for (int j : btnDeviceShowing) {
						if (i == j) {
							isShow = true;
							break;
						}
					}

					if (isShow) {
						float angle = btnDevices[i].getAngle() + moveAngle;
						btnDevices[i].setAngle(angle);
						AbsoluteLayout.LayoutParams keyLp = (AbsoluteLayout.LayoutParams) btnDevices[i].getLayoutParams();
						keyLp.x = (int) (Config.centerX - (float) (Config.rOut800 * Math.cos(Math.toRadians(angle))) - Config.buttonWidth / 2);
						keyLp.y = (int) (Config.centerY - Config.rOut800 * Math.sin(Math.toRadians(angle)));
						updateViewLayout(btnDevices[i], keyLp);

						AbsoluteLayout.LayoutParams tvLp = (AbsoluteLayout.LayoutParams) deviceNames[i].getLayoutParams();
						Paint p = deviceNames[i].getPaint();
						tvLp.x = (int) (keyLp.x + Config.buttonWidth / 2 - p.measureText(deviceNames[i].getText().toString()) / 2);
						tvLp.y = (int) (keyLp.y + Config.buttonHeight - Config.textHeightAdjust);
						screen.updateViewLayout(deviceNames[i], tvLp);
					}
					btnDevices[i].invalidate();
					deviceNames[i].invalidate();
				}
				// As for rooms, the next tick covers only the time since this one.
				lastUpdateTime = updateTime;
			}
		}

	};
}
