/*
 * Draws a wheel of equal sectors in alternating colours, each labelled on one or two curved lines
 * with its bean's content. setmTurnList sets the sector count and angles and empties the text
 * cache; onDraw recomputes the radius, fills the cache on the first draw after that, then draws
 * every sector offset by InitAngle. startAnimate spins the wheel in a loop, and startRotate
 * cancels that loop and eases into a final angle before calling the AnimationEndListener.
 * InitAngle is the state both animators write and onDraw reads.
 */
package com.garmetor.huikebao.game;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Build;
import android.support.v4.view.ViewCompat;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import com.garmetor.huikebao.model.GameTurnListBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RotatePan extends View {

	/**
	 * Sector count; it stays 0 until a non-empty list arrives, and at 0 onDraw's loops draw
	 * nothing.
	 */
	private int panNum = 0;

	private Paint dPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private Paint sPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);

	/**
	 * Rotation in degrees added to each sector's start angle. The looping animator writes 0–360;
	 * startRotate writes its value modulo 360.
	 */
	private float InitAngle = 0;

	private float verPanAngle = 0;// 单个区域的角度

	/**
	 * With 8 sectors, verPanAngle is 45 and this is 22.5, the angle from a sector's edge to its
	 * centre.
	 */
	private float diffAngle = 0;// 高度开始的偏移角度

	private ArrayList<GameTurnListBean> mTurnList;

	/**
	 * Half the smaller padded side, recomputed on every draw; setTextMap reads it to work out how
	 * much text fits.
	 */
	private float radius = 0;

	/**
	 * Maps bean id to its text lines. It is filled on a draw while empty, and emptied by each new
	 * list.
	 */
	private Map mTextMap = new HashMap<>();

	private Context context;

	public interface AnimationEndListener {
		void endAnimation(int position);
	}

	private AnimationEndListener listener;

	private ValueAnimator mAnimator;

	public RotatePan(Context context) {
		this(context, null);
	}

	public RotatePan(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RotatePan(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context = context;
		dPaint.setColor(Color.rgb(253, 242, 212));
		sPaint.setColor(Color.rgb(252, 227, 157));
		textPaint.setColor(Color.rgb(104, 53, 22));
		textPaint.setTextSize(Util.dip2px(context, 15));
		textPaint.setTextAlign(Paint.Align.CENTER);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			textPaint.setLetterSpacing(0.2f);
		}
		setClickable(true);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int mHeight = Util.dip2px(context, 300);
		int mWidth = Util.dip2px(context, 300);

		int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);

		// A wrap_content side (AT_MOST) gets 300dp, and an exact side keeps its spec size. When
		// neither side is AT_MOST, the size from super.onMeasure stands.
		if (widthSpecMode == MeasureSpec.AT_MOST
				&& heightSpecMode == MeasureSpec.AT_MOST) {
			setMeasuredDimension(mWidth, mHeight);
		} else if (widthSpecMode == MeasureSpec.AT_MOST) {
			setMeasuredDimension(mWidth, heightSpecSize);
		} else if (heightSpecMode == MeasureSpec.AT_MOST) {
			setMeasuredDimension(widthSpecSize, mHeight);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int paddingLeft = getPaddingLeft();
		int paddingRight = getPaddingRight();
		int paddingTop = getPaddingTop();
		int paddingBottom = getPaddingBottom();

		int width = getWidth() - paddingLeft - paddingRight;
		int height = getHeight() - paddingTop - paddingBottom;

		int MinValue = width > height ? height : width;

		radius = (float) (MinValue / 2);

		// Splitting text needs the radius, so it waits until the first draw with a list.
		if (mTextMap.size() == 0 && mTurnList != null) {
			setTextMap();
		}

		RectF rectF = new RectF(paddingLeft, paddingTop, paddingLeft + MinValue,
				paddingTop + MinValue);

		List<Path> pathList = new ArrayList<>();

		// Canvas angles start at three o'clock and run clockwise, so subtracting 90 puts sector
		// 0's leading edge at the top when InitAngle is 0.
		float angle = InitAngle - 90;

		// 画扇形
		for (int i = 0; i < panNum; i++) {
			if (i % 2 == 0) {
				canvas.drawArc(rectF, angle, verPanAngle, true, dPaint);
			} else {
				canvas.drawArc(rectF, angle, verPanAngle, true, sPaint);
			}
			// 画弧度
			if (panNum == 1) {
				Path path = new Path();
				path.addArc(rectF, angle, 359);
				pathList.add(path);
				angle += verPanAngle;
			} else {
				Path path = new Path();
				path.addArc(rectF, angle, verPanAngle);
				pathList.add(path);
				angle += verPanAngle;
			}
		}

		// 文字
		for (int i = 0; i < panNum; i++) {
			// Index i matches sector i in both pathList and mTurnList. Text is found by bean id,
			// so two beans with the same id both show the lines of the later one.
			Path path = pathList.get(i);
			GameTurnListBean bean = mTurnList.get(i);
			drawText((ArrayList) mTextMap.get(bean.getId()), path, radius,
					textPaint, canvas);
		}
	}

	private void drawText(ArrayList list, Path path, float mRadius,
			Paint mTextPaint, Canvas mCanvas) {
		// The first line sits 25dp from the arc and the second 45dp. For these clockwise arcs, a
		// positive vOffset moves the text toward the centre.
		String str1 = (String) list.get(0);
		float vOffset = Util.dip2px(context, 25);
		mCanvas.drawTextOnPath(str1, path, 0, vOffset, mTextPaint);
		if (list.size() > 1) {
			String str2 = (String) list.get(1);
			vOffset = Util.dip2px(context, 45);
			mCanvas.drawTextOnPath(str2, path, 0, vOffset, mTextPaint);
		}
	}

	/**
	 * 设置滚轮数据内容
	 * 
	 * @param list
	 */
	public void setmTurnList(ArrayList<GameTurnListBean> list) {
		mTurnList = list;
		if (mTurnList.size() != 0) {
			panNum = mTurnList.size();
			// For example, 6 items give 60° sectors and a 30° diffAngle.
			verPanAngle = (float) (360.0 / panNum);
			diffAngle = verPanAngle / 2;
			// The cached text was split for the old sector width, so it is dropped and the next
			// onDraw rebuilds it.
			mTextMap.clear();
			invalidate();
		}
	}

	private void setTextMap() {
		for (GameTurnListBean bean : mTurnList) {
			String string = bean.getContent();
			if(string==null){
				string = "";
			}
			float vOffset = Util.dip2px(context, 25);
			float textLength = textPaint.measureText(string);
//			 第一部分的最用宽度长度
			double limitWidth = ((radius - vOffset)
					* Math.sin(verPanAngle / 2.0 / 180.0 * Math.PI) * 2);
//		     第一部分的字数
			float oneTextWidth  = textPaint.measureText("回");

			// Rounds to the nearest whole character and then allows one more. If 回 measures 30px,
			// (int)(191 / 30 + 0.5) = 6, so count is 7.
			int count = (int) (limitWidth / oneTextWidth  + 0.5);
			count = count + 1;

			String str1 = string;
			String str2 = "";

			// The text is split by character count, not by measured width; text of at most count
			// characters stays on one line.
			if (string.length() > count) {
				str1 = string.substring(0, count);
				str2 = string.substring(count);
			}

			if (str2.length() > 0) {
				vOffset = Util.dip2px(context, 45);
				// The second line sits deeper, so its chord is shorter. With the same numbers, 2 ×
				// 210 × sin 22.5° ≈ 161px, which allows (int)(161 / 30 + 0.5) = 5 characters
				// before "..." is added.
				double limitTwoWidth = ((radius - vOffset)
						* Math.sin(verPanAngle / 2.0 / 180.0 * Math.PI) * 2);

				count = (int) (limitTwoWidth / oneTextWidth  + 0.5);

				if (str2.length() > count) {
					str2 = str2.substring(0, count);
					str2 += "...";
				}

			}

			ArrayList list = new ArrayList<>();
			list.add(str1);
			if (str2.length() > 0) {
				list.add(str2);
			}
			mTextMap.put(bean.getId(), list);
		}
	}

	/**
	 * Turns sector 0 back to the top. It does not stop a running animator, whose next update
	 * overwrites InitAngle.
	 */
	public void resetView() {
		InitAngle = 0;
		invalidate();
	}

	/**
	 * 开始转动
	 */
	public void startRotate(int pos) {

		// Removes the looping animator's update listener and stops it, so only this animation
		// writes InitAngle.
		if (mAnimator != null) {
			mAnimator.removeAllUpdateListeners();
			mAnimator.cancel();
		}
		final float DesRotate ;

		if (pos < 0) {
			DesRotate = 1;
		} else {
			// The wheel ends with sector pos centred under the top. With 8 sectors and pos 2, this
			// is 360 − (90 + 22.5) = 247.5.
			DesRotate = 360 - (pos * verPanAngle + diffAngle);
		}

		// Three extra full turns come before the target, and the cast drops the fraction. For pos
		// 2 that is 1327, which ends at 1327 % 360 = 247, half a degree short of the exact centre.
		int mRotate = (int) (360 * 3 + DesRotate);
		ValueAnimator animtor = ValueAnimator.ofInt(0, mRotate);
		animtor.setInterpolator(new DecelerateInterpolator());
		animtor.setDuration(2000);
		animtor.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				int updateValue = (int) animation.getAnimatedValue();
				// Taking the value modulo 360 keeps InitAngle within one turn while the animated
				// value climbs past 1080.
				InitAngle = updateValue % 360;
				ViewCompat.postInvalidateOnAnimation(RotatePan.this);
			}
		});
		animtor.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				if (listener != null) {
					listener.endAnimation(0);
				}
			}
		});
		animtor.start();

	}

	/**
	 * Spins linearly at one turn per 500ms, repeating up to 10000 times, until startRotate or
	 * detaching the view stops it.
	 */
	public void startAnimate() {
		InitAngle = 0;
		ValueAnimator animtor = ValueAnimator.ofInt(0, 360);
		animtor.setInterpolator(new LinearInterpolator());
		animtor.setDuration(500);
		animtor.setRepeatCount(10000);
		animtor.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				int updateValue = (int) animation.getAnimatedValue();
				InitAngle = updateValue;
				ViewCompat.postInvalidateOnAnimation(RotatePan.this);
			}
		});
		animtor.start();
		// Only the looping animator is kept here, so startRotate and onDetachedFromWindow can stop
		// it; the animator made by startRotate is not stored.
		mAnimator = animtor;
	}

	public void setAnimationEndListener(AnimationEndListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		this.clearAnimation();
		if (mAnimator != null) {
			mAnimator.cancel();
		}
	}
}
