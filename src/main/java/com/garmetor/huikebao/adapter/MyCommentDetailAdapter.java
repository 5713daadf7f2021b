/*
 * Binds a list of review entries to rows that show store name, star rating, author, avatar, time,
 * text, a photo grid and the replies already made. The adapter never handles replies or deletions
 * itself. Both are posted as Messages to the Handler given to the constructor. The field
 * replyPosition is the only state shared across rows: tapping a row's reply trigger sets it and
 * refreshes the list, sending a reply posts the text and resets it to -1, and each bind reads it
 * to decide whether that row's editor is open. Deleting goes through a confirmation dialog whose
 * confirm button posts the request.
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

public class MyCommentDetailAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private ArrayList<MessageRecordInfoBean> list;
    private Context context;
    /**
     * Receives every reply and delete request as a Message; what happens to the data afterwards
     * depends entirely on the code handling this Handler.
     */
    private Handler handler;
    /**
     * Holds the most recently built delete confirmation so its own button listeners can dismiss
     * it; each showDialog call replaces it.
     */
    private AlertDialog dialog;
    /** Position of the comment whose reply editor is open, or -1; rows are reused for other comments. */
    private int replyPosition = -1;

    public MyCommentDetailAdapter(Context context, ArrayList<MessageRecordInfoBean> list, Handler handler) {
        inflater = LayoutInflater.from(context);
        this.list = list;
        this.context = context;
        this.handler = handler;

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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // Views are looked up only for a newly inflated row; a recycled row takes its holder from
        // the tag, which is why every field below is set on each bind, with empty text in the else
        // branches, so nothing from a previously shown comment remains.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.my_comment_detail_item, parent, false);
            viewHolder.iv_delete = (ImageView) convertView.findViewById(R.id.iv_delete);
            viewHolder.iv_avator = (ImageView) convertView.findViewById(R.id.iv_avator);
            viewHolder.tv_shop_name = (TextView) convertView.findViewById(R.id.tv_shop_name);
            viewHolder.tv_user_name = (TextView) convertView.findViewById(R.id.tv_user_name);
            viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            viewHolder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
            viewHolder.gridview = (GridView) convertView.findViewById(R.id.gridview);
            viewHolder.listview = (ListView) convertView.findViewById(R.id.listview);
            viewHolder.tv_receive = (TextView) convertView.findViewById(R.id.tv_receive);
            viewHolder.ll_data = (LinearLayout) convertView.findViewById(R.id.ll_data);
            viewHolder.rl_info = (LinearLayout) convertView.findViewById(R.id.rl_info);
            viewHolder.btn_send = (Button) convertView.findViewById(R.id.btn_send);
            viewHolder.et_content = (EditText) convertView.findViewById(R.id.et_content);
            viewHolder.rb_comment = (RatingBar) convertView.findViewById(R.id.rb_comment);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final MessageRecordInfoBean bean = list.get(position);
        if (JudgeValueUtil.isTrue(bean.getStore_name())) {
            viewHolder.tv_shop_name.setText(bean.getStore_name());
        } else {
            viewHolder.tv_shop_name.setText("");
        }
        // A numeric score such as "4.5" fills four and a half stars; text that Float.valueOf can't
        // parse throws NumberFormatException, and a missing score shows all five.
        if (JudgeValueUtil.isTrue(bean.getTotal_score())) {
            float score = Float.valueOf(bean.getTotal_score());
            viewHolder.rb_comment.setRating(score);
        } else {
            viewHolder.rb_comment.setRating(5);
        }

        if (JudgeValueUtil.isTrue(bean.getNickname())) {
            viewHolder.tv_user_name.setText(bean.getNickname());
        } else {
            viewHolder.tv_user_name.setText("");
        }
        PicasooUtil.setpicBackground(context, bean.getUser_img(), R.drawable.default_avatar, viewHolder.iv_avator);

        if (JudgeValueUtil.isTrue(bean.getCreatetime())) {
            viewHolder.tv_time.setText(bean.getCreatetime());
        } else {
            viewHolder.tv_time.setText("");
        }
        if (JudgeValueUtil.isTrue(bean.getContent())) {
            viewHolder.tv_content.setText(bean.getContent());
        } else {
            viewHolder.tv_content.setText("");
        }
        if (JudgeValueUtil.isTrue(bean.getPic_url())) {
            viewHolder.gridview.setVisibility(View.VISIBLE);
            // Picture URLs arrive as one comma-separated string, so "a.jpg,b.jpg" becomes two grid
            // cells; a new picture adapter is set on every bind because the grid may belong to a
            // recycled row.
            String[] pics = bean.getPic_url().split(",");
            MessageRecordPicAdapter picAdapter = new MessageRecordPicAdapter(context, pics);
            viewHolder.gridview.setAdapter(picAdapter);
        } else {
            viewHolder.gridview.setVisibility(View.GONE);
        }
        // The reply trigger and editor only get set up for comments that already have replies;
        // with an empty reply list the reply section is hidden and tv_receive gets no new
        // listener.
        if (bean.getReply().size() > 0) {
            viewHolder.ll_data.setVisibility(View.VISIBLE);
            viewHolder.listview.setVisibility(View.VISIBLE);
            MessageRecordTextAdapter adapter = new MessageRecordTextAdapter(context, bean.getReply());
            viewHolder.listview.setAdapter(adapter);
            // A recycled EditText keeps text typed for another comment, so any row that isn't the
            // open reply target starts empty.
            if (position != replyPosition) {
                viewHolder.et_content.setText("");
            }
            // Since replyPosition is a single int, at most one row shows the editor, and that row
            // hides its reply trigger.
            viewHolder.rl_info.setVisibility(position == replyPosition ? View.VISIBLE : View.GONE);
            viewHolder.tv_receive.setVisibility(position == replyPosition ? View.GONE : View.VISIBLE);
            // Anonymous listeners can only capture final locals, hence the copy of the holder.
            final ViewHolder finalViewHolder = viewHolder;
            viewHolder.tv_receive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Recording the position before notifyDataSetChanged makes the rebind open
                    // this row's editor and close one left open in any other row.
                    replyPosition = position;
                    finalViewHolder.et_content.setText("");
                    finalViewHolder.rl_info.setVisibility(View.VISIBLE);
                    finalViewHolder.tv_receive.setVisibility(View.GONE);
                    notifyDataSetChanged();
                }
            });
        } else {
            viewHolder.ll_data.setVisibility(View.GONE);
            viewHolder.listview.setVisibility(View.GONE);
        }
        // The listener captures this bind's bean and position, so it has to be attached again
        // every time the row is reused.
        viewHolder.iv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog(bean.getId(), position);
            }
        });
        final ViewHolder finalViewHolder1 = viewHolder;
        viewHolder.btn_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming means input of only spaces counts as empty and is rejected with a toast
                // asking for reply content.
                String contentStr = finalViewHolder1.et_content.getEditableText().toString().trim();
                if (contentStr.equals("")) {
                    Toast.makeText(context, "请输入回复内容", Toast.LENGTH_SHORT).show();
                } else {
                    // The handler gets the comment id and reply text in a Bundle under the keys id
                    // and content, with the row position in arg1.
                    Bundle bundle = new Bundle();
                    bundle.putString("id", bean.getId());
                    bundle.putString("content", contentStr);
                    Message message = new Message();
                    // 回复评价
                    message.what = 1016;
                    message.obj = bundle;
                    message.arg1 = position;
                    handler.sendMessage(message);
                    // Clearing replyPosition and refreshing closes the editor as soon as the
                    // message is posted, without waiting for the handler's outcome.
                    replyPosition = -1;
                    finalViewHolder1.tv_receive.setVisibility(View.VISIBLE);
                    finalViewHolder1.rl_info.setVisibility(View.GONE);
                    notifyDataSetChanged();
                }
            }
        });


        return convertView;
    }

    /**
     * Caches a row's child views in its tag so findViewById runs once per inflated row.
     */
    class ViewHolder {
        ImageView iv_delete;
        ImageView iv_avator;
        TextView tv_shop_name;
        TextView tv_user_name;
        TextView tv_time;
        TextView tv_content;
        GridView gridview;
        ListView listview;
        TextView tv_receive;
        LinearLayout ll_data;
        LinearLayout rl_info;
        Button btn_send;
        EditText et_content;
        RatingBar rb_comment;
    }

    /**
     * 显示确定删除评价对话框
     */
    private void showDialog(final String id, final int position) {
        // Uses the custom dialog_delete layout rather than the builder's own title and message,
        // filling its title, message and two buttons by id.
        android.app.AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View view = View.inflate(context, R.layout.dialog_delete, null);
        //初始化控件
        TextView title = (TextView) view.findViewById(R.id.title);
        TextView message = (TextView) view.findViewById(R.id.message);
        title.setText("提示");
        message.setText("确定删除这条评价吗");
        Button buttonLeft = (Button) view.findViewById(R.id.buttonLeft);
        Button buttonRight = (Button) view.findViewById(R.id.buttonRight);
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
                // Confirming posts the comment id as obj and the position in arg1, then closes the
                // dialog; the list is not changed here, so removing the row is up to whoever
                // handles the message.
                Message message = new Message();
                // 删除评价
                message.what = 1017;
                message.obj = id;
                message.arg1 = position;
                handler.sendMessage(message);
                dialog.dismiss();
            }
        });

        dialog = builder.create();
        // Zero spacing on every side lets the custom layout fill the dialog frame without the
        // default inset.
        dialog.setView(view, 0, 0, 0, 0);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Centering and widening through the window attributes makes the dialog span the full
        // width instead of the default dialog size.
        window.setGravity(Gravity.CENTER);
        lp.width = WindowManager.LayoutParams.MATCH_PARENT; //宽高可设置具体大小
        window.setAttributes(lp);
        dialog.show();
    }
}
