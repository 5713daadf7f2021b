/*
 * Builds a borderless dialog from pan_win_dialog that neither the back key nor a touch outside can
 * dismiss. It exposes a result text, an extra info text and a close button as public fields, so
 * the caller fills in both texts and wires the button.
 */
package com.garmetor.huikebao.game;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.garmetor.huikebao.R;

public class PanWinDialog extends Dialog {

	public TextView panWinView;
	public Button panCloseBtn;
	public TextView infoTextView;
	public PanWinDialog(Context context) {
		super(context, R.style.no_border_dialog);
		setCustomDialog();
	}

	/**
	 * Applies no_border_dialog, as the one-argument constructor does; themeResId is not passed on.
	 */
	public PanWinDialog(Context context, int themeResId) {
		super(context, R.style.no_border_dialog);
		setCustomDialog();
	}

	
	private void setCustomDialog() {
		View mView = LayoutInflater.from(getContext()).inflate(
				R.layout.pan_win_dialog, null);
		super.setContentView(mView);
		setCanceledOnTouchOutside(false);
		setCancelable(false);
		panWinView = (TextView) mView.findViewById(R.id.pwd_win_view);
		panCloseBtn = (Button) mView.findViewById(R.id.pwd_close_btn);
		// The info view starts with whatever the layout gives it, while panWinView gets a fixed
		// initial text that callers can overwrite.
		infoTextView = (TextView) mView.findViewById(R.id.pan_win_info);
		panWinView.setText("王小明");
	}
}
