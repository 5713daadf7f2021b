package com.garmetor.huikebao.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.garmetor.huikebao.R;
import com.garmetor.huikebao.adapter.SystemMsgAdapter;
import com.garmetor.huikebao.model.SystemMsgBean;
import com.garmetor.huikebao.model.SystemMsgInfoBean;
import com.garmetor.huikebao.recyclerview.MyOnItemClickListener;
import com.garmetor.huikebao.utils.SPUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 我的消息：优惠消息、系统消息、评论回复和我的通知，每类显示最新一条和未读数
 */
public class MessageCenterActivity extends BaseActivity {

    private RecyclerView recyclerview;
    private SystemMsgAdapter adapter;
    private ArrayList<SystemMsgInfoBean> list = new ArrayList<SystemMsgInfoBean>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_center);
        setTitle();
        findId();
        setListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 从消息列表回来时未读数已变，每次都重新载入
        updateData();
    }

    @Override
    protected void findId() {
        recyclerview = (RecyclerView) findViewById(R.id.recyclerview);
        recyclerview.setLayoutManager(new LinearLayoutManager(this));
        adapter = new SystemMsgAdapter(this, list);
        recyclerview.setAdapter(adapter);
    }

    @Override
    protected void setListener() {
        adapter.setOnItemClickListener(new MyOnItemClickListener() {
            @Override
            public void OnItemClickListener(View view, int position) {
                SystemMsgInfoBean bean = adapter.getItem(position);
                Intent intent;
                if ("coupon".equals(bean.getType()) || "system".equals(bean.getType())) {
                    intent = new Intent(MessageCenterActivity.this, MsgDetailActivity.class);
                } else if ("comment".equals(bean.getType())) {
                    intent = new Intent(MessageCenterActivity.this, MsgDetailActivity1.class);
                } else if ("notice".equals(bean.getType())) {
                    intent = new Intent(MessageCenterActivity.this, MyNotificationActivity.class);
                } else {
                    return;
                }
                intent.putExtra("type", bean.getType());
                intent.putExtra("title", bean.getTitle());
                startActivity(intent);
            }
        });
    }

    @Override
    protected void setTitle() {
        RelativeLayout rl_left = (RelativeLayout) findViewById(R.id.rl_left);
        rl_left.setVisibility(View.VISIBLE);
        TextView txt_title = (TextView) findViewById(R.id.txt_title);
        txt_title.setVisibility(View.VISIBLE);
        txt_title.setText(R.string.message_center);
    }

    public void updateData() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("action", "1003");
        map.put("user_id", SPUtil.getSPUser(this).getString(SPUtil.id, "1111"));
        map.put("company_id", "1");
        map.put("token", SPUtil.getSPUser(this).getString(SPUtil.token, "1111"));
        getData(1003, map, null);
    }

    @Override
    public void handleMsg(Message msg) {
        try {
            if (msg.what == 1003) {
                SystemMsgBean bean = new Gson().fromJson((String) msg.obj, SystemMsgBean.class);
                if (bean.getSuccess() == 1) {
                    list.clear();
                    list.addAll(bean.getData());
                    adapter.notifyDataSetChanged();
                } else if (bean.getSuccess() == 2) {
                    Intent intent = new Intent(this, LoginActivity.class);
                    startActivity(intent);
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
}
