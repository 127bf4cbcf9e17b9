// Stand-in for com.baidu.mapapi.map.MapStatusUpdate (Baidu map SDK; a map is a device service, nothing is rendered).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

/** A change of the map's status, made by MapStatusUpdateFactory. */
public final class MapStatusUpdate {
    final LatLng target;
    final float zoom;
    final LatLngBounds bounds;

    MapStatusUpdate(LatLng target, float zoom, LatLngBounds bounds) {
        this.target = target;
        this.zoom = zoom;
        this.bounds = bounds;
    }

    MapStatus applyTo(MapStatus status) {
        LatLng center = bounds != null ? bounds.getCenter() : target != null ? target : status.target;
        return new MapStatus(center, Float.isNaN(zoom) ? status.zoom : zoom);
    }
}
