/*
 * Records microphone audio as AMR-NB into one fixed file under the external storage record folder,
 * through a lazily created singleton. startRecord configures and starts the MediaRecorder, stamps
 * the start time and begins a 100 ms polling loop that reports decibels and elapsed time;
 * stopRecord or cancelRecord releases the recorder, which ends that loop. A successful stop
 * reports the file path, while a failed stop or a cancel deletes the file, so every recording
 * overwrites the same path.
 */
package com.garmetor.huikebao.utils;

import android.media.MediaRecorder;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;

import java.io.File;
import java.io.IOException;

/**
 * 类描述：录音功能 </BR>
 */
public class AudioRecoderUtils {

    private final String TAG = "fan";
    //MediaRecorder对象
    private MediaRecorder mMediaRecorder;

    //录音最长时间
    public static final int MAX_LENGTH = 1000 * 60 * 10;
    /**
     * Created on the first getInstance call; the constructor also creates the record folder if it
     * is missing.
     */
    public static AudioRecoderUtils INSTANCE;

    public static String audioPath() {
        return audioFolderPath() + "audio_file.amr";
    }

    public static String audioFolderPath() {
        return Environment.getExternalStorageDirectory() + "/record/";
    }

    public static AudioRecoderUtils getInstance() {
        if (INSTANCE == null) {
            synchronized (AudioRecoderUtils.class) {
                if (INSTANCE == null) INSTANCE = new AudioRecoderUtils();
            }
        }

        return INSTANCE;
    }


    private AudioRecoderUtils() {
        this(audioFolderPath());
    }

    private AudioRecoderUtils(String filePath) {
        //录音文件夹不存在则创建
        File file = new File(filePath);
        if (!file.exists()) {
            file.mkdirs();
        }
    }


    private long startTime;
    private long endTime;

    private RecordStatus recordStatus = RecordStatus.STOP;

    public enum RecordStatus {
        READY, START, STOP
    }

    /**
     * 开始录音 使用amr格式
     * 录音文件
     *
     */
    public void startRecord() {
        if (mMediaRecorder == null) {
            mMediaRecorder = new MediaRecorder();
        }
        try {
            //设置音频录入源
            mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            //设置录音的输出格式
            mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            //设置音频的编码格式
            mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            //设置录音文件的保存地址并开始录音

            String filePath = audioPath();
            // Source, format and encoder are set first because MediaRecorder accepts the output
            // file only after the format and before prepare.
            mMediaRecorder.setOutputFile(filePath);
            mMediaRecorder.setMaxDuration(MAX_LENGTH);
            // prepare must succeed before start; an IOException here jumps to the catch with
            // recordStatus unchanged.
            mMediaRecorder.prepare();
            //完成准备工作之后 录音状态为准备就绪
            recordStatus = RecordStatus.READY;
            //准备就绪之后 调用start方法 开始录音
            mMediaRecorder.start();
            //将录音状态开始录音
            recordStatus = RecordStatus.START;
            //记录一下录音的开始时间 用于计算 录音时间的长度
            startTime = System.currentTimeMillis();
            //更新话筒状态
            updateMicStatus();
            Log.e(TAG, "startTime" + startTime);
        } catch (IllegalStateException e) {
            Log.i(TAG, "call startAmr(File mRecAudioFile) failed!" + e.getMessage());
        } catch (IOException e) {
            Log.i(TAG, "call startAmr(File mRecAudioFile) failed!" + e.getMessage());
        }
    }


    /**
     * 停止录音
     */
    public long stopRecord() {


        //如果mMediaRecorder等于null 说明还没有开始录音文件
        if (mMediaRecorder == null)
            return 0L;

        //记录停止时间
        endTime = System.currentTimeMillis();

        //在一些低端机上 会出现当录音时间太短的时候 会出现 stop failed的异常 这里需要注意一下
        try {
            // stop can throw a RuntimeException when little or no audio was captured; reset then
            // release frees the native recorder, and nulling the field ends the polling loop.
            mMediaRecorder.stop();
            mMediaRecorder.reset();
            mMediaRecorder.release();
            mMediaRecorder = null;


            String filePath = audioPath();
            if (audioStatusUpdateListener != null) {
                audioStatusUpdateListener.onStop(filePath);
            }

            recordStatus = RecordStatus.STOP;
        } catch (RuntimeException e) {

            if (mMediaRecorder != null) {
                mMediaRecorder.reset();
                mMediaRecorder.release();
                mMediaRecorder = null;
            }


            // A failed stop deletes the partial file and sends no onStop.
            String filePath = audioPath();
            File file = new File(filePath);
            if (file.exists())
                file.delete();

            recordStatus = RecordStatus.STOP;


        }


        // Elapsed milliseconds are returned on both paths, e.g. start 1000 and stop 4500 give
        // 3500; a null recorder already returned 0 above.
        return endTime - startTime;
    }

    /**
     * 取消录音
     */
    public void cancelRecord() {
        //在一些低端机上 会出现当录音时间太短的时候 会出现 stop failed的异常 这里需要注意一下
        try {
            // With no recorder, stop throws NullPointerException, which is a RuntimeException and
            // lands in the catch, where the null check skips cleanup.
            mMediaRecorder.stop();
            mMediaRecorder.reset();
            mMediaRecorder.release();
            mMediaRecorder = null;

        } catch (RuntimeException e) {
            if (mMediaRecorder != null) {
                mMediaRecorder.reset();
                mMediaRecorder.release();
                mMediaRecorder = null;
            }
        }


        // The file is deleted whether or not a recording was active, and the listener is not
        // notified.
        String filePath = audioPath();
        File file = new File(filePath);
        if (file.exists())
            file.delete();

    }

    /**
     * 录音状态回调接口
     */
    public interface OnAudioStatusUpdateListener {
        /**
         * 结束录音
         *
         * @param filePath 录音保存的路径
         */
        void onStop(String filePath);

        /**
         * 录音过程中的回调
         *
         * @param db   当前的分贝数
         * @param time 录音的时间
         */
        void onUpdate(double db, long time);
    }

    private OnAudioStatusUpdateListener audioStatusUpdateListener;

    /**
     * 设置录音状态回调
     *
     * @param audioStatusUpdateListener
     */
    public void setOnAudioStatusUpdateListener(OnAudioStatusUpdateListener audioStatusUpdateListener) {
        this.audioStatusUpdateListener = audioStatusUpdateListener;
    }


    /**
     * BASE = 1 makes the ratio the raw amplitude, so dB is measured relative to an amplitude of 1.
     */
    private int BASE = 1;
    private int SPACE = 100;// 间隔取样时间

    /**
     * Created with no Looper argument, so it uses the Looper of the thread that first called
     * getInstance; polls and onUpdate run on that thread.
     */
    private final Handler mHandler = new Handler();
    private Runnable mUpdateMicStatusTimer = new Runnable() {
        public void run() {
            updateMicStatus();
        }
    };

    /**
     * 更新话筒状态
     */
    private void updateMicStatus() {
        // Polling ends by itself once the recorder is set to null; a poll still pending from an
        // earlier recording is removed, so only one runs.
        if (mMediaRecorder != null) {

            // MediaRecorder's getMaxAmplitude returns the peak since its previous call, so each
            // poll sees roughly the last 100 ms, and a call to this class's getMaxAmplitude in
            // between consumes part of it.
            double ratio = (double) mMediaRecorder.getMaxAmplitude() / BASE;

            // Skips silence, where the log would be negative infinity. Example: amplitude 1000
            // gives 20 * log10(1000) = 60 dB; the 16-bit ceiling 32767 gives about 90.3 dB.
            if (ratio > 1) {
                double db = 20 * Math.log10(ratio);
                if (audioStatusUpdateListener != null) {
                    audioStatusUpdateListener.onUpdate(db, System.currentTimeMillis() - startTime);
                }
            }

            mHandler.removeCallbacks(mUpdateMicStatusTimer);
            mHandler.postDelayed(mUpdateMicStatusTimer, SPACE);

        }
    }

    /**
     * 获取音量大小 范围为0-1
     */
    public float getMaxAmplitude() {
        float max = 0;
        if (recordStatus==RecordStatus.START&&mMediaRecorder != null) {
            try {
                // Dividing by 32768 keeps the result below 1, e.g. 16384 gives 0.5; outside the
                // START state the method returns 0.
                max = mMediaRecorder.getMaxAmplitude() *1.0f/ 32768;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return max;
    }

    /**
     * 删除音频文件
     */
    public static void deleteAudioFile() {
        String filePath = audioPath();
        File file = new File(filePath);
        if (file.exists()) {
            boolean result = file.delete();
            if (result) {
                Log.i("Audio File", "删除音频文件成功");
            } else {
                Log.i("Audio File", "删除音频文件失败");
            }
        }
    }
}
