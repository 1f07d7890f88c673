/* Plain stand-in for the GifView widget library (not served): the home screen keeps a field of
 * this type and never shows one. */
package com.ant.liao;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * A blank View here, with none of the library's GIF decoding or playing.
 */
public class GifView extends View {
    public GifView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
