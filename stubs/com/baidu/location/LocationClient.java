// Stand-in for com.baidu.location.LocationClient (Baidu location SDK; location is a device service).
package com.baidu.location;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.sug.SuggestionSearch;

import java.util.ArrayList;
import java.util.List;

/**
 * Reports the device's last known location (from Android's LocationManager) to its listeners once per
 * start(); nothing is reported when the device knows no location.
 */
public class LocationClient {
    private final Context context;
    private final List<BDAbstractLocationListener> listeners = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    public LocationClient(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * The option is only stored: unlike the Baidu SDK, this stub never reads it, so scan span,
     * coordinate type and the address flags change nothing.
     */
    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        listeners.add(listener);
    }

    public void start() {
        started = true;
        // One fix per start() whatever the scan span, where the Baidu SDK repeats fixes at that
        // interval.
        handler.post(() -> {
            if (!started) {
                return;
            }
            BDLocation fix = lastKnown();
            if (fix != null) {
                for (BDAbstractLocationListener listener : new ArrayList<>(listeners)) {
                    listener.onReceiveLocation(fix);
                }
            }
        });
    }

    public void stop() {
        started = false;
    }

    @SuppressLint("MissingPermission")
    private BDLocation lastKnown() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return null;
        }
        Location best = null;
        try {
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            }
        } catch (SecurityException e) {
            return null;
        }
        if (best == null) {
            return null;
        }
        String province = "";
        String city = "";
        String street = "";
        try {
            List<android.location.Address> found =
                    new Geocoder(context).getFromLocation(best.getLatitude(), best.getLongitude(), 1);
            if (found != null && !found.isEmpty()) {
                android.location.Address a = found.get(0);
                province = a.getAdminArea() == null ? "" : a.getAdminArea();
                city = a.getLocality() == null ? "" : a.getLocality();
                street = a.getMaxAddressLineIndex() >= 0 ? a.getAddressLine(0) : "";
            }
        } catch (Exception e) {
            // no geocoder: the fix has no address text
        }
        // The coordinates are Android's as reported, not converted to the requested coordinate
        // type as the Baidu SDK does.
        BDLocation fix = new BDLocation(best.getLatitude(), best.getLongitude(), new Address(province, city, street));
        // the nearest place known here is the fix's own street address
        if (!street.isEmpty()) {
            fix.getPoiList().add(new Poi(street));
            SuggestionSearch.remember(street, city + street, new LatLng(best.getLatitude(), best.getLongitude()));
        }
        return fix;
    }
}
