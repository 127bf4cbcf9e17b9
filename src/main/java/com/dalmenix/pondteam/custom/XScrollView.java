/*
 * Adds nothing to ScrollView: the three constructors pass straight to the matching super
 * constructors, so it inflates from XML and scrolls exactly like a ScrollView.
 */
package com.dalmenix.pondteam.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * The vertical scroll container of the pondteam screens.
 */
public class XScrollView extends ScrollView {

    public XScrollView(Context context) {
        super(context);
    }

    public XScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
