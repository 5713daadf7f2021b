/*
 * Stand-in for zhy okhttputils' StringCallback (the 2.4.x one-argument form). Every method is
 * called on the main thread.
 */
package com.zhy.http.okhttp.callback;

import okhttp3.Call;
import okhttp3.Request;

public abstract class StringCallback {

    /** Called before the request is sent. */
    public void onBefore(Request request) {
    }

    public abstract void onError(Call call, Exception e);

    public abstract void onResponse(String response);
}
