/*
 * Base class for the app's activities: the back key calls finish() before the default key handling
 * runs, and back(View) lets a view's click handler close the screen.
 */
package com.quararex.thunder.base;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;

/**   
 * @ClassName: BaseActivity   
 * @Description: 所有活动的基类
 */
public class BaseActivity extends Activity {


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                finish();
                break;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }


    public void back(View v){
        finish();
    }
}
