/*
 * Flips a view in two halves. applyRotation starts a 500 ms accelerating Rotate3dAnimation from
 * start to end about the view's centre. When that ends, DisplayNextView posts SwapViews, which
 * runs a 500 ms decelerating turn. Both inner classes read the view from the shared tv field, so
 * the second half runs on whichever view was passed most recently.
 */
package com.quararex.thunder.tabhostactivity;

import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;

/**
 * 动画
 */
public class AnimationUtils {

    private View tv;

    public void applyRotation(float start, float end, View view) {
        this.tv = view;
       // 计算中心点
        final float centerX = tv.getWidth() / 2.0f;
        final float centerY = tv.getHeight() / 2.0f;

        final Rotate3dAnimation rotation =
                new Rotate3dAnimation(start, end, centerX, centerY, 310.0f, true);
        rotation.setDuration(500);
        rotation.setFillAfter(true);
        rotation.setInterpolator(new AccelerateInterpolator());
        rotation.setAnimationListener(new DisplayNextView());
        tv.startAnimation(rotation);
    }

    private final class DisplayNextView implements Animation.AnimationListener {
        public void onAnimationStart(Animation animation) {

        }

        public void onAnimationEnd(Animation animation) {
            // Posting waits until the end callback has returned before the new animation starts,
            // instead of starting it from inside that callback.
            tv.post(new SwapViews());
        }

        public void onAnimationRepeat(Animation animation) {
        }
    }

    private final class SwapViews implements Runnable {

      @Override
        public void run() {
            final float centerX = tv.getWidth() / 2.0f;
            final float centerY = tv.getHeight() / 2.0f;
            Rotate3dAnimation rotation;

            tv.requestFocus();

           // The second half always turns from 90 to 0, whatever start and end were passed to
           // applyRotation.
           rotation = new Rotate3dAnimation(90, 0, centerX, centerY, 310.0f, false);

            rotation.setDuration(500);
            rotation.setFillAfter(true);
            rotation.setInterpolator(new DecelerateInterpolator());

            tv.startAnimation(rotation);
        }
    }

}
