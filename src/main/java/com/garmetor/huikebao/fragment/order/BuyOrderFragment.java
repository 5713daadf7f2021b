/*
 * Shows the user's purchase orders as a paged list inside a pull-to-refresh scroll view.
 * onCreateView builds the view once, wires it up in findId and loads page 1 through updateData.
 * Pulling down reloads from page 1, and pulling up asks for the next page. The refresh listener
 * and the response handler share page, list and isLastPage: a response for page 1 replaces the
 * rows, later pages append to them, and an empty later page marks the end. Tapping a row opens
 * either the payment screen or an order detail web page, chosen by the row's state.
 */
package com.garmetor.huikebao.fragment.order;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.garmetor.huikebao.R;
import com.garmetor.huikebao.activity.BaseActivity;
import com.garmetor.huikebao.activity.HtmlShowActivity;
import com.garmetor.huikebao.activity.PayOrderActivity;
import com.garmetor.huikebao.adapter.MyOrderAdapter;
import com.garmetor.huikebao.model.MyOrderBean;
import com.garmetor.huikebao.model.MyOrderInfoBean;
import com.garmetor.huikebao.utils.Constant;
import com.garmetor.huikebao.utils.HttpRequestUtils;
import com.garmetor.huikebao.utils.HttpRequestUtils.HttpResponseListener;
import com.garmetor.huikebao.utils.JudgeValueUtil;
import com.garmetor.huikebao.utils.SPUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 类说明：购买订单
 * 
 */
public class BuyOrderFragment extends Fragment {
	/**
	 * Set by getInstance and again from the fragment's own activity in onCreateView, as a fragment
	 * the system recreates has no getInstance call; the click handlers and every request read it.
	 */
	private BaseActivity mActivity;
	private View mContentView;
	/**
	 * 1-based page number sent as pageNo; a pull up raises it, a pull down sets it to 1 and a
	 * failed request lowers it again.
	 */
	private int page = 1;
	private PullToRefreshScrollView scrollview;

	/**
	 * Rows shown by the adapter; MyOrderAdapter holds this same instance, so it is cleared and
	 * filled in place rather than replaced.
	 */
	private ArrayList<MyOrderInfoBean> list = new ArrayList<MyOrderInfoBean>();
	/**
	 * Set once a page after the first comes back empty; while it is set, a pull up only ends the
	 * refresh and shows the last-page marker instead of sending a request.
	 */
	private boolean isLastPage = false;
	private MyOrderAdapter adapter;
	private ListView listview;
	private TextView tv_no_data;

	public static BuyOrderFragment getInstance(BaseActivity activity) {
		BuyOrderFragment frag = new BuyOrderFragment();
		frag.mActivity = activity;
		return frag;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		mActivity = (BaseActivity) getActivity();
		// The view is built and loaded only on the first call; when the fragment's view is created
		// again, the kept view is returned without a new request. resetScrollView must follow
		// findId because it needs scrollview.
		if (mContentView == null) {
			mContentView = inflater.inflate(R.layout.fargment_order_buy,
					container, false);
			findId();
			updateData(mActivity.mProgressDialog);
			resetScrollView();
		}
		return mContentView;
	}

	protected void findId() {
		tv_no_data = (TextView) mContentView.findViewById(R.id.tv_no_data);
		scrollview = (PullToRefreshScrollView) mContentView
				.findViewById(R.id.scrollview);
		scrollview.setMode(Mode.BOTH);
		scrollview
				.setOnRefreshListener(new OnRefreshListener2<ScrollView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase refreshView) {
						resetScrollView();
						page = 1;
						updateData(null);
					}

					@Override
					public void onPullUpToRefresh(PullToRefreshBase refreshView) {
						// With the end known, no request is sent, and the mode is narrowed so that
						// only a pull down, which clears isLastPage, can load again.
						if (isLastPage) {
							scrollview.onRefreshComplete();
							mContentView.findViewById(R.id.tv_lastPage)
									.setVisibility(View.VISIBLE);
							scrollview.setMode(Mode.PULL_FROM_START);
						} else {
							page++;
							updateData(null);
						}
					}
				});
		listview = (ListView) mContentView.findViewById(R.id.listview);
		adapter = new MyOrderAdapter(mActivity, list);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				// A row is handled only when JudgeValueUtil.isTrue accepts its state. State "2"
				// opens PayOrderActivity with no extras; any other state opens the detail page
				// with the order id appended as the id query parameter.
				if (JudgeValueUtil.isTrue(adapter.getItem(position).getState())) {// 根据订单状态跳转界面
					if (adapter.getItem(position).getState().equals("2")) {
						// 跳转到在线支付界面
						Intent intent = new Intent(mActivity,
								PayOrderActivity.class);
						startActivity(intent);
					} else {
						// 跳转到订单状态网页
						Intent intent = new Intent(mActivity,
								HtmlShowActivity.class);
						intent.putExtra(
								"HTML_URL",
								Constant.getOrderDetails() + "?id="
										+ adapter.getItem(position).getId());
						startActivity(intent);
					}
				}
			}
		});
	}

	private void resetScrollView() {
		isLastPage = false;
		mContentView.findViewById(R.id.tv_lastPage).setVisibility(View.GONE);
		scrollview.setMode(Mode.BOTH);
	}

	private void setNoData(ArrayList<MyOrderInfoBean> list) {
		if (list.size() > 0) {
			tv_no_data.setVisibility(View.GONE);
			listview.setVisibility(View.VISIBLE);
		} else {
			tv_no_data.setVisibility(View.VISIBLE);
			listview.setVisibility(View.GONE);
		}
	}

	public void updateData(final ProgressDialog customDialog) {
		// Builds request 4022 for the current page; the stored user id and token fall back to
		// fixed defaults when absent.
		String id = SPUtil.getSPUser(mActivity).getString(SPUtil.id, "1111");
		String token = SPUtil.getSPUser(mActivity)
				.getString(SPUtil.token, "1111");
		Map<String, String> map = new HashMap<String, String>();
		map.put("action", "4022");
		map.put("user_id", id);
		map.put("pageNo", String.valueOf(page));
		map.put("company_id", "1");
		map.put("token", token);
		if (customDialog != null) {
			customDialog.show();
		}
		HttpRequestUtils.httpRequestData(4022, map, mActivity,
				new HttpResponseListener() {
					@Override
					public void onResponse(Message msg) {
						// The dialog and the refresh indicator close before parsing, so they close
						// even if the body fails to parse; a parse or data error is only printed
						// and leaves the list as it was.
						if (customDialog != null) {
							customDialog.dismiss();
						}
						scrollview.onRefreshComplete();
						try {
							String data = (String) msg.obj;
							Type type = new TypeToken<MyOrderBean>() {
							}.getType();
							MyOrderBean bean = new Gson().fromJson(data, type);
							if (bean.getSuccess() == 1) {
								// Example: pages 1 and 2 returned rows, and a pull up asks for
								// page 3, which is empty. isLastPage is set, pull up is disabled
								// and the marker is placed below the list. An empty page 1 does
								// not set it; setNoData shows the empty text instead.
								if (bean.getData().size() < 1 && page != 1
										&& !isLastPage) {
									isLastPage = true;
									scrollview
											.setMode(Mode.PULL_FROM_START);
									mContentView.findViewById(R.id.tv_lastPage)
											.setVisibility(View.VISIBLE);
									RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mContentView
											.findViewById(R.id.tv_lastPage)
											.getLayoutParams();
									params.addRule(RelativeLayout.BELOW,
											R.id.listview);
									mContentView.findViewById(R.id.tv_lastPage)
											.setLayoutParams(params);
								}
								if (page == 1) {
									list.clear();
								}
								if (bean.getData().size() > 0) {
									list.addAll(bean.getData());
								}
								adapter.notifyDataSetChanged();
								setNoData(list);
							} else {
								mActivity.showToast(bean.getMsg());
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onError(String errorMsg) {
						// A failed pull up takes its page back, so the next pull asks for it again.
						if (page > 1) {
							page--;
						}
						scrollview.onRefreshComplete();
						mActivity.showToast(errorMsg);
						if (customDialog != null) {
							customDialog.dismiss();
						}
					}
				});
	}

}
