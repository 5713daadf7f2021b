/*
 * Lists mall goods in a two-column staggered grid inside a pull-to-refresh scroll view, ten per
 * page, and loads the user's cart into ToShopCarUtils' shared list. onCreate calls findId before
 * setListener because the refresh listener attaches to the view that findId binds. Both requests
 * answer through handleMsg, keyed by msg.what (3005 goods, 3006 cart). The page field is shared
 * state: a pull-down resets it to 1, a pull-up increments it before requesting, and failures roll
 * it back.
 */
package com.garmetor.huikebao.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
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
import com.garmetor.huikebao.adapter.OnlineMallAdapter;
import com.garmetor.huikebao.model.OnlineMallGoodsListBean;
import com.garmetor.huikebao.model.ToGoodesBean;
import com.garmetor.huikebao.model.ToShopCarListBean;
import com.garmetor.huikebao.utils.BaseData;
import com.garmetor.huikebao.utils.SPUtil;
import com.garmetor.huikebao.utils.ToShopCarUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OnlineMallActivity extends BaseActivity {
	private RecyclerView mRecyclerView;
	private PullToRefreshScrollView mRefreshScrollView;
	private OnlineMallAdapter onlineMallAdapter;
	/**
	 * The adapter holds this same list, so handleMsg changes it in place and then notifies the
	 * adapter.
	 */
	private ArrayList<ToGoodesBean> onlineMallGoodsList;
	/**
	 * This is the 1-based number of the page most recently requested.
	 */
	private int page;
	private TextView mNoMoreText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_online_mall);
		page = 1;
		setTitle();
		findId();
		setListener();
		// Only this first load passes true, so only it shows the progress dialog.
		getData(true);
		getShopCarData();
	}

	@Override
	protected void setTitle() {
		RelativeLayout rl_left = (RelativeLayout) findViewById(R.id.rl_left);
		rl_left.setVisibility(View.VISIBLE);
		TextView txt_title = (TextView) findViewById(R.id.txt_title);
		txt_title.setVisibility(View.VISIBLE);
		txt_title.setText("商城");
	}

	@Override
	protected void findId() {
		mRecyclerView = (RecyclerView) findViewById(R.id.mall_recyclerView);
		StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
		mRecyclerView.setLayoutManager(staggeredGridLayoutManager);
		onlineMallGoodsList = new ArrayList<>();
		onlineMallAdapter = new OnlineMallAdapter(onlineMallGoodsList, this);
		mRecyclerView.setAdapter(onlineMallAdapter);

		mRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.scrollview);
		mRefreshScrollView.setMode(Mode.BOTH);

		mNoMoreText = (TextView) findViewById(R.id.om_no_more);
	}

	@Override
	protected void setListener() {
		mRefreshScrollView.setOnRefreshListener(new OnRefreshListener2<ScrollView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				page = 1;
				getData(false);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				page++;
				getData(false);
			}
		});
	}

	private void getData(boolean isShowDialog) {
		String id = SPUtil.getSPUser(this).getString(SPUtil.id, "1111");
		String token = SPUtil.getSPUser(this).getString(SPUtil.token, "1111");

		Map<String, String> map = new HashMap<>();
		map.put("action", "3005");
		map.put("user_id", id);
		map.put("token", token);
		// The page size is fixed at 10, and handleMsg compares the returned count with this same
		// 10.
		map.put("pageNo", page + "");
		map.put("pageSize", "10");

		// Pull refreshes pass no dialog because the pull-to-refresh header already shows progress.
		if (isShowDialog) {
			getData(3005, map, mProgressDialog);
		} else {
			getData(3005, map, null);
		}
	}

	/*
	 * 获取购物车列表
	 */
	private void getShopCarData(){
		String id = SPUtil.getSPUser(this).getString(SPUtil.id, "1111");
		String token = SPUtil.getSPUser(this).getString(SPUtil.token, "1111");

		Map<String, String> map = new HashMap<>();
		map.put("action", "3006");
		map.put("user_id", id);
		map.put("token", token);
		// exchang_type is sent as "3" for the cart request.
		map.put("exchang_type", "3");

		getData(3006, map, null);
	}


	@Override
	public void handleMsg(Message msg) {
		if (msg.what == 101) {
			// A pull-up that failed gives its page back, so the next pull-up asks for it again.
			mRefreshScrollView.onRefreshComplete();
			if (page > 1) {
				page--;
			}
		} else if (msg.what == 3005) {
			String data = (String) msg.obj;
			// The refresh ends before parsing, so the spinner stops even when parsing fails.
			mRefreshScrollView.onRefreshComplete();
			try {
				JSONObject jsonObject = new JSONObject(data);
				int success = jsonObject.getInt("success");
				String message = jsonObject.getString("msg");
				// A failed page rolls back. For example, a pull-up from page 2 to 3 that fails
				// leaves page at 2, so the next pull-up asks for 3 again.
				if (success != 1 && page > 1) {
					page--;
				}
				if (success == 1) {
					Type type = new TypeToken<OnlineMallGoodsListBean>() {
					}.getType();
					Gson gson = new Gson();
					OnlineMallGoodsListBean onlineMallGoodsListBean = gson.fromJson(jsonObject.getString("data"), type);

					// The freight from each successful response is saved to BaseData preferences,
					// and commit writes synchronously.
					SharedPreferences.Editor sp = BaseData.getSPData(this).edit();
					sp.putString(BaseData.onlineMallFreight, onlineMallGoodsListBean.getFreight());
					sp.commit();

					// Page 1 replaces the list, while later pages append to it.
					if (page == 1) {
						onlineMallGoodsList.clear();
					}

					// Fewer than 10 items marks the last page, e.g. 7 items leaves only pull-down
					// enabled and shows the no-more text. A final page of exactly 10 keeps pull-up
					// enabled until an empty page arrives.
					if (onlineMallGoodsListBean.getExchange_list().size() < 10) {
						mRefreshScrollView.setMode(Mode.PULL_FROM_START);
						mNoMoreText.setVisibility(View.VISIBLE);
					} else {
						mRefreshScrollView.setMode(Mode.BOTH);
						mNoMoreText.setVisibility(View.GONE);
					}

					onlineMallGoodsList.addAll(onlineMallGoodsListBean.getExchange_list());
					onlineMallAdapter.notifyDataSetChanged();
				} else if (success == 2) {
					// success == 2 sends the user to the login screen.
					Intent intent = new Intent(this, LoginActivity.class);
					startActivity(intent);
				} else {
					showToast(message);
				}

			} catch (JSONException e) {
				// A malformed response is treated like a failed page and rolls the page number
				// back.
				if (page > 1) {
					page--;
				}
				e.printStackTrace();
			}
		}else if (msg.what == 3006){
			String data = (String) msg.obj;
			try {
				JSONObject jsonObject = new JSONObject(data);
				int success = jsonObject.getInt("success");
				String message = jsonObject.getString("msg");
				if(success == 1){
					Type type = new TypeToken<ToShopCarListBean>(){}.getType();
					Gson gson = new Gson();
					ToShopCarListBean listBean = gson.fromJson(jsonObject.getString("data"),type);
					// The shared cart list is replaced only when success == 1. Any other result
					// leaves its previous contents as they were.
					ToShopCarUtils.getInstance().mOnlineMallGoodsShopCarList.clear();
					ToShopCarUtils.getInstance().mOnlineMallGoodsShopCarList.addAll(listBean.getItems_list());
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onBack(View v) {
		// The base handling runs first, then this screen closes.
		super.onBack(v);
		finish();
	}
}
