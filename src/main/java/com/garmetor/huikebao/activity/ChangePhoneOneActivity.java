/*
 * Verifies the user by birthday as the first step of changing the phone number. Tapping the
 * birthday row opens a small popup whose two buttons set birthdayType, then a full-screen wheel
 * picker built by getDataPick, whose OK button writes the type and date into tv_birthday. The next
 * button strips the type back off and compares both parts with the birthday and type saved in the
 * user preferences. On a match it opens ChangePhoneTwoActivity with both as extras. The wheels,
 * tv_date and birthdayType are shared fields, so the type popup must run before the picker, and
 * the picker before any scroll callback.
 */
package com.garmetor.huikebao.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garmetor.huikebao.R;
import com.garmetor.huikebao.date.NumericWheelAdapter;
import com.garmetor.huikebao.date.OnWheelScrollListener;
import com.garmetor.huikebao.date.WheelView;
import com.garmetor.huikebao.utils.SPUtil;
import com.garmetor.huikebao.utils.ScreenUtils;

import java.util.Calendar;

public class ChangePhoneOneActivity extends BaseActivity implements OnClickListener{
	private TextView tv_birthday;
	private Button btn_next;
	private PopupWindow menuWindow;
	/**
	 * Holds the text of whichever type button was pressed. The picker label, the OK button and
	 * onClick all read it, and its length sets where the bold span of the label ends.
	 */
	private String birthdayType;//生日类型
	
	/********日期选择**********/
	private WheelView year;
	/**
	 * The year, month and day wheels and tv_date are reassigned on every getDataPick call, and
	 * scrollListener reads all three wheels, so it relies on them being set first.
	 */
	private WheelView month;
	private WheelView day;
	private TextView tv_date;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_phone_one);
		setTitle();
		findId();
		setListener();
	}

	@Override
	protected void findId() {
		tv_birthday= (TextView) findViewById(R.id.et_birthday);
		btn_next = (Button) findViewById(R.id.btn_next);
	}

	@Override
	protected void setListener() {
		btn_next.setOnClickListener(this);
		findViewById(R.id.ll_birthday).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				calendarPopupWindow(v);
			}
		});
		
	}

	@Override
	protected void setTitle() {
		RelativeLayout rl_left=(RelativeLayout) findViewById(R.id.rl_left);
		rl_left.setVisibility(View.VISIBLE);
		TextView txt_title=(TextView) findViewById(R.id.txt_title);
		txt_title.setVisibility(View.VISIBLE);
		txt_title.setText(R.string.change_phone);
	}

	@Override
	public void onClick(View v) {
		// Both saved values fall back to an empty string when nothing is stored under their keys.
		String mbirthday =SPUtil.getSPUser(this).getString(SPUtil.birthday, "");
		String birthday_type =SPUtil.getSPUser(this).getString(SPUtil.birthday_type, "");
		// tv_birthday holds birthdayType, a space and the date, as written by the picker's OK
		// button, so removing the type and its space leaves only the date, e.g. "1990-01-01".
		String birthdayStr = tv_birthday.getText().toString().replace(birthdayType+" ", "").trim();
		
		// Text still equal to the placeholder means no date has been picked yet.
		if(birthdayStr.equals(getResources().getString(R.string.enter_register_birthday))){
			showToast("请输入您的生日");
		}else if(birthdayType.equals(birthday_type)&&mbirthday.equals(birthdayStr)){
			// The flow goes on only when both the type and the date equal the saved ones; finish()
			// drops this step so that back from step two does not return here.
			Intent intent =new Intent(this,ChangePhoneTwoActivity.class);
			intent.putExtra(SPUtil.birthday_type, birthdayType);
			intent.putExtra(SPUtil.birthday, birthdayStr);
			startActivity(intent);
			finish();
		}else{
			showToast("您输入的生日与注册时输入的生日不相符");
		}
	}
	
	@Override
	public void handleMsg(Message msg) {
	}
	
	public void calendarPopupWindow(View mView){
		// The type popup is sized from the screen: its full width minus 40 dp, and two thirds of
		// the height, e.g. 1280 px on a screen 1920 px tall.
		View calendarView = LayoutInflater.from(context).inflate(R.layout.calendar_type, null);
		 int screenW = context.getResources().getDisplayMetrics().widthPixels;
		 int mwidth=screenW-ScreenUtils.dp2px(context, 40);
		 int screenH = context.getResources().getDisplayMetrics().heightPixels;  
		 final PopupWindow popupWindow= new PopupWindow(calendarView, mwidth,screenH*2/3,false);
		 //设置弹出窗体的背景   
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		 
		 // Both type buttons do the same with their own label: store it as birthdayType, close
		 // this popup and open the wheel picker, which needs birthdayType already set.
		 final Button btn_type_1=(Button) calendarView.findViewById(R.id.btn_type_1);
		 btn_type_1.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				birthdayType=btn_type_1.getText().toString().trim();
				popupWindow.dismiss();
				showPopwindow(getDataPick());
				// Puts the window alpha back to fully opaque, undoing the dimming applied when the
				// type popup opened.
				onshow();
			}
		});
		 
		 final Button btn_type_2=(Button) calendarView.findViewById(R.id.btn_type_2);
		 btn_type_2.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				birthdayType=btn_type_2.getText().toString().trim();
				popupWindow.dismiss();
				showPopwindow(getDataPick());
				onshow();
			}
		});
		
		// The popup is created non-focusable and does not react to outside touches, so a tap
		// outside does not close it; the type buttons dismiss it.
		popupWindow.setOutsideTouchable(false);
		popupWindow.showAtLocation(mView, Gravity.CENTER, 0, 0);
		popupWindow.setAnimationStyle(R.style.PopupAnimation);
		//设置popupWindow之后让背景变暗 bgAlpha为0.5f
		configWindowAlpha(0.5f);
		//添加pop窗口关闭事件，主要是实现关闭时改变背景的透明度   
		popupWindow.setOnDismissListener(new OnDismissListener() {   
			   public void onDismiss() {  
			     configWindowAlpha(1f);  
			   }  
		});
	}

	/**
	 * 设置Window的透明度
	 * @param f
	 */
	private void configWindowAlpha(float f) {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = f;
		getWindow().setAttributes(lp);
	}
	
	@Override
	public void onBack(View view) {
		super.onBack(view);
		finish();
	}
	
	OnWheelScrollListener scrollListener = new OnWheelScrollListener() {
		public void onScrollingStarted(WheelView wheel) {}
		// Runs whenever a wheel stops. It rebuilds the day wheel for the chosen year and month,
		// then redraws tv_date the same way getDataPick does. Wheel indexes are offsets, so year
		// index 42 is 1992 and month index 1 is February, which gives 29 days.
		public void onScrollingFinished(WheelView wheel) {
			int n_year = year.getCurrentItem() + 1950;//年
			Log.i("aaa", "n_year-2-----:"+n_year);
			int n_month = month.getCurrentItem() + 1;//月
			initDay(n_year, n_month);
			String str = (year.getCurrentItem() + 1950) + "-" +getStringData((month.getCurrentItem() + 1))  + "-"+ getStringData((day.getCurrentItem() + 1));
			String strData = " "+str;
			SpannableStringBuilder style=new SpannableStringBuilder();
			// The label gets two spans: birthdayType in bold italic black from 0 to its length,
			// then the date with a leading space in black4. With a two-character type and "
			// 1990-01-01", the second span runs from 2 to 13.
			int start=0,end=birthdayType.length();
			//设置文字
			style.append(birthdayType);
			//设置粗斜体
			StyleSpan boldSpan =new StyleSpan(android.graphics.Typeface.BOLD_ITALIC);
			style.setSpan(boldSpan, start, end,0);
			//设置颜色
			ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources().getColor(R.color.black));
			style.setSpan(colorSpan, start, end,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			start = end;
			end = end + strData.length();
			style.append(strData);
			ForegroundColorSpan colorSpan2 = new ForegroundColorSpan(getResources().getColor(R.color.black4));
			style.setSpan(colorSpan2, start, end,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			tv_date.setText(style);
		}
	};

	/**
	 * 选择生日
	 */
	private void showPopwindow(View view){
		// Full-screen, focusable popup over a translucent black background, so it receives key
		// input itself.
		menuWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		menuWindow.setFocusable(true);
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		menuWindow.setBackgroundDrawable(dw);
		menuWindow.setAnimationStyle(R.style.PopupAnimation);
		menuWindow.showAtLocation(view, Gravity.CENTER_HORIZONTAL, 0, 0);
		menuWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				onMyDismiss();
				// Clearing the field on dismiss leaves menuWindow pointing only at a picker that
				// is showing.
				menuWindow = null;
			}
		});
	}

	/**
	 * Builds a new picker view on each call, wires the three wheels to scrollListener, sets the
	 * starting date and label, and hooks up the OK and cancel buttons; showPopwindow then displays
	 * the returned view.
	 */
	private View getDataPick() {
		Calendar c = Calendar.getInstance();
		int curYear = c.get(Calendar.YEAR);
		int curMonth = c.get(Calendar.MONTH) + 1;//通过Calendar算出的月数要+1
		c.get(Calendar.DATE);
		View view = View.inflate(this, R.layout.datepick, null);
		year = (WheelView) view.findViewById(R.id.year);
		// Years run from 1950 to the current year, so every reader of this wheel turns an index
		// into a year by adding 1950.
		year.setAdapter(new NumericWheelAdapter(1950, curYear));
		year.setCyclic(true);// 是否可循环滑动
		year.addScrollingListener(scrollListener);

		month = (WheelView) view.findViewById(R.id.month);
		// Months 1 to 12 shown as two digits; index plus one gives the month.
		month.setAdapter(new NumericWheelAdapter(1, 12, "%02d"));
		month.setCyclic(true);
		month.addScrollingListener(scrollListener);

		day = (WheelView) view.findViewById(R.id.day);
		tv_date = (TextView) view.findViewById(R.id.tv_date);
		// The day wheel starts with 31 days for January 1990, matching the start position set
		// below: year index 40 is 1950 + 40 = 1990, and month and day index 0 are January and the
		// 1st.
		initDay(1990, 1);
		day.setCyclic(true);
		day.addScrollingListener(scrollListener);

		// 设置初始位置
		year.setCurrentItem(40);
		month.setCurrentItem(0);
		day.setCurrentItem(0);

		// Builds the initial label, the type followed by " 1990-01-01", with the same spans as
		// scrollListener.
		String str = (year.getCurrentItem() + 1950) + "-" +getStringData((month.getCurrentItem() + 1))  + "-"+ getStringData((day.getCurrentItem() + 1));
		String strData = " "+str;
		SpannableStringBuilder style=new SpannableStringBuilder();
		int start=0,end=birthdayType.length();
		//设置文字
		style.append(birthdayType);
		//设置粗斜体
		StyleSpan boldSpan =new StyleSpan(android.graphics.Typeface.BOLD_ITALIC);
		style.setSpan(boldSpan, start, end,0);
		//设置颜色
		ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources().getColor(R.color.black));
		style.setSpan(colorSpan, start, end,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		start = end;
		end = end + strData.length();
		style.append(strData);
		ForegroundColorSpan colorSpan2 = new ForegroundColorSpan(getResources().getColor(R.color.black4));
		style.setSpan(colorSpan2, start, end,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tv_date.setText(style);

		Button bt = (Button) view.findViewById(R.id.btn_ok);
		bt.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Writes the type, a space and yyyy-MM-dd into tv_birthday, the format onClick
				// takes apart; with the day wheel at index 4 the date part is "1990-01-05".
				String str = (year.getCurrentItem() + 1950) + "-" +getStringData((month.getCurrentItem() + 1))  + "-"+ getStringData((day.getCurrentItem() + 1));
				tv_birthday.setText(birthdayType+" "+str);
				tv_birthday.setTextColor(getResources().getColor(R.color.black));
				// Dismissing fires the listener set in showPopwindow, which sets menuWindow to
				// null.
				menuWindow.dismiss();
				onMyDismiss();
			}
		});

		Button cancel = (Button) view.findViewById(R.id.btn_dissmiss);
		cancel.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				menuWindow.dismiss();
				onMyDismiss();
			}
		});
		return view;
	}
	
	/**
	 * Pads to two digits, so 5 becomes "05" and 12 stays "12".
	 */
	public String getStringData(int value) {
		return String.format("%02d", value);
	}


	private void initDay(int year, int month) {
		// Replaces the day wheel's adapter with days 1 to the month length from getDay.
		day.setAdapter(new NumericWheelAdapter(1, getDay(year, month), "%02d"));
	}

	private int getDay(int year, int month) {
		// Any year divisible by 4 counts as a leap year, so 1992 gives February 29 days and 1990
		// gives 28.
		boolean isLeapYear = false;
		switch (year % 4)
		{
			case 0:
				isLeapYear = true;
				break;
			default:
				isLeapYear = false;
				break;
		}
		switch (month)
		{
			case 1:
			case 3:
			case 5:
			case 7:
			case 8:
			case 10:
			case 12:
				return 31;
			case 2:
				return isLeapYear ? 29 : 28;
			// April, June, September and November fall to this default of 30 days, as would any
			// month outside 1 to 12.
			default:
				return 30;
		}
	}
	
	/**
	 * 出现时改变背景颜色
	 */
	public void onshow() {
		// Resets the window to fully opaque once the type popup has closed and the picker opens.
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = 1f;
		getWindow().setAttributes(lp);
	}
	
	/**
	 * 消失时恢复背景颜色
	 */
	public void onMyDismiss() {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = 1f;
		getWindow().setAttributes(lp);
	}

	/*************
	 * 设置PopupWindow弹出窗体以外的阴影部分的透明度
	 * @param bgAlpha
	 */
	public void backgroundAlpha(float bgAlpha) {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha; //0.0-1.0
		getWindow().setAttributes(lp);
	}
}
