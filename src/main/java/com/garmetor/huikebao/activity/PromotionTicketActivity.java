/*
 * Shows the user's coupons as two paged lists, one per coupon_type, with a radio group choosing
 * which list is shown and pull-to-refresh loading pages: pull-down reloads page 1 and pull-up asks
 * for the next page. updateData sends request 1006 for the shown type with that type's page
 * counter and marks the counter as pending. handleMsg applies a reply only when it matches the
 * shown type and a pending request; otherwise pageNotApplied steps the counter back. Both tabs
 * share one isLastPage flag, which resetScrollView clears on every tab switch and every pull-down.
 */
package com.garmetor.huikebao.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.garmetor.huikebao.R;
import com.garmetor.huikebao.adapter.PromotionTicketAdapter1;
import com.garmetor.huikebao.adapter.PromotionTicketAdapter2;
import com.garmetor.huikebao.model.PromotionTiketBean;
import com.garmetor.huikebao.model.PromotionTiketInfoBean;
import com.garmetor.huikebao.utils.Constant;
import com.garmetor.huikebao.utils.SPUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PromotionTicketActivity extends BaseActivity {

	/**
	 * Page counter for list1, the coupon_type "2" list; while it is 1, the next applied reply
	 * replaces list1 instead of appending to it.
	 */
	private int page1 = 1;
	/**
	 * Same as page1, for list2, the coupon_type "1" list.
	 */
	private int page2 = 1;
	private String id;
	private String token;
	private PromotionTicketAdapter1 adapter1;
	private PromotionTicketAdapter2 adapter2;
	private RadioGroup radiogroup;
	/**
	 * coupon_type：1是实物券 2是抵扣券
	 */
	private String coupon_type = "2";
	private PullToRefreshScrollView scrollview;
	private ListView listview1;
	private ListView listview2;
	private ArrayList<PromotionTiketInfoBean> list1 = new ArrayList<PromotionTiketInfoBean>();
	private ArrayList<PromotionTiketInfoBean> list2 = new ArrayList<PromotionTiketInfoBean>();
	private TextView tv_no_data;
	/**
	 * Set once a page after the first comes back empty; while it is set, pull-up only shows the
	 * last-page footer. Both tabs share it.
	 */
	private boolean isLastPage = false;
	/**
	 * True from updateData until a list1 reply is applied or dropped, so a reply that arrives when
	 * no list1 request is pending is ignored.
	 */
	private boolean page1IsSend = false;
	private boolean page2IsSend = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_promotion_ticket);

		// Both values fall back to "1111" when nothing is stored.
		id = SPUtil.getSPUser(this).getString(SPUtil.id, "1111");
		token = SPUtil.getSPUser(this).getString(SPUtil.token, "1111");

		setTitle();
		findId();
		setListener();

		// A "type" of "1" checks rb_ticket_1 (coupon_type "2") and "2" checks rb_ticket_2
		// (coupon_type "1"). The check runs after setListener, so it fires the tab listener only
		// if it changes the checked button; any other or missing value keeps the button checked in
		// findId.
		String type = null;
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			type = bundle.getString("type", null);
		}

		if (type != null && type.equals("1")) {
			radiogroup.check(R.id.rb_ticket_1);
		} else if (type != null && type.equals("2")) {
			radiogroup.check(R.id.rb_ticket_2);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a result extra equal to Constant.xiadanSuccess reloads. The shown type's page
		// counter is kept, so the current page is requested again.
		if (data != null) {
			Bundle bundle = data.getExtras();
			String result = bundle.getString("result", null);
			if (result != null && result.equals(Constant.xiadanSuccess)) {
				updateData();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Both counters go back to 1 so the refresh replaces the lists rather than appending,
		// including after returning from the detail or expired-coupon screens.
		page1 = 1;
		page2 = 1;
		doRefresh();
		resetScrollView();
	}

	public void doRefresh() {
		// Only starts the refresh indicator, 500 ms later, on a Handler created on the main
		// thread; the request itself is sent from the refresh listener set in findId.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				scrollview.setRefreshing();
			}
		}, 500);
	}

	@Override
	protected void findId() {
		tv_no_data = (TextView) findViewById(R.id.tv_no_data);
		radiogroup = (RadioGroup) findViewById(R.id.radiogroup);
		((RadioButton) radiogroup.getChildAt(0)).setChecked(true);

		scrollview = (PullToRefreshScrollView) findViewById(R.id.scrollview);
		// BOTH allows pull-down (reload) and pull-up (next page); the last-page handling narrows
		// this to PULL_FROM_START.
		scrollview.setMode(Mode.BOTH);
		scrollview.setOnRefreshListener(new OnRefreshListener2<ScrollView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				resetScrollView();
				// Only the shown type's counter is reset; the other list keeps its pages.
				if (coupon_type.equals("2")) {
					page1 = 1;
				} else {
					page2 = 1;
				}
				updateData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				// Once the last page is known, no request is sent: the indicator stops, the footer
				// shows and pull-up stays off until resetScrollView.
				if (isLastPage) {
					scrollview.onRefreshComplete();
					findViewById(R.id.tv_lastPage).setVisibility(View.VISIBLE);
					scrollview.setMode(Mode.PULL_FROM_START);
				} else {
					// Example: with page1 at 2, pull-up sets it to 3 and asks for page 3; if that
					// reply is dropped, pageNotApplied sets it back to 2.
					if (coupon_type.equals("2")) {
						page1++;
					} else {
						page2++;
					}
					updateData();
				}
			}
		});
		listview1 = (ListView) findViewById(R.id.listview1);
		listview2 = (ListView) findViewById(R.id.listview2);

		adapter1 = new PromotionTicketAdapter1(this, list1);
		adapter2 = new PromotionTicketAdapter2(this, list2);
		listview1.setAdapter(adapter1);
		listview2.setAdapter(adapter2);
		
		listview1.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(PromotionTicketActivity.this, HtmlShowActivity.class);
				// Opens the coupon's detail page in HtmlShowActivity, with the row's id added as a
				// query parameter to Constant.getCouponDetails().
				intent.putExtra("HTML_URL", Constant.getCouponDetails() + "?id=" + adapter1.getItem(position).getId());
				startActivity(intent);
			}
			
		});
		listview2.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(PromotionTicketActivity.this, HtmlShowActivity.class);
				intent.putExtra("HTML_URL", Constant.getCouponDetails() + "?id=" + adapter2.getItem(position).getId());
				startActivity(intent);
			}
			
		});
	}

	/**
	 * Clears the last-page state: hides the footer and turns pull-up back on.
	 */
	private void resetScrollView() {
		isLastPage = false;
		findViewById(R.id.tv_lastPage).setVisibility(View.GONE);
		scrollview.setMode(Mode.BOTH);
	}

	/**
	 * Shows the shown type's list when it has rows and the empty text when it has none; the other
	 * list is hidden in both cases.
	 */
	private void setNoData(ArrayList<PromotionTiketInfoBean> list) {
		if (coupon_type.equals("2")) {
			if (list.size() > 0) {
				tv_no_data.setVisibility(View.GONE);
				listview1.setVisibility(View.VISIBLE);
				listview2.setVisibility(View.GONE);
			} else {
				tv_no_data.setVisibility(View.VISIBLE);
				listview1.setVisibility(View.GONE);
				listview2.setVisibility(View.GONE);
			}
		} else {
			if (list.size() > 0) {
				tv_no_data.setVisibility(View.GONE);
				listview2.setVisibility(View.VISIBLE);
				listview1.setVisibility(View.GONE);
			} else {
				tv_no_data.setVisibility(View.VISIBLE);
				listview2.setVisibility(View.GONE);
				listview1.setVisibility(View.GONE);
			}
		}
	}

	public void updateData() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("action", "1006");
		map.put("user_id", id);
		// This default is always replaced by the shown type's page counter below.
		map.put("pageNo", "1");
		if (coupon_type.equals("2")) {
			map.put("pageNo", String.valueOf(page1));
			// Marks the request as pending; handleMsg applies the reply only while this is set.
			page1IsSend = true;
		} else {
			map.put("pageNo", String.valueOf(page2));
			page2IsSend = true;
		}
		map.put("pageSize", "10");
		map.put("company_id", "1");
		map.put("token", token);
		map.put("coupon_type", coupon_type);
		// Request code 1006 is sent with no progress dialog, and the reply comes back through
		// handleMsg.
		getData(1006, map, null);
	}

	@Override
	protected void setListener() {
		radiogroup.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
				// Stops any refresh in progress and clears the last-page state, since isLastPage
				// belonged to whichever tab was shown before.
				scrollview.onRefreshComplete();
				tv_no_data.setVisibility(View.GONE);
				resetScrollView();
				switch (checkedId) {
				// rb_ticket_1 shows list1 with coupon_type "2"; rb_ticket_2 shows list2 with
				// coupon_type "1".
				case R.id.rb_ticket_1:
					tv_no_data.setText("暂无抵扣券");
					coupon_type = "2";
					// A tab whose list already has rows is shown as it is, with no new request.
					if (list1 == null || list1.size() <= 0) {
						doRefresh();
					}
					listview1.setVisibility(View.VISIBLE);
					listview2.setVisibility(View.GONE);
					break;
				case R.id.rb_ticket_2:
					tv_no_data.setText("暂无实物券");
					coupon_type = "1";
					if (list2 == null || list2.size() <= 0) {
						doRefresh();
					}
					listview2.setVisibility(View.VISIBLE);
					listview1.setVisibility(View.GONE);
					break;
				default:
					break;
				}

			}
		});

	}

	@Override
	protected void setTitle() {
		RelativeLayout rl_left = (RelativeLayout) findViewById(R.id.rl_left);
		rl_left.setVisibility(View.VISIBLE);
		ImageView iv_right = (ImageView) findViewById(R.id.iv_right);
		// The right title icon opens GuoqiPromotionTicketActivity.
		iv_right.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(PromotionTicketActivity.this, GuoqiPromotionTicketActivity.class);
				startActivity(intent);
			}
		});
	}

	@Override
	public void handleMsg(Message msg) {
		try {
			// 101 stops the refresh indicator and leaves the lists as they are.
			if (msg.what == 101) {
				scrollview.onRefreshComplete();
				pageNotApplied(msg.arg1);
			} else {
				// Any other code carries the JSON reply in msg.obj; the indicator is stopped
				// before parsing.
				String data = (String) msg.obj;
				scrollview.onRefreshComplete();
				Type type = new TypeToken<PromotionTiketBean>() {}.getType();
				Gson gson = new Gson();
				PromotionTiketBean bean = gson.fromJson(data, type);

				// A success of 1 fills a list and a success of 2 opens LoginActivity; any other
				// value changes nothing.
				if (bean.getSuccess() == 1) {
					// list1 is updated only when arg1 is 2, a list1 request is pending and the
					// coupon_type "2" tab is still shown; any other reply goes to pageNotApplied.
					if (msg.arg1 == 2 && page1IsSend && coupon_type.equals("2")) {
						// An empty page after page 1 marks the end: pull-up is turned off and the
						// footer is placed below listview1. Example: page1 at 3 returns 0 rows, so
						// isLastPage becomes true and page1 stays 3.
						if (bean.getData().size() < 1 && page1 != 1 && !isLastPage) {
							isLastPage = true;
							scrollview.setMode(Mode.PULL_FROM_START);
							findViewById(R.id.tv_lastPage).setVisibility(View.VISIBLE);
							RelativeLayout.LayoutParams params = (LayoutParams) findViewById(R.id.tv_lastPage).getLayoutParams();
							params.addRule(RelativeLayout.BELOW, R.id.listview1);
							findViewById(R.id.tv_lastPage).setLayoutParams(params);
						}

						// On page 1 the old rows are dropped, so a pull-down or onResume refresh
						// replaces the list instead of adding to it.
						if (page1 == 1) {
							list1.clear();
						}
						if (bean.getData().size() > 0) {
							list1.addAll(bean.getData());
						}
						page1IsSend = false;
						adapter1.notifyDataSetChanged();
						// Runs after the update, so the empty text reflects the new list size.
						setNoData(list1);

					} else if (msg.arg1 == 1 && page2IsSend && coupon_type.equals("1")) {
						// Follows the same rules as list1, for arg1 1 and coupon_type "1", with
						// the footer placed below listview2.
						if (bean.getData().size() < 1 && page2 != 1 && !isLastPage) {
							isLastPage = true;
							scrollview.setMode(Mode.PULL_FROM_START);
							findViewById(R.id.tv_lastPage).setVisibility(View.VISIBLE);
							RelativeLayout.LayoutParams params = (LayoutParams) findViewById(R.id.tv_lastPage).getLayoutParams();
							params.addRule(RelativeLayout.BELOW, R.id.listview2);
							findViewById(R.id.tv_lastPage).setLayoutParams(params);
						}

						if (page2 == 1) {
							list2.clear();
						}
						if (bean.getData().size() > 0) {
							list2.addAll(bean.getData());
						}
						page2IsSend = false;
						adapter2.notifyDataSetChanged();
						setNoData(list2);
					} else {
						pageNotApplied(msg.arg1);
					}
				} else if (bean.getSuccess() == 2) {
					Intent intent = new Intent(this, LoginActivity.class);
					startActivity(intent);
				}
			}
		} catch (Exception e) {
		}
	}
	
	/**
	 * A pending page request of that coupon_type that failed or was dropped: its page counter goes
	 * back, so the next pull-up asks for that page again.
	 */
	private void pageNotApplied(int couponType) {
		// Only a pending request past page 1 steps back, since page 1 has nothing to undo.
		// Example: page1 at 4 with page1IsSend true becomes 3, and the next pull-up asks for 4
		// again.
		if (couponType == 2 && page1IsSend && page1 > 1) {
			page1--;
			page1IsSend = false;
		} else if (couponType == 1 && page2IsSend && page2 > 1) {
			page2--;
			page2IsSend = false;
		}
	}

	@Override
	public void onBack(View view) {
		super.onBack(view);
		
		// Finishes the screen after the base back handling.
		finish();
	}

}
