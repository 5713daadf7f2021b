/*
 * Collects a real name, sex and birthday, adds them to the RegisterInfoBean passed in by the
 * previous screen, and forwards it to RegisterActivity. Tapping the birthday row opens a small
 * popup that asks for a calendar type. Choosing a type sets birthdayType and opens a full-screen
 * year, month and day wheel picker with a live styled preview in tv_date. Confirming writes
 * "<type> yyyy-MM-dd" into et_birthday, and onClick later strips the type prefix off to validate
 * and store the date. The popups dim the window while open and restore full opacity when they
 * close.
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
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garmetor.huikebao.R;
import com.garmetor.huikebao.date.NumericWheelAdapter;
import com.garmetor.huikebao.date.OnWheelScrollListener;
import com.garmetor.huikebao.date.WheelView;
import com.garmetor.huikebao.model.RegisterInfoBean;
import com.garmetor.huikebao.utils.HideSoftInputFromWindowUtil;
import com.garmetor.huikebao.utils.ScreenUtils;

import java.util.Calendar;

/**
 * 完善个人信息页面
 * 
 */
public class CompleteInfoActivity extends BaseActivity implements
		View.OnClickListener {

	private EditText et_name;
	private TextView et_birthday;
	private TextView tv_date;

	private Button btn_next;
	/**
	 * The full-screen date picker popup. showPopwindow sets it, and its dismiss listener clears
	 * it.
	 */
	private PopupWindow menuWindow;

	/**
	 * Registration data received under "registerinfo". onClick fills in the name, sex and birthday
	 * and forwards the same object.
	 */
	private RegisterInfoBean bean;

	/**
	 * Rebuilt each time getDataPick inflates the picker. The year wheel's index maps to the year
	 * 1950 + index.
	 */
	private WheelView year;
	private WheelView month;
	private WheelView day;

	/**
	 * sexStr stays empty until a radio button is checked. birthdayType holds the label of the
	 * calendar-type button picked in the first popup and prefixes the displayed birthday.
	 */
	private String sexStr, birthdayType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_complete_info);
		bean = (RegisterInfoBean) getIntent().getSerializableExtra(
				"registerinfo");
		setTitle();
		findId();
		setListener();
	}

	@Override
	protected void findId() {
		et_name = (EditText) findViewById(R.id.et_name);
		et_birthday = (TextView) findViewById(R.id.et_birthday);
		btn_next = (Button) findViewById(R.id.btn_next);

	}

	@Override
	protected void setListener() {
		btn_next.setOnClickListener(this);

		RadioGroup rg_sex = (RadioGroup) findViewById(R.id.rg_sex);
		// onClick does not check sex, so the bean gets "" when no button was chosen.
		sexStr = "";

		rg_sex.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// 隐藏键盘
				HideSoftInputFromWindowUtil.hide(CompleteInfoActivity.this);
				switch (checkedId) {
				case R.id.rb_sex_man:
					sexStr = "男";
					break;
				case R.id.rb_sex_woman:
					sexStr = "女";
					break;
				}

			}
		});

		findViewById(R.id.ll_birthday).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The type popup comes first. The date picker only opens after a type
						// button is tapped.
						calendarPopupWindow(v);
						HideSoftInputFromWindowUtil
								.hide(CompleteInfoActivity.this);
					}
				});
	}

	@Override
	protected void setTitle() {
		RelativeLayout rl_left = (RelativeLayout) findViewById(R.id.rl_left);
		rl_left.setVisibility(View.VISIBLE);
		TextView txt_title = (TextView) findViewById(R.id.txt_title);
		txt_title.setVisibility(View.VISIBLE);
		txt_title.setText(R.string.complete_info);
	}

	@Override
	public void onClick(View v) {
		String nameStr = et_name.getEditableText().toString().trim();
		// et_birthday shows "<type> yyyy-MM-dd", and removing the type and its space leaves only
		// the date, so "<type> 1990-01-01" becomes "1990-01-01". Before any pick the field is
		// empty, and the check below rejects it.
		String birthdayStr = et_birthday.getText().toString()
				.replace(birthdayType + " ", "").trim();
		if (nameStr.equals("")) {
			showToast(getResources().getString(R.string.enter_real_name));
		} else if (birthdayStr.equals("")) {
			showToast("请输入您的生日");
		} else {
			bean.setNickname(nameStr);
			bean.setBirthday_type(birthdayType);
			bean.setSex(sexStr);
			bean.setBirthday(birthdayStr);
			Intent intent = new Intent(this, RegisterActivity.class);
			intent.putExtra("registerinfo", bean);
			startActivity(intent);

		}
	}

	@Override
	public void handleMsg(Message msg) {

	}

	/**
	 * 选择日历类型的popupwindow
	 * 
	 * @param mView
	 */
	public void calendarPopupWindow(View mView) {
		View calendarView = LayoutInflater.from(context).inflate(
				R.layout.calendar_type, null);
		int screenW = context.getResources().getDisplayMetrics().widthPixels;
		int mwidth = screenW - ScreenUtils.dp2px(context, 40);
		int screenH = context.getResources().getDisplayMetrics().heightPixels;
		// The popup is narrower than the screen by ScreenUtils.dp2px(context, 40) and is two
		// thirds of the screen height. For example, a screen 1920 px tall gives 1280, with the
		// multiply done before the integer divide.
		final PopupWindow popupWindow = new PopupWindow(calendarView, mwidth,
				screenH * 2 / 3, false);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());

		// 设置popupWindow里的按钮的事件
		Button btn_type_1 = (Button) calendarView.findViewById(R.id.btn_type_1);
		btn_type_1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The button label must be stored before the picker is built, because getDataPick
				// reads its length to style the preview.
				birthdayType = ((Button) v).getText().toString().trim();
				// Dismissing fires the dismiss listener set below, which restores full window
				// alpha before the picker opens.
				popupWindow.dismiss();
				showPopwindow(getDataPick());
				onshow();
			}
		});
		Button btn_type_2 = (Button) calendarView.findViewById(R.id.btn_type_2);
		btn_type_2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				birthdayType = ((Button) v).getText().toString().trim();
				popupWindow.dismiss();
				showPopwindow(getDataPick());
				onshow();
			}
		});
		popupWindow.setOutsideTouchable(false);

		popupWindow.showAtLocation(mView, Gravity.CENTER, 0, 0);
		popupWindow.setAnimationStyle(R.style.PopupAnimation);
		// Dims the activity window to half opacity while the type popup is open, and the dismiss
		// listener below restores it to 1.0.
		configWindowAlpha(0.5f);
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				configWindowAlpha(1.0f);
			}
		});

	}

	private void configWindowAlpha(float alpha) {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = alpha;
		getWindow().setAttributes(lp);

	}

	@Override
	public void onBack(View view) {
		super.onBack(view);
		finish();
	}

	// 日历的popwindow
	private void showPopwindow(View view) {
		// Covers the whole window with a translucent dark background and is focusable, so it takes
		// input until dismissed.
		menuWindow = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.MATCH_PARENT);
		menuWindow.setFocusable(true);
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		menuWindow.setBackgroundDrawable(dw);
		menuWindow.setAnimationStyle(R.style.PopupAnimation);
		menuWindow.showAtLocation(view, Gravity.CENTER_HORIZONTAL, 0, 0);
		menuWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				// Resets window alpha and drops the reference to the closed popup.
				onMyDismiss();
				menuWindow = null;
			}
		});
	}

	// 日期选择器
	private View getDataPick() {
		Calendar c = Calendar.getInstance();
		int curYear = c.get(Calendar.YEAR);
		int curMonth = c.get(Calendar.MONTH) + 1; // 通过Calendar算出的月数要+1
		c.get(Calendar.DATE);

		View view = View.inflate(this, R.layout.datepick, null);
		year = (WheelView) view.findViewById(R.id.year);
		// Years run from 1950 to the current year inclusive, so the index 40 set below is 1990.
		year.setAdapter(new NumericWheelAdapter(1950, curYear));
		year.setCyclic(true);
		year.addScrollingListener(scrollListener);

		month = (WheelView) view.findViewById(R.id.month);
		month.setAdapter(new NumericWheelAdapter(1, 12, "%02d"));
		month.setCyclic(true);
		month.addScrollingListener(scrollListener);

		day = (WheelView) view.findViewById(R.id.day);
		tv_date = (TextView) view.findViewById(R.id.tv_date);

		// Days are first sized for the opening 1990-01, and rebuilt for the chosen year and month
		// each time a wheel stops scrolling.
		initDay(1990, 1);
		day.setCyclic(true);
		day.addScrollingListener(scrollListener);

		// Opens at 1990-01-01 to match the initDay call above: 40 + 1950 = 1990, and index 0 on
		// the month and day wheels gives 01.
		year.setCurrentItem(40);
		month.setCurrentItem(0);
		day.setCurrentItem(0);
		String str = year.getCurrentItem() + 1950 + "-"
				+ getStringData(month.getCurrentItem() + 1) + "-"
				+ getStringData(day.getCurrentItem() + 1);

		// The leading space separates the date from the type label in the preview.
		str = " " + str;
		// 设置字体
		SpannableStringBuilder style = new SpannableStringBuilder();
		// The preview is the type label in bold italic black, followed by the date in black4.
		// begin and end bound each part, so a two-character label spans 0 to 2 and " 1990-01-01"
		// spans 2 to 13.
		int begin = 0, end = birthdayType.length();
		style.append(birthdayType);
		// 设置部分字体样式
		style.setSpan(new StyleSpan(android.graphics.Typeface.BOLD_ITALIC), begin,
				end, 0);
		style.setSpan(
				new ForegroundColorSpan(getResources().getColor(R.color.black)),
				begin, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		begin = end;
		end += str.length();
		style.append(str);

		style.setSpan(new ForegroundColorSpan(getResources().getColor(
				R.color.black4)), begin, end,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		tv_date.setText(style);

		Button bt = (Button) view.findViewById(R.id.btn_ok);

		bt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Builds the date from the wheel positions the same way the preview does. It is
				// written with the type prefix that onClick later strips.
				String str = year.getCurrentItem() + 1950 + "-"
						+ getStringData(month.getCurrentItem() + 1) + "-"
						+ getStringData(day.getCurrentItem() + 1);

				et_birthday.setText(birthdayType + " " + str);
				menuWindow.dismiss();
				onMyDismiss();
			}
		});

		Button cancel = (Button) view.findViewById(R.id.btn_dissmiss);
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				menuWindow.dismiss();
				onMyDismiss();
			}
		});

		return view;
	}

	/**
	 * When any wheel stops, the day wheel is rebuilt for the selected year and month, and then the
	 * preview is redrawn with the same styling that getDataPick uses.
	 */
	OnWheelScrollListener scrollListener = new OnWheelScrollListener() {
		public void onScrollingStarted(WheelView wheel) {

		}

		public void onScrollingFinished(WheelView wheel) {
			int n_year = year.getCurrentItem() + 1950;// 年
			Log.i("aaa", "n_year-2-----:" + n_year);
			int n_month = month.getCurrentItem() + 1;// 月
			// This rebuild gives February 1991 28 entries and February 1992 29.
			initDay(n_year, n_month);

			String str = year.getCurrentItem() + 1950 + "-"
					+ getStringData(month.getCurrentItem() + 1) + "-"
					+ getStringData(day.getCurrentItem() + 1);
			str = " " + str;
			// 设置字体
			SpannableStringBuilder style = new SpannableStringBuilder();
			int begin = 0, end = birthdayType.length();
			style.append(birthdayType);
			// 设置部分字体样式
			style.setSpan(new StyleSpan(android.graphics.Typeface.BOLD_ITALIC),
					begin, end, 0);
			style.setSpan(new ForegroundColorSpan(getResources().getColor(
					R.color.black)), begin, end,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			begin = end;
			end += str.length();
			style.append(str);

			style.setSpan(new ForegroundColorSpan(getResources().getColor(
					R.color.black4)), begin, end,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			tv_date.setText(style);

		}

	};

	/**
	 * Zero-pads to at least two digits, so 3 becomes "03" and 12 stays "12".
	 */
	public String getStringData(int data) {
		return String.format("%02d", data);
	}

	/**
	 * 更新日期
	 * 
	 * @param year
	 * @param month
	 */
	private void initDay(int year, int month) {
		// The day count comes from getDay, so the wheel holds 28 to 31 two-digit entries.
		day.setAdapter(new NumericWheelAdapter(1, getDay(year, month), "%02d"));

	}

	/**
	 * 获取日
	 * 
	 * @param year
	 * @param month
	 * @return
	 */
	private int getDay(int year, int month) {
		// Any year divisible by 4 counts as a leap year. For example, 1996 gives February 29 days
		// and 1999 gives 28.
		int day = 30;
		boolean isLeapYear = false;
		switch (year % 4) {
		case 0:
			isLeapYear = true;
			break;
		default:
			isLeapYear = false;
			break;
		}
		// Any month outside 1 to 12 falls to the default of 30 days.
		switch (month) {
		case 1:
		case 3:
		case 5:
		case 7:
		case 8:
		case 10:
		case 12:
			day = 31;
			break;
		case 2:
			day = isLeapYear ? 29 : 28;
			break;
		default:
			day = 30;
			break;
		}
		return day;
	}

	/**
	 * 设置添加屏幕的背景透明度
	 */
	public void onshow() {
		// Restores full opacity. It is called right after the picker opens, so the window is not
		// left dimmed by the type popup.
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = 1.0f;
		getWindow().setAttributes(lp);
	}

	/**
	 * pop消失后，恢复透明度
	 */
	public void onMyDismiss() {
		// Called from the OK and cancel handlers and from the popup's dismiss listener, so alpha
		// may be reset twice, which changes nothing further.
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = 1.0f;
		getWindow().setAttributes(lp);
	}

	/**
	 * 设置添加屏幕的背景透明度
	 * 
	 * @param bgAlpha
	 *            屏幕透明度0.0-1.0 1表示完全不透明
	 */
	public void backgroundAlpha(float bgAlpha) {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// The value is passed straight to the window attributes without clamping.
		lp.alpha = bgAlpha; // 0.0-1.0
		getWindow().setAttributes(lp);
	}
}
