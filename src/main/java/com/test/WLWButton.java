/*
 * A Button that also carries an id, a name, a DeviceType and an angle, each stored and returned
 * unchanged by plain getters and setters.
 */
package com.test;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.aemobile.util.DeviceType;

public class WLWButton extends Button{

	String id;
	String name;
	DeviceType deviceType;
	float angle;
	public WLWButton(Context context) {
		super(context);
	}
	public WLWButton(Context context,AttributeSet attrs) {
		super(context,attrs);
	}
	/**
	 * The capital D means this does not override View's getId/setId, so this String id is separate
	 * from the view's int id.
	 */
	public String getID() {
		return id;
	}
	public void setID(String id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public DeviceType getDeviceType() {
		return deviceType;
	}
	public void setDeviceType(DeviceType deviceType) {
		this.deviceType = deviceType;
	}
	public float getAngle() {
		return angle;
	}
	public void setAngle(float angle) {
		this.angle = angle;
	}

}
