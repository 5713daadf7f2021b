/*
 * Draws centered text with 4 px vertical bars every 12 px across the width, leaving a gap around
 * the text. While recording, bar heights follow a moving sine, and each onDraw moves the phase and
 * schedules another draw after 80 ms, so the animation runs until stopRecord. Stopped bars are 4
 * px tall.
 */
package com.garmetor.huikebao.game;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 录音时的声波线：中间是录音时长，两边是录音时起伏、停下时变平的竖线
 */
public class LineWaveVoiceView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String text = "00:00";
    private boolean isRecording = false;
    private int phase = 0;

    public LineWaveVoiceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xFFD84315);
        paint.setStrokeWidth(4);
        paint.setTextSize(Util.dip2px(context, 16));
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setText(String text) {
        this.text = text;
        invalidate();
    }

    public void startRecord() {
        isRecording = true;
        invalidate();
    }

    public void stopRecord() {
        isRecording = false;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        // The gap is half the text width plus 20 px on each side of the center.
        float textHalf = paint.measureText(text) / 2 + 20;
        for (int x = 0; x < getWidth(); x += 12) {
            if (Math.abs(x - centerX) < textHalf) {
                continue;
            }
            // Height is |sin((x + phase) / 30)| times 0.8 of half the view height, which repeats
            // about every 94 px.
            float wave = isRecording ? (float) Math.abs(Math.sin((x + phase) / 30.0)) * centerY * 0.8f : 0;
            canvas.drawLine(x, centerY - wave - 2, x, centerY + wave + 2, paint);
        }
        // Subtracting half of ascent plus descent moves the baseline so the text is centered
        // vertically.
        canvas.drawText(text, centerX, centerY - (paint.ascent() + paint.descent()) / 2, paint);
        if (isRecording) {
            // Each frame shifts the wave by one bar spacing.
            phase += 12;
            postInvalidateDelayed(80);
        }
    }
}
