/* Plain stand-in for the Baidu location SDK (not served): the home screen keeps this code but
 * reaches it on no path that runs. */
package com.baidu.location;

public class BDLocation {
    /**
     * Returns 0 here, as do both getters below; Baidu's class gives the fix's result code and its
     * coordinates.
     */
    public int getLocType() {
        return 0;
    }

    public double getLatitude() {
        return 0;
    }

    public double getLongitude() {
        return 0;
    }
}
