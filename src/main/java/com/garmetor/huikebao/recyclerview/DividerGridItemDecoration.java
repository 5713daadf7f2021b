/*
 * Gives every grid cell the same space on all four sides and draws nothing.
 */
package com.garmetor.huikebao.recyclerview;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 网格间距：每项四周各留space像素
 */
public class DividerGridItemDecoration extends RecyclerView.ItemDecoration {

    private final int space;

    public DividerGridItemDecoration(Context context, int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Neighbouring cells each add space, so the gap between two cells is twice space, e.g. 10
        // px for space 5, while the outer edge gets just space.
        outRect.set(space, space, space, space);
    }
}
