/*
 * Answers connectivity questions in three ways. isConnectingToInternet first judges Wi-Fi by
 * whether it is enabled with a non-zero IP, then lets ConnectivityManager override that result.
 * checkNetWorkStatus accepts a CONNECTED Wi-Fi or mobile network and shows a toast otherwise.
 * checkURL opens a real connection and accepts only HTTP 200. The static connected flag is shared
 * by all callers of the first method and keeps its last answer.
 */
package com.garmetor.huikebao.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.widget.Toast;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * 用于检测设备是否连接入网络
 */
public class NetWorkUtil {
    private static boolean connected = false;

    /**
     * 检测是否连接网络
     */
    public static boolean isConnectingToInternet(Context context) {
        WifiManager mWifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiinfo = mWifiManager.getConnectionInfo();
        // A missing WifiInfo counts as IP 0, meaning not connected over Wi-Fi.
        int ipAddress = wifiinfo == null ? 0 : wifiinfo.getIpAddress();
        if (mWifiManager.isWifiEnabled() && ipAddress != 0) {
            connected = true;
        } else {
            connected = false;
        }
        ConnectivityManager connectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity == null) {
            connected = false;
        } else {
            NetworkInfo info = connectivity.getActiveNetworkInfo();
            if (info == null) {
                connected = false;
            } else if (info.isAvailable()) {
                connected = true;
            }
        }
        return connected;
    }

    /**
     * 检查网络状态
     */
    public boolean checkNetWorkStatus(Context context) {

        boolean netStatus = false;
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo.State wifiState = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
        NetworkInfo.State state = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState();
        if (NetworkInfo.State.CONNECTED == wifiState) {
            netStatus = true;
        }
        if (NetworkInfo.State.CONNECTED == state) {
            netStatus = true;
        }
        // The toast is shown as a side effect of every failed check.
        if (!netStatus) {
            Toast.makeText(context, "您的网络连接已中断", Toast.LENGTH_LONG).show();
        }
        return netStatus;
    }

    /**
     * 检测此 URL 是否可用
     */
    public boolean checkURL(String str_url) {
        boolean result = false;
        final int status_code_http = 200;
        // The request blocks until the server answers, so call this off the main thread. A
        // malformed URL or an I/O failure leaves result false.
        try {
            URL url = new URL(str_url);
            HttpURLConnection con = (HttpURLConnection) url.openConnection();
            if (status_code_http != con.getResponseCode())
                result = false;
            else
                result = true;
            con.disconnect();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }
}
