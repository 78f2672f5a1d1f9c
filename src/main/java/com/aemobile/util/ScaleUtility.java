package com.aemobile.util;

import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * Scales the 800x480 design to the screen.
 * Scale modes: 0 stretches to the screen, the long side by scaleDefaultMaxSide and the short side
 * by scaleDefaultMinSide; any other mode (the callers pass 3 and 4) keeps the proportions and
 * scales both sides by the smaller of the two factors.
 */
public class ScaleUtility {
	public static final float DEFAULT_MAX_SIDE = 800f;
	public static final float DEFAULT_MIN_SIDE = 480f;

	public static int screenMaxSide;
	public static int screenMinSide;
	public static float scaleDefaultMaxSide = 1f;
	public static float scaleDefaultMinSide = 1f;
	public static boolean landScape;

	public static void init(DisplayMetrics metrics) {
		screenMaxSide = Math.max(metrics.widthPixels, metrics.heightPixels);
		screenMinSide = Math.min(metrics.widthPixels, metrics.heightPixels);
		scaleDefaultMaxSide = screenMaxSide / DEFAULT_MAX_SIDE;
		scaleDefaultMinSide = screenMinSide / DEFAULT_MIN_SIDE;
	}

	private static float scaleX(int mode) {
		return mode == 0 ? scaleDefaultMaxSide : Math.min(scaleDefaultMaxSide, scaleDefaultMinSide);
	}

	private static float scaleY(int mode) {
		return mode == 0 ? scaleDefaultMinSide : Math.min(scaleDefaultMaxSide, scaleDefaultMinSide);
	}

	public static Bitmap scaleAssetBitmapAsDefault(Bitmap bmp, int mode) {
		int w = Math.max(1, (int) (bmp.getWidth() * scaleX(mode)));
		int h = Math.max(1, (int) (bmp.getHeight() * scaleY(mode)));
		return Bitmap.createScaledBitmap(bmp, w, h, true);
	}

	public static void scaleImageView(ImageView view, int mode) {
		scaleView(view, mode);
	}

	public static void scaleView(View view, int mode) {
		ViewGroup.LayoutParams lp = view.getLayoutParams();
		if (lp.width > 0)
			lp.width = (int) (lp.width * scaleX(mode));
		if (lp.height > 0)
			lp.height = (int) (lp.height * scaleY(mode));
		view.setLayoutParams(lp);
	}
}
