package com.garmetor.huikebao.activity;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.garmetor.huikebao.R;
import com.garmetor.huikebao.fragment.HomePage1Frag;
import com.garmetor.huikebao.fragment.HomePage2Frag;
import com.garmetor.huikebao.fragment.HomePageFrag;
import com.garmetor.huikebao.model.LibaoInfoBean;
import com.garmetor.huikebao.model.LibaoInfoDetailBean;
import com.garmetor.huikebao.recyclerview.MyOnItemClickListener;
import com.garmetor.huikebao.utils.BirthdayUtil;
import com.garmetor.huikebao.utils.LiBaoUtil;
import com.garmetor.huikebao.utils.RedPaketUtil;
import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * 主页面：首页、门店、积分商城三个标签
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

    /**
     * 当前的主页面，退出登录或登录过期时由别的页面关闭
     */
    public static MainActivity mainActivity;
    private TextView[] tabs;
    private Fragment[] fragments;
    private int current = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mainActivity = this;
        setContentView(R.layout.activity_main);
        setTitle();
        findId();
        setListener();
        fragments = new Fragment[]{new HomePageFrag(), new HomePage1Frag(), new HomePage2Frag()};
        showTab(0);
        // 注册时送的礼包
        final String giftCoupon = getIntent().getStringExtra("giftCoupon");
        if (giftCoupon != null) {
            findViewById(R.id.ll_main).post(new Runnable() {
                @Override
                public void run() {
                    showGift(new Gson().fromJson(giftCoupon, LibaoInfoBean.class));
                }
            });
        }
    }

    /**
     * 礼包和生日礼包的优惠券，点一张看它的详情，可去领取
     */
    private void showGift(LibaoInfoBean gift) {
        final View view = findViewById(R.id.ll_main);
        if (gift.getBase() != null && !gift.getBase().isEmpty()) {
            final ArrayList<LibaoInfoDetailBean> base = gift.getBase();
            LiBaoUtil.setOnItemClickListener(new MyOnItemClickListener() {
                @Override
                public void OnItemClickListener(View v, int position) {
                    showRedPaket(view, base.get(position));
                }
            });
            LiBaoUtil.initPopupWindow4(this, base, view, getWindow());
        }
        if (gift.getBirthday() != null && !gift.getBirthday().isEmpty()) {
            final ArrayList<LibaoInfoDetailBean> birthday = gift.getBirthday();
            BirthdayUtil.setOnItemClickListener(new MyOnItemClickListener() {
                @Override
                public void OnItemClickListener(View v, int position) {
                    showRedPaket(view, birthday.get(position));
                }
            });
            BirthdayUtil.initPopupWindow4(this, birthday, view, getWindow());
        }
    }

    private void showRedPaket(View view, LibaoInfoDetailBean bean) {
        RedPaketUtil.initPopupWindow4(this, this, view, getWindow(), bean.getTitle(), bean.getType(),
                bean.getMoney(), bean.getNeed_consume());
    }

    @Override
    protected void findId() {
        tabs = new TextView[]{(TextView) findViewById(R.id.tab_home),
                (TextView) findViewById(R.id.tab_shop), (TextView) findViewById(R.id.tab_mall)};
    }

    @Override
    protected void setListener() {
        for (TextView tab : tabs) {
            tab.setOnClickListener(this);
        }
    }

    @Override
    protected void setTitle() {
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < tabs.length; i++) {
            if (tabs[i] == v) {
                showTab(i);
            }
        }
    }

    private void showTab(int index) {
        if (index == current) {
            return;
        }
        current = index;
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_content, fragments[index]).commit();
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setSelected(i == index);
        }
    }

    @Override
    public void handleMsg(Message msg) {
    }

    /**
     * 退出登录时调用，同时关闭主页面
     */
    @Override
    public void onDestroy() {
        if (!isDestroyed()) {
            // 由别的页面调用：关闭主页面，系统随后再调用一次
            finish();
            return;
        }
        super.onDestroy();
    }
}
