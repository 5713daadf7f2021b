/*
 * Stand-in for Baidu map SDK's BitmapDescriptor (a marker image). The app only passes null.
 */
package com.baidu.mapapi.map;

public class BitmapDescriptor {
}
