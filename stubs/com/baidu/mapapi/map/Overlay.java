// Stand-in for com.baidu.mapapi.map.Overlay (Baidu map SDK; a map is a device service, nothing is rendered).
package com.baidu.mapapi.map;

import android.os.Bundle;

/** Something put on a BaiduMap. */
public class Overlay {
    private final BaiduMap map;
    private final Bundle extraInfo;

    Overlay(BaiduMap map, Bundle extraInfo) {
        this.map = map;
        this.extraInfo = extraInfo;
    }

    public Bundle getExtraInfo() {
        return extraInfo;
    }

    /** Takes the overlay off its map. */
    public void remove() {
        map.removeOverlay(this);
    }
}
