package com.test;

import com.aemobile.util.ScaleUtility;

/**
 * App-wide settings and the main screen's geometry. The geometry is designed for an 800x480
 * landscape screen and scaled by scaleConfig() once ScaleUtility knows the screen: the circle image
 * sits at the bottom centre, floors on its inner ring (rInFloor), rooms on the middle ring (rIn800),
 * devices on the outer ring (rOut800); a finger scrolls a ring between its Start and End radius.
 */
public class Config {
	public static String CACHE_PATH = "";
	public static String title;
	public static boolean isJidianqi = false;

	public static float fontSize = 14;
	public static float circleWidth = 720;
	public static float circleHeight = 360;
	public static float centerX = 400;
	public static float centerY = 480;
	public static float rInFloor = 100;
	public static float rIn800 = 210;
	public static float rIn800Start = 150;
	public static float rIn800End = 275;
	public static float rOut800 = 340;
	public static float rOut800Start = 275;
	public static float rOut800End = 420;
	public static float buttonWidth = 64;
	public static float buttonHeight = 64;
	public static float textHeightAdjust = 4;

	public static void scaleConfig() {
		float s = ScaleUtility.scaleDefaultMinSide;
		fontSize = 14 * s;
		circleWidth = 720 * ScaleUtility.scaleDefaultMaxSide;
		circleHeight = 360 * s;
		centerX = ScaleUtility.screenMaxSide / 2f;
		centerY = ScaleUtility.screenMinSide;
		rInFloor = 100 * s;
		rIn800 = 210 * s;
		rIn800Start = 150 * s;
		rIn800End = 275 * s;
		rOut800 = 340 * s;
		rOut800Start = 275 * s;
		rOut800End = 420 * s;
		buttonWidth = 64 * s;
		buttonHeight = 64 * s;
		textHeightAdjust = 4 * s;
	}
}
