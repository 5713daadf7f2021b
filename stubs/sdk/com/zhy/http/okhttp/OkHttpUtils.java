/*
 * Stand-in for zhy okhttputils 2.4.x (com.zhy.http.okhttp.OkHttpUtils), which no registry serves.
 * Only the members the app calls; the requests go through the served okhttp3.
 */
package com.zhy.http.okhttp;

import com.zhy.http.okhttp.builder.PostFormBuilder;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class OkHttpUtils {

    private static final OkHttpUtils sInstance = new OkHttpUtils();

    private volatile OkHttpClient mOkHttpClient = new OkHttpClient();

    public static OkHttpUtils getInstance() {
        return sInstance;
    }

    public static PostFormBuilder post() {
        return new PostFormBuilder();
    }

    public OkHttpClient getOkHttpClient() {
        return mOkHttpClient;
    }

    /** The timeout setters rebuild the shared client, so they apply to every later request. */
    public void setConnectTimeout(int timeout, TimeUnit units) {
        mOkHttpClient = mOkHttpClient.newBuilder().connectTimeout(timeout, units).build();
    }

    public void setWriteTimeout(int timeout, TimeUnit units) {
        mOkHttpClient = mOkHttpClient.newBuilder().writeTimeout(timeout, units).build();
    }

    public void setReadTimeout(int timeout, TimeUnit units) {
        mOkHttpClient = mOkHttpClient.newBuilder().readTimeout(timeout, units).build();
    }
}
