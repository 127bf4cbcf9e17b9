// Stand-in for com.baidu.location.BDLocation (Baidu location SDK; location is a device service).
package com.baidu.location;

import java.util.ArrayList;
import java.util.List;

/** One location fix. */
public class BDLocation {
    private final double latitude;
    private final double longitude;
    private final Address address;
    /**
     * Nothing in this stub ever adds to this list, so getPoiList is always empty; the real SDK
     * fills it when nearby places are requested.
     */
    private final List<Poi> poiList = new ArrayList<>();

    public BDLocation(double latitude, double longitude, Address address) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.address = address;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public Address getAddress() {
        return address;
    }

    public String getProvince() {
        return address == null ? null : address.province;
    }

    public String getCity() {
        return address == null ? null : address.city;
    }

    public String getAddrStr() {
        return address == null ? null : address.address;
    }

    public List<Poi> getPoiList() {
        return poiList;
    }
}
