/*
 * Plays one voice clip at a time through a shared instance that is created on first use, and
 * reports start, end and stop to the caller's listener. playAudio first stops any current clip,
 * then makes a new MediaPlayer and prepares it asynchronously. The prepared, completion and error
 * callbacks then drive the listener. mediaPlayer and listener belong to the current clip and are
 * cleared together.
 */
package com.garmetor.huikebao.utils;

import android.media.AudioManager;
import android.media.MediaPlayer;

/**
 * 语音播放：同一时间只播放一段，开始新的一段时先停下正在播放的(它的监听收到onStop)
 */
public class AudioPlayUtils {

    private static AudioPlayUtils instance;
    private MediaPlayer mediaPlayer;
    private OnPlayingListener listener;

    public static AudioPlayUtils getInstance() {
        if (instance == null) {
            instance = new AudioPlayUtils();
        }
        return instance;
    }

    /**
     * 播放网络地址或本地文件，准备好后开始并回调onStart，播完回调onComplete，出错回调onStop
     */
    public void playAudio(String url, final OnPlayingListener l) {
        // Stopping first gives the previous listener its onStop before the new listener replaces
        // it.
        stopAudio();
        listener = l;
        final MediaPlayer player = new MediaPlayer();
        mediaPlayer = player;
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();
                l.onStart();
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Release comes before notifying, so a callback that starts a new clip finds
                // mediaPlayer already cleared and sends no extra onStop.
                release(player);
                l.onComplete();
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                release(player);
                l.onStop();
                // Returning true marks the error as handled, so MediaPlayer does not also call the
                // completion listener.
                return true;
            }
        });
        try {
            player.setDataSource(url);
            player.prepareAsync();
        } catch (Exception e) {
            // setDataSource or prepareAsync failed; the listener gets onStop without ever getting
            // onStart.
            release(player);
            l.onStop();
        }
    }

    /**
     * 停止正在播放的语音
     */
    public void stopAudio() {
        if (mediaPlayer != null) {
            // Kept in a local because release clears the field before onStop is called.
            OnPlayingListener l = listener;
            release(mediaPlayer);
            l.onStop();
        }
    }

    private void release(MediaPlayer player) {
        player.release();
        // Only the current player clears the fields, so a callback from an older player cannot
        // wipe the state of the newer one.
        if (mediaPlayer == player) {
            mediaPlayer = null;
            listener = null;
        }
    }

    public interface OnPlayingListener {
        void onStart();

        void onStop();

        void onComplete();
    }
}
