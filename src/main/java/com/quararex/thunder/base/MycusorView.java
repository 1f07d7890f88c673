package com.quararex.thunder.base;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.quararex.thunder.otheractivity.BrokenLineActivity;

import java.util.ArrayList;

/**   
 * @ClassName: MycusorView   
 * @Description: 自定义View extends View
 */
public class MycusorView extends View {
	private ArrayList<BrokenLineActivity.EarlyWarningLevelLines> mLineList;
	private Paint mPaints;
	/**
	 * Pixels per minute of segment length. For example, a 48-minute segment spans 48 × 1.2291666 ≈
	 * 59 px.
	 */
	float lengthOneMinute = 1.2291666f;
	private int mCurrentTimeSecond;

    /**
     * 初始化，参数本地变量
     * @param context
     * @param attrs
     */
    public MycusorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaint(context);
		// Current time in whole seconds since the epoch.
		mCurrentTimeSecond = (int) (System.currentTimeMillis() / 1000);
	}


	public ArrayList<BrokenLineActivity.EarlyWarningLevelLines> getLineList() {
		return mLineList;
	}

    /**
     * 方法名: setLineList
     * 功能描述:  设置各天气情况数据
     * @param mLineList
     */
    public void setLineList(ArrayList<BrokenLineActivity.EarlyWarningLevelLines> mLineList) {
		this.mLineList = mLineList;
		// Recomputes at once, so mLineList must not be null.
		initLine();
	}

    /**
     * 方法名: initPaint
     * 功能描述: 初始化画笔
     * @param context
     */
    private void initPaint(Context context) {
		mPaints = new Paint();
		mPaints.setAntiAlias(true);
		mPaints.setStyle(Paint.Style.STROKE);
		// The stroke is 20 px wide, drawn as an outline.
		mPaints.setStrokeWidth(20);

	}

    /**
     * 方法名: onDraw
     * 功能描述:  对各个天气条件进行绘制
     * @param canvas
     */
    @Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = ScreenUtils.getScreenWidth(getContext()) - 480;
		// Draws each period at y = 0, one after another from x = 60, in its own level's colour.
		float previousX = 60;
		for (int i = 0; mLineList != null && i < mLineList.size(); i++) {
			BrokenLineActivity.EarlyWarningLevelLines line = mLineList.get(i);
			selectPaint(line.getLevel());
			// Segment length in minutes; for example, 30 to 78 gives 48.
			float currentX = previousX + (line.getEndMinute() - line.getStartMinute()) * lengthOneMinute;
			canvas.drawLine(previousX, 0, currentX, 0, mPaints);
			previousX = currentX;
		}
	}

    /**
     * 方法名: initLine
     * 功能描述:  对各个天气条件进行绘制
     */
    public void initLine() {
		// Schedules a redraw; onDraw draws every period.
		invalidate();
	}

    /**
     * 方法名: selectPaint
     * 功能描述:   判断并绘制具体天气条件到相应坐标轴
     * @param level
     */
	public void selectPaint(int level) {

		// Levels outside 0–5 keep the previous color. Levels 0 and 2 share the same color.
		switch (level) {
		case 0:

			mPaints.setColor(Color.parseColor("#3a946b"));
			break;

		case 1:
			mPaints.setColor(Color.parseColor("#6ac334"));
			break;

		case 2:

			mPaints.setColor(Color.parseColor("#3a946b"));
			break;

		case 3:
			mPaints.setColor(Color.parseColor("#fdfb72"));
			break;

		case 4:
			mPaints.setColor(Color.parseColor("#ff8601"));
			break;
		case 5:
			mPaints.setColor(Color.parseColor("#fc4000"));
			break;
		}
	}

}
