/*
 * Lists the user's comment records a page at a time, each with its replies, and handles reply and
 * delete actions for a row. The handler field is given to the adapter. For what 1016 it reads a
 * Bundle with "id" and "content", and for 1017 a comment id in obj, with the row index in arg1 in
 * both cases. It sends the matching request and stores the row index (and the reply text) in
 * fields. When handleMsg gets the reply, it either appends a local "user" reply to that row or
 * removes the row. Resuming or pulling down resets page to 1, which makes the next list reply
 * replace the rows.
 */
package com.garmetor.huikebao.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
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
import com.garmetor.huikebao.adapter.MyCommentAdapter;
import com.garmetor.huikebao.model.MessageRecordBean;
import com.garmetor.huikebao.model.MessageRecordInfoBean;
import com.garmetor.huikebao.model.MessageRecordInfoReplyBean;
import com.garmetor.huikebao.utils.HideSoftInputFromWindowUtil;
import com.garmetor.huikebao.utils.SPUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MyCommentActivity extends BaseActivity
{
	private PullToRefreshScrollView scrollview;
	private ListView listview;
	private MyCommentAdapter adapter;
	private int page=1;
	private String id,token;
	private ArrayList<MessageRecordInfoBean> list=new ArrayList<MessageRecordInfoBean>();
	private boolean isReply;
	/**
	 * Row index whose reply request is outstanding, reset to -1 after a successful reply.
	 */
	private int replyPostion;
	private boolean isDelete;
	private int deletePosition;
	/**
	 * Kept so a successful reply can be shown locally without fetching the list again.
	 */
	private String replyContent;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_comment);
		
		id=SPUtil.getSPUser(this).getString(SPUtil.id, "1111");
		token=SPUtil.getSPUser(this).getString(SPUtil.token, "1111");
		
		setTitle();
		findId();
		setListener();
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		// Reloads from page 1, which replaces the list.
		page=1;
		updateData();
	}

	@Override
	protected void findId()
	{
		scrollview=(PullToRefreshScrollView) findViewById(R.id.scrollview);
		scrollview.setMode(Mode.BOTH);
		scrollview.setOnRefreshListener(new OnRefreshListener2<ScrollView>()
		{

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView)
			{
				page=1;
				updateData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView)
			{
				// A value above 1 makes handleMsg append the next page instead of clearing the
				// list.
				page++;
				updateData();
			}
		});
		listview=(ListView) findViewById(R.id.listview);
		// The adapter gets this activity's handler so row actions can come back as 1016 or 1017
		// messages.
		adapter=new MyCommentAdapter(this,list,handler);
		listview.setAdapter(adapter);
	}
	public void updateData()
	{
		Map<String, String> map=new HashMap<String, String>();
		map.put("action", "4012");
		map.put("user_id", id);
		map.put("page", String.valueOf(page));
		map.put("company_id", "1");
		map.put("token", token);
		getData(4012, map, null);
	}

	@Override
	protected void setListener()
	{
		
	}

	@Override
	protected void setTitle()
	{
		RelativeLayout rl_left=(RelativeLayout) findViewById(R.id.rl_left);
		rl_left.setVisibility(View.VISIBLE);
		TextView txt_title=(TextView) findViewById(R.id.txt_title);
		txt_title.setVisibility(View.VISIBLE);
		txt_title.setText(R.string.my_comment);
	}

	public Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
				case 1016:
					Bundle bundle=(Bundle) msg.obj;
					String id=bundle.getString("id");
					replyContent=bundle.getString("content");
					// The content is saved before the request is sent, because the success branch
					// of handleMsg builds the displayed reply from this field.
					replyReord(id,replyContent);
					
					// arg1 carries the row index that the success reply will append to.
					replyPostion=msg.arg1;
					isReply=true;
					break;
				case 1017:
					deleteRecord((String)msg.obj);
					// arg1 carries the row index that a successful delete reply removes.
					deletePosition=msg.arg1;
					isDelete=true;
					break;
			}
		}
	};
	@Override
	public void handleMsg(Message msg)
	{
		try
		{
			if (msg.what == 101)
			{
				// A message with what 101 only stops the refresh animation.
				scrollview.onRefreshComplete();
			} else
			{
				String data = (String) msg.obj;
				switch (msg.what)
				{
					case 4012:
						scrollview.onRefreshComplete();
						Type type = new TypeToken<MessageRecordBean>()
						{
						}.getType();
						MessageRecordBean bean = new Gson().fromJson(data, type);
						if (bean.getSuccess() == 1)
						{
							// Page 1 replaces the rows; a later page adds to them. An empty page
							// adds nothing but still refreshes the adapter.
							if (page == 1)
							{
								list.clear();
							}
							if (bean.getData().size() > 0)
							{
								list.addAll(bean.getData());
							}
							adapter.notifyDataSetChanged();
						} else if (bean.getSuccess() == 2)
						{
							Intent intent = new Intent(this, LoginActivity.class);
							startActivity(intent);
						}
						break;
					case 1016:
						JSONObject obj=new JSONObject(data);
						// getString throws if "msg" is missing, which sends the reply to the catch
						// block unapplied.
						obj.getString("msg");
						int success1=obj.getInt("success");
						if(success1==1){
							MessageRecordInfoReplyBean messageRecordInfoReplyBean=new MessageRecordInfoReplyBean();
							messageRecordInfoReplyBean.setType("user");
							messageRecordInfoReplyBean.setContent(replyContent);
							// Adds the reply to the row at the stored index. It relies on that
							// index still pointing to the same record when the reply arrives.
							list.get(replyPostion).getReply().add(messageRecordInfoReplyBean);
							isReply=false;
							replyPostion=-1;
							adapter.notifyDataSetChanged();
							// Hides the keyboard once the reply has been added.
							HideSoftInputFromWindowUtil.hide(this);
						}else if(success1 == 2){
							Intent intent=new Intent(this,LoginActivity.class);
							startActivity(intent);
						}
						break;
					case 1017:
						JSONObject object=new JSONObject(data);
						object.getString("msg");
						int success=object.getInt("success");
						if(success==1){
							// Removes by stored index; success 2 sends the user to login instead.
							list.remove(deletePosition);
							isDelete=false;
							deletePosition=-1;
							adapter.notifyDataSetChanged();
						}else if(success==2){
							Intent intent=new Intent(this,LoginActivity.class);
							startActivity(intent);
						}
				}
			}
		} catch (Exception e)
		{
			// Any parse or index failure is only printed; the list stays as it was.
			e.printStackTrace();
		}
	}

	@Override
	public void onBack(View view)
	{
		super.onBack(view);
		finish();
	}
	
	/**
	 * Sends the reply with type "user", matching the type set on the locally added reply bean.
	 */
	private void replyReord(String comment_id,String content) {
		String user_id = SPUtil.getSPUser(this).getString(SPUtil.id, "1111");
		String token = SPUtil.getSPUser(this).getString(SPUtil.token, "1111");
		Map<String,String> map = new HashMap<String, String>();
		map.put("action", "1016");
		map.put("user_id", user_id);
		map.put("company_id", "1");
		map.put("token", token);
		map.put("comment_id", comment_id);
		map.put("content", content);
		map.put("type", "user");
		getData(1016, map, mProgressDialog);
	}
	/**
	 * Reads user id and token again from preferences instead of using the fields.
	 */
	private void deleteRecord(String comment_id) {
		String user_id = SPUtil.getSPUser(this).getString(SPUtil.id, "1111");
		String token = SPUtil.getSPUser(this).getString(SPUtil.token, "1111");
		Map<String,String> map = new HashMap<String, String>();
		map.put("action", "1017");
		map.put("user_id", user_id);
		map.put("company_id", "1");
		map.put("token", token);
		map.put("comment_id", comment_id);
		getData(1017, map, mProgressDialog);
	}
}
