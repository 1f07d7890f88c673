/*
 * An EditText that clears its text when a touch is released over its right-hand compound drawable;
 * every other touch goes to the normal EditText handling.
 */
package com.quararex.thunder.component;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

public class SzEditText extends EditText {

	public SzEditText(Context context) {
		super(context);
	}

	public SzEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SzEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction()==MotionEvent.ACTION_UP) {
			Drawable[] compoundDrawables=getCompoundDrawables();	//返回一个包含左上右下的图片的数组
			if (compoundDrawables!=null&&compoundDrawables.length>=3	//不是空而且有图片
					&&compoundDrawables[2]!=null) {	//我们只关心右边的图片
				int curX=(int)event.getX();	//点击的x坐标
				// The touch hits the right drawable when x falls in the last drawable-width pixels
				// of the view; with width 300 and a 40 px drawable, any x above 260 clears the
				// text and consumes the event.
				if (curX>getWidth()-compoundDrawables[2].getBounds().width()) {	//不这么算获得不了正确的值
					setText("");
					return true;
				}
			}
		}
		return super.onTouchEvent(event);
	}

}
