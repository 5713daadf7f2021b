/*
 * Stand-in for Baidu location SDK's BDLocationListener: where a LocationClient sends each fix.
 */
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
