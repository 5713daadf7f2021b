/*
 * Shows the stored-value card records page by page from action 1012, in a pull-to-refresh list.
 * page and isLastPage hold the shared paging state. Pulling down resets them to the first page,
 * and pulling up increments page before requesting it. handleMsg replaces the list for page 1 and
 * appends for later pages. An empty later page marks the end and leaves only pull-down enabled.
 * Tapping a record opens an HTML page for that record's id.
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
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.garmetor.huikebao.R;
import com.garmetor.huikebao.adapter.DetailAdapter;
import com.garmetor.huikebao.model.DetailBean;
import com.garmetor.huikebao.model.DetailInfoBean;
import com.garmetor.huikebao.utils.Constant;
import com.garmetor.huikebao.utils.SPUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 储值卡明细：充值与消费记录(1012)，下拉重新加载，上拉加载下一页，点击查看记录详情
 */
public class DetailActivity extends BaseActivity {
	private PullToRefreshScrollView scrollview;
	private ListView listview;
	private TextView tv_no_data, tv_lastPage;
	private DetailAdapter adapter;
	private ArrayList<DetailInfoBean> list = new ArrayList<>();
	/**
	 * Number of the page last requested, starting at 1. It is increased before the request is
	 * sent.
	 */
	private int page = 1;
	private boolean isLastPage = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detail);
		setTitle();
		findId();
		setListener();
		getDetailData();
	}

	private void getDetailData() {
		Map<String, String> map = new HashMap<>();
		map.put("action", "1012");
		map.put("user_id", SPUtil.getSPUser(this).getString(SPUtil.id, "1111"));
		map.put("pageNo", String.valueOf(page));
		map.put("company_id", "1");
		map.put("token", SPUtil.getSPUser(this).getString(SPUtil.token, "1111"));
		// Only the first page shows the loading dialog; later pages rely on the pull indicator.
		getData(1012, map, page == 1 ? mProgressDialog : null);
	}

	@Override
	protected void findId() {
		scrollview = (PullToRefreshScrollView) findViewById(R.id.scrollview);
		scrollview.setMode(PullToRefreshBase.Mode.BOTH);
		listview = (ListView) findViewById(R.id.listview);
		tv_no_data = (TextView) findViewById(R.id.tv_no_data);
		tv_lastPage = (TextView) findViewById(R.id.tv_lastPage);
		adapter = new DetailAdapter(this, list);
		listview.setAdapter(adapter);
	}

	@Override
	protected void setListener() {
		scrollview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				page = 1;
				isLastPage = false;
				tv_lastPage.setVisibility(View.GONE);
				// Re-enables pulling up, which an earlier end-of-list reply may have switched off.
				scrollview.setMode(PullToRefreshBase.Mode.BOTH);
				getDetailData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				// At the end no request is sent, but the refresh is still completed so the pull
				// indicator resets.
				if (isLastPage) {
					scrollview.onRefreshComplete();
				} else {
					page++;
					getDetailData();
				}
			}
		});
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(DetailActivity.this, HtmlShowActivity.class);
				// The record id is appended as an id query parameter to the details address from
				// Constant.
				intent.putExtra("HTML_URL", Constant.getCardDetails() + "?id=" + adapter.getItem(position).getId());
				startActivity(intent);
			}
		});
	}

	@Override
	protected void setTitle() {
		RelativeLayout rl_left = (RelativeLayout) findViewById(R.id.rl_left);
		rl_left.setVisibility(View.VISIBLE);
		TextView txt_title = (TextView) findViewById(R.id.txt_title);
		txt_title.setVisibility(View.VISIBLE);
		txt_title.setText(R.string.detail);
	}

	@Override
	public void handleMsg(Message msg) {
		// Every reply, including a failure with what 101, ends the pull animation. Only 1012
		// replies are processed further.
		scrollview.onRefreshComplete();
		if (msg.what != 1012) {
			return;
		}
		try {
			DetailBean bean = new Gson().fromJson((String) msg.obj, DetailBean.class);
			if (bean.getSuccess() == 1) {
				// 第一页之后取到空页即没有更多了，只能下拉重新加载
				if (bean.getData().size() < 1 && page != 1) {
					isLastPage = true;
					tv_lastPage.setVisibility(View.VISIBLE);
					scrollview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				}
				// Page 1 replaces the list, so a pull-down never duplicates rows. For example,
				// page 1 with 10 rows and then page 2 with 10 gives 20, and a new pull-down goes
				// back to 10.
				if (page == 1) {
					list.clear();
				}
				list.addAll(bean.getData());
				adapter.notifyDataSetChanged();
				// The empty-state text shows only when the whole list is empty, for example when
				// page 1 returns no rows; isLastPage stays false in that case.
				tv_no_data.setVisibility(list.size() > 0 ? View.GONE : View.VISIBLE);
			} else if (bean.getSuccess() == 2) {
				startActivity(new Intent(this, LoginActivity.class));
			} else {
				showToast(bean.getMsg());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onBack(View view) {
		super.onBack(view);
		finish();
	}
}
