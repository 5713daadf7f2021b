/*
 * Shows the user's orders as swipeable tabs. The buy-order page is always present, and the
 * take-out and online-mall pages appear only when the matching SingleUtils flags are set; the tab
 * bar is hidden when neither flag is set. mFragmentList and mViews are filled in the same order,
 * so a tab's index in mViews matches its page index in the ViewPager. Tab clicks and page scrolls
 * both go through setHightTextView, which colours the active tab and moves the underline to the
 * position getOffset computes. The intent extra "type" chooses the first tab shown.
 */
package com.garmetor.huikebao.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garmetor.huikebao.R;
import com.garmetor.huikebao.fragment.order.BuyOrderFragment;
import com.garmetor.huikebao.fragment.order.OnlineMallOrderFragment;
import com.garmetor.huikebao.fragment.order.OrderFragmentPagerAdapter;
import com.garmetor.huikebao.fragment.order.TakeOutOrderFragment;
import com.garmetor.huikebao.game.Util;
import com.garmetor.huikebao.utils.SingleUtils;

import java.util.ArrayList;

public class MyOrderActivity extends BaseActivity {

	ViewPager mViewPager;
	ArrayList<Fragment> mFragmentList;
	OrderFragmentPagerAdapter mAdapter;

	private TextView buyOrder;

	private TextView mallOrder;

	private ImageView backImg;

	ArrayList<TextView> mViews;

	private TextView line;
	private TextView takeoutOrder;

	private TextView mLine;
	private TextView mBomLine;
	private LinearLayout mNav_container;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_order);
		mViewPager = (ViewPager) findViewById(R.id.order_view_pager);
		mFragmentList = new ArrayList<Fragment>();
		BuyOrderFragment buyOrderFragment = BuyOrderFragment.getInstance(this);
		mFragmentList.add(buyOrderFragment);
		// findId must run before the tab views are added to mViews; otherwise buyOrder would still
		// be null when it is stored.
		findId();
		mViews = new ArrayList<TextView>();
		mViews.add(buyOrder);
		if (SingleUtils.getInstance().isContainerTo
				|| SingleUtils.getInstance().isContainerOm) {// 判断是否显示
			mLine.setVisibility(View.VISIBLE);
			mBomLine.setVisibility(View.VISIBLE);
			mNav_container.setVisibility(View.VISIBLE);
		} else {
			mLine.setVisibility(View.GONE);
			mBomLine.setVisibility(View.GONE);
			mNav_container.setVisibility(View.GONE);
		}
		if (SingleUtils.getInstance().isContainerTo) {// 判断是否显示
			TakeOutOrderFragment takeOutOrderFragment = TakeOutOrderFragment
					.getInstance(this);
			mFragmentList.add(takeOutOrderFragment);
			mViews.add(takeoutOrder);
			takeoutOrder.setVisibility(View.VISIBLE);
		} else {
			takeoutOrder.setVisibility(View.GONE);
		}
		if (SingleUtils.getInstance().isContainerOm) {// 判断是否显示
			OnlineMallOrderFragment onlineMallOrderFragment = OnlineMallOrderFragment
					.getInstance(this);
			mFragmentList.add(onlineMallOrderFragment);
			mViews.add(mallOrder);
			mallOrder.setVisibility(View.VISIBLE);
		} else {
			mallOrder.setVisibility(View.GONE);
		}
		FragmentManager manager = getSupportFragmentManager();
		mAdapter = new OrderFragmentPagerAdapter(manager, mFragmentList);
		mViewPager.setAdapter(mAdapter);
		mViewPager.setCurrentItem(0);
		setListener();

		// type 0 selects buy orders, 1 take-out, and 2 the mall tab, which is always the last
		// page.
		int type = getIntent().getIntExtra("type", 0);
		// 设置现在的位置
		if (type == 0) {
			setHightTextView(buyOrder);
			mViewPager.setCurrentItem(0);
		} else if (type == 1) {
			setHightTextView(takeoutOrder);
			mViewPager.setCurrentItem(1);
		} else if (type == 2) {
			setHightTextView(mallOrder);
			mViewPager.setCurrentItem(mViews.size() - 1);
		}

	}

	@Override
	protected void findId() {
		buyOrder = (TextView) findViewById(R.id.vp_buy_order);
		mallOrder = (TextView) findViewById(R.id.vp_mall);
		takeoutOrder = (TextView) findViewById(R.id.vp_buy_takeout);
		line = (TextView) findViewById(R.id.vp_line);
		backImg = (ImageView) findViewById(R.id.iv_back);

		mLine = (TextView) findViewById(R.id.vp_line);
		mBomLine = (TextView) findViewById(R.id.vp_bom_line);
		mNav_container =  (LinearLayout) findViewById(R.id.nav_container);
	}

	@Override
	protected void setListener() {
		backImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBack(v);
			}
		});
		buyOrder.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setHightTextView(buyOrder);
				mViewPager.setCurrentItem(0);
			}
		});
		mallOrder.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setHightTextView(mallOrder);
				// The mall page is added last, so its index is the last one in mViews.
				mViewPager.setCurrentItem(mViews.size() - 1);
			}
		});
		takeoutOrder.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setHightTextView(takeoutOrder);
				mViewPager.setCurrentItem(1);
			}
		});
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				// While dragging, position is the page at the left edge, so the highlight and
				// underline follow the swipe frame by frame.
				setHightTextView(position);
			}

			@Override
			public void onPageSelected(int position) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
	}

	@Override
	protected void setTitle() {

	}

	// 控制文字的颜色，以及线
	private void setHightTextView(int pos) {
		for (int i = 0; i < mViews.size(); i++) {
			TextView t = mViews.get(i);
			if (i == pos) {
				t.setTextColor(Color.parseColor("#fffd8c2d"));
			} else {
				t.setTextColor(Color.parseColor("#444444"));
			}
		}
		// The underline moves under the tab at pos; a pos of 0 puts it under the first tab.
		line.setX(getOffset(pos));
	}

	// 控制文字的颜色，以及线
	private void setHightTextView(View v) {
		// Stays 0 if v is not in mViews, which puts the line under the first tab.
		int index = 0;
		for (int i = 0; i < mViews.size(); i++) {
			TextView t = mViews.get(i);
			if (t == v) {
				t.setTextColor(Color.parseColor("#fffd8c2d"));
				index = i;
			} else {
				t.setTextColor(Color.parseColor("#444444"));
			}
		}
		line.setX(getOffset(index));
	}

	/**
	 * Centres the 30dp line within slot index of equal-width slots, using integer maths. With a
	 * 1080px screen, three tabs and a 90px line: 1080/3/2 - 45 = 135, plus 360 per index, so index
	 * 2 sits at 855. mViews always holds buyOrder, so the divisor is at least 1.
	 */
	private int getOffset(int index) {
		int lineWidth = Util.dip2px(this, 30);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		// (屏幕的宽/项的个数)/2-线的宽/2 + 序号*(屏幕的宽/项的个数) = X
		return (width / mViews.size() / 2 - lineWidth / 2)
				+ width / mViews.size() * index;
	}

	@Override
	public void onBack(View view) {
		super.onBack(view);
		finish();
	}

	@Override
	public void handleMsg(Message msg) {
	}
}
