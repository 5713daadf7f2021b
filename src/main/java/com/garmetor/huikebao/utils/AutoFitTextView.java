package com.garmetor.huikebao.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * 类描述：根据输入的text长度自动调整字体大小以适应输入的文本框框（textView大小确定） </BR>
 */
public class AutoFitTextView extends TextView {
	private Paint mTextPaint;
	private float mTextSize;

	public AutoFitTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AutoFitTextView(Context context) {
		super(context);
	}

	public void refitText(String text, int textViewWidth) {
		if (text == null || textViewWidth <= 0) {
			return;
		}
		// The unit suffix is added only for measuring, so its width is counted, but the shown text
		// is left unchanged.
		text=text+"元";
		mTextPaint = new Paint();
		mTextPaint.set(this.getPaint());

		int availableTextViewWidth = this.getWidth() - this.getPaddingLeft() - this.getPaddingRight(); // 获取textView控件
		Rect boundsRect = new Rect();
		mTextPaint.getTextBounds(text, 0, text.length(), boundsRect);
		int textWidth = boundsRect.width();
		mTextSize = this.getTextSize();

		if (textWidth > availableTextViewWidth) { // 如果文本的宽度超出了控件显示的范围

			//获取两个文字之间的间隔，使用固定的，不然用动态的文字越多间隔越少
			int differWidth = textWidth - availableTextViewWidth;

			// Shrinks the size by the overflow divided by (length - 2) px, at least 1, so 30 px over
			// on 8 characters cuts 5 px, with integer division dropping the rest.
			mTextSize -= (differWidth/Math.max(text.length()-2, 1));
		}
		this.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Refits on every draw, using the current text and width.
		refitText(this.getText().toString(), this.getWidth());
	}
}
