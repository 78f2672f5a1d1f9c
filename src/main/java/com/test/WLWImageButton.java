/*
 * An ImageButton that carries a string id, which callers set and read through setID and getID.
 */
package com.test;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

public class WLWImageButton extends ImageButton{

	String id;
	public WLWImageButton(Context context) {
		super(context);
	}
	public WLWImageButton(Context context,AttributeSet attrs) {
		super(context,attrs);
	}
	public String getID() {
		return id;
	}
	public void setID(String id) {
		this.id = id;
	}
	
	

}
