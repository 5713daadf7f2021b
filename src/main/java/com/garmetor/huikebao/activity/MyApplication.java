package com.garmetor.huikebao.activity;

import android.app.Application;
import android.content.Intent;

import com.garmetor.huikebao.utils.WholeUrlUtil;
import com.squareup.picasso.Picasso;

/**
 * 应用：共用的Picasso，以及支付完成后回到指定页面
 */
public class MyApplication extends Application {

    private static MyApplication instance;
    private static Picasso picasso;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // 网页地址的设置在主页面之前就会读取
        WholeUrlUtil.getSpEditor(this);
        picasso = new Picasso.Builder(this).build();
    }

    public static MyApplication getInstance() {
        return instance;
    }

    public static Picasso getPicasso() {
        return picasso;
    }

    public void goHomeActivity() {
        backTo(MainActivity.class);
    }

    public void toGoodsListActivity() {
        backTo(TOGoodsListActivity.class);
    }

    public void toOnlineMallActivity() {
        backTo(OnlineMallActivity.class);
    }

    public void toMyOrderActivity() {
        backTo(MyOrderActivity.class);
    }

    /**
     * 页面已打开就回到它并关闭它上面的页面，否则打开它
     */
    private void backTo(Class<?> cls) {
        Intent intent = new Intent(this, cls);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }
}
