/*
 * Draws a green 5 px line along the top edge of the view that covers one of num equal slots across
 * the screen width and slides with the fractional offset. setNum must give a value above zero
 * before the first draw, because the slot width is the display width divided by num.
 */
package com.quararex.thunder.customview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

public class LineToast extends View {
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int num;
	private int position;
	private float positionOffset;
	public void setNum(int num){
		this.num = num;
	}
	public void setPositionOffset(int position,float positionOffset){
		this.position = position;
		this.positionOffset = positionOffset;
		invalidate();
	}
	@SuppressLint("InlinedApi")
	public LineToast(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setColor(Color.rgb(50, 205, 50));
		mPaint.setStrokeWidth(5);
	}
	@Override
	protected void onDraw(Canvas canvas) {
		WindowManager winMgr = (WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE);
		Display display = winMgr.getDefaultDisplay();
		int width=display.getWidth();
		int distance = width / num;
		super.onDraw(canvas);
		float start = position * distance;
		// Both ends shift by positionOffset * distance; with a 720 px display, num 3, position 1
		// and offset 0.5, distance is 240 and the line runs from 360 to 600.
		float lineStart = positionOffset * distance + start;
		float lineEnd = position * distance + distance;
		canvas.drawLine(lineStart, 0, positionOffset * distance + lineEnd, 0, mPaint);
	}

}
