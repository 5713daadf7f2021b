/*
 * Stand-in for ShareSDK's Platform: a share target named by one of the platform classes
 * (Wechat.NAME, QQ.NAME, ...). share() sends nothing and reports a finished share to the listener
 * on the main thread.
 */
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public class Platform {

    public static final int SHARE_WEBPAGE = 4;
    public static final int ACTION_SHARE = 9;

    private final String mName;
    private PlatformActionListener mListener;

    Platform(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        mListener = listener;
    }

    public void share(ShareParams params) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onComplete(Platform.this, ACTION_SHARE, new HashMap<String, Object>());
                }
            }
        });
    }

    /** What to share. Nothing is sent anywhere, so the stand-in keeps none of it. */
    public static class ShareParams {
        public void setShareType(int shareType) {
        }

        public void setTitle(String title) {
        }

        public void setTitleUrl(String titleUrl) {
        }

        public void setText(String text) {
        }

        public void setImageUrl(String imageUrl) {
        }

        public void setUrl(String url) {
        }

        public void setComment(String comment) {
        }

        public void setSite(String site) {
        }

        public void setSiteUrl(String siteUrl) {
        }
    }
}
