/* Stand-in for the old AMap location API (com.amap.api.location, no longer served): a
 * LocationListener that is also given each fix as an AMapLocation. */
package com.amap.api.location;

import android.location.LocationListener;

public interface AMapLocationListener extends LocationListener {
    void onLocationChanged(AMapLocation location);
}
