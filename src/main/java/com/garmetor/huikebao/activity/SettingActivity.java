/*
 * Shows the settings screen as a vertical list of five rows built in initData, where the tapped
 * row's position chooses the action. The version row does nothing, the second row runs an update
 * check, and each later row starts the activity at the same index in className. onCreate sets up
 * the title bar and finds the list view before initData fills the list, and handleMsg does nothing
 * here.
 */
package com.garmetor.huikebao.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garmetor.huikebao.R;
import com.garmetor.huikebao.adapter.SettingAdapter;
import com.garmetor.huikebao.model.SettingBean;
import com.garmetor.huikebao.recyclerview.DividerItemDecoration;
import com.garmetor.huikebao.recyclerview.MyOnItemClickListener;
import com.garmetor.huikebao.version.CheckUpdate;
import com.garmetor.huikebao.version.VersionUtil;

import java.util.ArrayList;

public class SettingActivity extends BaseActivity {

    private RecyclerView mRecyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        setTitle();
        findId();
        setListener();
        initData();
    }

    @Override
    protected void findId() {
        mRecyclerView = (RecyclerView) findViewById(R.id.mRecyclerView);
    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void setTitle() {
        RelativeLayout rl_left = (RelativeLayout) findViewById(R.id.rl_left);
        rl_left.setVisibility(View.VISIBLE);
        TextView txt_title = (TextView) findViewById(R.id.txt_title);
        txt_title.setVisibility(View.VISIBLE);
        txt_title.setText(R.string.setting);
    }

    @Override
    public void handleMsg(Message msg) {

    }

    /**
     * 设置列表：版本信息、版本更新、修改登录密码、修改支付密码、更换手机号
     * 版本信息无点击操作，版本更新检查新版本，其余打开className中对应的页面
     */
    public void initData(){
        // className is indexed in step with names; its null entries sit at positions 0 and 1,
        // which the click handler never uses to start an activity.
        final Class[] className = {null,null,ChangeLoginPasswordActivity.class,PayPasswordActivity.class,
                ChangePhoneOneActivity.class};
        String [] names = {"版本信息","版本更新","修改登录密码","修改支付密码","更换手机号"};
        ArrayList<SettingBean> list = new ArrayList<>();
        for(int i=0;i<names.length;i++){
            SettingBean bean = new SettingBean();
            bean.setName(names[i]);
            // The id equals the row index.
            bean.setId(i);
            // Every row carries the same value, "v" followed by the app's version name, not only
            // the version row.
            bean.setValue("v"+VersionUtil.getVersionName(this));
            list.add(bean);
        }
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL,false));
        SettingAdapter adapter = new SettingAdapter(this,list);
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(this,LinearLayoutManager.VERTICAL,10));
        adapter.setOnItemClickListener(new MyOnItemClickListener() {
            @Override
            public void OnItemClickListener(View view, int position) {
                if(position == 0){

                }else if(position == 1){
                    // CheckUpdate is given the tapped view and this window, and check() runs the
                    // update check.
                    CheckUpdate checkUpdate = new CheckUpdate(SettingActivity.this,view,getWindow());
                    checkUpdate.check();
                }else{
                    // Positions 2 to 4 map through className to the login-password, pay-password
                    // and phone-change activities.
                    Intent i = new Intent(SettingActivity.this,className[position]);
                    startActivity(i);
                }
            }
        });
    }


    @Override
    public void onBack(View view) {
        super.onBack(view);
        // finish() closes the screen after the inherited back handling.
        finish();
    }
}
