// Stand-in for com.baidu.location.BDAbstractLocationListener (Baidu location SDK; location is a device service).
package com.baidu.location;

/** Receives the fixes of a LocationClient. */
public abstract class BDAbstractLocationListener {
    public abstract void onReceiveLocation(BDLocation location);
}
