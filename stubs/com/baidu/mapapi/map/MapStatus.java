// Stand-in for com.baidu.mapapi.map.MapStatus (Baidu map SDK; a map is a device service, nothing is rendered).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/** Where the map looks and how far it is zoomed. */
public final class MapStatus {
    public final LatLng target;
    public final float zoom;

    MapStatus(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
