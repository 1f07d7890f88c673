/*
 * A full-width pop-up that inflates the alert_dialog layout, puts the given view inside its
 * pop_layout container and closes when a finger is lifted above that container. Before the view is
 * added, its former parent is cleared with removeAllViews, because a view can only have one
 * parent; this also drops any other children of that parent.
 */
package com.quararex.thunder.customview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.quararex.thunder.R;

public class SelectPicPopupWindow extends PopupWindow {

	private View mMenuView;

	@SuppressWarnings("deprecation")
	@SuppressLint("InflateParams")
	public SelectPicPopupWindow(Activity context,View observable) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.alert_dialog, null);
		if(observable!=null){
			if(observable.getParent()!=null){
				((ViewGroup)observable.getParent()).removeAllViews();
			}
		}
		LinearLayout layout;
		layout=(LinearLayout)mMenuView.findViewById(R.id.pop_layout);
		layout.addView(observable);
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setFocusable(true);
		this.setAnimationStyle(R.style.popupAnimation);
		// A semi-transparent black drawable fills the window behind the content.
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		this.setBackgroundDrawable(dw);
		mMenuView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				// Touches above the top edge of pop_layout count as outside the content; only
				// ACTION_UP there dismisses, and every touch is consumed by returning true.
				int height = mMenuView.findViewById(R.id.pop_layout).getTop();
				int y=(int) event.getY();
				if(event.getAction()==MotionEvent.ACTION_UP){
					if(y<height){
						dismiss();
					}
				}				
				return true;
			}
		});
		this.setContentView(mMenuView);

	}

}
