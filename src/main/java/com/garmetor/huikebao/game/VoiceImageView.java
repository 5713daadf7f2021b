/*
 * Draws a press-to-record button: an off-screen bitmap the size of the view holds the current
 * button image, and onDraw copies it to the screen. onMeasure creates that bitmap and loads the
 * idle image. A touch-down swaps in the pressed image and calls startRecord on the listener. A
 * touch-up schedules a task that runs 300 ms later, swaps the idle image back and calls
 * stopRecord. The listener must be set before the first touch, because both paths call it
 * directly.
 */
package com.garmetor.huikebao.game;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.garmetor.huikebao.R;

public class VoiceImageView extends View {
    /**
     * True only between a finger lift and its delayed stop task; while set, further down and up
     * events are ignored, so one lift cannot schedule two stops.
     */
    private boolean mIsRecording = false;

    /**
     * Off-screen buffer; drawOutterBitmap paints into it through mCanvas and onDraw copies it out.
     */
    private Bitmap mBitmap;
    private Bitmap mOutterBitmap;
    private Paint mPaint;
    private Canvas mCanvas;

    private AudioRecordListener listener;

    public VoiceImageView(Context context) {
        this(context, null);
    }

    public VoiceImageView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VoiceImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        // Each measure pass rebuilds the buffer at the measured size and reloads the idle image.
        mBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        mCanvas = new Canvas(mBitmap);
        mPaint = new Paint();
        mOutterBitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.fb_voicen);
        drawOutterBitmap();
    }

    /**
     * 外侧bitmap
     */
    private void drawOutterBitmap() {
        // Wiping first keeps transparent parts of the new image from showing the previous one.
        clear(mCanvas);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        // A null source rect takes the whole image and stretches it to fill the view's rectangle.
        mCanvas.drawBitmap(mOutterBitmap, null,
                new RectF(0, 0, width, height), null);
    }

    /**
     * 清理画布
     *
     * @param canvas
     */
    private void clear(Canvas canvas) {
        Paint paint = new Paint();
        // CLEAR mode sets every pixel to transparent whatever the paint colour; the invalidate
        // call that follows schedules onDraw so the screen shows the buffer.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        canvas.drawPaint(paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawBitmap(mBitmap, 0, 0, null);

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (!mIsRecording) {
                //防止重复点击
                Log.e("record", " ======= ACTION_DOWN");
                mOutterBitmap = BitmapFactory.decodeResource(getResources(),
                        R.drawable.fb_voiceh);
                drawOutterBitmap();
                // Runs on each down event outside the 300 ms stop window.
                listener.startRecord();
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            if (!mIsRecording) {//防止重复点击
                // The runnable clears the flag, turns off clicking, restores the idle image and
                // tells the listener to stop.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        //execute the task
                        mIsRecording = false;
                        Log.e("record", " ======= ACTION_UP");
                        setClickable(false);
                        mOutterBitmap = BitmapFactory.decodeResource(getResources(),
                                R.drawable.fb_voicen);
                        drawOutterBitmap();
                        listener.stopRecord();
                    }
                }, 300);
                mIsRecording = true;
            }
        }
        // Consuming every event keeps the later up event coming to this view after the down.
        return true;
    }

    public void setListener(AudioRecordListener listener) {
        this.listener = listener;
    }

    public interface AudioRecordListener {
        void startRecord();

        void stopRecord();
    }
}
