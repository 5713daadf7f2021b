/*
 * Stand-in for Baidu map SDK's MapStatusUpdate: a change of map status to apply.
 */
package com.baidu.mapapi.map;

public final class MapStatusUpdate {
    final MapStatus mStatus;

    MapStatusUpdate(MapStatus status) {
        mStatus = status;
    }
}
