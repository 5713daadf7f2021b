/*
 * Shows two paged lists of tickets from the server, one per tab, with a pull-to-refresh scroll
 * view driving the paging. The field type ("1" or "2") picks the active tab. updateData sends
 * action 1026 with that tab's page number and records which tab the request was for. handleMsg
 * parses the JSON reply with Gson and fills that tab's list only while the tab is still active.
 * Pulling down or resuming resets the active page to 1, and pulling up moves to the next page
 * until an empty reply marks the last page.
 */
package com.garmetor.huikebao.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.garmetor.huikebao.R;
import com.garmetor.huikebao.adapter.GuoQiPromotionTicketAdapter;
import com.garmetor.huikebao.model.PromotionTiketBean;
import com.garmetor.huikebao.model.PromotionTiketInfoBean;
import com.garmetor.huikebao.utils.Constant;
import com.garmetor.huikebao.utils.SPUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class GuoqiPromotionTicketActivity extends BaseActivity {

	private RelativeLayout rl_yishiyong, rl_yiguoqi;
	private PullToRefreshScrollView scrollview;
	private ListView listview1, listview2;
	private GuoQiPromotionTicketAdapter adapter1,adapter2;
	private String token;
	private String id;
	/**
	 * Page numbers for each tab, starting at 1; a reply for page 1 replaces that tab's list, and a
	 * reply for any later page is appended to it.
	 */
	private int page1 = 1,page2 = 1;
	private TextView tv_no_data;
	/**
	 * "1" selects rl_yishiyong, listview1 and list1, and "2" selects the second tab; it is also
	 * sent as the request's type parameter.
	 */
	private String type = "1";
	private ArrayList<PromotionTiketInfoBean> list1 = new ArrayList<PromotionTiketInfoBean>(), list2 = new ArrayList<PromotionTiketInfoBean>();
	private View view_red_1, view_red_2;
	/**
	 * Set by handleMsg when a page after the first comes back empty; while it is true, pulling up
	 * only shows the last-page note instead of sending a request.
	 */
	private boolean isLastPage = false;
	/**
	 * Record which tab the latest request was for, so handleMsg drops a reply for a tab the user
	 * has since left.
	 */
	private boolean page1IsSend = false,page2IsSend = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guoqi_promotion_ticket);
		// Both lookups fall back to "1111" when nothing is stored.
		id = SPUtil.getSPUser(this).getString(SPUtil.id, "1111");
		token = SPUtil.getSPUser(this).getString(SPUtil.token, "1111");
		setTitle();
		findId();
		setListener();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The selected tab goes back to page 1 and is reloaded; the other keeps its list and its page.
		if (type.equals("1")) {
			page1 = 1;
		}else {
			page2 = 1;
		}
		updateData();
		resetScrollView();
	}

	@Override
	protected void findId() {
		tv_no_data = (TextView) findViewById(R.id.tv_no_data);
		view_red_1 = findViewById(R.id.view_red_1);
		view_red_2 = findViewById(R.id.view_red_2);
		rl_yishiyong = (RelativeLayout) findViewById(R.id.rl_yishiyong);
		rl_yiguoqi = (RelativeLayout) findViewById(R.id.rl_yiguoqi);
		scrollview = (PullToRefreshScrollView) findViewById(R.id.scrollview);
		// BOTH lets a pull down reload page 1 and a pull up load the next page; the mode drops to
		// PULL_FROM_START once the last page is reached.
		scrollview.setMode(PullToRefreshBase.Mode.BOTH);
		scrollview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				resetScrollView();
				if (type.equals("1")) {
					page1 = 1;
				}else {
					page2 = 1;
				}
				updateData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				// At the last page no request is made, so onRefreshComplete must be called here or
				// the pull-up indicator keeps spinning.
				if (isLastPage) {
					scrollview.onRefreshComplete();
					findViewById(R.id.tv_lastPage).setVisibility(View.VISIBLE);
					scrollview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				}else {
					if (type.equals("1")) {
						page1++;
					}else {
						page2++;
					}
					updateData();
				}

			}
		});
		listview1 = (ListView) findViewById(R.id.listview1);
		listview2 = (ListView) findViewById(R.id.listview2);
		adapter1 = new GuoQiPromotionTicketAdapter(this, list1);
		adapter2 = new GuoQiPromotionTicketAdapter(this, list2);
		listview1.setAdapter(adapter1);
		listview2.setAdapter(adapter2);
		listview1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(GuoqiPromotionTicketActivity.this, HtmlShowActivity.class);
				intent.putExtra("HTML_URL", Constant.getCouponDetails()+"?id="+adapter1.getItem(position).getId());
				startActivity(intent);
			}
		});
		listview2.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(GuoqiPromotionTicketActivity.this, HtmlShowActivity.class);
				intent.putExtra("HTML_URL", Constant.getCouponDetails()+"?id="+adapter2.getItem(position).getId());
				startActivity(intent);
			}
		});

	}
	/**
	 * Undoes the last-page state so that pulling up can request pages again; it is called on every
	 * refresh, resume and tab switch.
	 */
	private void resetScrollView(){
		isLastPage = false;
		findViewById(R.id.tv_lastPage).setVisibility(View.GONE);
		scrollview.setMode(PullToRefreshBase.Mode.BOTH);
	}

	/**
	 * Shows the active tab's list, or the no-data text when mlist is empty, and always hides the
	 * other tab's list.
	 */
	private void setNoData(ArrayList<PromotionTiketInfoBean> mlist){
		if (type.equals("1")) {
			if (mlist.size()>0) {
				tv_no_data.setVisibility(View.GONE);
				listview1.setVisibility(View.VISIBLE);
				listview2.setVisibility(View.GONE);
			} else {
				tv_no_data.setVisibility(View.VISIBLE);
				listview1.setVisibility(View.GONE);
				listview2.setVisibility(View.GONE);
			}
		}else {
			if (mlist.size()>0) {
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
		map.put("action", "1026");
		map.put("user_id", id);
		// Setting one flag and clearing the other means only the tab of the newest request can
		// accept a reply.
		if (type.equals("1")) {
			map.put("pageNo", page1 + "");// 页码
			page1IsSend = true;
			page2IsSend = false;
		}else {
			map.put("pageNo", page2 + "");
			page2IsSend = true;
			page1IsSend = false;
		}
		map.put("company_id", "1");
		map.put("token", token);
		map.put("type", type);
		getData(1026, map, mProgressDialog);
	}

	protected void setListener() {
		rl_yishiyong.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				tv_no_data.setVisibility(View.GONE);
				resetScrollView();
				view_red_1.setVisibility(View.VISIBLE);
				view_red_2.setVisibility(View.INVISIBLE);
				type = "1";
				// A tab that already holds items is shown from memory and is not refetched, so it
				// keeps its current page number.
				if (list1==null || list1.size() <=0) {
					updateData();
				}
				listview1.setVisibility(View.VISIBLE);
				listview2.setVisibility(View.GONE);
			}
		});
		rl_yiguoqi.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				tv_no_data.setVisibility(View.GONE);
				resetScrollView();
				view_red_1.setVisibility(View.INVISIBLE);
				view_red_2.setVisibility(View.VISIBLE);
				type = "2";
				if (list2==null || list2.size() <=0) {
					updateData();
				}
				listview2.setVisibility(View.VISIBLE);
				listview1.setVisibility(View.GONE);
			}
		});
	}

	@Override
	protected void setTitle() {
		RelativeLayout rl_left = (RelativeLayout) findViewById(R.id.rl_left);
		rl_left.setVisibility(View.VISIBLE);
		TextView txt_title = (TextView) findViewById(R.id.txt_title);
		txt_title.setText("失效券");
		txt_title.setVisibility(View.VISIBLE);
	}

	@Override
	public void handleMsg(Message msg) {
		try {
			// what == 101 only stops the refresh animation; no list is changed.
			if (msg.what == 101) {
				scrollview.onRefreshComplete();
			} else {
				String data = (String) msg.obj;
				scrollview.onRefreshComplete();
				// The TypeToken gives Gson the target type for parsing the reply into a
				// PromotionTiketBean.
				Type type1 = new TypeToken<PromotionTiketBean>() {
				}.getType();
				Gson gson = new Gson();
				PromotionTiketBean bean = gson.fromJson(data, type1);
				if (bean.getSuccess() == 1) {
					// The reply is used only if arg1, the sent-flag and the active tab all agree;
					// otherwise it is dropped.
					if (msg.arg1 == 1 && page1IsSend && type.equals("1")) {
						// Example: if page1 is 3 and the reply has no items, the list is marked as
						// ended and the last-page note appears; an empty page 1 instead shows the
						// no-data text through setNoData.
						if (bean.getData().size()<1 && page1 != 1 && isLastPage == false) {
							isLastPage = true;
							scrollview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
							findViewById(R.id.tv_lastPage).setVisibility(View.VISIBLE);
							// Puts the last-page note directly below listview1 so that it follows
							// the list's content.
							RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) findViewById(R.id.tv_lastPage).getLayoutParams();
							params.addRule(RelativeLayout.BELOW, listview1.getId());
							findViewById(R.id.tv_lastPage).setLayoutParams(params);
						}
						// Page 1 clears the old items first, so a pull down or resume replaces the
						// list instead of duplicating it.
						if (page1 == 1) {
							list1.clear();
						}
						if (bean.getData().size()>0) {
							list1.addAll(bean.getData());
						}
						setNoData(list1);
						adapter1.notifyDataSetChanged();
					} else if(msg.arg1 == 2 && page2IsSend && type.equals("2")) {
						// Same last-page handling as the first tab, with the note placed below
						// listview2.
						if (bean.getData().size()<1 && page2 != 1 && isLastPage == false) {
							isLastPage = true;
							scrollview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
							findViewById(R.id.tv_lastPage).setVisibility(View.VISIBLE);
							RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) findViewById(R.id.tv_lastPage).getLayoutParams();
							params.addRule(RelativeLayout.BELOW, listview2.getId());
							findViewById(R.id.tv_lastPage).setLayoutParams(params);
						}
						if (page2 == 1) {
							list2.clear();
						}
						if (bean.getData().size()>0) {
							list2.addAll(bean.getData());
						}
						setNoData(list2);
						adapter2.notifyDataSetChanged();
					}
				} else if (bean.getSuccess() == 2) {
					Intent intent = new Intent(this, LoginActivity.class);
					this.startActivity(intent);
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Closes this screen after the base class has handled the back action.
	 */
	public void onBack(View view) {
		super.onBack(view);
		this.finish();
	}

}
