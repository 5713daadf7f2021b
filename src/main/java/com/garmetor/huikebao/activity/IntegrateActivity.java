/*
 * Shows the user's points balance with a paged points history, plus a second tab of four fixed
 * ways to earn points. The history comes from request 1014. Pull-down reloads page 1, and pull-up
 * fetches the next page. handleMsg parses each reply into the shared list, caches the score and
 * detects the end of the data. The page, isLastPage and list fields are shared between the refresh
 * listener, the tab handlers and handleMsg. A completed share through OnekeyShare sends request
 * 1029 to report it.
 */
package com.garmetor.huikebao.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.garmetor.huikebao.R;
import com.garmetor.huikebao.adapter.IntegrateDetailAdapter;
import com.garmetor.huikebao.adapter.IntegrateMoreAdapter;
import com.garmetor.huikebao.cn.sharesdk.onekeyshare.OnekeyShare;
import com.garmetor.huikebao.model.IntegrateDetailBean;
import com.garmetor.huikebao.model.IntegrateDetailInfoDetailBean;
import com.garmetor.huikebao.model.IntegrateMoreBean;
import com.garmetor.huikebao.recyclerview.DividerItemDecoration;
import com.garmetor.huikebao.recyclerview.MyOnItemClickListener;
import com.garmetor.huikebao.utils.BaseData;
import com.garmetor.huikebao.utils.Constant;
import com.garmetor.huikebao.utils.JudgeValueUtil;
import com.garmetor.huikebao.utils.SPUtil;
import com.garmetor.huikebao.utils.SignInUtil;
import com.garmetor.huikebao.utils.SingleUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class IntegrateActivity extends BaseActivity {

	private String id;
	private String token;
	private TextView tv_integrate;
	private PullToRefreshScrollView scrollview;
	private ListView listview;
	private IntegrateDetailAdapter adapter;
	private View view_red_1;
	private View view_red_2;
	private RelativeLayout rl_integrate_detail;
	private RelativeLayout tv_more_integrate;
	private RecyclerView recyclerView_more;
	/**
	 * Page number to request next. Pull-down resets it to 1 and pull-up increments it. handleMsg
	 * clears the list only when it is 1.
	 */
	private int page = 1;
	private static String drawUrl="11";
	/**
	 * Backing list of IntegrateDetailAdapter. handleMsg appends each page to this same instance,
	 * and the adapter reads from it.
	 */
	private ArrayList<IntegrateDetailInfoDetailBean> list=new ArrayList<>();
	/**
	 * Set when an empty page after the first comes back. While it is true, pull-up ends at once
	 * instead of requesting more.
	 */
	private boolean isLastPage=false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_integrate);
		id = SPUtil.getSPUser(this).getString(SPUtil.id, "1111");
		token = SPUtil.getSPUser(this).getString(SPUtil.token, "1111");
		setTitle();
		findId();
		setListener();
		// initData, updateData and resetScrollView all use views bound in findId, so findId must
		// run before them.
		initData();
		updateData();
		resetScrollView();
		String morescore = null;
		Bundle bundle = getIntent().getExtras();
		if (bundle!=null) {
			morescore = bundle.getString("morescore",null);
		}
		// A morescore extra of "1" opens the earn-points tab at once, through the same click
		// handler a tap would run.
		if (morescore!=null&&morescore.equals("1")) {
			tv_more_integrate.callOnClick();
		}
	}

	@Override
	protected void findId() {
		tv_integrate = (TextView) findViewById(R.id.tv_integrate);
		view_red_1 = findViewById(R.id.view_red_1);
		view_red_2 = findViewById(R.id.view_red_2);
		rl_integrate_detail = (RelativeLayout) findViewById(R.id.rl_integrate_detail);
		tv_more_integrate = (RelativeLayout) findViewById(R.id.tv_more_integrate);
		scrollview=(PullToRefreshScrollView) findViewById(R.id.scrollview);
		recyclerView_more=(RecyclerView) findViewById(R.id.recyclerView_more);
		scrollview.setMode(PullToRefreshBase.Mode.BOTH);
		scrollview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				resetScrollView();
				page = 1;
				updateData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				// On the last page the refresh indicator closes right away and pulling is limited
				// to the top, so page stays where it is.
				if(isLastPage)
				{
					 scrollview.onRefreshComplete();
					 findViewById(R.id.tv_lastPage).setVisibility(View.VISIBLE);
					 scrollview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				}else{
				page++;
				updateData();}
			}
		});

		listview=(ListView) findViewById(R.id.listview);
		adapter = new IntegrateDetailAdapter(this, list);
		listview.setAdapter(adapter);
	}
	/**
	 * Clears the last-page state and re-enables pulling both ways. It leaves page and the loaded
	 * list as they are.
	 */
	private void resetScrollView(){
		isLastPage=false;
		findViewById(R.id.tv_lastPage).setVisibility(View.GONE);
		scrollview.setMode(PullToRefreshBase.Mode.BOTH);
	}
	/**
	 * Requests the history page numbered by page. The code 1014 is the one handleMsg's switch
	 * parses.
	 */
	public void updateData(){

		Map<String, String> map = new HashMap<String, String>();
		map.put("action", "1014");
		map.put("user_id", id);
		map.put("pageNo", String.valueOf(page));
		map.put("company_id", "1");
		map.put("token", token);
		getData(1014, map, mProgressDialog);
	}

	@Override
	protected void setListener() {
		rl_integrate_detail.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Switching tabs clears isLastPage without resetting page, so a later pull-up on
				// the history tab requests page + 1 again.
				resetScrollView();
				view_red_1.setVisibility(View.VISIBLE);
				view_red_2.setVisibility(View.INVISIBLE);
				scrollview.setVisibility(View.VISIBLE);
				recyclerView_more.setVisibility(View.GONE);
			}
		});
		tv_more_integrate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				resetScrollView();
				view_red_1.setVisibility(View.INVISIBLE);
				view_red_2.setVisibility(View.VISIBLE);
				scrollview.setVisibility(View.GONE);
				recyclerView_more.setVisibility(View.VISIBLE);
			}
		});
	}

	@Override
	protected void setTitle() {
		RelativeLayout rl_left = (RelativeLayout) findViewById(R.id.rl_left);
		rl_left.setVisibility(View.VISIBLE);
		TextView txt_title = (TextView) findViewById(R.id.txt_title);
		txt_title.setVisibility(View.VISIBLE);
		txt_title.setText(R.string.integral_card);
	}

	@Override
	public void handleMsg(Message msg) {
// Any exception while parsing or applying a reply, such as a null bean or null data, is swallowed
// and leaves the screen as it was.
try{
		// Code 101 only ends the pull-to-refresh animation.
		if (msg.what == 101) {
			 scrollview.onRefreshComplete();
		} else {
			String data = (String) msg.obj;
			Gson gson = new Gson();
			switch (msg.what) {
			case 1014:
				 scrollview.onRefreshComplete();
				Type type = new TypeToken<IntegrateDetailBean>() {}.getType();
				IntegrateDetailBean bean = gson.fromJson(data, type);
				if (bean.getSuccess() == 1) {
					// drawUrl is replaced only when the returned url passes JudgeValueUtil.isTrue.
					// Otherwise it keeps its earlier value.
					if(JudgeValueUtil.isTrue(bean.getData().getUrl())){
					drawUrl=bean.getData().getUrl();}
					// Example: if page 3 returns an empty list, isLastPage is set, pulling is
					// limited to the top edge, and the last-page label is placed below the list.
					// An empty first page does none of this.
					if (bean.getData().getList().size() < 1&&page!=1&&!isLastPage) {
	                   isLastPage=true;
	                   scrollview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
	                   findViewById(R.id.tv_lastPage).setVisibility(View.VISIBLE);
	                   RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) findViewById(R.id.tv_lastPage).getLayoutParams();
						params.addRule(RelativeLayout.BELOW, R.id.listview);
					findViewById(R.id.tv_lastPage).setLayoutParams(params);
}
					tv_integrate.setText(bean.getData().getScore());
					 // The score is cached in BaseData so the turntable entry can pass it on
					 // later.
					 BaseData.getSPData(this).edit().putString(BaseData.integral, bean.getData().getScore()).apply();
					// Page 1 replaces the list, so a pull-down refresh does not duplicate entries.
					// Later pages append to it.
					if(page==1){
						list.clear();
					}
					if (bean.getData().getList().size() > 0) {
						list.addAll(bean.getData().getList());
					}
					adapter.notifyDataSetChanged();
				}
				break;
			}
		}} catch (Exception e) {
		}
	}

	@Override
	public void onBack(View view) {
		super.onBack(view);
		finish();
	}
	/**
	 * Builds the four fixed earn-points entries from parallel arrays read at the same index. The
	 * loop runs to name's length, so icon and content need at least as many items. The local list
	 * is separate from the history list field.
	 */
	public void initData() {
		String[] name = { "签到送积分", "分享送积分", "玩转盘送积分", "充值送积分" };
		int[] icon = { R.drawable.had_choose1, R.drawable.share, R.drawable.play, R.drawable.maney };
		String[] content = { "连续签到7天额外有奖哟", "赶快邀请好友", "以门店活动为准", "以门店活动为准" };
		ArrayList<IntegrateMoreBean> list = new ArrayList<>();

		for (int i = 0; i < name.length; i++) {
			IntegrateMoreBean bean = new IntegrateMoreBean();
			bean.setName(name[i]);
			bean.setIcon(icon[i]);
			bean.setContent(content[i]);
			list.add(bean);
		}
		recyclerView_more.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
		IntegrateMoreAdapter adapter = new IntegrateMoreAdapter(this, list);
		recyclerView_more.setAdapter(adapter);
		recyclerView_more.addItemDecoration(
				new DividerItemDecoration(this, LinearLayoutManager.VERTICAL,10));
		adapter.setOnItemClickListener(new MyOnItemClickListener() {

			@Override
			public void OnItemClickListener(View view, int position) {
				// Positions follow the array order: 0 opens the sign-in popup, 1 shares, 2 opens
				// the turntable, and 3 opens SaveMoneyCardActivity.
				if (position == 0)
					SignInUtil.initPopupWindow4(IntegrateActivity.this,
							view,getWindow());
				else if (position == 1) {
					showShare();
				} else if (position == 2) {
					// The turntable opens only when the SingleUtils flag is set. Otherwise a toast
					// is shown.
					if (SingleUtils.getInstance().isContainerTurnable) {
						SharedPreferences pref =BaseData.getSPData(IntegrateActivity.this) ;
						// Falls back to "0" when no 1014 reply has cached a score yet.
						String score = pref.getString(BaseData.integral,"0");
						GameTurnableActivity.startGameTurnableActivity(IntegrateActivity.this,
								score);
					} else {
						showToast("暂无商家活动");
					}
				} else if (position == 3) {
					
				Intent intent=new Intent(IntegrateActivity.this,SaveMoneyCardActivity.class);
				startActivity(intent);
				}
			}
		});
	}
	private void showShare() {
		// A missing key in the share config throws JSONException, which is printed, and no share
		// sheet opens. The content and score reads also need their keys to be present.
		try{
			JSONObject obj = Constant.getMyShare();
			String shareUrl = obj.getString("shareUrl");
			JSONObject jsonObject = obj.getJSONObject("share");
			String title = jsonObject.getString("title");
			String introduce = jsonObject.getString("introduce");
			jsonObject.getString("content");
			jsonObject.getString("score");
			String shareImg = jsonObject.getString("shareImg");
			
			OnekeyShare oks = new OnekeyShare();
			
			oks.disableSSOWhenAuthorize();
			oks.setTitle(title);
			oks.setTitleUrl(shareUrl);
			oks.setText(introduce + ":" + shareUrl);
			oks.setImageUrl(shareImg);
			oks.setUrl(shareUrl);
			oks.setComment(introduce);
			oks.setSite("ShareSDK");
			oks.setSiteUrl(shareUrl);
			
			// 设置分享事件回调
			PlatformActionListener platformActionListener =new PlatformActionListener() {
				@Override
		        public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
					showToast("分享成功");
				  // Only a completed share reports to the server through commitData. An error or a
				  // cancel only shows a toast.
				  IntegrateActivity.this.commitData();
		        }
		        @Override
		        public void onError(Platform platform, int action, Throwable throwable) {
		        	showToast("分享失败");
		        }
		        @Override
		        public void onCancel(Platform platform, int action) {
		        	showToast("取消分享");
		        }
			};
			oks.setCallback(platformActionListener);
			oks.show(this);}
			catch(JSONException e){
				e.printStackTrace();
			}
	}
	/**
     * 分享积分
     **/
    private void commitData(){
        // id and token are read fresh from preferences, not taken from the fields. No progress
        // dialog is passed. handleMsg has no 1029 case, so the reply changes nothing on screen.
        Map<String,String> map = new HashMap<>();
        String id = SPUtil.getSPUser(this).getString(SPUtil.id, "1111");
        String token = SPUtil.getSPUser(this).getString(SPUtil.token, "1111");
        map.put("action", "1029");
        map.put("user_id", id);
        map.put("company_id", "1");
        map.put("token", token);
        map.put("id", "3");
        map.put("type", "download");
        getData(1029,map,null);
    }
}
