/* Plain stand-in for the Baidu location SDK (not served): the home screen keeps this code but
 * reaches it on no path that runs. */
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
