/*
 * Draws a pannable, zoomable line chart of TimeValue points, with time in seconds plotted against
 * a value over a 24-hour axis, plus a draggable cursor whose readout shows the point under it.
 * onTouchEvent turns one-finger drags into pending pan offsets or cursor moves, and two-finger
 * pinches into a pending zoomDelta on one axis, folding them into committed totals when fingers
 * lift. onDraw reads both through getDx, getDy and calcScaleX/Y. drawLine runs first because it
 * sets xpixel, ypixel, ycenter and the per-minute timeValues that drawCor and drawCursor reuse.
 */
package com.quararex.thunder.otheractivity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.FloatMath;
import android.view.MotionEvent;
import android.view.View;

class MyView extends View {  
	private Paint paint;
	

	/**
	 * calcTimeValues takes the last entry's time as the latest and scans forward from the first,
	 * so entries are expected in ascending time order.
	 */
	private TimeValue[] sourceTimeValues;//所有数据
	/**
	 * Slot minute*scale+j holds the j-th entry of that minute; it is rebuilt only when the
	 * rounded-up x scale changes or after setSourceTimeValues clears it.
	 */
	private TimeValue[] timeValues;//界面要显示的数据，并且是缩放后的，每分钟的数据个数等于水平缩放系数

	

	static final int NONE = 0;  
	static final int DRAG = 1;  
	static final int ZOOM = 2;  
	int mode = DRAG;  
	float oldDist = 1f;  
	float mr = 50f;  
	float radius = 50f;  
	float mx = 360;  
	float my = 600;  
	boolean isFirst = true;  


	/**
	 * 拖动开始时的位置
	 */
	private float startMoveX = 0;
	/**
	 * 缩放时两指距离的变化量
	 */
	private float zoomDelta = 0;
	private float startMoveY = 0;

	/**
	 * 是否是水平移动模式
	 */
	private boolean movingX = false;
	/**
	 * 是否是垂直移动模式
	 */
	private boolean movingY = false;
	/**
	 * 是否正处于拖动状态
	 */
	private boolean isMoveing = false;

	/**
	 * 拖动的水平距离
	 */
	private float deltaX = 0;
	/**
	 * 拖动的垂直距离
	 */
	private float deltaY = 0;


	/**
	 * 是否是水平缩放模式
	 */
	private boolean zoomingX = false;
	/**
	 * 是否是垂直缩放模式
	 */
	private boolean zoomingY = false;

	private int DRAG_CURSOR = 0;
	private int DRAG_CURVE = 1;

	/**
	 * 拖动的是曲线还是游标
	 */
	private int DRAG_WHAT = DRAG_CURVE ;
	private long lastClickTimeTicket = 0 ;
	/**
	 * 水平缩放底数
	 */
	private float zoomBaseX = 100;
	/**
	 * 垂直缩放底数
	 */
	private float zoomBaseY = 100;


	/**
	 * 每单位值对应的垂直像素数
	 */
	private float ypixel = 100 ;
	/**
	 * 垂直跨度
	 */
	private float yTotalValue = 100f ;
	/**
	 * 零点的像素纵坐标
	 */
	private float ycenter = 0 ;

	/**
	 * 每秒对应的水平像素数
	 */
	private float xpixel = 100 ;
	/**
	 * 水平时间跨度（秒）
	 */
	private float xTotalValue = 60f * 60f * 24 ;

	/**
	 * 游标背景左边
	 */
	private int cursorLeft = 0;
	/**
	 * 游标背景顶部
	 */
	private int cursorTop = 10 ;
	/**
	 * 游标背景的高度
	 */
	private int cursorHeight = 120  ;
	/**
	 * 游标X
	 */
	private float cursorX = 100;
	private float cursorY = cursorTop;
	/**
	 * x坐标水平靠上的坐标轴的Y坐标
	 */
	private float xcorTop = 33 ;
	private float xcorHeight = 10;
	/**
	 * Y坐标的最左边
	 */
	private float ycorLeft = 50;
	private float ycorWidth = 10 ;

	private int oldScale = 1;
	
	private Paint cursorBgPaint ;
	private Paint cursorTextPaint ;
	private Bitmap cursorBitmap ;
	private Paint xCorPaint ;
	private TextPaint corTextPaint ;
	private int start ;
	private int startTime ;
	private int end ;
	private int minX ;
	private int maxX  ;
	private int minY  ;
	private int maxY  ;
	/**
	 * 分辨率
	 */
	private float dpi = 1 ;

	public MyView(Context context) {
		super(context);
		setFocusable(true);
		initView() ;
	}  
	
	public MyView(Context context, AttributeSet attrs) {  
		super(context, attrs);
		initView() ;
	}
	
	public MyView(Context context, AttributeSet attrs, int defStyle) {  
		super(context, attrs, defStyle);
		initView() ;
	}
	
	/**
	 * Runs from every constructor before layout, when getWidth() and getHeight() are still 0, so
	 * the zoom bases and ypixel set here are placeholders that drawLine recomputes on each draw;
	 * it also recreates every paint, so a text size set by setDpi is lost unless the caller
	 * restores it.
	 */
	private void initView(){
		paint = new Paint();  
		paint.setColor(Color.RED);  
		paint.setStrokeWidth(3f);
		zoomBaseX = getWidth() / 10 ;
		zoomBaseY = getCurveHeight() / 10f ;
		ypixel = getCurveHeight() / 100f;
		
		xCorPaint = new Paint();
		xCorPaint.setColor(Color.GRAY);
		xCorPaint.setStrokeWidth(1);
		
		corTextPaint = new TextPaint();
		corTextPaint.setColor(Color.WHITE);
		corTextPaint.setTextSize(20);
		initCursorBg();
	}
	
	
	/**
	 * Plot height below the top axis line: a view 800 px high with xcorTop 33 gives 767.
	 */
	private float getCurveHeight(){
		return (getHeight() - xcorTop) ;
	}
	
	/**
	 * Drags start in ACTION_DOWN, update pending deltas in ACTION_MOVE and are committed in
	 * ACTION_UP; a second finger switches to ZOOM, which lasts until the next ACTION_DOWN, and its
	 * pending zoomDelta is committed in ACTION_POINTER_UP.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {  
		switch (event.getActionMasked()) {  
		case MotionEvent.ACTION_DOWN:
			// 双击恢复初始状态
			if(System.currentTimeMillis() - lastClickTimeTicket < 300){
				restore();
			}else{
				if(isFirst)
				{
					isFirst = false;
				}
				mode = DRAG;
				//判断是拖动游标还是曲线
                if(event.getY() < cursorHeight){
                	DRAG_WHAT = DRAG_CURSOR ;
                }else{
                	DRAG_WHAT = DRAG_CURVE ;
                	startMoveY = event.getY();
                	startMoveX = event.getX();
                	
                	isMoveing = true ;
                }
			}
            lastClickTimeTicket = System.currentTimeMillis();
			break;
		case MotionEvent.ACTION_UP:
			// 拖动结束，把本次拖动的距离累加到总偏移中
			movingX = false;
			movingY = false;
			curDeltaX = getDx();
			curDeltaY += deltaY;
			deltaX = 0;
			deltaY = 0;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			oldDist = spacing(event);
			mode = ZOOM;
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// The pending pinch goes to the total of whichever axis it locked, and the += onto the
			// int totals drops any fraction; clearing the locks lets the next pinch pick its axis
			// again.
			mr += zoomDelta;
			if(zoomingX){
				curZoomDeltaX += zoomDelta ;
			}
			if(zoomingY){
				curZoomDeltaY += zoomDelta;
			}
			zoomingX = false;
			zoomingY = false;
			zoomDelta = 0 ;
			
			break;
		case MotionEvent.ACTION_MOVE:
			
			if(mode == DRAG){ //拖动
				if(DRAG_WHAT == DRAG_CURSOR){//拖动游标
					// cursorX is the bitmap's left edge; the cursor line is drawn at the bitmap's
					// horizontal middle.
					cursorX = event.getX();
				}else{//拖动曲线
					//如果是拖动，则判断是左右拖动还是上下拖动
					float dx = Math.abs(startMoveX - event.getX());
					float dy = Math.abs(startMoveY - event.getY());
					if(dx > dy && !movingX && !movingY){
						movingX = true ;
					}else if(dy > dx && !movingX && !movingY){
						movingY = true ;
					}
					// 10个像素点即认为是一次有效的拖动
					if(dy > 10 && movingY ){
						deltaY = event.getY() - startMoveY ;
					}else if(dx > 10 && movingX){
						if(event.getX() < startMoveX){
							deltaX = event.getX() - startMoveX ;
						}else if(event.getX() > startMoveX){
							deltaX = event.getX() - startMoveX ;
							// Rightward drags are capped so the total offset stays at or below 0:
							// curDeltaX -50 and an 80 px move right give deltaX 50. Leftward drags
							// have no cap.
							if(curDeltaX + deltaX > 0){
								deltaX = 0 - curDeltaX ;
							}
						}
					}
				}
			}else if (mode == ZOOM) { //缩放
				float newDist = spacing(event);
				// Readings with fingers under 10 px apart, including spacing's 0 for one pointer,
				// are ignored; the axis locks by whether the fingers are spread more horizontally
				// or vertically.
				if (newDist > 10f) {
					float dx = Math.abs(event.getX(0) - event.getX(1));
					float dy = Math.abs(event.getY(0) - event.getY(1));
					if(dx > dy && !zoomingX && !zoomingY){
						zoomingX = true ;
						zoomingY = false ;
					}else if(dy > dx && !zoomingX && !zoomingY){
						zoomingY = true ;
						zoomingX = false ;
					}
					// temp keeps the previous delta so a jump past 400 px is replaced by it
					// instead of applied.
					float temp = zoomDelta  ;
					zoomDelta = newDist - oldDist;
					// 判断放大之后是否比原来小
					if(zoomingY){
						// Each zoom is clamped so its total never drops below 0, which keeps
						// the scale at least 1.
						if(zoomDelta + curZoomDeltaY < 0){
							zoomDelta = 0 - curZoomDeltaY ;
						}
					}
					if(zoomingX && zoomDelta + curZoomDeltaX < 0){
						zoomDelta = 0 - curZoomDeltaX ;
					}
					//确保不要出现临界值
					if(zoomDelta > 400f){
						zoomDelta = temp ;
					}
				}  
			}  
			break;
		}  
		invalidate();  
		return true;
	}  
	
	/** Determine the space between the first two fingers */  
	private float spacing(MotionEvent event) {  
		float x = 0f;
		float y = 0f;
		float length = 0f;
		// With fewer than two pointers the distance is 0; fingers at (100,200) and (400,600) give
		// 500.
		if(event.getPointerCount() > 1)
		{
			x = event.getX(0) - event.getX(1); 
			y = event.getY(0) - event.getY(1);
			length = FloatMath.sqrt(x * x + y * y);
		}
		return length;  
	}

	@Override 
	protected void onDraw(Canvas canvas) { 
		super.onDraw(canvas);
		drawLine(canvas);
		drawCor(canvas);
		drawCursor(canvas);
	}
	
	/**
	 * A pinch of width/50 px adds 1 to the x scale: width 1000 gives zoomBaseX 20 (integer
	 * division), so a 40 px pinch gives scale 3.
	 */
	private void drawLine(Canvas canvas){
		zoomBaseY = getCurveHeight() / 100f;
		zoomBaseX = getWidth() / 50 ;
		
		// 计算缩放后的每分钟对应的数据
		calcTimeValues() ;
		if(timeValues != null && timeValues.length > 0 ){
			ypixel = getCurveHeight() / yTotalValue;
			xpixel = (getWidth() - ycorLeft) / xTotalValue ;

			float ycenter = ( getCurveHeight()) / 2 + xcorTop;
			this.ycenter =ycenter ;
			// ypixel 为每单位值对应的y像素个数， xpixel为每秒x的像素个数
			float curScaleY = calcScaleY();
			float curScaleX = calcScaleX();
			float totalX = getWidth() - ycorLeft;
			float totalY = getCurveHeight() ;

			
			// At scale 1 the 86400 s span fills the width right of ycorLeft (950 px of a 1000 px
			// view, about 0.011 px/s) and 100 value units fill the plot height; scale 2 doubles
			// both.
			xpixel = totalX * curScaleX / xTotalValue ;
			ypixel = totalY * curScaleY / yTotalValue ;
			
			
			// Edge seconds times slots per minute over 60 give slot indices, e.g. 3600 s at 2
			// slots per minute is slot 120; the product is integer-divided before floor or ceil.
			int timeBaseX = getScaleX(curScaleX) ;
			startTime = calcMinX();
			int endTime = calcMaxX() ;
			start = (int) (Math.floor(startTime * timeBaseX / 60) );
			end =  (int) (Math.ceil(endTime * timeBaseX / 60));
			end = end < timeValues.length ? end : timeValues.length ;

			if(start > timeValues.length){
				return ;
			}
			float deltaX = getDx();
			float deltaY = getDy();
			
			float x1 = 0,y1 = 0f,x2=0f,y2 =0f;
			// Each segment joins neighbouring slots, skipping nulls; x comes from each entry's own
			// time rather than its slot, values grow upward from ycenter, and both are shifted by
			// the pan offsets.
			for(int i = 0; i < end - start -1; i++){
				if(start + i + 1  < timeValues.length && timeValues[start + i] != null && timeValues[start + i + 1] != null){
					y1 = ycenter - timeValues[start + i].getValue() * ypixel + deltaY ;
					y2 = ycenter - timeValues[start + i + 1].getValue() * ypixel + deltaY ;
					x1 = ycorLeft + xpixel * timeValues[start + i].getTime() ;
					x2 = ycorLeft + xpixel * timeValues[start + i + 1].getTime() ;
					canvas.drawLine(x1 + deltaX, y1 ,x2+ deltaX, y2 ,paint);
				}
			}
		}
	}
	
	/**
	 * 恢复到初始状态
	 */
	private void restore(){
		// Returns to scale 1 and no shift; zoomDelta, mode and cursorX are left unchanged.
		curDeltaX = 0;
		curDeltaY = 0;
		curZoomDeltaX = 0 ;
		curZoomDeltaY = 0 ;
		deltaX = 0;
        deltaY = 0 ;
	}
	

	/**
	 * 获取水平拖动的像素尺子
	 */
	private float getDx(){
		// In ZOOM mode the pending drag is scaled: curDeltaX -100, deltaX -20 and scale 1.5 give
		// -130.
		return mode==ZOOM?(curDeltaX + deltaX * calcScaleX()):curDeltaX + deltaX;
	}
	/**
	 * 获取垂直拖动的像素尺子
	 */
	private float getDy(){
		return curDeltaY + deltaY ;
	}
	
	/**
	 * 绘制游标
	 * 
	 */
	private void drawCursor(Canvas canvas){
		
		if(cursorBitmap == null){
			return ;
		}
		//先画属性背景 
		cursorLeft = (int)ycorLeft ;
		int realHeight = cursorTop + cursorHeight - (int)(30 * dpi) ;
		Rect bgRect = new Rect(cursorLeft, cursorTop, cursorLeft+getCursorWidth(), realHeight);
		canvas.drawRect(bgRect, cursorBgPaint);
		
		//再画游标背景图片
		Rect scRect = new Rect(0, 0, cursorBitmap.getWidth(),cursorBitmap.getHeight());
		Rect curRect = new Rect((int)(cursorX), cursorTop + realHeight / 2 - cursorBitmap.getHeight() /2 , 
				(int)(cursorX)+ cursorBitmap.getWidth(), cursorTop + realHeight / 2 - cursorBitmap.getHeight() /2 + cursorBitmap.getHeight());
		canvas.drawBitmap(cursorBitmap, scRect, curRect, cursorBgPaint);
		
		float cursorStart = cursorX + cursorBitmap.getWidth() /2 ; // 图片中间位置
		// 再画游标
		canvas.drawLine(cursorStart, xcorTop, cursorStart, xcorTop + getCurveHeight(), cursorBgPaint);
		
		//最后显示坐标详细参数
		if(xpixel == 0){
			return ;
		}
		// Second under the cursor line: distance from the plot's left edge minus the pan, over
		// pixels per second; cursorStart 550, ycorLeft 50, getDx -100, xpixel 0.02 give 30000. A
		// readout is drawn only for an entry at index up to that number with exactly that time,
		// and the scan returns once an index exceeds its entry's time.
		int curScale = (int) ((cursorStart - ycorLeft - getDx()) / xpixel );
		for(int i = 0; i <= curScale ; i++ ){
			if(sourceTimeValues != null && sourceTimeValues.length > i && sourceTimeValues[i] != null && curScale == sourceTimeValues[i].getTime()){
				drawCursorValue(canvas, sourceTimeValues[i], cursorStart) ;
				return  ;
			}else if(sourceTimeValues != null && sourceTimeValues.length > i && sourceTimeValues != null 
					&& i > sourceTimeValues[i].getTime()){
				return ;
			}
		}
	}
	
	/**
	 * 在游标对应的值上方显示时间和值
	 * @param cursorX
	 */
	private void drawCursorValue(Canvas canvas, TimeValue value,final float cursorX){
		// Uses the same ycenter, ypixel and vertical offset as drawLine, so the text sits 5 px
		// above the plotted point.
		float drawY = ycenter - value.getValue() * ypixel + getDy();
		
		String str = "time:" + getTimeString(value.getTime()) + "  value:" + value.getValue();
		canvas.drawText(str, cursorX, drawY - 5, cursorTextPaint);
	}
	
	/**
	 * 将秒换算为时分秒
	 * @param time 秒值
	 * @return
	 */
	private String getTimeString(int time){
		int hour = time / 3600 ;
		int minute = (time - hour * 3600) / 60;
		int second = time - hour * 3600 - minute * 60 ;
		
		return hour + ":" + minute + ":" + second ;
	}
	
	private void initCursorBg(){
		cursorBgPaint = new Paint();
		cursorBgPaint.setStyle(Paint.Style.FILL);
		cursorBgPaint.setColor( Color.parseColor("#017200"));
		cursorBgPaint.setStrokeWidth(3f);
		
		cursorTextPaint = new Paint();
		cursorTextPaint.setColor(Color.WHITE);
		cursorTextPaint.setTextSize(26 * dpi);
	}
	
	private int getCursorWidth(){
		return getWidth() ;
	}

	
	public void setCursorBitmap(Bitmap cursorBitmap){
		this.cursorBitmap = cursorBitmap ;
	}
	/**
	 * 画x坐标的标尺
	 * @param canvas
	 */
	private void drawCor(Canvas canvas){
		//沿着x轴方向画线段
		
		float x1 = ycorLeft ;
		// Draws the top axis line, 25 hour lines for 0 to 24 h that move with the horizontal pan,
		// labels on even hours, then 21 lines every 5 value units from -50 to 50 that move with
		// the vertical pan.
		float x2 = getWidth();
		float y1 , y2 ;
		y1 = xcorTop ;
		y2 = xcorTop;
		canvas.drawLine(x1, y1, x2, y2, xCorPaint);
		x1 = ycorLeft ;
		x2 = x1 ;
		y1 = xcorTop ;
		y2 = getCurveHeight() + xcorTop ;
		float deltaX = getDx() ; //水平方向偏移的像素
		float deltaY = getDy();
		for(int i = 0; i <= 24; i++){
			x1 = i * 60 * 60 * xpixel + deltaX + ycorLeft;
			x2 = i * 60 * 60 * xpixel + deltaX + ycorLeft ;
			canvas.drawLine(x1, y1, x2, y2, xCorPaint);
			if(i % 2 == 0){
				int dx = 25;
				
				if(i == 0){
					dx = 10 ;
				}else if(i == 24){
					dx = 50; 
				}
				canvas.drawText(getHourString(i), x1 - dx, xcorTop - 5 , corTextPaint);
			}
		}
		
		//画21条平行线，按照5的间隔画，10条在0的上面，10条在0的下面
		x1 = ycorLeft ;
		x2 = getWidth() ;
		y1 = ycenter ;
		y2 = y1 ;
		for(int i = -10; i<=10; i++ ){
			// Line i is i*5 units from zero: ypixel 7.67 and i = 2 put it 76.7 px above ycenter,
			// labelled 10.
			y1 = i * 5 * ypixel;
			y1 = ycenter - y1 + deltaY;
			y2 = y1 ;
			canvas.drawLine(x1, y1, x2, y2, xCorPaint);
			canvas.drawText(String.valueOf(i * 5 ),  x1 -35, y1  , corTextPaint);
			
		}
		
	}
	
	private String getHourString(int hour) {
		StringBuilder sb = new StringBuilder();
		sb.append(hour);
		if(sb.length() == 1){
			sb.insert(0, "0");
		}
		sb.append(":00");
		return sb.toString();
	}
	
	private int getScaleX(float scaleX){
		return (int) Math.ceil(scaleX);
	}
	
	

	/**
	 * 每两次缩放之间的位移量
	 */
	private int curZoomDeltaX = 0;
	private int curZoomDeltaY = 0 ;
	/**
	 * 每两次移动之间的位移量
	 */
	private float curDeltaX = 0 ;
	private float curDeltaY = 0 ;
	
	/**
	 * Scale is 1 plus the committed pinch, plus the pending one if locked to x, over zoomBaseX,
	 * never below 1: 30 + 10 over 20 gives 3.
	 */
	private float calcScaleX(){
		float deltaX = curZoomDeltaX +  (zoomingX ? zoomDelta : 0 );
		float delta = deltaX / zoomBaseX;
		if(delta < 0){
			delta = 0 ;
		}
		return 1  + delta ;
	}
	
	private float calcScaleY(){
		float deltaY = curZoomDeltaY +  (zoomingY ? zoomDelta : 0);
		float delta = deltaY / zoomBaseY ;
		if(delta < 0){
			delta = 0 ;
		}
		return 1 + delta ;
	}

	/**
	 * Seconds hidden left of the plot, floored: 200 px at 0.02 px/s is 10000; 0 before any
	 * resampled data exists.
	 */
	private int calcMinX(){
		if(timeValues == null){
			return 0 ;
		}
		float deltaX = Math.abs(getDx())  ; // 左侧隐藏的距离（像素）
		return (int) Math.floor(deltaX / xpixel);
	}
	
	/**
	 * Adds the whole view width, not the plot width, so the window ends past the right edge;
	 * drawLine clamps the slot to the array length.
	 */
	private int calcMaxX(){
		float x = Math.abs(getDx()) + getWidth() ;
		return (int) Math.floor(x / xpixel);
	}

	
	/**
	 * 根据放大系数计算X轴新的缩放数据
	 * @return
	 */
	private void calcTimeValues(){
		// For each minute up to the last entry's, copies that minute's first scale entries into
		// its slots and skips the rest; on reaching a later minute's entry, unfilled slots repeat
		// the source entry just before it. E.g. scale 1, times 0 and 130 s: minute 0 holds 0 s,
		// minute 1 repeats it, minute 2 holds 130 s. Slots after the last entry stay null.
		if(sourceTimeValues == null || !(sourceTimeValues.length > 0)){
			return;
		}
		int curScale = getScaleX(calcScaleX());
		//放大系数没有变化，则不重新计算
		if(oldScale == curScale 
				&& timeValues != null && timeValues.length > 0 ){
			
		}else{
			int timeNum = (int) Math.floor(sourceTimeValues[sourceTimeValues.length - 1].getTime() * 1d / 60) + 1;
			timeValues = new TimeValue[timeNum * curScale];
			int from = 0 ;
			// 用k表示源数据的游标，j表示当前分钟内放入目的数据的位置
			int j = 0 ;
			for(int i = 0; i < timeNum; i++){
				j = 0 ;
				for(int k = from; k< sourceTimeValues.length; k++){
					int curTime = (int) Math.floor(1d * sourceTimeValues[k].getTime() / 60);
					if(curTime == i){ //当前数据需要加入到目的数据中
						timeValues[i * curScale + j ] = sourceTimeValues[k];
						j = j + 1 ;
						if(j >= curScale){
							from = k + 1;
							break ;
						}
					}else if(curTime > i ) {
						// 以下是处理好少数据或者没有数据的情况【添加最后一个数据】
						if(j < curScale ){
							for(int c = j ;c < curScale; c++){
								if(k > 0){
									timeValues[i * curScale + c ] = sourceTimeValues[k - 1];
								}else{
									timeValues[i * curScale + c ] = sourceTimeValues[k];
								}
							}
						}
						from = k;
						break ;
					}
				}
			}
			
			oldScale = curScale ;
		}
	}
	
	
	/**
	 * Clears timeValues so the next draw rebuilds it, saves and restores the cursor text size
	 * around initView because initView recreates that paint, then resets pan and zoom and redraws.
	 */
	public void setSourceTimeValues(TimeValue[] sourceTimeValues) {
		this.sourceTimeValues = sourceTimeValues;
		timeValues = null ;
		float cursorTextSize = cursorTextPaint.getTextSize();
		initView();
		cursorTextPaint.setTextSize(cursorTextSize);
		restore();
		invalidate();
	}
	/**
	 * cursorHeight is also the touch height that selects cursor dragging, and the plot now starts
	 * right below the band; nothing is redrawn here.
	 */
	public void setDpi(float dpi){
		this.dpi = dpi ;
		cursorHeight = (int) (40 * dpi);
		xcorTop = cursorHeight;
		cursorTextPaint.setTextSize(14 * dpi);
	}
	
}
