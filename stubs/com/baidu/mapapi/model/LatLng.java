// Stand-in for com.baidu.mapapi.model.LatLng (Baidu map SDK; a map is a device service, nothing is rendered).
package com.baidu.mapapi.model;

/** A point in latitude and longitude degrees. */
public class LatLng {
    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
