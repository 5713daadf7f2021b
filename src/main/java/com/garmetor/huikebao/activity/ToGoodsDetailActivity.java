/*
 * Shows one takeaway item received as the "bean" extra, loads the item's web page, and lets the
 * user change its quantity in the shared ToShopCarUtils cart for the store passed as "store".
 * onCreate reads the item, then runs findId, setTitle and setListener in order. setTitle fills the
 * item views, reads the store and does the first refreshData. Each cart change from the plus and
 * minus buttons or the cart popup ends in refreshData, which redraws the item count, the store
 * badge, the total and the checkout button from the singleton. onResume repeats this after
 * returning from the cart or order screens. handleMsg is empty, so no request replies are handled
 * here.
 */
package com.garmetor.huikebao.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.CardView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StrikethroughSpan;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garmetor.huikebao.R;
import com.garmetor.huikebao.adapter.GoodsListBean;
import com.garmetor.huikebao.game.ToShopCarPopWindow;
import com.garmetor.huikebao.model.ShopCarBean;
import com.garmetor.huikebao.model.TOStore;
import com.garmetor.huikebao.utils.PicasooUtil;
import com.garmetor.huikebao.utils.ToShopCarUtils;

import java.util.Map;

public class ToGoodsDetailActivity extends BaseActivity {

    private ImageView mBackImgView;
    private ImageView mCarImgView;
    private ImageView mGoodsGoodsImg;
    private ImageView mGoodsSubImg;
    private ImageView mGoodsAddImg;
    private GoodsListBean.DataEntity.GoodscatrgoryEntity.GoodsitemEntity mGoods;
    private TextView mGoodsNameText;
    private TextView mGoodsSaleNumText;
    private TextView mGoodsPriceText;
    private TextView mGoodsNumText;
    private TOStore mStore;
    private TextView shopCartNum;
    private TextView totalPrice;
    private CardView totalGoodsCountBg;
    private LinearLayout ll_sure;
    private TextView to_goods_sure_text;
    private ImageView bottomCarImg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_to_goods_detail);
        // mGoods must be set before setTitle and the WebView read it.
        mGoods = (GoodsListBean.DataEntity.GoodscatrgoryEntity.GoodsitemEntity) getIntent().getSerializableExtra("bean");
        findId();
        // Runs after findId because it writes into the views found there.
        setTitle();
        setListener();

        WebView webView = (WebView)findViewById( R.id.webview );

        webView.loadUrl(mGoods.getUrl());
        webView.setWebViewClient(new WebViewClient() {
            @Override

            public boolean shouldOverrideUrlLoading(WebView view , String  url)
            {

                // Every link opens inside this same WebView; returning true tells it the app has
                // handled the load.
                view. loadUrl(url);
                return true;
            }
        });

    }

    @Override
    protected void findId() {
        mBackImgView = (ImageView) findViewById(R.id.to_goods_d_back);
        mCarImgView = (ImageView) findViewById(R.id.to_goods_d_car);
        mGoodsGoodsImg = (ImageView) findViewById(R.id.to_goods_d_img);
        mGoodsSubImg = (ImageView) findViewById(R.id.to_goods_d_sub);
        mGoodsAddImg = (ImageView) findViewById(R.id.to_goods_d_add);
        mGoodsNameText = (TextView) findViewById(R.id.to_d_goods_name);
        mGoodsSaleNumText = (TextView) findViewById(R.id.to_d_sale_num);
        mGoodsPriceText = (TextView) findViewById(R.id.to_goods_d_price);
        mGoodsNumText = (TextView) findViewById(R.id.to_goods_d_sel_num);
        shopCartNum = (TextView) findViewById(R.id.shopCartNum);
        totalPrice = (TextView) findViewById(R.id.totalPrice);
        totalGoodsCountBg = (CardView) findViewById(R.id.to_goods_card_bg);
        ll_sure = (LinearLayout) findViewById(R.id.to_goods_sure);
        to_goods_sure_text = (TextView) findViewById(R.id.to_goods_sure_text);
        bottomCarImg = (ImageView) findViewById(R.id.image);
    }

    @Override
    protected void setTitle() {
        PicasooUtil.setpicBackground3(this, mGoods.getGoods_img(), R.drawable.default_bg, mGoodsGoodsImg);
        mGoodsNameText.setText(mGoods.getName());
        if (TextUtils.isEmpty(mGoods.getSaleCount())) {
            mGoodsSaleNumText.setText("已售0单");
        } else {
            mGoodsSaleNumText.setText("已售" + mGoods.getSaleCount() + "单");
        }
        // The three trailing spaces separate the two prices, and the spans below start at
        // price.length(). Example: need_money "12" and original_price "15" give "¥12   " (length
        // 6), so characters 6 to the end ("价格¥15") are struck, grey and 70% size, and index 0 (the
        // first "¥") is also shrunk to 70%.
        String price = "¥" + mGoods.getNeed_money() + "   ";
        String original_price = "价格¥" + mGoods.getOriginal_price();
        SpannableString spannableString = new SpannableString(price + original_price);
        StrikethroughSpan strikethroughSpan = new StrikethroughSpan();//设置删除线的Span
        spannableString.setSpan(strikethroughSpan, price.length(), spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#888888"));//设置字体颜色的span
        spannableString.setSpan(colorSpan, price.length(), spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        RelativeSizeSpan sizeSpan = new RelativeSizeSpan(0.7f);
        spannableString.setSpan(sizeSpan, price.length(), spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        RelativeSizeSpan sizeSpan1 = new RelativeSizeSpan(0.7f);
        spannableString.setSpan(sizeSpan1, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        mGoodsPriceText.setText(spannableString);

        // The store extra may be absent; the first refresh runs only with a store because
        // refreshData reads mStore.getId().
        mStore = (TOStore) getIntent().getSerializableExtra("store");
        if (mStore != null) {
            refreshData();
        }
    }

    @Override
    protected void setListener() {
        mBackImgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mGoodsSubImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cart is keyed by item id and store id; refreshData then redraws every count
                // and total from the singleton.
                ToShopCarUtils.getInstance().removeItemFromShopCar(mGoods.getId(), mStore.getId());
                refreshData();
            }
        });
        mGoodsAddImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToShopCarUtils.getInstance().addGoodsToShopCar(mGoods, mStore.getId());
                refreshData();
            }
        });
        totalPrice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup opens only when this store already has items in the cart; its change
                // listener calls refreshData so this screen follows edits made in the popup.
                if (ToShopCarUtils.getInstance().getShopCarItems(mStore.getId()).size() != 0) {
                    ToShopCarPopWindow pop = new ToShopCarPopWindow(ToGoodsDetailActivity.this);
                    pop.reloadDataByStoreId(mStore.getId());
                    pop.showAtLocation(v, Gravity.TOP, 0, 0);
                    pop.setListener(new ToShopCarPopWindow.ShopCarItemChangeListener() {
                        @Override
                        public void itemCountChage() {
                            refreshData();
                        }
                    });
                }

            }
        });
        mCarImgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ToGoodsDetailActivity.this, ToShopCarActivity.class);
                // The same store is passed on so the next screen works on this store's part of the
                // cart.
                intent.putExtra("store", mStore);
                startActivity(intent);
            }
        });
        ll_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ToGoodsDetailActivity.this, ToOrderConfirmActivity.class);
                intent.putExtra("store", mStore);
                startActivity(intent);
            }
        });
    }

    private void refreshData() {
        //1.加减功能显示和刷新
        ShopCarBean bean = ToShopCarUtils.getInstance().getShopCarBean(mGoods.getId());
        if (bean != null) {
            mGoodsNumText.setText(bean.getCount());
            mGoodsSubImg.setVisibility(View.VISIBLE);
        } else {
            mGoodsSubImg.setVisibility(View.INVISIBLE);
            mGoodsNumText.setText("");
        }
        //2.底部按钮数字
        int count = ToShopCarUtils.getInstance().getStoreGoodsCountByStoreId(mStore.getId());
        if (count == 0) {
            totalGoodsCountBg.setVisibility(View.GONE);
            shopCartNum.setText("");
        } else {
            totalGoodsCountBg.setVisibility(View.VISIBLE);
            shopCartNum.setText(count + "");
        }
        //3.底部按钮总价格
        Map<String, String> map = ToShopCarUtils.getInstance().getTotalGoodsPriceByStoreId(mStore.getId());
        // "p" holds the current total and "o" the original total, both as strings; parseDouble
        // below throws if either is null or not numeric.
        String price = "¥" + map.get("p") + " ";
        String original_price = "¥" + map.get("o");

        // When total "p" is under the store's minimum order (getUpsend()), the button shows that
        // amount with "元起送" and is dimmed. Otherwise it reads "去结算".
        if (Double.parseDouble(map.get("p")) < Double.parseDouble(mStore.getUpsend())) {
            // Example: p "18.5" and upsend "20" give 18.5 < 20, so the button reads "¥20元起送" in
            // grey. With p "20" the test fails, and the button reads "去结算" on orange.
            to_goods_sure_text.setText("¥" + mStore.getUpsend() + "元起送");
            to_goods_sure_text.setTextColor(Color.parseColor("#cccccc"));
            ll_sure.setBackgroundColor(Color.parseColor("#77ffffff"));
        } else {
            to_goods_sure_text.setText("去结算");
            to_goods_sure_text.setTextColor(Color.parseColor("#ffffff"));
            ll_sure.setBackgroundColor(Color.parseColor("#fffd8c2d"));
        }
        // A total below 0.001 counts as an empty cart: the plain text and normal icon are shown,
        // and no struck-through original price.
        if (Double.parseDouble(map.get("p")) < 0.001) {
            totalPrice.setText("未选购商品");
            bottomCarImg.setImageResource(R.drawable.to_car_normal);
        } else {
            bottomCarImg.setImageResource(R.drawable.to_car_highlight);
            // Example: p "30" and o "36" give "¥30 " (length 4); characters 0 to 4 are white at
            // 1.2x, and the rest, "¥36", is struck through.
            SpannableString spannableString = new SpannableString(price + original_price);
            StrikethroughSpan strikethroughSpan = new StrikethroughSpan();//设置删除线的Span
            spannableString.setSpan(strikethroughSpan, price.length(), spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#ffffff"));//设置字体颜色的span
            spannableString.setSpan(colorSpan, 0, price.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            RelativeSizeSpan sizeSpan = new RelativeSizeSpan(1.2f);
            spannableString.setSpan(sizeSpan, 0, price.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            totalPrice.setText(spannableString);
        }
    }


    @Override
    public void handleMsg(Message msg) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // ll_sure is non-null only once findId has run, and mStore must be non-null for
        // refreshData. onResume also runs right after onCreate, so on first open with a store the
        // data is refreshed twice.
        if (ll_sure != null && mStore != null) {
            refreshData();
        }
    }
}
