/*
 * Shows a dialog with cancel and retry buttons. Both buttons close the dialog through the static
 * dialog1, and retry then calls the static listener. State is shared by every caller, so the last
 * dialog shown and the last listener set are the ones used.
 */
package com.garmetor.huikebao.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

import com.garmetor.huikebao.R;

/**
 * 支付密码错误的提示框："取消"关闭，"重试"关闭后交给监听重新输入密码
 */
public class PayErrorDialog {
    /**
     * Replaced on each showDialog1. Both buttons dismiss through this field.
     */
    private static AlertDialog dialog1;
    private static MyOnClickListener clickListener;

    public interface MyOnClickListener {
        void OnClickListener(View v);
    }

    /**
     * 监听在点击时才读取，可以在showDialog1之后设置
     */
    public static void setOnClickListener(MyOnClickListener clickListener) {
        PayErrorDialog.clickListener = clickListener;
    }

    public static void showDialog1(Context context) {
        View view = View.inflate(context, R.layout.pay_error_dialog, null);
        view.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog1.dismiss();
            }
        });
        view.findViewById(R.id.btn_retry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first lets the listener open a new input without this dialog still on
                // screen. clickListener must be set before retry is tapped.
                dialog1.dismiss();
                clickListener.OnClickListener(v);
            }
        });
        dialog1 = new AlertDialog.Builder(context).setView(view).create();
        dialog1.show();
    }
}
