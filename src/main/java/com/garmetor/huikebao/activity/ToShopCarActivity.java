/*
 * Take-out cart covering every store. onResume rebuilds a flat list from ToShopCarUtils: a header
 * row, item rows and a total row for each store that has items. That list is handed to
 * ToShopCarAdapter. Adapter callbacks either clear one store's cart and rebuild, or open order
 * confirmation for that store. No request is sent from this screen.
 */
package com.garmetor.huikebao.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garmetor.huikebao.R;
import com.garmetor.huikebao.adapter.ToShopCarAdapter;
import com.garmetor.huikebao.model.ShopCarBean;
import com.garmetor.huikebao.model.TOStore;
import com.garmetor.huikebao.utils.ToShopCarUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 外卖购物车：按门店分组，每家门店一行店名(可清空)、商品行和合计(去结算)。
 */
public class ToShopCarActivity extends BaseActivity {

    private TOStore mStore;
    private ListView mListView;
    private ArrayList<ToShopCarAdapter.ShopCarItem> mList;
    private ToShopCarAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_to_shop_car);
        // Fallback store, used when the cart holds no store list or no stored record for the store
        // being checked out.
        mStore = (TOStore) getIntent().getSerializableExtra("store");
        setTitle();
        findId();
        setListener();
    }

    @Override
    protected void setTitle() {
        RelativeLayout rl_left = (RelativeLayout) findViewById(R.id.rl_left);
        rl_left.setVisibility(View.VISIBLE);
        TextView txt_title = (TextView) findViewById(R.id.txt_title);
        txt_title.setVisibility(View.VISIBLE);
        txt_title.setText("购物车");
    }

    @Override
    protected void findId() {
        mListView = (ListView) findViewById(R.id.to_sc_listview);
        // The empty view shows whenever the rebuilt list has no rows.
        mListView.setEmptyView(findViewById(R.id.to_sc_empty));
        mList = new ArrayList<>();
        // The adapter keeps this list object, so refreshData clears and refills it in place.
        mAdapter = new ToShopCarAdapter(this, mList);
        mListView.setAdapter(mAdapter);
    }

    @Override
    protected void setListener() {
        mAdapter.setListener(new ToShopCarAdapter.ShopCarAcatperListener() {
            @Override
            public void removeItemsByStoreId(String storeId) {
                // The cart singleton is cleared first and the list rebuilt from it, so that
                // store's rows disappear.
                ToShopCarUtils.getInstance().removeAllItems(storeId);
                refreshData();
            }

            @Override
            public void buyItemsByStoreId(String storeId) {
                TOStore store = ToShopCarUtils.getInstance().getStore(storeId);
                Intent intent = new Intent(ToShopCarActivity.this, ToOrderConfirmActivity.class);
                // Prefers the store record the cart holds for that id, and falls back to the store
                // from the intent.
                intent.putExtra("store", store != null ? store : mStore);
                startActivity(intent);
            }
        });
    }

    /* 按门店重建列表：店名行(1)、商品行(2)、合计行(3，storename放合计) */
    private void refreshData() {
        mList.clear();
        // A null store list falls back to the intent's store alone. Stores with an empty cart get
        // no rows; for example, two stores with one of them empty produce rows for one store only.
        List<TOStore> stores = ToShopCarUtils.getInstance().mToStoreList;
        if (stores == null) {
            stores = Collections.singletonList(mStore);
        }
        for (TOStore store : stores) {
            ArrayList<ShopCarBean> items = ToShopCarUtils.getInstance().getShopCarItems(store.getId());
            if (items.size() == 0) {
                continue;
            }
            mList.add(item(1, store.getName(), store.getId(), null));
            for (ShopCarBean bean : items) {
                mList.add(item(2, null, store.getId(), bean));
            }
            // The total row carries the price string from the "p" entry in its storename field.
            mList.add(item(3, ToShopCarUtils.getInstance().getTotalGoodsPriceByStoreId(store.getId()).get("p"), store.getId(), null));
        }
        mAdapter.notifyDataSetChanged();
    }

    private ToShopCarAdapter.ShopCarItem item(int type, String storename, String storeId, ShopCarBean bean) {
        ToShopCarAdapter.ShopCarItem item = new ToShopCarAdapter.ShopCarItem();
        item.type = type;
        item.storename = storename;
        item.storeId = storeId;
        item.bean = bean;
        return item;
    }

    @Override
    protected void onResume() {
        // Rebuilding here also covers the first display, because onCreate does not fill the list.
        super.onResume();
        // 下单成功后本店购物车已清空
        refreshData();
    }

    /**
     * 本页不发请求
     */
    @Override
    public void handleMsg(Message msg) {

    }

    @Override
    public void onBack(View view) {
        super.onBack(view);
        finish();
    }
}
