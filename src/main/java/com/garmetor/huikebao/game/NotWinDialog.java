/*
 * Builds a borderless dialog from not_win_dialog that neither the back key nor a touch outside can
 * dismiss. It exposes its title, image and button as public fields. setType swaps the image and
 * button background between two drawable pairs, and the constructor applies type 1.
 */
package com.garmetor.huikebao.game;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.garmetor.huikebao.R;

public class NotWinDialog extends Dialog {

	public TextView titleView;
	public ImageView imageView;
	public Button knowView;
	public NotWinDialog(Context context) {
		super(context,R.style.no_border_dialog);
		setCustomDialog();
	}

	/**
	 * Applies no_border_dialog, as the one-argument constructor does; themeResId is not passed on.
	 */
	public NotWinDialog(Context context, int themeResId) {
		super(context, R.style.no_border_dialog);
		setCustomDialog();
	}

	
	private void setCustomDialog() {
		View mView = LayoutInflater.from(getContext()).inflate(
				R.layout.not_win_dialog, null);
		super.setContentView(mView);
		titleView = (TextView) mView.findViewById(R.id.nwd_title_view);
		imageView = (ImageView) mView.findViewById(R.id.nwd_bg_imgView);
		knowView = (Button) mView.findViewById(R.id.nwd_know_btn);
		setCanceledOnTouchOutside(false);
		setCancelable(false);
		// Must come after the findViewById calls, because setType writes to imageView and
		// knowView.
		setType(1);
	}
	
	/**
	 * Only 1 selects the first drawable pair; every other value, including 0 and negatives,
	 * selects the second. It can be called again at any time after construction.
	 */
	public void setType(int type){
		if(type==1){//转盘
			imageView.setImageResource(R.drawable.game_losing1);
			knowView.setBackgroundResource(R.drawable.game_know_btn1);
		}else {//刮刮乐、翻翻乐
			imageView.setImageResource(R.drawable.game_losing);
			knowView.setBackgroundResource(R.drawable.game_know_btn2);
		}
	}

}
