/*
 * Stand-in for handmark (chrisbanes) PullToRefresh's PullToRefreshBase, which no registry serves in
 * the form the app needs. A working widget: children declared in XML go into the refreshable view;
 * pulling down at the top calls onPullDownToRefresh, pulling up at the bottom calls
 * onPullUpToRefresh, as far as the mode allows; setRefreshing() runs the pull-down listener and
 * onRefreshComplete() ends a refresh.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        PULL_FROM_START, PULL_FROM_END, BOTH;

        boolean showHeaderLoadingLayout() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean showFooterLoadingLayout() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private final T mRefreshableView;
    private final TextView mHeaderLayout;
    private final TextView mFooterLayout;
    private final int mTouchSlop;
    /** How far a pull must go, in pixels, before letting go starts a refresh. */
    private final int mPullDistance;
    private Mode mMode = Mode.PULL_FROM_START;
    /** The direction being pulled, or null when no pull is in progress. */
    private Mode mPullMode;
    private boolean mRefreshing;
    private float mDownY;
    private OnRefreshListener2<T> mOnRefreshListener2;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mPullDistance = (int) (48 * getResources().getDisplayMetrics().density);
        mHeaderLayout = createLoadingLayout(context, "正在刷新...");
        mFooterLayout = createLoadingLayout(context, "正在加载...");
        mRefreshableView = createRefreshableView(context, attrs);
        super.addView(mHeaderLayout, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        super.addView(mRefreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        super.addView(mFooterLayout, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    private TextView createLoadingLayout(Context context, String text) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setPadding(0, mTouchSlop, 0, mTouchSlop);
        view.setVisibility(GONE);
        return view;
    }

    /** Children declared in XML go into the refreshable view. */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        ((ViewGroup) mRefreshableView).addView(child, index, params);
    }

    public final void setMode(Mode mode) {
        mMode = mode;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mOnRefreshListener2 = listener;
    }

    /** Shows the header and runs the pull-down listener, as a pull down would. */
    public final void setRefreshing() {
        if (!mRefreshing) {
            startRefresh(mMode.showHeaderLoadingLayout() ? Mode.PULL_FROM_START : Mode.PULL_FROM_END);
        }
    }

    public final boolean isRefreshing() {
        return mRefreshing;
    }

    /** Ends a refresh in progress; does nothing otherwise. */
    public final void onRefreshComplete() {
        mRefreshing = false;
        mHeaderLayout.setVisibility(GONE);
        mFooterLayout.setVisibility(GONE);
    }

    private void startRefresh(Mode direction) {
        mRefreshing = true;
        if (direction == Mode.PULL_FROM_START) {
            mHeaderLayout.setVisibility(VISIBLE);
        } else {
            mFooterLayout.setVisibility(VISIBLE);
        }
        if (mOnRefreshListener2 == null) {
            return;
        }
        if (direction == Mode.PULL_FROM_START) {
            mOnRefreshListener2.onPullDownToRefresh(this);
        } else {
            mOnRefreshListener2.onPullUpToRefresh(this);
        }
    }

    /** The direction a move of dy pixels from the touch-down point pulls in, or null for none. */
    private Mode pullModeFor(float dy) {
        if (mRefreshing) {
            return null;
        }
        if (dy > mTouchSlop && mMode.showHeaderLoadingLayout() && !mRefreshableView.canScrollVertically(-1)) {
            return Mode.PULL_FROM_START;
        }
        if (dy < -mTouchSlop && mMode.showFooterLoadingLayout() && !mRefreshableView.canScrollVertically(1)) {
            return Mode.PULL_FROM_END;
        }
        return null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownY = event.getY();
            mPullMode = null;
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            mPullMode = pullModeFor(event.getY() - mDownY);
        }
        return mPullMode != null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float dy = event.getY() - mDownY;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = event.getY();
                mPullMode = null;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mPullMode == null) {
                    mPullMode = pullModeFor(dy);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean released = event.getActionMasked() == MotionEvent.ACTION_UP;
                if (released && mPullMode != null && (mPullMode == Mode.PULL_FROM_START ? dy : -dy) >= mPullDistance) {
                    startRefresh(mPullMode);
                }
                mPullMode = null;
                return true;
            default:
                return true;
        }
    }
}
