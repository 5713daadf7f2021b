/*
 * Full-screen popup that records audio. Touching the VoiceImageView inside it starts the
 * AudioRecoderUtils recorder and the LineWaveVoiceView wave display; releasing it stops the
 * recorder. The recorder reports back through its status listener, which shows the elapsed time in
 * the wave view. When recording stops, the same listener halts the wave view, closes the popup and
 * passes the saved file path to the AudioRecordFinishListener if one is set. Tapping the voice_bg
 * image also closes the popup and stops the recorder.
 */
package com.garmetor.huikebao.game;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.garmetor.huikebao.R;
import com.garmetor.huikebao.utils.AudioRecoderUtils;
import com.garmetor.huikebao.utils.TimeUtils;

public class VoicePopupWindow extends PopupWindow {

    Context mContext;
    private LayoutInflater mInflater;
    private View mContentView;
    /**
     * Optional; onStop checks it for null before handing over the file path.
     */
    private AudioRecordFinishListener listener;
    /**
     * 声波监控
     */
    private LineWaveVoiceView lineWaveVoiceView;

    /**
     * Obtained from getInstance; the constructor installs this popup's status listener on it.
     */
    public AudioRecoderUtils audioRecoderUtils = AudioRecoderUtils.getInstance();

    public VoicePopupWindow(Context context) {
        super(context);
        audioRecoderUtils.setOnAudioStatusUpdateListener(new AudioRecoderUtils.OnAudioStatusUpdateListener() {
            //录音中....db为声音分贝，time为录音时长
            @Override
            public void onUpdate(double db, long time) {
                // TimeUtils.long2String formats the elapsed time for the wave view's text.
                lineWaveVoiceView.setText(TimeUtils.long2String(time));
            }

            //录音结束，filePath为保存路径
            @Override
            public void onStop(String filePath) {
                Log.i("filePath", filePath);
                lineWaveVoiceView.stopRecord();
                // Dismissing comes before the listener call, so recordFinish runs with the window
                // already closed.
                dismiss();
                if (listener != null) {
                    listener.recordFinish(filePath);
                }
            }
        });
        mContext = context;
        //获取LayoutInflater对象
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        //解析布局文件，生成一个View供我们使用
        mContentView = mInflater.inflate(R.layout.layout_voice_popup, null);

        //设置View
        setContentView(mContentView);


        ImageView img = (ImageView) mContentView.findViewById(R.id.voice_bg);

        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // Tapping the background closes the window and stops the recorder in one step.
                audioRecoderUtils.stopRecord();
            }
        });

        LinearLayout ll_container = (LinearLayout) mContentView.findViewById(R.id.ll_container);

        //ll_container设置点击监听 是为了解决点击popupWindow时使popupWindow消失的问题
        ll_container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        lineWaveVoiceView = (LineWaveVoiceView) mContentView.findViewById(R.id.horvoiceview);
        final VoiceImageView record = (VoiceImageView) mContentView.findViewById(R.id.audio_record);

        // startRecord arrives on touch-down, and stopRecord arrives 300 ms after the finger lifts,
        // as VoiceImageView schedules it.
        record.setListener(new VoiceImageView.AudioRecordListener() {
            @Override
            public void startRecord() {
                audioRecoderUtils.startRecord();
                lineWaveVoiceView.startRecord();

            }

            @Override
            public void stopRecord() {
                //结束录制
                audioRecoderUtils.stopRecord();
            }
        });

        //设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);

        //设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.FILL_PARENT);

        //设置弹出窗体的背景
        this.setBackgroundDrawable(new ColorDrawable());

        //设置弹出窗体可获取焦点
        this.setFocusable(true);

        //设置弹出窗体是否可以点击外部
        this.setOutsideTouchable(true);

        //设置弹出窗体可触摸
        this.setTouchable(true);

        //拦截点击外部的触摸事件
        this.setTouchInterceptor(new View.OnTouchListener() {

            // Returning true for ACTION_OUTSIDE consumes that event, so a touch outside the
            // content does not reach the popup's default handling. Every other event returns false
            // and is dispatched to the content as usual.
            @Override
            public boolean onTouch(View view, MotionEvent event) {

                //判断是已经点击了外部
                return event.getAction() == MotionEvent.ACTION_OUTSIDE;
            }
        });

        initView();
        initListener();

    }

    /**
     * 初始化view
     */
    private void initView() {

    }

    /**
     * 初始化view的监听
     */
    private void initListener() {

    }

    /**
     * Set before recording ends; recordFinish receives the saved file path.
     */
    public void setListener(AudioRecordFinishListener listener) {
        this.listener = listener;
    }

    public interface AudioRecordFinishListener {
        void recordFinish(String filePath);
    }
}
