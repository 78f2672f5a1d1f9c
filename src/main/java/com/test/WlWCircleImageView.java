/*
 * An ImageView that draws a white progress arc, with a percentage label, on top of its image.
 * setAngle sets the sweep in degrees, and onDraw strokes it from the 3 o'clock position inside a
 * fixed 50 by 50 pixel box. setAngle does not invalidate, so a redraw must be requested
 * separately. setBitmap stores a scaled copy that only getBitmap returns.
 */
package com.test;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Cap;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

public class WlWCircleImageView extends ImageView{
	private Paint paint;
	private float angle;
	private Paint paint1;
	private Bitmap bmp;
	
	public WlWCircleImageView(Context context) {
		this(context, null);
	}
	public WlWCircleImageView(Context context,AttributeSet attrs) {
		super(context,attrs);
		paint = new Paint();
		paint.setColor(Color.WHITE);
		paint.setStyle(Paint.Style.STROKE);
		paint.setAntiAlias(true);
		paint.setStrokeCap(Cap.ROUND);
		paint.setTextSize(20);
		paint.setStrokeWidth(3);
		paint1 = new Paint();
		paint1.setColor(Color.WHITE);
		paint1.setAntiAlias(true);
		paint1.setTextSize(15);
		paint1.setStrokeWidth(1);
	}
	public void setBitmap(Bitmap b,int w,int h){
		bmp = Bitmap.createScaledBitmap(b, w, h, true);
	}
	public Bitmap getBitmap(){
		return bmp;
	}
	public void setAngle(float angle){
		this.angle = angle;
	}
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawArc(new RectF(0, 0, 50, 50), 0, angle, false, paint);
		// The percent is truncated toward zero: 90 degrees shows "25%" and 359 shows "99%". No
		// label is drawn at 0 or at 360 and above.
		if(angle != 0 && angle <360)
			canvas.drawText((int)(angle/360f*100)+"%",10,30, paint1);
	}

}
