/*
 * Builds and shows a centred, full-width result dialog from the dialog_duihuan layout. It fills in
 * the title, a message in orange and a fixed button label.
 */
package com.garmetor.huikebao.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.garmetor.huikebao.R;

/**
 * Result dialog with one dismiss button; success == 1 shows the smile image, any other value the cry
 * image.
 */
public class ShowDialog {
    /**
     * Holds the most recently created dialog. The button listener reads this field at click time,
     * so it dismisses whichever dialog was created last.
     */
    private static AlertDialog dialog1;
    public static void showDialog1(Context context, String titleText, String content,int success){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View view = View.inflate(context, R.layout.dialog_duihuan, null);
        TextView title = (TextView) view.findViewById(R.id.title);
        title.setText(titleText);
        ImageView iv_pic = (ImageView) view.findViewById(R.id.iv_pic);
        if(success==1){
            iv_pic.setBackgroundResource(R.drawable.smail);
        }else{
            iv_pic.setBackgroundResource(R.drawable.cry);
        }
        TextView message = (TextView) view.findViewById(R.id.message);
        message.setText(content);
        message.setTextColor(context.getResources().getColor(R.color.orange));
        Button buttonLeft = (Button) view.findViewById(R.id.buttonLeft);
        buttonLeft.setText("知道了");
        buttonLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog1.dismiss();
            }
        });
        dialog1 = builder.create();
        // The zero spacing values let the custom view fill the dialog window without the default
        // padding.
        dialog1.setView(view,0,0,0,0);
        Window dialogWindow = dialog1.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        // The width is set through the window attributes before show, so the dialog spans the
        // screen width instead of the default dialog width.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(lp);
        dialog1.show();

    }


}
