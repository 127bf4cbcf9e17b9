/*
 * Subclass of the AMap 2D MapView that adds no behaviour: each of its three constructors only
 * forwards to the matching MapView constructor.
 */
package dalnovex.xiaoli.jiarebang.custom;

import android.content.Context;
import android.util.AttributeSet;

import com.amap.api.maps2d.MapView;

/**
 * The store screen's 2D map.
 */
public class My2dMapView extends MapView {

    public My2dMapView(Context context) {
        super(context);
    }

    public My2dMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public My2dMapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
