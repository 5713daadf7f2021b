/*
 * Draws a NumericWheelAdapter's labels as a vertical strip centred on currentItem and changes the
 * selection by dragging. Finger movement collects in offset, and each half row crossed steps
 * currentItem by one while shifting offset back a full row. Release resets offset to zero, which
 * settles the wheel on the nearest item.
 */
package com.garmetor.huikebao.date;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择器：上下拖动换项，松手后停在最近的一项，中间一行为选中项
 */
public class WheelView extends View {

	/** 显示的行数，中间一行为选中项 */
	private static final int VISIBLE_ITEMS = 5;

	private NumericWheelAdapter adapter;
	private boolean cyclic;
	private int currentItem;
	private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();

	private final int itemHeight;
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint linePaint = new Paint();
	/** 拖动中未满一行的偏移 */
	private float offset;
	private float lastY;
	private boolean scrolling;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		// Rows are 24dp tall, truncated to whole pixels; at density 2 that is 48 px, making the
		// default height 240 px.
		itemHeight = (int) (24 * density);
		textPaint.setTextSize(16 * density);
		textPaint.setTextAlign(Paint.Align.CENTER);
		linePaint.setColor(Color.LTGRAY);
	}

	public void setAdapter(NumericWheelAdapter adapter) {
		this.adapter = adapter;
		// 换了数据后(如天数变少)选中项仍在范围内
		currentItem = Math.max(0, Math.min(currentItem, adapter.getItemsCount() - 1));
		invalidate();
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
		invalidate();
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		int count = adapter.getItemsCount();
		// Cyclic wheels wrap with a double modulo so negative indexes land in range: count 12 and
		// index -1 give 11; otherwise the index is clamped to the ends.
		currentItem = cyclic ? ((index % count) + count) % count : Math.max(0, Math.min(index, count - 1));
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(itemHeight * VISIBLE_ITEMS, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (adapter == null) {
			return;
		}
		float centerY = getHeight() / 2f;
		canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, linePaint);
		canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, linePaint);
		int count = adapter.getItemsCount();
		// Runs from -3 to 3, one row past each edge of the five visible, so rows sliding in during
		// a drag are already drawn.
		for (int i = -VISIBLE_ITEMS / 2 - 1; i <= VISIBLE_ITEMS / 2 + 1; i++) {
			int index = currentItem + i;
			if (cyclic && count > 0) {
				index = ((index % count) + count) % count;
			} else if (index < 0 || index >= count) {
				continue;
			}
			float y = centerY + i * itemHeight + offset;
			textPaint.setColor(i == 0 ? Color.BLACK : Color.GRAY);
			// Subtracting half of descent plus ascent, where ascent is negative, centres the text
			// vertically on y.
			canvas.drawText(adapter.getItem(index), getWidth() / 2f,
					y - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (adapter == null || !isEnabled()) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			// Keeps a scrolling parent from taking over the vertical drag.
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			// The start callback fires on the first move, so a tap with no movement sends no
			// callbacks.
			if (!scrolling) {
				scrolling = true;
				for (OnWheelScrollListener listener : scrollingListeners) {
					listener.onScrollingStarted(this);
				}
			}
			offset += event.getY() - lastY;
			lastY = event.getY();
			// 拖过半行就换到相邻的一项
			while (offset > itemHeight / 2f && (cyclic || currentItem > 0)) {
				setCurrentItem(currentItem - 1);
				offset -= itemHeight;
			}
			while (offset < -itemHeight / 2f && (cyclic || currentItem < adapter.getItemsCount() - 1)) {
				setCurrentItem(currentItem + 1);
				offset += itemHeight;
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Leftover offset is dropped on release, snapping the strip back to the selected row.
			offset = 0;
			invalidate();
			if (scrolling) {
				scrolling = false;
				for (OnWheelScrollListener listener : scrollingListeners) {
					listener.onScrollingFinished(this);
				}
			}
			break;
		default:
			break;
		}
		return true;
	}
}
