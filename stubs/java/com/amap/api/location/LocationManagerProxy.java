/* Stand-in for the old AMap location API (com.amap.api.location, no longer served): location
 * updates over android.location.LocationManager. The "lbs" provider is the network provider,
 * joined by GPS when setGpsEnable(true). */
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class LocationManagerProxy {
    private final LocationManager manager;
    private final Map<AMapLocationListener, LocationListener> listeners = new HashMap<AMapLocationListener, LocationListener>();
    private boolean gpsEnable;

    private LocationManagerProxy(Context context) {
        manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public static LocationManagerProxy getInstance(Context context) {
        return new LocationManagerProxy(context);
    }

    public void setGpsEnable(boolean enable) {
        gpsEnable = enable;
    }

    public void requestLocationUpdates(String provider, long minTime, float minDistance,
                                       final AMapLocationListener listener) {
        LocationListener forward = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                // Fixes are passed on as the platform gives them, in WGS-84 coordinates. AMap's
                // SDK reports positions in mainland China in GCJ-02, so these do not line up with
                // AMap's maps there.
                listener.onLocationChanged(new AMapLocation(location));
            }

            @Override
            public void onStatusChanged(String p, int status, Bundle extras) {
                listener.onStatusChanged(p, status, extras);
            }

            @Override
            public void onProviderEnabled(String p) {
                listener.onProviderEnabled(p);
            }

            @Override
            public void onProviderDisabled(String p) {
                listener.onProviderDisabled(p);
            }
        };
        listeners.put(listener, forward);
        String name = "lbs".equals(provider) ? LocationManager.NETWORK_PROVIDER : provider;
        manager.requestLocationUpdates(name, minTime, minDistance, forward);
        if (gpsEnable && !LocationManager.GPS_PROVIDER.equals(name)) {
            manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, minTime, minDistance, forward);
        }
    }

    public void removeUpdates(AMapLocationListener listener) {
        LocationListener forward = listeners.remove(listener);
        if (forward != null) {
            manager.removeUpdates(forward);
        }
    }

    public void destory() {
        for (LocationListener forward : listeners.values()) {
            manager.removeUpdates(forward);
        }
        listeners.clear();
    }
}
