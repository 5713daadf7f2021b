/*
 * Stand-in for Baidu map SDK's SDKInitializer (not served by any registry). The stand-in map needs
 * no setup, so initialize does nothing.
 */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    public static void initialize(Context context) {
    }
}
