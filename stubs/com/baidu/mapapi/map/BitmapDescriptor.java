// Stand-in for com.baidu.mapapi.map.BitmapDescriptor (Baidu map SDK; a map is a device service, nothing is rendered).
package com.baidu.mapapi.map;

import android.graphics.Bitmap;

/** A marker image. */
public final class BitmapDescriptor {
    final Bitmap bitmap;

    BitmapDescriptor(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
