/*
 * One menu entry that holds only its text; the constructor does not keep the context.
 */
package com.garmetor.huikebao.pop;

import android.content.Context;

/**
 * 标题栏弹窗(TitlePopup)里的一项
 */
public class ActionItem {
    public CharSequence mTitle;//显示的文字

    public ActionItem(Context context, String title) {
        this.mTitle = title;
    }
}
