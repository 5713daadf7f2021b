/*
 * Shows one category of comment messages, chosen by the "type" and "title" intent extras, as a
 * paged list in a pull-to-refresh scroll view, and deletes one message or all of them through a
 * confirm dialog. onResume and pull-down request page 1, pull-up requests the next page, and
 * handleMsg merges each reply into the list field that the adapter displays. Opening the dialog
 * records in isAllDelete and deletePosition what is being deleted, and handleMsg reads those
 * fields when the delete reply arrives. Tapping a row opens a screen chosen by the row's comment
 * type.
 */
package com.garmetor.huikebao.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.garmetor.huikebao.R;
import com.garmetor.huikebao.adapter.MsgDetaildapter1;
import com.garmetor.huikebao.model.MsgDetail1Bean;
import com.garmetor.huikebao.model.MsgDetail1InfoBean;
import com.garmetor.huikebao.utils.SPUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MsgDetailActivity1 extends BaseActivity {


    /**
     * Page sent with each list request; 1 makes the reply replace the list, and any higher value
     * appends to it.
     */
    private int page = 1;
    private TextView tv_no_data;
    private PullToRefreshScrollView scrollview;
    private ListView listview;
    private MsgDetaildapter1 adapter;
    /**
     * Backing list shared with the adapter, so handleMsg calls notifyDataSetChanged after changing
     * it.
     */
    private ArrayList<MsgDetail1InfoBean> list = new ArrayList<MsgDetail1InfoBean>();
    private AlertDialog dialog;
    private String id;
    private String token;
    private String type;
    /**
     * True while the pending delete covers all loaded rows, so a successful reply clears the list.
     */
    private boolean isAllDelete = false;
    /**
     * Row of the pending single delete, or -1 when there is none.
     */
    private int deletePosition = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msg_detail1);
        type = getIntent().getStringExtra("type");
        setTitle();
        findId();
        setListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The stored id and token are read again on every resume, and the list is reloaded from
        // page 1, which replaces it.
        id = SPUtil.getSPUser(MsgDetailActivity1.this).getString(SPUtil.id, "1111");
        token = SPUtil.getSPUser(MsgDetailActivity1.this).getString(SPUtil.token, "1111");
        page = 1;
        updateData();
    }


    @Override
    protected void findId() {
        tv_no_data = (TextView) findViewById(R.id.tv_no_data);
        scrollview = (PullToRefreshScrollView) findViewById(R.id.scrollview);
        // Both pull directions stay enabled because there is no end-of-list state, so pull-up
        // always requests one more page.
        scrollview.setMode(PullToRefreshBase.Mode.BOTH);
        scrollview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                page = 1;
                updateData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // The page number stays advanced even when that page comes back empty, so each
                // further pull-up asks for the following page.
                page++;
                updateData();
            }
        });

        listview = (ListView) findViewById(R.id.listview);
        adapter = new MsgDetaildapter1(MsgDetailActivity1.this, list);
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // A "comment" row opens CommentDetailActivity with its comment_id extra, a "boss"
                // row opens MessageRecordActivity, and any other type does nothing. Both
                // activities are started through BaseActivity.context rather than through this
                // activity.
                if (list.get(position).getComment_type().equals("comment")) {
                    Intent intent = new Intent(BaseActivity.context, CommentDetailActivity.class);
                    intent.putExtra("comment_id", list.get(position).getComment_id());
                    BaseActivity.context.startActivity(intent);
                } else if (list.get(position).getComment_type().equals("boss")) {
                    Intent intent = new Intent(BaseActivity.context, MessageRecordActivity.class);
                    BaseActivity.context.startActivity(intent);
                }

            }
        });
        listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                String message = "确定要删除这条消息吗";
                // The dialog opens before deletePosition is set, which works because the delete
                // request is sent only from the dialog's confirm button.
                showDeleteDialog(list.get(position).getId(), message);
                deletePosition = position;
                isAllDelete = false;
                // Returning true consumes the long press so the item click does not also fire.
                return true;
            }
        });
    }

    /**
     * Builds the list request. The code 1031 matches the case in handleMsg that parses the reply,
     * and the page goes in a parameter named "page".
     */
    public void updateData() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("action", "1031");
        params.put("user_id", id);
        params.put("company_id", "1");
        params.put("token", token);
        params.put("type", type);
        params.put("page", page + "");
        getData(1031, params, null);

    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void setTitle() {
        String title = getIntent().getStringExtra("title");
        RelativeLayout rl_left = (RelativeLayout) findViewById(R.id.rl_left);
        rl_left.setVisibility(View.VISIBLE);
        TextView txt_title = (TextView) findViewById(R.id.txt_title);
        txt_title.setVisibility(View.VISIBLE);
        txt_title.setText(title);
        TextView txt_right = (TextView) findViewById(R.id.txt_right);
        txt_right.setVisibility(View.VISIBLE);
        txt_right.setText("全部删除");
        // Gathers every loaded row id for one delete; with an empty list no dialog opens.
        txt_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (list.size() > 0) {
                    // Ids are appended after a comma to the "--" marker, which is then removed
                    // with its first comma: ids 3 and 8 give "--,3,8" and then "3,8".
                    String allId = "--";
                    for (int i = 0; i < list.size(); i++) {
                        allId += "," + list.get(i).getId();
                    }
                    String message = "确定要删除全部消息吗";
                    showDeleteDialog(allId.replace("--,", ""), message);
                    isAllDelete = true;
                }

            }
        });
    }

    @Override
    public void handleMsg(Message msg) {
        // Exceptions from casting or parsing any reply are printed and otherwise ignored.
        try {
            // Code 101 only ends the refresh animation.
            if (msg.what == 101) {
                scrollview.onRefreshComplete();
            } else {


                String info = (String) msg.obj;
                switch (msg.what) {
                    case 1031://消息查询
                        scrollview.onRefreshComplete();
                        Type type = new TypeToken<MsgDetail1Bean>() {
                        }.getType();
                        MsgDetail1Bean bean = new Gson().fromJson(info, type);
                        // Success 1 merges the page, success 2 opens LoginActivity, and other
                        // values change nothing. An empty later page simply adds no rows.
                        if (bean.getSuccess() == 1) {

                            // Page 1 replaces the list and later pages append; an empty page 1
                            // leaves an empty list and shows the no-data view.
                            if (page == 1) {
                                list.clear();
                            }
                            if (bean.getData().size() > 0) {
                                list.addAll(bean.getData());
                            }
                            if (list.size() > 0) {
                                tv_no_data.setVisibility(View.GONE);
                                listview.setVisibility(View.VISIBLE);
                            } else {
                                tv_no_data.setVisibility(View.VISIBLE);
                                listview.setVisibility(View.GONE);
                            }

                            adapter.notifyDataSetChanged();

                        } else if (bean.getSuccess() == 2) {
                            Intent intent = new Intent(MsgDetailActivity1.this, LoginActivity.class);
                            startActivity(intent);
                        }
                        break;
                    case 1036://删除消息
                        try {
                            JSONObject js = new JSONObject(info);
                            String msg1 = js.getString("msg");
                            int success = js.getInt("success");
                            showToast(msg1);
                            if (success == 1) {
                                // On success, an all-delete empties the list and a single delete
                                // removes the recorded row; both flags are then reset.
                                if (isAllDelete) {
                                    list.clear();
                                } else {
                                    if (deletePosition != -1)
                                        list.remove(deletePosition);
                                }

                                isAllDelete = false;
                                deletePosition = -1;
                                adapter.notifyDataSetChanged();
                                // A delete only shrinks the list, so only the empty case needs the
                                // switch to the no-data view.
                                if (list.isEmpty()) {
                                    tv_no_data.setVisibility(View.VISIBLE);
                                    listview.setVisibility(View.GONE);
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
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
        // Closes the activity after the base handling of the back view.
        finish();
    }

    //删除消息
    private void deleteMessage(String id) {
        // Reads the id and token from storage again instead of using the fields set in onResume.
        String userId = SPUtil.getSPUser(MsgDetailActivity1.this).getString(SPUtil.id, "1111");
        String token = SPUtil.getSPUser(MsgDetailActivity1.this).getString(SPUtil.token, "1111");
        Map<String, String> param = new HashMap<String, String>();
        param.put("action", "1036");
        param.put("user_id", userId);
        param.put("company_id", "1");
        param.put("token", token);
        param.put("id", id);
        // Passes mProgressDialog to getData, unlike updateData; the code 1036 matches the delete
        // case in handleMsg.
        getData(1036, param, mProgressDialog);
    }

    /**
     * Builds and shows the confirm dialog for the given ids. The dialog is stored in the field
     * because both button listeners dismiss it through that field.
     */
    private void showDeleteDialog(final String ids, String  messagestr) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = View.inflate(this, R.layout.dialog_delete, null);

        TextView title = (TextView) view.findViewById(R.id.title);
        TextView message = (TextView) view.findViewById(R.id.message);
        title.setVisibility(View.GONE);
        message.setTextSize(20);
        message.setText(messagestr);
        message.setTextColor(getResources().getColor(R.color.orange));
        Button buttonLeft = (Button) view.findViewById(R.id.buttonLeft);
        Button buttonRight = (Button) view.findViewById(R.id.buttonRight);
        buttonLeft.setTextColor(getResources().getColor(R.color.black));
        buttonRight.setTextColor(getResources().getColor(R.color.black));
        buttonLeft.setText("取消");
        buttonLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        buttonRight.setText("确定");
        buttonRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the request is sent here; the list changes when its reply reaches
                // handleMsg.
                deleteMessage(ids);
                dialog.dismiss();
            }
        });

        dialog = builder.create();
        dialog.setView(view, 0, 0, 0, 0);

        dialog.show();
    }
}
