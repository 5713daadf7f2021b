/*
 * Converts a BD-09 coordinate to GCJ-02 by removing fixed offsets and applying small sine and
 * cosine corrections to its polar form.
 */
package com.garmetor.huikebao.utils;

public class MapCoordinateUtil {

    public static double x_pi = 52.35987755982988;

    /**
     * 百度坐标系转国测局坐标系 (BD-09 -> GCJ-02)
     *
     * @return GCJ-02 经度、GCJ-02 纬度
     */
    public static double[] bd_decrypt(double bd_lat, double bd_lon) {
        double x = bd_lon - 0.0065;
        double y = bd_lat - 0.006;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * x_pi);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * x_pi);
        double gg_lon = z * Math.cos(theta);
        double gg_lat = z * Math.sin(theta);
        // Mind the order: the arguments are latitude then longitude, but the result has longitude
        // at index 0 and latitude at index 1.
        return new double[]{gg_lon, gg_lat};
    }
}
