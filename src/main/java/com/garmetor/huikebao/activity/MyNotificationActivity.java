/*
 * Shows the user's notifications in a paged list inside a pull-to-refresh scroll view, and lets
 * the user open, mark read or delete them. updateData, signData and deleteData each build a
 * request map with an action code and pass that same code to getData, and handleMsg switches on
 * those codes: 1018 fills the shared list and its read flags, 1020 only redraws, and 1021 reloads
 * from page 1. The page field drives paging. readList keeps the read ids from the latest 1018
 * reply for the header popup's mark-all action. A reply with success 2 to any of the three
 * requests opens LoginActivity.
 */
package com.garmetor.huikebao.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.garmetor.huikebao.R;
import com.garmetor.huikebao.adapter.MyNotificationAdapter;
import com.garmetor.huikebao.model.MyNotificationBean;
import com.garmetor.huikebao.model.MyNotificationInfoDetailBean;
import com.garmetor.huikebao.pop.ActionItem;
import com.garmetor.huikebao.utils.JudgeValueUtil;
import com.garmetor.huikebao.utils.SPUtil;
import com.garmetor.huikebao.utils.TitlePopup;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class MyNotificationActivity extends BaseActivity {

	private MyNotificationBean bean;
	private MyNotificationAdapter adapter;
	/**
	 * Changed only in place and never reassigned after findId hands it to the adapter, and each
	 * change in handleMsg is followed by notifyDataSetChanged.
	 */
	private ArrayList<MyNotificationInfoDetailBean> list = new ArrayList<MyNotificationInfoDetailBean>();
	private String id;
	private String token;// 用户唯一标识
	private ListView listview;
	private PullToRefreshScrollView scrollview;
	/**
	 * Page asked for by the next 1018 request, starting at 1. Pull-down resets it to 1, pull-up
	 * adds 1, and handleMsg clears the list only when it is 1.
	 */
	private int page = 1;
	private TitlePopup titlePopup;//头部弹窗
    private LinearLayout rl_title_background;
    private ImageView iv_right;
    /**
     * Ids split from the last reply's read_id. It stays null until a reply carries one, and the
     * mark-all branch checks for that.
     */
    private List<String> readList;
    private TextView tv_no_data;
    private AlertDialog dialog1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_notification);
		// When nothing is stored, both the user id and the token fall back to "1111".
		id = SPUtil.getSPUser(this).getString(SPUtil.id, "1111");// 用户id
		token = SPUtil.getSPUser(this).getString(SPUtil.token, "1111");
		// The views and adapter are set up before the first request, because handleMsg uses
		// scrollview, listview and adapter.
		setTitle();
		findId();
		setListener();
		updateData(mProgressDialog);
		initPopWindow();
	}

	/**
	 * Asks for page `page` at ten items per page. The refresh gestures pass null for the dialog,
	 * while the first load passes the activity's mProgressDialog.
	 */
	public void updateData(ProgressDialog customDialog) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("action", "1018");
		map.put("user_id", id);
		map.put("pageNo", String.valueOf(page));
		map.put("pageSize", "10");
		map.put("company_id", "1");// 企业标识
		map.put("token", token);
		getData(1018, map, customDialog);
	}
	
	/**
	 * 删除消息通知
	 */
	public void deleteData(ProgressDialog customDialog,String notice_id) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("action", "1021");
		map.put("user_id", id);
		map.put("notice_id", notice_id);
		map.put("company_id", "1");// 企业标识
		map.put("token", token);
		getData(1021, map, customDialog);
	}
	
	/**
	 * 标记为已读
	 */
	public void signData(ProgressDialog customDialog,String notice_id) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("action", "1020");
		map.put("user_id", id);
		map.put("notice_id", notice_id);
		map.put("company_id", "1");// 企业标识
		map.put("token", token);
		getData(1020, map, customDialog);
	}

	/**
	 * Shows the empty-state text in place of the list whenever the list has no items.
	 */
	private void setNoData(ArrayList<MyNotificationInfoDetailBean> list) {
		if (list.size() > 0) {
			tv_no_data.setVisibility(View.GONE);
			listview.setVisibility(View.VISIBLE);
		} else {
			tv_no_data.setVisibility(View.VISIBLE);
			listview.setVisibility(View.GONE);
		}
	}

	@Override
	protected void findId() {
		tv_no_data = (TextView) findViewById(R.id.tv_no_data);
		scrollview = (PullToRefreshScrollView) findViewById(R.id.scrollview);
		// 为PullToRefreshScrollView设置上拉加载/下拉刷新模式
		scrollview.setMode(PullToRefreshBase.Mode.BOTH);
		scrollview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
			// 下拉刷新操作
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				page = 1;
				updateData(null);
			}

			// 上拉加载操作
			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				page++;
				updateData(null);
			}
		});
		listview = (ListView) findViewById(R.id.listview);
		adapter = new MyNotificationAdapter(this, list);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				//标记为已读
					signData(null, list
							.get(position).getId());
					// The item is flagged read locally before the 1020 reply arrives, so that
					// reply only has to redraw.
					list.get(position).setRead(true);
			    Intent intent = new Intent(MyNotificationActivity.this,NotificationHtmlShowActivity.class);
			    // The adapter item at the clicked position goes to the detail screen under the key
			    // "bean".
			    intent.putExtra("bean", adapter.getItem(position));
		        startActivity(intent);
			}
		});
		listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				showDeleteDialog(mProgressDialog, adapter.getItem(position)
						.getId());
				// The long press is consumed, so no normal click follows when the finger lifts.
				return true;
			}
		});
	}

	@Override
	protected void setListener() {
	}

	@Override
	protected void setTitle() {
		rl_title_background = (LinearLayout) findViewById(R.id.rl_title_background);
		RelativeLayout rl_left = (RelativeLayout) findViewById(R.id.rl_left);
		rl_left.setVisibility(View.VISIBLE);
		TextView txt_title = (TextView) findViewById(R.id.txt_title);
		txt_title.setVisibility(View.VISIBLE);
		txt_title.setText(R.string.my_notification);
		iv_right = (ImageView) findViewById(R.id.iv_right);
        iv_right.setBackgroundResource(R.drawable.menu);
        iv_right.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				 // 显示窗口
		        titlePopup.show(findViewById(R.id.rl_title_background));  
			}
			
		});
	}
	
	@Override
	public void handleMsg(Message msg) {
		// Any parse or null error while handling a reply is caught and dropped, leaving the screen
		// as it was.
		try {
			// Code 101 only ends the refresh animation.
			if (msg.what == 101) {
				scrollview.onRefreshComplete();
			} else {
				String data = (String) msg.obj;
				switch (msg.what) {
				case 1018:
					// The indicator is stopped before parsing, so it ends even if the reply then
					// fails to parse.
					scrollview.onRefreshComplete();
					Type type = new TypeToken<MyNotificationBean>() {
					}.getType();
					bean = new Gson().fromJson(data, type);
					if (bean.getSuccess() == 1) {
						// 如果是第一页,先清空list
						if (page == 1) {
							list.clear();
						}
						// Later pages are appended after the items already shown. An empty page
						// adds nothing but still redraws.
						if (bean.getData().getList().size() > 0) {
							list.addAll(bean.getData().getList());
						}
						
						//标记哪些已读
	                    if(JudgeValueUtil.isTrue(bean.getData().getRead_id())){
	                        // Example: read_id "3,7" marks the items with ids 3 and 7 read and
	                        // every other loaded item unread, across all pages loaded so far.
	                        String [] readIds = bean.getData().getRead_id().split(",");
	                        readList = Arrays.asList(readIds);
	                        for(int i =0 ; i < list.size();i++){
	                            if(readList.contains(list.get(i).getId())){
	                            	list.get(i).setRead(true);
	                            }else{
	                            	list.get(i).setRead(false);
	                            }
	                        }
	                    }
	                    
						adapter.notifyDataSetChanged();
						setNoData(list);
					} else if (bean.getSuccess() == 2) {
						Intent intent = new Intent(this, LoginActivity.class);
						startActivity(intent);
					}
					break;
				case 1020:
					JSONObject object1 = new JSONObject(data);
					int success1 = object1.getInt("success");
					if (success1 == 1) {
						// Read flags were already set before the request, so success only redraws
						// the rows.
						adapter.notifyDataSetChanged();
					}
					else if (success1 == 2) {
						Intent intent = new Intent(this, LoginActivity.class);
						startActivity(intent);
					}
					break;
				case 1021:
					JSONObject object2 = new JSONObject(data);
					int success2 = object2.getInt("success");
					if (success2 == 1) {
						// The local list is cleared and reloaded from page 1, so what is left (or
						// the empty view) shows.
						page =1;
						list.clear();
						adapter.notifyDataSetChanged();
						updateData(null);
					}
					else if (success2 == 2) {
						Intent intent = new Intent(this, LoginActivity.class);
						startActivity(intent);
					}
					break;
				}
			}
		} catch (Exception e) {
		}
	}

	@Override
	public void onBack(View view) {
		super.onBack(view);
		finish();
	}
	
	private void initPopWindow(){
		titlePopup = new TitlePopup(this, ViewGroup.LayoutParams.WRAP_CONTENT,
                 ViewGroup.LayoutParams.WRAP_CONTENT);
		 // 给标题栏弹窗添加子类
        titlePopup.setItemOnClickListener(onitemClick);
        titlePopup.addAction(new ActionItem(this,getResources().getString(R.string.all_set_read)));
        titlePopup.addAction(new ActionItem(this,getResources().getString(R.string.all_delete)));
	}
	
	private TitlePopup.OnItemOnClickListener onitemClick = new TitlePopup.OnItemOnClickListener() {
        @Override
        public void onItemClick(ActionItem item, int position) {
            // Does nothing when the list is empty. Ids are joined after a "--" marker, and replace
            // then strips it: unread ids 3 and 5 give "--,3,5" and then "3,5". If no id is added,
            // the string stays "--".
            if (list.size() > 0) {
            	String id = "--";
                switch (position) {
                    case 0:
                    	for (int i = 0; i < list.size(); i++) {
                    		// Only ids missing from readList go into the request, but every item
                    		// is flagged read locally. When readList is null, every id is sent.
                    		if(readList == null || !readList.contains(list.get(i).getId())){
                        		id += "," + list.get(i).getId();
                        	}
                    		list.get(i).setRead(true);
                    	}
                    	signData(mProgressDialog, id.replace("--,", ""));
                        break;
                    case 1:
                    	for (int i = 0; i < list.size(); i++) {
                    		// Delete-all sends every loaded id, across all pages loaded so far.
                    		id += "," + list.get(i).getId();
                    	}
                        deleteData(mProgressDialog, id.replace("--,", ""));
                        break;
                }
            }
        }
    };
    
    /**
     * Builds a confirm dialog from R.layout.dialog_delete. Its confirm button sends a delete
     * request for the one id, using the activity's progress dialog.
     */
    private void showDeleteDialog(final ProgressDialog customDialog,final String notice_id){
    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
    	View view = View.inflate(this, R.layout.dialog_delete, null);
    	TextView title = (TextView) view.findViewById(R.id.title);
    	TextView message = (TextView) view.findViewById(R.id.message);
    	title.setText("提示");
		title.setVisibility(View.GONE);
		message.setTextSize(20);
		message.setText("确定删除这条消息吗");
		message.setTextColor(getResources().getColor(R.color.orange));
		Button buttonLeft = (Button) view.findViewById(R.id.buttonLeft);
		Button buttonRight = (Button) view.findViewById(R.id.buttonRight);
		buttonLeft.setTextColor(getResources().getColor(R.color.black));
		buttonRight.setTextColor(getResources().getColor(R.color.black));
		buttonLeft.setText("取消");
		buttonLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog1.dismiss();
			}
		});

		buttonRight.setText("确定");
		buttonRight.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				deleteData(mProgressDialog, notice_id);
				dialog1.dismiss();
			}
		});
		// The dialog is stored in dialog1 before it is shown, so both button listeners, which read
		// that field, can dismiss it. Each long press replaces the stored dialog.
		dialog1 = builder.create();
		// Zero spacing places the custom view flush against the dialog's edges.
		dialog1.setView(view, 0, 0, 0, 0);
		dialog1.show();
    }
    
    
    
}
