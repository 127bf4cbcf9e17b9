// Stand-in for com.yinglan.swiperefresh.CustomScrollView (a pull-to-refresh library): the ScrollView that a
// PullToRefreshScrollView pulls.
package com.yinglan.swiperefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class CustomScrollView extends ScrollView {
    public CustomScrollView(Context context) {
        super(context);
    }

    public CustomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
