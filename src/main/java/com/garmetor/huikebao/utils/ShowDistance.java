/*
 * Measures the distance between two latitude/longitude points with the Baidu map DistanceUtil and
 * returns it raw, as display text, or as a float whose unit depends on its size. The text and
 * float methods treat any coordinate equal to 0 as unknown and return an empty string or 0.
 */
package com.garmetor.huikebao.utils;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class ShowDistance {

    /**
     * 返回距离的str
     */
    public static String getDistance(double lat,double lon,double mlat,double mlon){
        String s = "";
        if(lat!=0&&lon!=0&&mlat!=0&&mlon!=0) {
            LatLng ll = new LatLng(lat,lon);
            LatLng mll = new LatLng(mlat,mlon);
            double jl = DistanceUtil.getDistance(mll,ll);
            // Below 1000 the result is whole metres (523.7 becomes "523m"). From 1000 to 10000 it
            // is km with one decimal (2345 becomes "2.3km"), and above 10000 whole km (12600
            // becomes "13km"). Exactly 0, 1000 or 10000 falls to the last branch and gives "0m".
            // The km text uses the default locale's decimal separator.
            if(jl < 1000 && jl > 0){
                s = (int) jl +"m";
            }else if((jl < 10000) && (jl > 1000)){
                DecimalFormat df = new DecimalFormat("######0.0");
                s = df.format( (jl/1000) ) +"km";
            }else if(jl > 10000){
                DecimalFormat df = new DecimalFormat("######0");
                s =  df.format( (jl/1000) ) +"km";
            }else{
                s = "0m";
            }
        }
        return s;
    }

    /**
     * Unlike the other two methods, this one has no zero check and returns the raw DistanceUtil
     * result for any input.
     */
    public static double getDistanceF(double lat,double lon,double mlat,double mlon){
        LatLng ll = new LatLng(lat,lon);
        LatLng mll = new LatLng(mlat,mlon);
        return DistanceUtil.getDistance(mll,ll);
    }
    /**
     * The unit changes with distance: 500 returns 500 (metres), 2345 returns 2.3 (km), so callers
     * cannot compare results across the 1000 boundary. The text is formatted with US symbols, as
     * Float.valueOf reads it.
     */
    public static float getDistance_float(double lat,double lon,double mlat,double mlon){
        float s = 0;
        if(lat!=0&&lon!=0&&mlat!=0&&mlon!=0) {
            LatLng ll = new LatLng(lat,lon);
            LatLng mll = new LatLng(mlat,mlon);
            double jl = DistanceUtil.getDistance(mll,ll);
            // As in getDistance, a distance of exactly 0, 1000 or 10000 metres ends in the last
            // branch and returns 0.
            if(jl < 1000 && jl > 0){
                s = (int) jl;
            }else if((jl < 10000) && (jl > 1000)){
                DecimalFormat df = new DecimalFormat("######0.0", new DecimalFormatSymbols(Locale.US));
                s = Float.valueOf(df.format( (jl/1000) ));
            }else if(jl > 10000){
                DecimalFormat df = new DecimalFormat("######0", new DecimalFormatSymbols(Locale.US));
                s =  Float.valueOf(df.format( (jl/1000) ));
            }else{
                s = 0;
            }
        }
        return s;
    }


}
