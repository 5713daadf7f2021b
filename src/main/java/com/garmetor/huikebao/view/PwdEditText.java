/*
 * A numeric password field drawn as six outlined boxes with one dot per typed digit instead of the
 * text. The constructor caps input at six digits. onDraw reads the current text length to place
 * the dots. onTextChanged calls the registered listener once six digits are present.
 */
package com.garmetor.huikebao.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 6格支付密码输入框：每格显示一个圆点，输满6位时回调OnInputFinishListener
 */
public class PwdEditText extends EditText {

    /**
     * Sets both the length filter and the number of boxes drawn.
     */
    private static final int PWD_LENGTH = 6;

    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnInputFinishListener onInputFinishListener;

    public PwdEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Because of this cap, the dot loop in onDraw never draws more dots than there are boxes.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(PWD_LENGTH)});
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        // Hides the cursor, since onDraw never draws the text it would sit in.
        setCursorVisible(false);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2);
        borderPaint.setColor(Color.GRAY);
        dotPaint.setColor(Color.BLACK);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // 不画文字，只画6个格子和已输入的圆点
        float boxWidth = (getWidth() - 2) / (float) PWD_LENGTH;
        // The 1-pixel inset on each side keeps the 2-pixel border inside the view. For example, a
        // width of 302 gives boxes 50 wide, spanning x 1 to 301.
        float boxHeight = getHeight() - 2;
        for (int i = 0; i < PWD_LENGTH; i++) {
            canvas.drawRect(1 + i * boxWidth, 1, 1 + (i + 1) * boxWidth, 1 + boxHeight, borderPaint);
        }
        // Dot i is centred in box i, with a radius of a sixth of the box's shorter side.
        for (int i = 0; i < getText().length(); i++) {
            canvas.drawCircle(1 + (i + 0.5f) * boxWidth, 1 + boxHeight / 2,
                    Math.min(boxWidth, boxHeight) / 6, dotPaint);
        }
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        // The listener fires on every change that leaves exactly six characters, including a
        // setText with a six-digit string, not only the final keystroke.
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // 父类构造时也会调用，此时监听还没有设置
        if (onInputFinishListener != null && text.length() == PWD_LENGTH) {
            onInputFinishListener.onInputFinish(text.toString());
        }
    }

    /**
     * There is one listener at a time; setting a new one replaces the old.
     */
    public void setOnInputFinishListener(OnInputFinishListener onInputFinishListener) {
        this.onInputFinishListener = onInputFinishListener;
    }

    public interface OnInputFinishListener {
        void onInputFinish(String psd);
    }
}
