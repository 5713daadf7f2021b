/*
 * Shows the signed-in user's order reviews in two tabs, each loaded one page at a time by the same
 * request, where the "type" field is "0" for the first tab and "1" for the second. The field type
 * chooses which list, page counter, adapter and ListView each request, reply and deletion uses. A
 * reply is applied to whichever tab type names when it is handled, not the tab that sent it.
 * Pulling down or resuming resets that tab's page to 1, and handleMsg then clears the list before
 * adding rows; pulling up raises the page, so rows are appended. A long press opens a confirm
 * dialog whose confirm button sends a delete request and stores the row index, and a successful
 * delete reply removes that row.
 */
package com.garmetor.huikebao.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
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
import com.garmetor.huikebao.adapter.HadCommentAdapter;
import com.garmetor.huikebao.adapter.NoCommentAdapter;
import com.garmetor.huikebao.model.MyComment1Bean;
import com.garmetor.huikebao.model.MyComment1InfoBean;
import com.garmetor.huikebao.utils.SPUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MyComment1Activity extends BaseActivity{

	private PullToRefreshScrollView scrollview;
	private TextView tv_wait_comment,tv_yi_comment,tv_no_data;
	private View view_red_1,view_red_2;
	private RelativeLayout rl_wait_comment,rl_yi_comment;
	private ListView listview1,listview2;
	private NoCommentAdapter adapter1;
	private HadCommentAdapter adapter2;
	/**
	 * One page counter per tab. When the reply is handled, a value of 1 makes it replace the tab's
	 * list; any higher value appends to the list.
	 */
	private int page1=1,page2=1;
	private AlertDialog dialog;
	/**
	 * type is "0" for the first tab and "1" for the second. It is sent as the request's type field
	 * and checked by every handler below.
	 */
	private String id,token,type="0";
	private ArrayList<MyComment1InfoBean> list1=new ArrayList<MyComment1InfoBean>();
	private ArrayList<MyComment1InfoBean> list2=new ArrayList<MyComment1InfoBean>();
	/**
	 * Index of the row a confirmed delete refers to, or -1 when no delete is pending. It is set by
	 * the dialog's confirm button and read by the 4028 reply.
	 */
	private int deletePosition=-1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_comment1t);
		
		id=SPUtil.getSPUser(this).getString(SPUtil.id, "1111");
		token=SPUtil.getSPUser(this).getString(SPUtil.token, "1111");
		
		setTitle();
		findId();
		setListener();
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The selected tab's counter goes back to 1 so the reply replaces its list instead of
		// appending to it. Only that tab is fetched now; the other keeps its list and its counter.
		if(type.equals("0")){
			page1=1;
		}else{
			page2=1;
		}
		updateData();
	}
	
	@Override
	protected void findId() {
		tv_wait_comment=(TextView) findViewById(R.id.tv_wait_comment);
		tv_yi_comment=(TextView) findViewById(R.id.tv_yi_comment);
		tv_no_data=(TextView) findViewById(R.id.tv_no_data);
		view_red_1=findViewById(R.id.view_red_1);
		view_red_2=findViewById(R.id.view_red_2);
		rl_wait_comment=(RelativeLayout) findViewById(R.id.rl_wait_comment);
		rl_yi_comment=(RelativeLayout) findViewById(R.id.rl_yi_comment);
		scrollview=(PullToRefreshScrollView) findViewById(R.id.scrollview);
		// BOTH enables both gestures handled below: pull down reloads the current tab and pull up
		// loads its next page.
		scrollview.setMode(Mode.BOTH);
		scrollview.setOnRefreshListener(new OnRefreshListener2<ScrollView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				if(type.equals("0")){
					page1=1;
				}else{
					page2=1;
				}
				updateData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				if(type.equals("0")){
					// Only the current tab's counter moves. For example, with page1 at 2 the
					// request asks for page 3, and because page1 is not 1 the reply is appended to
					// list1.
					page1++;
				}else{
					page2++;
				}
				updateData();
			}
		});
		listview1=(ListView) findViewById(R.id.listview1);
		listview2=(ListView) findViewById(R.id.listview2);
		adapter1=new NoCommentAdapter(this,list1);
		adapter2=new HadCommentAdapter(this,list2);
		listview1.setAdapter(adapter1);
		listview2.setAdapter(adapter2);
		
		//点击长按删除定单评价
		listview1.setOnItemLongClickListener(new OnItemLongClickListener()
		{

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				showDialog(adapter1.getItem(position).getId(),position);
				return false;
			}
		});
		listview2.setOnItemLongClickListener(new OnItemLongClickListener()
		{

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				showDialog(adapter2.getItem(position).getId(),position);
				// Returning true consumes the long press, so the item click that opens comment
				// details does not also fire.
				return true;
			}
		});
		//点击跳转评论详情
		listview2.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent=new Intent(MyComment1Activity.this,CommentDetailActivity.class);
				// The detail screen receives the row's id under the key "comment_id".
				intent.putExtra("comment_id", adapter2.getItem(position).getId());
				startActivity(intent);
			}
		});
	}
	/**
	 * Visibility is chosen from type, not from which list is passed in. The other tab's ListView
	 * is always hidden, and an empty mlist hides both lists and shows the tab's hint text.
	 */
	private void setNoData(ArrayList<MyComment1InfoBean> mlist){
		if(type.equals("0")){
			if(mlist.size()>0){
				tv_no_data.setVisibility(View.GONE);
				listview1.setVisibility(View.VISIBLE);
				listview2.setVisibility(View.GONE);
			}else{
				tv_no_data.setText("暂无可点评的订单\n成功消费15天内，可提交评价");
				listview1.setVisibility(View.GONE);
				listview2.setVisibility(View.GONE);
				tv_no_data.setVisibility(View.VISIBLE);
			}
		}else{
			if(mlist.size()>0){
				tv_no_data.setVisibility(View.GONE);
				listview2.setVisibility(View.VISIBLE);
				listview1.setVisibility(View.GONE);
				
			}else{
				listview2.setVisibility(View.GONE);
				listview1.setVisibility(View.GONE);
				tv_no_data.setText("暂无已点评的订单\n成功消费15天内，可提交评价");
				tv_no_data.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * The page number comes from the current tab's counter. Unlike deleteRecord, this call passes
	 * null instead of mProgressDialog.
	 */
	public void updateData() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("action", "4026");
		map.put("user_id", id);
		if(type.equals("0")){
			map.put("page", String.valueOf(page1));
		}else{
			map.put("page", String.valueOf(page2));
		}
		map.put("company_id", "1");
		map.put("token", token);
		map.put("type", type);
		getData(4026, map, null);
	}

	@Override
	protected void setListener() {
		rl_wait_comment.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				tv_no_data.setVisibility(View.GONE);
				tv_wait_comment.setTextColor(getResources().getColor(R.color.orange2));
				tv_yi_comment.setTextColor(getResources().getColor(R.color.black));
				view_red_1.setVisibility(View.VISIBLE);
				view_red_2.setVisibility(View.INVISIBLE);
				type="0";
				// A tab that already holds rows is shown from memory without a new request; only
				// an empty list triggers a load.
				if(list1.size()==0){
					updateData();
				}
				listview1.setVisibility(View.VISIBLE);
				listview2.setVisibility(View.GONE);
				
			}
		});
		rl_yi_comment.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				tv_no_data.setVisibility(View.GONE);
				tv_yi_comment.setTextColor(getResources().getColor(R.color.orange2));
				tv_wait_comment.setTextColor(getResources().getColor(R.color.black));
				view_red_1.setVisibility(View.INVISIBLE);
				view_red_2.setVisibility(View.VISIBLE);
				type="1";
				if(list2.size()==0){
					updateData();
				}
				listview2.setVisibility(View.VISIBLE);
				listview1.setVisibility(View.GONE);
				// This runs against the cached list2. If list2 is empty and a load was just sent,
				// the hint stays visible until the reply calls setNoData again.
				setNoData(list2);
			}
		});
	}

	@Override
	protected void setTitle() {
		RelativeLayout rl_left=(RelativeLayout) findViewById(R.id.rl_left);
		rl_left.setVisibility(View.VISIBLE);
		TextView txt_title=(TextView) findViewById(R.id.txt_title);
		txt_title.setText("我的评价");//设置成我的评价
		txt_title.setVisibility(View.VISIBLE);
	}

	@Override
	public void handleMsg(Message msg) {
		try{
			// A message with what 101 only stops the pull-to-refresh animation. No list is
			// touched.
			if(msg.what==101){
				scrollview.onRefreshComplete();
			}else{
				String data = (String) msg.obj;
				switch (msg.what) {
				case 4026:
					scrollview.onRefreshComplete();
					// This local variable shadows the type field, which is why the tab checks
					// below use this.type.
					Type type = new TypeToken<MyComment1Bean>() {
					}.getType();
					MyComment1Bean bean = new Gson().fromJson(data, type);
					// success 1 applies the data and success 2 opens the login screen. Any other
					// value only ends the refresh.
					if (bean.getSuccess() == 1) {
						if(this.type.equals("0")){
							// For example, pulling down after three pages sets page1 to 1, so
							// list1 is emptied and refilled with the first page only.
							if (page1==1) {
								list1.clear();
							}
							if (bean.getData().size() > 0) {
								list1.addAll(bean.getData());
							}
							setNoData(list1);
							adapter1.notifyDataSetChanged();
						}else{
							if (page2==1) {
								list2.clear();
							}
							if (bean.getData().size() > 0) {
								list2.addAll(bean.getData());
							}
							setNoData(list2);
							adapter2.notifyDataSetChanged();
						}
					} else if (bean.getSuccess() == 2) {
						Intent intent = new Intent(this, LoginActivity.class);
						startActivity(intent);
					}
					break;

				case 4028:
					JSONObject object = new JSONObject(data);
					// The value is discarded, but org.json's getString throws when "msg" is
					// absent, so such a reply goes to the catch block with nothing removed.
					object.getString("msg");
					int success = object.getInt("success");
					if (success == 1) {
						if(this.type.equals("0")){
							// Removes the row at the stored index from the list of the tab
							// selected now, then resets the index to -1.
							list1.remove(deletePosition);
							deletePosition=-1;
							adapter1.notifyDataSetChanged();
							setNoData(list1);
						}else{
							list2.remove(deletePosition);
							deletePosition=-1;
							adapter2.notifyDataSetChanged();
							setNoData(list2);
						}
					} else if (success == 2) {
						Intent intent = new Intent(this, LoginActivity.class);
						startActivity(intent);
					}
					break;
				}
			}
		}catch (Exception e) {
			
		}
	}

	@Override
	public void onBack(View view) {
		super.onBack(view);
		finish();
	}
	
	/**
	 * id is the review id sent to the server, and position is the row that is removed once the
	 * delete succeeds. The built dialog is kept in the dialog field so both button listeners can
	 * dismiss it.
	 */
	private void showDialog(final String id,final int position){
		AlertDialog.Builder builder=new AlertDialog.Builder(this);
		View view=View.inflate(this, R.layout.dialog_delete, null);
		TextView title=(TextView) view.findViewById(R.id.title);
		TextView message=(TextView) view.findViewById(R.id.message);
		title.setText("提示");
		message.setText("确定删除这条评价吗");
		Button buttonLeft=(Button) view.findViewById(R.id.buttonLeft);
		Button buttonRight=(Button) view.findViewById(R.id.buttonRight);
		buttonLeft.setText("取消");
		buttonLeft.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});
		buttonRight.setText("确认");
		buttonRight.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// The request is sent first and the row index is recorded afterwards; the 4028
				// reply handler is what reads deletePosition.
				deleteRecord(id);
				deletePosition=position;
				dialog.dismiss();
			}
		});
		dialog=builder.create();
		dialog.setView(view, 0, 0, 0, 0);
		Window dialogWindow=dialog.getWindow();
		LayoutParams lp=dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.CENTER);
		// Stretches the dialog to the full window width, and the gravity set above centres it.
		lp.width=WindowManager.LayoutParams.FILL_PARENT;
		dialogWindow.setAttributes(lp);
		dialog.show();
	}
	/**
	 * Reads user id and token again from preferences instead of using the fields. It passes
	 * mProgressDialog where updateData passes null.
	 */
	private void deleteRecord(String id) {
		String user_id = SPUtil.getSPUser(this).getString(SPUtil.id, "1111");
		String token = SPUtil.getSPUser(this).getString(SPUtil.token, "1111");
		Map<String, String> map = new HashMap<String, String>();
		map.put("action", "4028");
		map.put("user_id", user_id);
		map.put("company_id", "1");
		map.put("token", token);
		map.put("id", id);
		getData(4028, map, mProgressDialog);
	}
}
