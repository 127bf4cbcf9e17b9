// Stand-in for com.baidu.mapapi.map.OverlayOptions (Baidu map SDK; a map is a device service, nothing is rendered).
package com.baidu.mapapi.map;

/** What addOverlay puts on the map. */
public abstract class OverlayOptions {
    abstract Overlay create(BaiduMap map);
}
