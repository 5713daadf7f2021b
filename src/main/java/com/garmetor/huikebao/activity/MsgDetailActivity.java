/*
 * Shows one category of messages, chosen by the "type" and "title" intent extras, as a paged list
 * inside a pull-to-refresh scroll view, and lets the user delete one message or all of them.
 * onResume and pull-down request page 1, pull-up requests the next page, and handleMsg merges each
 * reply into the shared list field that the adapter displays. Deletes go through a confirm dialog
 * and deleteMessage. The isAllDelete and deletePosition fields, set when the dialog opens, tell
 * handleMsg how to update the list when the delete reply arrives. isLastPage and the tv_lastPage
 * footer stop further pull-up loading once an empty later page comes back.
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
import com.garmetor.huikebao.adapter.MsgDetaildapter;
import com.garmetor.huikebao.model.MsgDetailBean;
import com.garmetor.huikebao.model.MsgDetailInfoBean;
import com.garmetor.huikebao.utils.JudgeValueUtil;
import com.garmetor.huikebao.utils.SPUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MsgDetailActivity extends BaseActivity {


    /**
     * Page number sent with each list request; 1 makes the reply replace the list, and any higher
     * value appends to it.
     */
    private int page = 1;
    private TextView tv_no_data;
    private PullToRefreshScrollView scrollview;
    private ListView listview;
    private MsgDetaildapter adapter;
    /**
     * Backing list shared with the adapter, so handleMsg calls notifyDataSetChanged after every
     * change to it.
     */
    private ArrayList<MsgDetailInfoBean> list = new ArrayList<MsgDetailInfoBean>();
    private AlertDialog dialog;
    private String id;
    private String token;
    private String type;
    /**
     * True when the pending delete covers every loaded message, so a successful reply clears the
     * whole list instead of removing one row.
     */
    private boolean isAllDelete = false;
    /**
     * Row index of the pending single delete, or -1 when there is none; reset to -1 after each
     * successful delete reply.
     */
    private int deletePosition = -1;
    /**
     * Set when a page after the first comes back empty; while true, pull-up only shows the footer
     * instead of requesting another page.
     */
    private boolean isLastPage = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msg_detail);
        // Read before setTitle and findId run; updateData sends it as the "type" request
        // parameter.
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
        id = SPUtil.getSPUser(MsgDetailActivity.this).getString(SPUtil.id, "1111");
        token = SPUtil.getSPUser(MsgDetailActivity.this).getString(SPUtil.token, "1111");
        page = 1;
        updateData();
        // Clears any earlier last-page state so pull-up loading works again after the reload.
        resetScrollView();
    }


    @Override
    protected void findId() {
        tv_no_data = (TextView) findViewById(R.id.tv_no_data);
        scrollview = (PullToRefreshScrollView) findViewById(R.id.scrollview);
        // BOTH enables pull-down to reload and pull-up to load more; the last-page handling
        // narrows it to PULL_FROM_START.
        scrollview.setMode(PullToRefreshBase.Mode.BOTH);
        scrollview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Clearing the last-page state before the page 1 request makes pull-up available
                // again.
                resetScrollView();
                page = 1;
                updateData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {

                // No request is sent once the end is known; onRefreshComplete is still needed to
                // end the pull animation.
                if (isLastPage) {
                    scrollview.onRefreshComplete();
                    findViewById(R.id.tv_lastPage).setVisibility(View.VISIBLE);
                    scrollview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

                } else {
                    // The page is advanced before the request; if that page comes back empty,
                    // handleMsg marks the end without touching the list.
                    page++;
                    updateData();
                }

            }
        });

        listview = (ListView) findViewById(R.id.listview);
        adapter = new MsgDetaildapter(MsgDetailActivity.this, list);
        listview.setAdapter(adapter);

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                //判断优惠劵的状态
                if (JudgeValueUtil.isTrue(list.get(position).getState())) {
                    // When the state check passes, type "1" or "2" opens
                    // GuoqiPromotionTicketActivity and "0" or "3" opens PromotionTicketActivity;
                    // any other type does nothing.
                    if (list.get(position).getType().equals("1") || list.get(position).getType().equals("2")) {
                        //如果是过期或当天到期
                        Intent intent = new Intent(MsgDetailActivity.this, GuoqiPromotionTicketActivity.class);
                        MsgDetailActivity.this.startActivity(intent);

                    } else if (list.get(position).getType().equals("0") || list.get(position).getType().equals("3")) {
                        Intent intent = new Intent(MsgDetailActivity.this, PromotionTicketActivity.class);
                        MsgDetailActivity.this.startActivity(intent);
                    }
                } else {
                    // When the state check fails, PromotionTicketActivity opens only if the coupon
                    // id check passes. No branch puts the row's data into the intent.
                    if (JudgeValueUtil.isTrue(list.get(position).getCoupon_id())) {
                        Intent intent = new Intent(MsgDetailActivity.this, PromotionTicketActivity.class);
                        MsgDetailActivity.this.startActivity(intent);
                    }
                }


            }
        });
        listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                String message = "确定要删除这条消息吗";
                // The dialog is shown before deletePosition is set, which works because the delete
                // request is sent only later, from the dialog's confirm button.
                showDeleteDialog(list.get(position).getId(), message);
                deletePosition = position;
                isAllDelete = false;
                // Returning true consumes the long press, so the item click handler does not also
                // run.
                return true;
            }
        });
    }

    private void resetScrollView() {
        isLastPage = false;
        findViewById(R.id.tv_lastPage).setVisibility(View.GONE);
        scrollview.setMode(PullToRefreshBase.Mode.BOTH);

    }

    /**
     * Builds the list request from the current id, token, type and page. The code 1034 matches the
     * case in handleMsg that parses the reply, and pageNo carries the page as a decimal string.
     */
    public void updateData() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("action", "1034");
        params.put("user_id", id);
        params.put("company_id", "1");
        params.put("token", token);
        params.put("type", type);
        params.put("pageNo", page + "");
        getData(1034, params, null);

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
        // Collects the ids of all loaded rows for one delete request; with an empty list no dialog
        // opens.
        txt_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (list.size() > 0) {
                    // Each id is appended after a comma to the "--" marker, and the marker with
                    // its first comma is then stripped: ids 5, 7 and 9 give "--,5,7,9" and then
                    // "5,7,9".
                    String allId = "--";
                    for (int i = 0; i < list.size(); i++) {
                        allId += "," + list.get(i).getId();
                    }
                    String message = "确定要删除全部消息吗";
                    showDeleteDialog(allId.replace("--,", ""), message);
                    // Set after the dialog opens but before the user can confirm, so the delete
                    // reply clears the whole list.
                    isAllDelete = true;
                }

            }
        });
    }

    @Override
    public void handleMsg(Message msg) {
        // Any exception from casting or parsing a reply is printed and otherwise ignored.
        try {
            // Code 101 only ends the refresh animation and leaves the list as it is.
            if (msg.what == 101) {
                scrollview.onRefreshComplete();
            } else {


                String info = (String) msg.obj;
                switch (msg.what) {
                    case 1034://消息查询
                        scrollview.onRefreshComplete();
                        Type type = new TypeToken<MsgDetailBean>() {
                        }.getType();
                        MsgDetailBean bean = new Gson().fromJson(info, type);
                        // Success 1 merges the page, success 2 opens LoginActivity, and any other
                        // value changes nothing.
                        if (bean.getSuccess() == 1) {
                            //分页的最后一页
                            if (bean.getData().size() < 1 && page != 1) {
                                if (!isLastPage) {
                                    isLastPage = true;
                                    scrollview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                                    findViewById(R.id.tv_lastPage).setVisibility(View.VISIBLE);
                                    // Places the footer below the list view; this runs once
                                    // because the isLastPage check guards it.
                                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) findViewById(R.id.tv_lastPage).getLayoutParams();
                                    params.addRule(RelativeLayout.BELOW, R.id.listview);
                                    findViewById(R.id.tv_lastPage).setLayoutParams(params);
                                }

                            }

                            // Page 1 replaces the list and later pages append to it.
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
                            Intent intent = new Intent(MsgDetailActivity.this, LoginActivity.class);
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
                                // On success, an all-delete clears the list and a single delete
                                // removes the row at deletePosition. Both flags are then reset so
                                // that a later reply does not reuse them.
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
        // The id and token are read from storage again here rather than taken from the fields set
        // in onResume.
        String userId = SPUtil.getSPUser(MsgDetailActivity.this).getString(SPUtil.id, "1111");
        String token = SPUtil.getSPUser(MsgDetailActivity.this).getString(SPUtil.token, "1111");
        Map<String, String> param = new HashMap<String, String>();
        param.put("action", "1036");
        param.put("user_id", userId);
        param.put("company_id", "1");
        param.put("token", token);
        param.put("id", id);
        // Unlike the list request, this passes mProgressDialog to getData; the code 1036 matches
        // the delete case in handleMsg.
        getData(1036, param, mProgressDialog);
    }

    /**
     * Builds the confirm dialog that deletes the given ids. The dialog is kept in a field
     * because the button listeners dismiss it through that field.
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
