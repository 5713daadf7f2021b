/*
 * Stand-in for zhy okhttputils' RequestCall: runs the built request with okhttp3's enqueue and
 * hands every callback to the main thread.
 */
package com.zhy.http.okhttp.request;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

public class RequestCall {

    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    private final Request mRequest;

    public RequestCall(Request request) {
        mRequest = request;
    }

    /**
     * A null callback throws here at the first use, unlike the library, which falls back to a
     * default callback that does nothing.
     */
    public void execute(final StringCallback callback) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                callback.onBefore(mRequest);
            }
        });
        OkHttpUtils.getInstance().getOkHttpClient().newCall(mRequest).enqueue(new Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        callback.onError(call, e);
                    }
                });
            }

            @Override
            public void onResponse(final Call call, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        throw new IOException("request failed, response's code is : " + response.code());
                    }
                    final String body = response.body().string();
                    runOnMain(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResponse(body);
                        }
                    });
                } catch (IOException e) {
                    onFailure(call, e);
                } finally {
                    response.close();
                }
            }
        });
    }

    private static void runOnMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            sMainHandler.post(runnable);
        }
    }
}
