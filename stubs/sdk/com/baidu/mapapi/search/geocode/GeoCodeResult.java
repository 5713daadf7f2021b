/*
 * Stand-in for Baidu search SDK's GeoCodeResult (address to point). The app never asks for one.
 */
package com.baidu.mapapi.search.geocode;

public class GeoCodeResult {
}
