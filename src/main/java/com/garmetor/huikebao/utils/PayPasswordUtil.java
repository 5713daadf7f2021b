/*
 * Shows a payment-password popup at the bottom of the screen, with its own digit keypad. Each
 * digit button appends to the static buffer and copies it into the PwdEditText, and the delete
 * area removes the last digit. When the PwdEditText reports that input is finished, the string
 * goes to the listener set through setOnClickListener. The forgot-password link opens
 * PayPasswordActivity and closes the popup, the cancel icon only closes it, and the host window is
 * dimmed to 0.5 while the popup is open and restored to 1.0 on dismiss. All state is static, so
 * each call to initPopupWindow replaces the previous popup.
 */
package com.garmetor.huikebao.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garmetor.huikebao.R;
import com.garmetor.huikebao.activity.PayPasswordActivity;
import com.garmetor.huikebao.view.PwdEditText;

/**
 * 支付密码输入弹框
 */
public class PayPasswordUtil {
    /**
     * The inflated popup layout. setMyOnClick looks its buttons up here, so this must be assigned
     * before that call.
     */
    private static View view;
    private static Context mContext;
    /**
     * Public, so other code can reach the current popup; it is replaced on each initPopupWindow
     * call.
     */
    public static PopupWindow popupWindow4;// 弹框
    /**
     * Assigned after setMyOnClick runs. That works because the keypad handlers read it only when a
     * key is pressed.
     */
    public static PwdEditText pet_pwd;

    public static void initPopupWindow(final Context context, View mView, final Window window) {
        mContext = context;
        view = LayoutInflater.from(context).inflate(R.layout.pay_password_pop, null);
        // Full width with the height of its content; true makes the popup focusable.
        popupWindow4 = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        popupWindow4.setBackgroundDrawable(new BitmapDrawable());

        LinearLayout ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);// 弹框视图
        // This call also creates a new, empty buffer, so every popup starts with no digits
        // entered.
        setMyOnClick();// 数字按钮
        TextView tv_forget_pwd = (TextView) view.findViewById(R.id.tv_forget_pwd);// 忘记密码
        tv_forget_pwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, PayPasswordActivity.class);
                context.startActivity(intent);
                popupWindow4.dismiss();
            }
        });
        pet_pwd = (PwdEditText) view.findViewById(R.id.pet_pwd);// 支付密码
        pet_pwd.setOnInputFinishListener(new PwdEditText.OnInputFinishListener() {
            @Override
            public void onInputFinish(String psd) {
                // The listener is read from the static field when input finishes, so one must have
                // been set by then.
                clickListener.OnClickListener(psd);
            }
        });

        ImageView iv_left = (ImageView) view.findViewById(R.id.iv_left);// 取消按钮
        iv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow4.dismiss();
            }
        });
        popupWindow4.setOutsideTouchable(false);// 点击外部不消失
        // Anchored to the bottom of the screen and centred horizontally, with zero offsets.
        popupWindow4.showAtLocation(mView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);// 底部显示
        // The slide-in animation runs on the inner layout, not on the popup window itself.
        ll_popup.startAnimation(AnimationUtils.loadAnimation(context, R.anim.push_bottom_in));
        configWindowAlpha(window, 0.5f);
        popupWindow4.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                configWindowAlpha(window, 1.0f);
            }
        });
    }

    /**
     * Used both to dim and to restore: it writes alpha into the window attributes and applies them
     * with setAttributes.
     */
    public static void configWindowAlpha(Window window, float alpha) {
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.alpha = alpha;
        window.setAttributes(lp);
    }

    /**
     * Receives the finished password string; a single listener is shared by all popups.
     */
    static MyOnClickListener clickListener;

    public interface MyOnClickListener {
        void OnClickListener(String psd);
    }

    public static void setOnClickListener(MyOnClickListener clickListener) {
        PayPasswordUtil.clickListener = clickListener;
    }

    /**
     * Holds the digits typed so far; the PwdEditText only mirrors it.
     */
    public static StringBuffer buffer;

    public static void setMyOnClick() {
        buffer = new StringBuffer();
        Button btn_1 = (Button) view.findViewById(R.id.btn_1);
        Button btn_2 = (Button) view.findViewById(R.id.btn_2);
        Button btn_3 = (Button) view.findViewById(R.id.btn_3);

        Button btn_4 = (Button) view.findViewById(R.id.btn_4);
        Button btn_5 = (Button) view.findViewById(R.id.btn_5);
        Button btn_6 = (Button) view.findViewById(R.id.btn_6);

        Button btn_7 = (Button) view.findViewById(R.id.btn_7);
        Button btn_8 = (Button) view.findViewById(R.id.btn_8);
        Button btn_9 = (Button) view.findViewById(R.id.btn_9);

        Button btn_0 = (Button) view.findViewById(R.id.btn_0);

        RelativeLayout iv_delete = (RelativeLayout) view.findViewById(R.id.iv_delete);
        // Every digit key follows the same pattern: for example, with buffer "12", pressing 3
        // makes it "123" and shows "123".
        btn_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buffer.append("1");
                pet_pwd.setText(buffer.toString());
            }
        });
        btn_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buffer.append("2");
                pet_pwd.setText(buffer.toString());
            }
        });
        btn_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buffer.append("3");
                pet_pwd.setText(buffer.toString());
            }
        });
        btn_4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buffer.append("4");
                pet_pwd.setText(buffer.toString());
            }
        });
        btn_5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buffer.append("5");
                pet_pwd.setText(buffer.toString());
            }
        });
        btn_6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buffer.append("6");
                pet_pwd.setText(buffer.toString());
            }
        });
        btn_7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buffer.append("7");
                pet_pwd.setText(buffer.toString());
            }
        });
        btn_8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buffer.append("8");
                pet_pwd.setText(buffer.toString());
            }
        });
        btn_9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buffer.append("9");
                pet_pwd.setText(buffer.toString());
            }
        });
        btn_0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buffer.append("0");
                pet_pwd.setText(buffer.toString());
            }
        });
        iv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The guard keeps deleteCharAt from being called on an empty buffer, where index
                // -1 would throw StringIndexOutOfBoundsException.
                if (buffer.length() > 0) {
                    buffer.deleteCharAt(buffer.length() - 1);
                    pet_pwd.setText(buffer.toString());
                }
            }
        });
    }
}
