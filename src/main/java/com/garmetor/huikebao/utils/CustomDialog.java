/*
 * A modal loading dialog that shows only a spinning progress bar.
 */
package com.garmetor.huikebao.utils;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

/**
 * 加载中的对话框
 */
public class CustomDialog extends Dialog {

    public CustomDialog(Context context) {
        super(context);
        setContentView(new ProgressBar(context));
        // Outside touches don't close it. Back still cancels it, because the dialog stays
        // cancelable.
        setCanceledOnTouchOutside(false);
    }
}
