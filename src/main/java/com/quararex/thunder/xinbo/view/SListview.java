/*
 * A plain ListView subclass that offers only the constructor used when it is inflated from an XML
 * layout.
 */
package com.quararex.thunder.xinbo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public final class SListview extends ListView {
    public SListview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
