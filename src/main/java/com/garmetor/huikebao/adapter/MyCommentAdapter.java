/*
 * Binds a list of the user's comments to rows showing store, star rating, nickname, avatar, time,
 * text, a picture grid, replies and an inline reply editor. getView refills each reused row from
 * its bean and replaces its click listeners so they act on the record now shown. replyPosition
 * keeps at most one row's editor open across rebinds. Replies and confirmed deletes are not
 * handled here; they are posted to the handler given to the constructor, under codes 1016 and
 * 1017, with the row position in arg1.
 */
package com.garmetor.huikebao.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.garmetor.huikebao.R;
import com.garmetor.huikebao.model.MessageRecordInfoBean;
import com.garmetor.huikebao.utils.JudgeValueUtil;
import com.garmetor.huikebao.utils.PicasooUtil;

import java.util.ArrayList;

public class MyCommentAdapter extends BaseAdapter {
	/**
	 * Stored as given, not copied; the caller must call notifyDataSetChanged after changing it.
	 */
	private ArrayList<MessageRecordInfoBean> list;
	private LayoutInflater inflater;
	private Context context;
	private Handler handler;
	/**
	 * Most recently built delete dialog; its buttons dismiss through this field.
	 */
	private AlertDialog dialog;
	/** Position of the comment whose reply editor is open, or -1; rows are reused for other comments. */
	private int replyPosition = -1;

	public MyCommentAdapter(Context context, ArrayList<MessageRecordInfoBean> list, Handler handler) {
		this.inflater = LayoutInflater.from(context);
		this.list = list;
		this.context= context;
		this.handler=handler;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public MessageRecordInfoBean getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.my_comment_item, parent, false);
			viewHolder.iv_delete=(ImageView) convertView.findViewById(R.id.iv_delete);//删除
			viewHolder.iv_avator=(ImageView)convertView.findViewById(R.id.iv_avator);//头像
			viewHolder.tv_shop_name=(TextView)convertView.findViewById(R.id.tv_shop_name);//商店名称
			viewHolder.tv_user_name=(TextView)convertView.findViewById(R.id.tv_user_name);//用户昵称
			viewHolder.tv_time=(TextView)convertView.findViewById(R.id.tv_time);//创建时间
			viewHolder.tv_content=(TextView)convertView.findViewById(R.id.tv_content);//内容
			viewHolder.gridview=(GridView)convertView.findViewById(R.id.gridview);
			viewHolder.listview=(ListView)convertView.findViewById(R.id.listview);//回复
			viewHolder.tv_receive=(TextView)convertView.findViewById(R.id.tv_receive);//回复
			viewHolder.ll_data=(LinearLayout)convertView.findViewById(R.id.ll_data);//收件箱
			viewHolder.rl_info=(LinearLayout)convertView.findViewById(R.id.rl_info);//发件箱
			viewHolder.btn_send=(Button)convertView.findViewById(R.id.btn_send);//发送留言
			viewHolder.et_content=(EditText)convertView.findViewById(R.id.et_content);//留言内容
			viewHolder.rb_comment=(RatingBar)convertView.findViewById(R.id.rb_comment);//评价星星
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// bean and position are captured by the listeners set below, which are replaced on each
		// bind.
		final MessageRecordInfoBean bean=list.get(position);
		// Every field is either set or cleared, so a recycled row never shows the previous
		// comment's data.
		if(JudgeValueUtil.isTrue(bean.getStore_name()))viewHolder.tv_shop_name.setText(bean.getStore_name());
		else viewHolder.tv_shop_name.setText("");
		// Once total_score passes isTrue it must parse as a float, or Float.valueOf throws; "4"
		// gives four stars, and a missing score shows five.
		if(JudgeValueUtil.isTrue(bean.getTotal_score())){
			float score=Float.valueOf(bean.getTotal_score());
			viewHolder.rb_comment.setRating(score);
		}else viewHolder.rb_comment.setRating(5);
		if(JudgeValueUtil.isTrue(bean.getNickname()))viewHolder.tv_user_name.setText(bean.getNickname());else
		viewHolder.tv_user_name.setText("");
        PicasooUtil.setpicBackground(context,bean.getUser_img(),R.drawable.default_avatar,viewHolder.iv_avator);
		if(JudgeValueUtil.isTrue(bean.getCreatetime()))viewHolder.tv_time.setText(bean.getCreatetime());
		else viewHolder.tv_time.setText("");
		if(JudgeValueUtil.isTrue(bean.getContent()))viewHolder.tv_content.setText(bean.getContent());
		else viewHolder.tv_content.setText("");
		if(JudgeValueUtil.isTrue(bean.getPic_url())){
			viewHolder.gridview.setVisibility(View.VISIBLE);
			// Comma-separated URLs become grid cells, so "a.jpg,b.jpg" gives two; a new grid
			// adapter is built on each bind.
			String[] pics=bean.getPic_url().split(",");
			MessageRecordPicAdapter adapter = new MessageRecordPicAdapter(context, pics);
			viewHolder.gridview.setAdapter(adapter);
		}else viewHolder.gridview.setVisibility(View.GONE);

		// getReply() must not be null, since size() is called on it; the reply link and editor are
		// bound only when replies exist.
		if(bean.getReply().size()>0){
			viewHolder.ll_data.setVisibility(View.VISIBLE);
			viewHolder.listview.setVisibility(View.VISIBLE);
			MessageRecordTextAdapter textAdapter = new MessageRecordTextAdapter(context, bean.getReply());
			viewHolder.listview.setAdapter(textAdapter);
			// Rows other than replyPosition clear their field and show the reply link, so text
			// typed for one comment never appears in a reused row.
			if (position != replyPosition) viewHolder.et_content.setText("");
			viewHolder.rl_info.setVisibility(position == replyPosition ? View.VISIBLE : View.GONE);
			viewHolder.tv_receive.setVisibility(position == replyPosition ? View.GONE : View.VISIBLE);
			viewHolder.tv_receive.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Example: with the editor open on row 2, tapping reply on row 4 sets
					// replyPosition to 4, and the rebind from notifyDataSetChanged then closes and
					// clears row 2.
					replyPosition = position;
					viewHolder.et_content.setText("");
					viewHolder.rl_info.setVisibility(View.VISIBLE);//内容
					viewHolder.tv_receive.setVisibility(View.GONE);//回复隐藏
					notifyDataSetChanged();
				}
			});
		}else {
			viewHolder.ll_data.setVisibility(View.GONE);
			viewHolder.listview.setVisibility(View.GONE);
		}

		viewHolder.iv_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only asks for confirmation; removal is left to the handler that receives code
				// 1017.
				showDialog(bean.getId(),position);
			}
		});
		//回复
		viewHolder.btn_send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String contentStr =viewHolder.et_content.getEditableText().toString().trim();
				// Text that is empty after trimming shows a toast and sends nothing, leaving the
				// editor open.
				if(contentStr.equals("")) Toast.makeText(context,"请输入回复内容",Toast.LENGTH_SHORT).show();
				else{
					// The handler receives the comment id and reply text in a Bundle, under code
					// 1016, with the position in arg1.
					Bundle bundle=new Bundle();
					bundle.putString("id",bean.getId());
					bundle.putString("content",contentStr);
					Message msg = new Message();
					msg.what = 1016;
					msg.obj = bundle;
					msg.arg1=position;
					handler.sendMessage(msg);
					// Setting replyPosition to -1 closes the editor on every row when
					// notifyDataSetChanged rebinds them.
					replyPosition = -1;
					viewHolder.tv_receive.setVisibility(View.VISIBLE);
					viewHolder.rl_info.setVisibility(View.GONE);
					notifyDataSetChanged();
				}
			}
		});



		return convertView;
	}
	/**
	 * Caches the row's child views, including the rating bar, on the row's tag.
	 */
	class ViewHolder {
		ImageView iv_delete,iv_avator;
		TextView tv_shop_name,tv_user_name,tv_time,tv_content,tv_receive;
		GridView gridview;
		ListView listview;
		LinearLayout ll_data,rl_info;
		Button btn_send;
		EditText et_content;
		RatingBar rb_comment;
	}
	/**
	 * Builds and shows a centered, full-width confirmation dialog; confirming posts code 1017 with
	 * the comment id in obj and the position in arg1, and either button dismisses it.
	 */
	private void showDialog(final String id, final int position) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		View view = View.inflate(context, R.layout.dialog_delete, null);
		TextView title=(TextView)view.findViewById(R.id.title);
		TextView message=(TextView)view.findViewById(R.id.message);
		title.setText("提示");
		message.setText("确定删除这条评价吗");
		Button buttonLeft=(Button)view.findViewById(R.id.buttonLeft);
		Button buttonRight=(Button)view.findViewById(R.id.buttonRight);
		buttonLeft.setText("取消");
		buttonLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});
		buttonRight.setText("确认");
		buttonRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Message msg=new Message();
				msg.what=1017;
				msg.obj=id;
				msg.arg1=position;
				handler.sendMessage(msg);
				dialog.dismiss();
			}
		});
		dialog = builder.create();
		// Zero spacing places the custom layout flush against the dialog's edges.
		dialog.setView(view, 0, 0, 0, 0);
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.CENTER);
		// MATCH_PARENT, applied after create, stretches the dialog window across the screen width.
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		dialogWindow.setAttributes(lp);
		dialog.show();
	}
}
