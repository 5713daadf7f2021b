/*
 * Stand-in for Baidu search SDK's PoiDetailResult. The app never asks for one.
 */
package com.baidu.mapapi.search.poi;

public class PoiDetailResult {
}
