/*
 * Builds a borderless dialog from gua_win_dialog that neither the back key nor a touch outside can
 * dismiss. Its text view and close button are public, so the caller sets the text and decides what
 * the button does.
 */
package com.garmetor.huikebao.game;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.garmetor.huikebao.R;

public class GuaWinDialog extends Dialog {

	public TextView panWinView;
	public Button panCloseBtn;
	public GuaWinDialog(Context context) {
		super(context, R.style.no_border_dialog);
		setCustomDialog();
	}

	/**
	 * Applies no_border_dialog, as the one-argument constructor does; themeResId is not passed on.
	 */
	public GuaWinDialog(Context context, int themeResId) {
		super(context, R.style.no_border_dialog);
		setCustomDialog();
	}

	
	/**
	 * Runs inside the constructor, so both public fields are bound as soon as the dialog exists.
	 * The text gets a fixed initial value that callers can overwrite through panWinView.
	 */
	private void setCustomDialog() {
		View mView = LayoutInflater.from(getContext()).inflate(
				R.layout.gua_win_dialog, null);
		super.setContentView(mView);
		setCanceledOnTouchOutside(false);
		setCancelable(false);
		panWinView = (TextView) mView.findViewById(R.id.pwd_win_view);
		panCloseBtn = (Button) mView.findViewById(R.id.pwd_close_btn);
		panWinView.setText("王小明");
	}
}
