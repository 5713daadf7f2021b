/*
 * Shows the user's shop orders as a paged list inside a pull-to-refresh scroll view, with
 * per-order actions to pay, cancel or finish. updateData fetches a page and flattens each order
 * into a header row, one row per item and a footer row, which the adapter draws by type. The
 * refresh listener, the response handler, onResume and the cancel and finish callbacks share page,
 * list and isLastPage. A pull down, a resume and a successful cancel or finish each reset to page
 * 1 and rebuild the whole list. Pay actions and row taps start other activities with the order
 * attached.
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
import com.garmetor.huikebao.activity.HKBPayActivity;
import com.garmetor.huikebao.activity.OMOrderDetailActivity;
import com.garmetor.huikebao.adapter.OrderOnlineMallAdapter;
import com.garmetor.huikebao.adapter.OrderOnlineMallAdapter.OnlineMallOrderItem;
import com.garmetor.huikebao.adapter.OrderOnlineMallAdapter.OrderOnlineMallListener;
import com.garmetor.huikebao.model.BaseOrderBean;
import com.garmetor.huikebao.model.OrderInfoBean;
import com.garmetor.huikebao.model.ShopCarBean;
import com.garmetor.huikebao.utils.HttpRequestUtils;
import com.garmetor.huikebao.utils.HttpRequestUtils.HttpResponseListener;
import com.garmetor.huikebao.utils.SPUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 类说明：商城订单
 * 
 */
public class OnlineMallOrderFragment extends Fragment {
	private BaseActivity mActivity;
	private View mContentView;
	/**
	 * 1-based page number sent as pageNo; a pull up raises it, a reload sets it to 1 and a failed
	 * request lowers it.
	 */
	private int page = 1;
	private PullToRefreshScrollView scrollview;

	/**
	 * Holds flattened rows, not orders: an order with n items takes n + 2 entries. The adapter
	 * holds this same instance, so it is cleared and filled in place.
	 */
	private ArrayList<OnlineMallOrderItem> list = new ArrayList<OnlineMallOrderItem>();
	/**
	 * Set once a page after the first comes back empty; while it is set, a pull up sends no
	 * request.
	 */
	private boolean isLastPage = false;
	private OrderOnlineMallAdapter adapter;
	private ListView listview;
	private TextView tv_no_data;

	public static OnlineMallOrderFragment getInstance(BaseActivity activity) {
		OnlineMallOrderFragment frag = new OnlineMallOrderFragment();
		frag.mActivity = activity;
		return frag;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		// A view is inflated on every call, but only the first one is kept; later ones are
		// discarded. The activity is taken from the fragment itself, as one the system recreates
		// has no mActivity from getInstance.
		mActivity = (BaseActivity) getActivity();
		View view = inflater.inflate(R.layout.fargment_order_online_mall,
				container, false);
		if (mContentView == null) {
			mContentView = view;
			findId();
			updateData(mActivity.mProgressDialog);
			// resetScrollView needs scrollview from findId, so it must run after it.
			resetScrollView();
		}
		return mContentView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// adapter is set in findId, so this runs on every resume after the view was built,
		// including the first, alongside the load in onCreateView. It reloads from page 1, as a
		// pull down does, so the rows of the pages already shown are not added again.
		if (adapter != null) {
			resetScrollView();
			page = 1;
			updateData(null);
		}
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
						// With the end known, no request is sent; only a pull down, which clears
						// isLastPage, can load again.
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
		adapter = new OrderOnlineMallAdapter(mActivity, list);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				// Any row of an order, whether header, item or footer, opens that order's detail
				// screen with the whole OrderInfoBean passed as bean.
				OnlineMallOrderItem bean = list.get(position);
				Intent intent = new Intent(mActivity,
						OMOrderDetailActivity.class);
				intent.putExtra("bean", bean.order);
				startActivity(intent);
			}
		});
		adapter.setListener(new OrderOnlineMallListener() {
			@Override
			public void payOrderClick(OrderInfoBean bean) {
				// Hands the order to HKBPayActivity as payment with buyType "3"; the list is
				// reloaded by onResume when this fragment comes back.
				Intent intent = new Intent(mActivity, HKBPayActivity.class);
				intent.putExtra("payment", bean);
				intent.putExtra("buyType", "3");
				startActivity(intent);
			}

			@Override
			public void cancelOrderClick(OrderInfoBean bean) {
				// Sends request 3019 with the order id. On success the list is reloaded; on
				// failure the server's msg is shown. A transport error shows a fixed message and
				// does not reload.
				String id = SPUtil.getSPUser(mActivity).getString(SPUtil.id,
						"1111");
				String token = SPUtil.getSPUser(mActivity).getString(
						SPUtil.token, "1111");
				Map<String, String> map = new HashMap<String, String>();
				map.put("action", "3019");
				map.put("user_id", id);
				map.put("token", token);
				map.put("order_id", bean.getId());
				HttpRequestUtils.httpRequestData(3019, map, mActivity,
						new HttpResponseListener() {
							@Override
							public void onResponse(Message msg) {
								try {
									String data = (String) msg.obj;
									JSONObject json = new JSONObject(data);
									// On success the list is rebuilt from page 1, so the changed
									// order's row is refreshed and no page is added twice.
									if (json.getInt("success") == 1) {
										resetScrollView();
										page = 1;
										updateData(null);
									} else {
										mActivity.showToast(json
												.getString("msg"));
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}

							@Override
							public void onError(String errorMsg) {
								mActivity.showToast("请求失败");
							}
						});
			}

			@Override
			public void finishOrderClick(OrderInfoBean bean) {
				// Same flow as cancel, but with request 3018; a reply that is not JSON or lacks
				// success is only printed.
				String id = SPUtil.getSPUser(mActivity).getString(SPUtil.id,
						"1111");
				String token = SPUtil.getSPUser(mActivity).getString(
						SPUtil.token, "1111");
				Map<String, String> map = new HashMap<String, String>();
				map.put("action", "3018");
				map.put("user_id", id);
				map.put("token", token);
				map.put("order_id", bean.getId());
				HttpRequestUtils.httpRequestData(3018, map, mActivity,
						new HttpResponseListener() {
							@Override
							public void onResponse(Message msg) {
								try {
									String data = (String) msg.obj;
									JSONObject json = new JSONObject(data);
									if (json.getInt("success") == 1) {
										resetScrollView();
										page = 1;
										updateData(null);
									} else {
										mActivity.showToast(json
												.getString("msg"));
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}

							@Override
							public void onError(String errorMsg) {
								mActivity.showToast("请求失败");
							}
						});
			}
		});
	}

	private void resetScrollView() {
		isLastPage = false;
		mContentView.findViewById(R.id.tv_lastPage).setVisibility(View.GONE);
		scrollview.setMode(Mode.BOTH);
	}

	/**
	 * Counts rows rather than orders, so a single order with no items still gives two rows and
	 * hides the empty text.
	 */
	private void setNoData(ArrayList list) {
		if (list.size() > 0) {
			tv_no_data.setVisibility(View.GONE);
			listview.setVisibility(View.VISIBLE);
		} else {
			tv_no_data.setVisibility(View.VISIBLE);
			listview.setVisibility(View.GONE);
		}
	}

	/**
	 * 更新数据
	 * 
	 */
	public void updateData(final ProgressDialog customDialog) {
		// Requests the current page of request 3015 with pageSize 10 and order_type 2; the stored
		// id and token fall back to fixed defaults.
		String id = SPUtil.getSPUser(mActivity).getString(SPUtil.id, "1111");
		String token = SPUtil.getSPUser(mActivity).getString(SPUtil.token, "1111");
		Map<String, String> map = new HashMap<String, String>();
		map.put("action", "3015");
		map.put("user_id", id);
		map.put("token", token);
		map.put("pageNo", String.valueOf(page));
		map.put("pageSize", "10");
		map.put("order_type", "2");
		if (customDialog != null) {
			customDialog.show();
		}
		HttpRequestUtils.httpRequestData(3015, map, mActivity,
				new HttpResponseListener() {

					@Override
					public void onError(String errorMsg) {
						// Clears the indicator and the dialog on failure as well, so neither is
						// left showing. A failed pull up takes its page back, so the next pull asks
						// for it again.
						if (page > 1) {
							page--;
						}
						scrollview.onRefreshComplete();
						mActivity.showToast(errorMsg);
						if (customDialog != null) {
							customDialog.dismiss();
						}
					}

					@Override
					public void onResponse(Message msg) {
						// The dialog and the indicator close before parsing, so a body that fails
						// to parse still clears them, and the list is then left unchanged.
						if (customDialog != null) {
							customDialog.dismiss();
						}
						scrollview.onRefreshComplete();
						try {
							String data = (String) msg.obj;
							Type type = new TypeToken<BaseOrderBean>() {
							}.getType();
							BaseOrderBean bean = new Gson().fromJson(data, type);
							// success is compared as the string "1"; any other value shows msg,
							// and a missing one throws and is only printed.
							if (bean.getSuccess().equals("1")) {
								// The end is found only by an empty page. With 25 orders, pages 1
								// to 3 give 10, 10 and 5, and only the pull up to page 4 sets
								// isLastPage and places the marker below the list.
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
									// Example: an order with items A and B adds a header (type 1),
									// A and B (type 2, each keeping its order) and a footer (type
									// 3), four rows in all.
									for (OrderInfoBean b : bean.getData()) {
										OnlineMallOrderItem top = new OnlineMallOrderItem();
										top.type = 1;
										top.order = b;
										list.add(top);

										for (ShopCarBean car : b.getItem_list()) {
											OnlineMallOrderItem con = new OnlineMallOrderItem();
											con.type = 2;
											con.order = b;
											con.bean = car;
											list.add(con);
										}

										OnlineMallOrderItem bom = new OnlineMallOrderItem();
										bom.type = 3;
										bom.order = b;
										list.add(bom);
									}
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
				});
	}

}
