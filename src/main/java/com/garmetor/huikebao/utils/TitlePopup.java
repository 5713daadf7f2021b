/*
 * A dropdown menu popup. addAction keeps mActionItems and the adapter's titles in step, so a
 * clicked row's position finds its ActionItem. show places the menu just below the anchor at the
 * right edge. A click dismisses the popup first, then notifies the listener if one is set.
 */
package com.garmetor.huikebao.utils;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.garmetor.huikebao.R;
import com.garmetor.huikebao.pop.ActionItem;

import java.util.ArrayList;

/**
 * 标题栏右上角的下拉菜单：列出添加的ActionItem，点击一项后关闭并回调这一项和它的位置
 */
public class TitlePopup extends PopupWindow {

    /**
     * Holds the items in the same order as mTitles. Adding to only one of them would make the
     * position lookup return the wrong item.
     */
    private ArrayList<ActionItem> mActionItems = new ArrayList<ActionItem>();
    private ArrayAdapter<CharSequence> mTitles;
    private OnItemOnClickListener mItemOnClickListener;

    public TitlePopup(Context context, int width, int height) {
        super(context);
        setWidth(width);
        setHeight(height);
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);
        // A background together with outside-touchable lets a touch outside the menu close it.
        setBackgroundDrawable(new ColorDrawable());
        View view = LayoutInflater.from(context).inflate(R.layout.title_popup, null);
        setContentView(view);
        // ArrayAdapter with only a layout id needs that layout's root to be a TextView.
        mTitles = new ArrayAdapter<CharSequence>(context, R.layout.title_popup_item);
        ListView mListView = (ListView) view.findViewById(R.id.title_list);
        mListView.setAdapter(mTitles);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dismiss();
                // The listener is optional. With none set, a click only closes the menu.
                if (mItemOnClickListener != null) {
                    mItemOnClickListener.onItemClick(mActionItems.get(position), position);
                }
            }
        });
    }

    /**
     * 显示在anchor的右下方
     */
    public void show(View anchor) {
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        // With TOP|RIGHT, x is the gap from the screen's right edge and y is measured from the
        // top. An anchor at y = 100 with height 48 places the menu at 148.
        showAtLocation(anchor, Gravity.TOP | Gravity.RIGHT, 10, location[1] + anchor.getHeight());
    }

    public void addAction(ActionItem action) {
        mActionItems.add(action);
        // Adding the title notifies the list, so items added after construction show up too.
        mTitles.add(action.mTitle);
    }

    public void setItemOnClickListener(OnItemOnClickListener onItemOnClickListener) {
        this.mItemOnClickListener = onItemOnClickListener;
    }

    public interface OnItemOnClickListener {
        void onItemClick(ActionItem item, int position);
    }
}
