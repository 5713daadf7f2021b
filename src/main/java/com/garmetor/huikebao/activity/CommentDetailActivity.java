/*
 * Shows one comment's detail with its reply thread and lets the user post a reply to it. onResume
 * reloads the stored user id and token and calls updateData, which sends action 4027. handleMsg
 * parses that response into the header views, rebuilds the reply list, and wires the reply
 * controls. Sending calls replyReord with action 1016, and a successful 1016 response appends the
 * reply to the same list. The list, textAdapter and contentStr are shared between the click
 * handlers and handleMsg.
 */
package com.garmetor.huikebao.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garmetor.huikebao.R;
import com.garmetor.huikebao.adapter.MessageRecordPicAdapter;
import com.garmetor.huikebao.adapter.MessageRecordTextAdapter;
import com.garmetor.huikebao.adapter.MyCommentDetailAdapter;
import com.garmetor.huikebao.model.MessageRecordInfoReplyBean;
import com.garmetor.huikebao.utils.HideSoftInputFromWindowUtil;
import com.garmetor.huikebao.utils.JudgeValueUtil;
import com.garmetor.huikebao.utils.PicasooUtil;
import com.garmetor.huikebao.utils.SPUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 消费记录评论界面
 * 
 *
 */
public class CommentDetailActivity extends BaseActivity {

	private TextView txt_title;
	private ImageView iv_avator;
	private TextView tv_shop_name, tv_user_name, tv_time, tv_content;
	private GridView gridview;
	private ListView listview;
	private TextView tv_receive;
	private LinearLayout ll_data, rl_info;
	private Button btn_send;
	private EditText et_content;
	private RatingBar rb_comment;
	private MyCommentDetailAdapter adapter;
	private MessageRecordTextAdapter textAdapter;
	/**
	 * Reply rows for listview. Each 4027 response clears and refills it, and a successful 1016
	 * response appends to it directly.
	 */
	private ArrayList<MessageRecordInfoReplyBean> list = new ArrayList<MessageRecordInfoReplyBean>();
	/**
	 * Reloaded from SPUtil on every onResume, falling back to "1111" when a value is absent, and
	 * sent with the detail request.
	 */
	private String id, token;
	/**
	 * contentStr holds the trimmed text from the send click so the 1016 handler can show it.
	 * comment_id comes from the launching Intent's "comment_id" extra.
	 */
	private String contentStr, comment_id = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comment_detail);
		comment_id = getIntent().getStringExtra("comment_id");
		setTitle();
		findId();
		setListener();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Credentials are read here rather than in onCreate, so each return to the screen, for
		// example from LoginActivity, requests the detail with current values.
		id = SPUtil.getSPUser(this).getString(SPUtil.id, "1111");
		token = SPUtil.getSPUser(this).getString(SPUtil.token, "1111");
		updateData();
	}

	@Override
	protected void findId() {
		iv_avator = (ImageView) findViewById(R.id.iv_avator);
		tv_shop_name = (TextView) findViewById(R.id.tv_shop_name);
		tv_user_name = (TextView) findViewById(R.id.tv_user_name);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_content = (TextView) findViewById(R.id.tv_content);
		gridview = (GridView) findViewById(R.id.gridview);
		listview = (ListView) findViewById(R.id.listview);
		tv_receive = (TextView) findViewById(R.id.tv_receive);
		ll_data = (LinearLayout) findViewById(R.id.ll_data);
		rl_info = (LinearLayout) findViewById(R.id.rl_info);
		btn_send = (Button) findViewById(R.id.btn_send);
		et_content = (EditText) findViewById(R.id.et_content);
		rb_comment = (RatingBar) findViewById(R.id.rb_comment);
	}

	/**
	 * Requests the comment detail. The request code 4027 matches the handleMsg case that parses
	 * this reply, and mProgressDialog is handed to getData with the fields.
	 */
	public void updateData() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("action", "4027");
		map.put("user_id", id);
		map.put("company_id", "1");
		map.put("token", token);
		map.put("comment_id", comment_id);

		getData(4027, map, mProgressDialog);
	}

	@Override
	protected void setListener() {
	}

	@Override
	protected void setTitle() {
		RelativeLayout rl_left = (RelativeLayout) findViewById(R.id.rl_left);
		rl_left.setVisibility(View.VISIBLE);
		txt_title = (TextView) findViewById(R.id.txt_title);
		txt_title.setVisibility(View.VISIBLE);
	}

	@Override
	public void handleMsg(Message msg) {
		try {
			// Messages with what 101 are skipped, and every other code is read as a JSON string in
			// obj. Any cast or parse failure lands in the catch below and is only printed.
			if (msg.what != 101) {

				String data = (String) msg.obj;
				switch (msg.what) {
				case 1016:
					JSONObject obj = new JSONObject(data);
					obj.getString("msg");
					// A value of 1 means the reply was accepted, 2 opens LoginActivity, and any
					// other value is ignored here.
					int replyResult = obj.getInt("success");
					if (replyResult == 1) {
						// The posted reply is added locally as a "user" entry, so the list updates
						// without another 4027 round trip.
						MessageRecordInfoReplyBean messageRecordInfoReplyBean = new MessageRecordInfoReplyBean();
						messageRecordInfoReplyBean.setType("user");
						messageRecordInfoReplyBean.setContent(contentStr);
						list.add(messageRecordInfoReplyBean);
						textAdapter.notifyDataSetChanged();
						HideSoftInputFromWindowUtil.hide(this);
					} else if (replyResult == 2) {
						Intent intent = new Intent(this, LoginActivity.class);
						startActivity(intent);
					}
					break;
				case 4027:
					JSONObject jsonObject = new JSONObject(data);
					int success = jsonObject.getInt("success");
					String message = jsonObject.getString("msg");
					if (success == 1) {
						JSONObject object = jsonObject.getJSONObject("data");
						// This local id is the comment's id from the response and shadows the user
						// id field. The send button below captures it and passes it to replyReord
						// as the comment id.
						String id = object.getString("id");
						// These values are discarded, but getString still throws if the key is
						// missing, which skips the rest of this case.
						object.getString("flavor");
						object.getString("environmental");
						object.getString("service");
						String total_score = object.getString("total_score");
						String content = object.getString("content");
						String pic_url = object.getString("pic_url");
						String createtime = object.getString("createtime");
						String nickname = object.getString("nickname");
						String user_img = object.getString("user_img");
						String store_name = object.getString("store_name");
						JSONArray reply = object.getJSONArray("reply");

						txt_title.setText(store_name);
						// 每次刷新都重新载入回复列表，避免重复
						list.clear();
						for (int i = 0; i < reply.length(); i++) {
							JSONObject obj1 = reply.getJSONObject(i);
							MessageRecordInfoReplyBean bean = new MessageRecordInfoReplyBean();
							bean.setContent(obj1.getString("content"));
							bean.setType(obj1.getString("type"));
							bean.setCreatetime(obj1.getString("createtime"));
							list.add(bean);

						}

						if (JudgeValueUtil.isTrue(nickname)) {
							tv_user_name.setText(nickname);
						}
						if (JudgeValueUtil.isTrue(user_img)) {
							PicasooUtil.setpicBackground(context, user_img,
									R.drawable.default_avatar, iv_avator);
						}
						if (JudgeValueUtil.isTrue(createtime)) {
							tv_time.setText(createtime);
						}
						if (JudgeValueUtil.isTrue(total_score)) {
							// A score string such as "4.5" gives rating 4.5. A non-numeric string
							// throws and ends handling in the catch.
							rb_comment.setRating(Float.valueOf(total_score));
						}
						if (JudgeValueUtil.isTrue(content)) {
							tv_content.setText(content);
						}
						if (JudgeValueUtil.isTrue(pic_url)) {
							gridview.setVisibility(View.VISIBLE);
							// Comma-separated URLs such as "a.jpg,b.jpg" give two grid cells.
							String[] pics = pic_url.split(",");
							gridview.setAdapter(new MessageRecordPicAdapter(this, pics));
						} else {
							gridview.setVisibility(View.GONE);
						}

						// The adapter and the tv_receive toggle are only set up when the response
						// contains replies.
						if (list.size() > 0) {
							ll_data.setVisibility(View.VISIBLE);
							listview.setVisibility(View.VISIBLE);
							textAdapter = new MessageRecordTextAdapter(this,
									list);
							listview.setAdapter(textAdapter);

							// Tapping tv_receive clears and reveals the input row and hides
							// itself. The send click reverses this.
							tv_receive.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									et_content.setText("");
									rl_info.setVisibility(View.VISIBLE);
									tv_receive.setVisibility(View.GONE);
									textAdapter.notifyDataSetChanged();
								}
							});
						} else {
							ll_data.setVisibility(View.GONE);
							listview.setVisibility(View.GONE);
						}

						// The listener is reattached on every successful load and each time
						// captures that response's comment id.
						btn_send.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								contentStr = et_content.getEditableText()
										.toString().trim();
								// Input made only of whitespace trims to empty and is rejected
								// with a toast.
								if (contentStr.equals("")) {
									showToast("请输入回复内容");
								} else {
									replyReord(id, contentStr);
									tv_receive.setVisibility(View.VISIBLE);
									rl_info.setVisibility(View.GONE);
								}
							}
						});

					} else if (success == 2) {
						Intent intent = new Intent(this, LoginActivity.class);
						startActivity(intent);
					} else {
						showToast(message);
					}
					break;
				}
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

	/**
	 * Posts a user reply (action 1016) to the given comment. Credentials are reread from SPUtil
	 * rather than taken from the fields, and code 1016 matches the handleMsg case that appends the
	 * reply.
	 */
	private void replyReord(String commentId, String content) {
		String id = SPUtil.getSPUser(this).getString(SPUtil.id, "1111");
		String token = SPUtil.getSPUser(this).getString(SPUtil.token, "1111");
		Map<String, String> map = new HashMap<String, String>();
		map.put("action", "1016");
		map.put("user_id", id);
		map.put("company_id", "1");
		map.put("token", token);
		map.put("comment_id", commentId);
		map.put("content", content);
		map.put("type", "user");
		map.put("comment_type", "comment");
		getData(1016, map, mProgressDialog);
	}
}
