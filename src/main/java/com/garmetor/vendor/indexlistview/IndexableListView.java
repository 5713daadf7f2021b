/*
 * getSections decides whether the index bar exists at all: it returns null when the bar is off or
 * the adapter's indexer has no sections. dispatchDraw, the touch methods and selectSection all
 * rely on that null check. mIsIndexing links the touch handling to drawing. It is set by a down on
 * the bar, kept through the drag and cleared on up or cancel, and while it is set the bar is drawn
 * darker. Touches outside the bar fall through to normal ListView handling.
 */
package com.garmetor.vendor.indexlistview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;

/**
 * A ListView with an index bar along its right edge. The bar shows the sections of the adapter's
 * SectionIndexer; touching or dragging over a section scrolls the list to that section's first row.
 * setFastScrollEnabled turns the bar on or off.
 */
public class IndexableListView extends ListView {

    /**
     * The screen density scales the 12dp text size and the 24dp bar width into pixels.
     */
    private final float mDensity;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean mIndexBarEnabled;
    /**
     * True from a down inside the bar until the next up or cancel. While true, moves anywhere on
     * the list keep selecting sections.
     */
    private boolean mIsIndexing;

    public IndexableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDensity = context.getResources().getDisplayMetrics().density;
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(12 * mDensity);
    }

    @Override
    public void setFastScrollEnabled(boolean enabled) {
        mIndexBarEnabled = enabled;
        invalidate();
    }

    @Override
    public boolean isFastScrollEnabled() {
        return mIndexBarEnabled;
    }

    /** The SectionIndexer behind the adapter, also when header views wrap it; null if none. */
    private SectionIndexer getIndexer() {
        ListAdapter adapter = getAdapter();
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        return adapter instanceof SectionIndexer ? (SectionIndexer) adapter : null;
    }

    private Object[] getSections() {
        SectionIndexer indexer = getIndexer();
        Object[] sections = indexer == null ? null : indexer.getSections();
        // Null covers three cases: the bar is disabled, there is no SectionIndexer, or the indexer
        // has no sections. Callers treat null as "no bar".
        return mIndexBarEnabled && sections != null && sections.length > 0 ? sections : null;
    }

    private float barLeft() {
        // The bar is 24dp wide. At density 2 on a view 720 pixels wide, it starts at x 672.
        return getWidth() - 24 * mDensity;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The bar is drawn after the rows, so it sits on top of them.
        super.dispatchDraw(canvas);
        Object[] sections = getSections();
        if (sections == null) {
            return;
        }
        mPaint.setColor(Color.argb(mIsIndexing ? 96 : 32, 0, 0, 0));
        canvas.drawRect(barLeft(), 0, getWidth(), getHeight(), mPaint);
        mPaint.setColor(Color.rgb(0x33, 0x33, 0x33));
        // The full height is split evenly across the sections. A height of 520 with 26 sections
        // gives cells 20 pixels high.
        float cell = (float) getHeight() / sections.length;
        float x = (barLeft() + getWidth()) / 2;
        for (int i = 0; i < sections.length; i++) {
            // The baseline sits at the cell's top plus half of (cell + text size), which roughly
            // centres the glyph vertically in its cell.
            canvas.drawText(String.valueOf(sections[i]), x, cell * i + (cell + mPaint.getTextSize()) / 2, mPaint);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Taking a down inside the bar away from the rows makes this view's onTouchEvent receive
        // the whole gesture.
        if (getSections() != null && ev.getActionMasked() == MotionEvent.ACTION_DOWN && ev.getX() >= barLeft()) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        Object[] sections = getSections();
        if (sections != null) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    if (ev.getX() >= barLeft()) {
                        mIsIndexing = true;
                        selectSection(sections.length, ev.getY());
                        return true;
                    }
                    // A down left of the bar falls through to normal list scrolling.
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (mIsIndexing) {
                        selectSection(sections.length, ev.getY());
                        return true;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (mIsIndexing) {
                        mIsIndexing = false;
                        // Redraws the bar at its lighter idle shade.
                        invalidate();
                        return true;
                    }
                    break;
            }
        }
        return super.onTouchEvent(ev);
    }

    /** Scrolls to the first row of the section under y; header rows come before the adapter's rows. */
    private void selectSection(int count, float y) {
        // Maps y to a cell and clamps it into range. With height 520 and 26 sections, y 105 gives
        // 105*26/520 = 5.25, which becomes 5. A drag above the top gives 0, and one below the
        // bottom gives 25.
        int section = Math.max(0, Math.min(count - 1, (int) (y * count / getHeight())));
        // getIndexer is not null here, because selectSection is only called after getSections has
        // returned a non-null result. Header rows are added because the indexer's positions count
        // only the adapter's own rows.
        setSelection(getIndexer().getPositionForSection(section) + getHeaderViewsCount());
        invalidate();
    }
}
