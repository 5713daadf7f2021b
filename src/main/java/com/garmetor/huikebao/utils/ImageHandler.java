/*
 * Runs an auto-advancing carousel on a HomePageFrag's ViewPager by means of delayed messages. Each
 * MSG_UPDATE_IMAGE moves one page forward and schedules the next tick MSG_DELAY (4000 ms) later,
 * so pages turn every four seconds until the chain is broken. Every incoming message first clears
 * pending ticks. That is how MSG_KEEP_SILENT pauses the carousel, and why MSG_BREAK_SILENT must
 * post a fresh tick.
 */
package com.garmetor.huikebao.utils;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.garmetor.huikebao.fragment.HomePageFrag;

import java.lang.ref.WeakReference;

/**
 * @function：消息管理类-处理Handler信息
 */
public class ImageHandler extends Handler {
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

    /**
     * Held weakly so that pending delayed messages do not keep a destroyed fragment alive; once it
     * is cleared, messages are ignored.
     */
    private WeakReference<HomePageFrag> weakReference;
    public int currentItem = 0;

    public ImageHandler(WeakReference<HomePageFrag> wk) {
        weakReference = wk;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        Log.d("luo", "receive message " + msg.what);
        HomePageFrag fragment = weakReference.get();
        if (fragment == null) {
            // Fragment已经回收，无需再处理UI了
            return;
        }
        // 检查消息队列并移除未发送的消息，这主要是避免在复杂环境下消息出现重复等问题。
        if (fragment.handler.hasMessages(MSG_UPDATE_IMAGE)) {
            fragment.handler.removeMessages(MSG_UPDATE_IMAGE);
        }
        switch (msg.what) {
            case MSG_UPDATE_IMAGE:

                // currentItem only grows here, for example from 3 to 4, and it is reset only by
                // MSG_PAGE_CHANGED.
                currentItem++;
                fragment.mViewPager.setCurrentItem(currentItem);
                // 准备下次播放
                fragment.handler.sendEmptyMessageDelayed(MSG_UPDATE_IMAGE, MSG_DELAY);
                break;
            case MSG_KEEP_SILENT:
                // 只要不发送消息就暂停了
                break;
            case MSG_BREAK_SILENT:
                fragment.handler.sendEmptyMessageDelayed(MSG_UPDATE_IMAGE, MSG_DELAY);
                break;
            case MSG_PAGE_CHANGED:
                // arg1 carries the page the user moved to, so the next tick continues from that
                // page instead of the stale one.
                currentItem = msg.arg1;
                break;
        }
    }
}
