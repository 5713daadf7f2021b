/*
 * Binds a list of message records to rows showing the sender, store, time, text, a picture grid,
 * replies, an optional voice clip and an inline reply editor. getView fills each reused row from
 * its bean and reattaches click listeners, because a recycled row may now stand for another
 * position. Two pieces of adapter state span rows. replyPosition marks the single row whose editor
 * is open, and mLastPlayViewHolder marks the row whose voice animation was last toggled, so that
 * animation can be reset when another row plays. Sending a reply and confirming a delete do no
 * work here; they post messages, carrying the record id and row position, to the handler given to
 * the constructor.
 */
package com.garmetor.huikebao.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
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
import android.widget.TextView;
import android.widget.Toast;

import com.garmetor.huikebao.R;
import com.garmetor.huikebao.model.MessageRecordInfoBean;
import com.garmetor.huikebao.utils.AudioPlayUtils;
import com.garmetor.huikebao.utils.JudgeValueUtil;
import com.garmetor.huikebao.utils.PicasooUtil;
import com.garmetor.huikebao.utils.TimeUtils;

import java.util.ArrayList;

/**
 * 留言记录适配器
 */
public class MessageRecordAdapter extends BaseAdapter{
    /**
     * Stored as given, not copied, and read live by getCount and getItem, so the caller must call
     * notifyDataSetChanged after changing it.
     */
    private ArrayList<MessageRecordInfoBean> list;
    private LayoutInflater inflater;
    private Context context;
    /**
     * Receives code 1016 for replies and 1017 for confirmed deletes; in both, arg1 is the row
     * position.
     */
    private Handler handler;
    /**
     * Holds the most recently built delete dialog; its buttons dismiss through this field.
     */
    private AlertDialog dialog;
	/**
	 * Holder whose voice animation was last toggled; used to stop that animation when a different
	 * row is tapped.
	 */
	private ViewHolder mLastPlayViewHolder;
	/** Position of the message whose reply editor is open, or -1; rows are reused for other messages. */
	private int replyPosition = -1;

    public MessageRecordAdapter(Context context, ArrayList<MessageRecordInfoBean> list, Handler handler) {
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
            convertView = inflater.inflate(R.layout.message_record_item, parent, false);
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
			viewHolder.voice_container = (LinearLayout) convertView.findViewById(R.id.item_voice_container); //播放容器
			viewHolder.voice_play = (LinearLayout) convertView.findViewById(R.id.item_voice_play);//播放按钮
			viewHolder.voice_animate_img = (ImageView) convertView.findViewById(R.id.item_voice_img);//音频播放图片
			viewHolder.voice_timetext = (TextView) convertView.findViewById(R.id.item_voice_time);//音频时间

			// The drawable is read once per inflated row and kept on the holder, so every later
			// bind and click drives the same animation instance.
			viewHolder.animationDrawable = (AnimationDrawable) viewHolder.voice_animate_img.getDrawable();//播放图标

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // bean and position are captured by the listeners below, which are replaced on every bind,
        // so a click always acts on the record this row currently shows.
        final MessageRecordInfoBean bean=list.get(position);
        // Each text field is either set or cleared; without the else branches a recycled row would
        // keep the previous record's text.
        if(JudgeValueUtil.isTrue(bean.getStore_name()))viewHolder.tv_shop_name.setText(bean.getStore_name());
        else viewHolder.tv_shop_name.setText("");
        if(JudgeValueUtil.isTrue(bean.getNickname()))viewHolder.tv_user_name.setText(bean.getNickname());
        else viewHolder.tv_user_name.setText("");
        PicasooUtil.setPicBackgroundForCircular(context,bean.getUser_img(),R.drawable.default_avatar,viewHolder.iv_avator);
        if(JudgeValueUtil.isTrue(bean.getCreatetime()))viewHolder.tv_time.setText(bean.getCreatetime());
        else viewHolder.tv_time.setText("");
        if(JudgeValueUtil.isTrue(bean.getContent()))viewHolder.tv_content.setText(bean.getContent());
        else viewHolder.tv_content.setText("");
        if(JudgeValueUtil.isTrue(bean.getPic_url())){
            viewHolder.gridview.setVisibility(View.VISIBLE);
            // Picture URLs arrive as one comma-separated string, so "a.jpg,b.jpg" gives two cells;
            // a fresh grid adapter is built on each bind.
            String[] pics=bean.getPic_url().split(",");
            MessageRecordPicAdapter adapter = new MessageRecordPicAdapter(context, pics);
            viewHolder.gridview.setAdapter(adapter);
        }else viewHolder.gridview.setVisibility(View.GONE);
        // getReply() must not be null, since size() is called on it directly.
        if(bean.getReply().size()>0){
            viewHolder.ll_data.setVisibility(View.VISIBLE);
            viewHolder.listview.setVisibility(View.VISIBLE);
            MessageRecordTextAdapter textAdapter = new MessageRecordTextAdapter(context, bean.getReply());
            viewHolder.listview.setAdapter(textAdapter);
            // Only the row at replyPosition keeps its typed text and shows the editor; every other
            // row clears the field and shows the reply link, so text typed for one record never
            // appears in a reused row for another.
            if (position != replyPosition) viewHolder.et_content.setText("");
            viewHolder.rl_info.setVisibility(position == replyPosition ? View.VISIBLE : View.GONE);
            viewHolder.tv_receive.setVisibility(position == replyPosition ? View.GONE : View.VISIBLE);
            viewHolder.tv_receive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
					// Example: with the editor open on row 3, tapping reply on row 5 sets
					// replyPosition to 5, and the rebind triggered by notifyDataSetChanged closes
					// and clears row 3.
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

		if (TextUtils.isEmpty(bean.getAudio())){
			viewHolder.voice_container.setVisibility(View.GONE);
		}else {
			viewHolder.voice_container.setVisibility(View.VISIBLE);
			// The stored duration must be a whole-number string; it is multiplied by 1000 before
			// formatting, so "15" is passed as 15000, and a missing value shows as 0.
			String time = bean.getAudioTime();
			if (TextUtils.isEmpty(time))time = "0";
			time = TimeUtils.long2String(Integer.parseInt(time)*1000);
			viewHolder.voice_timetext.setText(time);
			// Frame index 2 is selected whenever an animation is stopped, so it serves as the play
			// button's idle image.
			viewHolder.animationDrawable.selectDrawable(2);

			viewHolder.voice_play.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Any tap first resets the previous row's animation; the identity check leaves
					// the current row running so the check below can still see its state.
					if (mLastPlayViewHolder != null){
						if (viewHolder !=mLastPlayViewHolder){
							mLastPlayViewHolder.animationDrawable.stop();
							mLastPlayViewHolder.animationDrawable.selectDrawable(2);
						}
					}
					// A running animation means this row's clip is playing, so the tap stops the
					// audio instead of restarting it.
					if (viewHolder.animationDrawable.isRunning()){
						AudioPlayUtils.getInstance().stopAudio();
						viewHolder.animationDrawable.stop();
						viewHolder.animationDrawable.selectDrawable(2);
					}else {
						AudioPlayUtils.getInstance().playAudio(bean.getAudio(), new AudioPlayUtils.OnPlayingListener() {
							@Override
							public void onStart() {
							}

							// onStop and onComplete both return the icon to the idle frame,
							// whether playback finishes by itself or is interrupted.
							@Override
							public void onStop() {
								viewHolder.animationDrawable.stop();
								viewHolder.animationDrawable.selectDrawable(2);
							}

							@Override
							public void onComplete() {
								viewHolder.animationDrawable.stop();
								viewHolder.animationDrawable.selectDrawable(2);
							}
						});
						// The idle frame is selected before start so the animation always begins
						// from the same frame.
						viewHolder.animationDrawable.selectDrawable(2);
						viewHolder.animationDrawable.start();
					}
					// Recorded after either branch so that a later tap on another row can reset
					// this one.
					mLastPlayViewHolder = viewHolder;

				}
			});
		}

        viewHolder.iv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only asks for confirmation; the record is removed by whoever handles code 1017.
                showDialog(bean.getId(),position);
            }
        });
        //回复
        viewHolder.btn_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
				String contentStr =viewHolder.et_content.getEditableText().toString().trim();
                // A reply that is empty after trimming only shows a toast; nothing is sent and the
                // editor stays open.
                if(contentStr.equals("")) Toast.makeText(context,"请输入回复内容",Toast.LENGTH_SHORT).show();
                else{
                    // The handler gets the record id and reply text in a Bundle and the position
                    // in arg1.
                    Bundle bundle=new Bundle();
                    bundle.putString("id",bean.getId());
                    bundle.putString("content",contentStr);
                    Message msg = new Message();
                    msg.what = 1016;
                    msg.obj = bundle;
                    msg.arg1=position;
                    handler.sendMessage(msg);
					// Resetting replyPosition to -1 closes the editor on every row once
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
     * Caches the row's child views on its tag so rebinding skips findViewById; it also carries the
     * row's voice animation.
     */
    class ViewHolder {
        ImageView iv_delete,iv_avator;
        TextView tv_shop_name,tv_user_name,tv_time,tv_content,tv_receive;
        GridView gridview;
        ListView listview;
        LinearLayout ll_data,rl_info;
        Button btn_send;
        EditText et_content;
		LinearLayout voice_container;
		LinearLayout voice_play;
		ImageView voice_animate_img;
		TextView voice_timetext;
		AnimationDrawable animationDrawable;
    }
    /**
     * Builds and shows a centered, full-width confirmation dialog from the dialog_delete layout;
     * only the confirm button posts code 1017 with the record id in obj and the position in arg1,
     * and both buttons dismiss it.
     */
    private void showDialog(final String  id, final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View view = View.inflate(context, R.layout.dialog_delete, null);
        TextView title=(TextView)view.findViewById(R.id.title);
        TextView message=(TextView)view.findViewById(R.id.message);
        title.setText("提示");
        message.setText("确定删除这条记录吗");
        Button  buttonLeft=(Button)view.findViewById(R.id.buttonLeft);
        Button  buttonRight=(Button)view.findViewById(R.id.buttonRight);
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
        // The window attributes are changed after create so they apply to this dialog;
        // MATCH_PARENT stretches it across the screen width.
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(lp);
        dialog.show();
    }

}
