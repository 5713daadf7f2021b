/*
 * Advances a HomePage1Frag's ViewPager one page per MSG_UPDATE_IMAGE without scheduling a
 * follow-up, so each step depends on whoever sends the message. MSG_PAGE_CHANGED resynchronises
 * currentItem with the page the user swiped to. MSG_KEEP_SILENT and MSG_BREAK_SILENT match no case
 * and have no effect. The fragment is held weakly, so messages that arrive after it has been
 * collected do nothing.
 */
package com.garmetor.huikebao.utils;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.garmetor.huikebao.fragment.HomePage1Frag;

import java.lang.ref.WeakReference;

/**
 * @function：消息管理类-处理Handler信息
 */
public class ImageHandler1 extends Handler {
    /**
     * 请求更新显示的View。
     */
    public static final int MSG_UPDATE_IMAGE = 1;
    /**
     * 请求暂停轮播。
     */
    public static final int MSG_KEEP_SILENT = 2;
    /**
     * 请求恢复轮播。
     */
    public static final int MSG_BREAK_SILENT = 3;
    /**
     * 记录最新的页号，当用户手动滑动时需要记录新页号，否则会使轮播的页面出错。 例如当前如果在第一页，本来准备播放的是第二页，而这时候用户滑动到了末页，
     * 则应该播放的是第一页，如果继续按照原来的第二页播放，则逻辑上有问题。
     */
    public static final int MSG_PAGE_CHANGED = 4;

    // 轮播间隔时间
    public static final long MSG_DELAY = 4000;

    private WeakReference<HomePage1Frag> weakReference;
    public int currentItem = 0;

    public ImageHandler1(WeakReference<HomePage1Frag> wk) {
        weakReference = wk;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        Log.d("luo", "receive message " + msg.what);
        HomePage1Frag fragment = weakReference.get();
        if (fragment == null) {
            // Fragment已经回收，无需再处理UI了
            return;
        }

        switch (msg.what) {
            case MSG_UPDATE_IMAGE:
                // Example: after a swipe reported arg1 = 5, the next update shows page 6.
                currentItem++;
                fragment.mViewPager.setCurrentItem(currentItem);
                break;
            case MSG_PAGE_CHANGED:
                currentItem = msg.arg1;
                break;
        }
    }
}
