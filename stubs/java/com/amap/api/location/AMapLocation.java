/* Stand-in for the old AMap location API (com.amap.api.location, no longer served): a fix as
 * android.location.Location. */
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    /**
     * Keeps only the copied Location; AMap's class also carries the province, city and address of
     * a fix.
     */
    public AMapLocation(Location location) {
        super(location);
    }
}
