/*
 * Draws a row of num white outlined dots centred on the screen width, plus one filled dot that
 * follows a position and a fractional offset. setNum must be called before drawing, and
 * setPositionOffset stores the new place and redraws.
 */
package com.quararex.thunder.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

public class IndicatorView extends View{

	private int singleDistance = 24;
	private Paint paintStroke = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint paint;
	private int position,num;
	private float positionOffset;
	private final static int RADIUS = 8;
	public IndicatorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paintStroke.setStyle(Paint.Style.STROKE);
		paintStroke.setStrokeWidth(1);
		paintStroke.setColor(Color.WHITE);
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.WHITE);
	}

	public void setNum(int num){
		this.num = num;
	}
	public void setPositionOffset(int position,float positionOffset){
		this.position = position;
		this.positionOffset = positionOffset;
		invalidate();
	}
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		WindowManager winMgr = (WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE);
		Display display = winMgr.getDefaultDisplay();
		int windowWidth=display.getWidth();
		// The outline dots sit singleDistance apart, so with num 5 the row spans 96 px, and on a
		// 720 px wide display it starts at x 312.
		int totalDistance = (num-1) * singleDistance;
		int start = (windowWidth - totalDistance ) / 2;
		// The filled dot moves RADIUS * 3 = 24 px per step, equal to singleDistance, so position 1
		// with offset 0.5 puts it at start + 36, halfway between the second and third outline
		// dots.
		canvas.drawCircle(start + positionOffset * RADIUS * 3 + position * RADIUS * 3, RADIUS, RADIUS, paint);
		for(int i=0;i<num;i++){
			canvas.drawCircle(i * singleDistance + start, RADIUS, RADIUS, paintStroke);
		}
	}
}
