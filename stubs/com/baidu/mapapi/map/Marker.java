// Stand-in for com.baidu.mapapi.map.Marker (Baidu map SDK; a map is a device service, nothing is rendered).
package com.baidu.mapapi.map;

import android.os.Bundle;

import com.baidu.mapapi.model.LatLng;

/** A marker image at a point of the map. */
public final class Marker extends Overlay {
    final LatLng position;
    final BitmapDescriptor icon;
    final int zIndex;

    Marker(BaiduMap map, Bundle extraInfo, LatLng position, BitmapDescriptor icon, int zIndex) {
        super(map, extraInfo);
        this.position = position;
        this.icon = icon;
        this.zIndex = zIndex;
    }
}
