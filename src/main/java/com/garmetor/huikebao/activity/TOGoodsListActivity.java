/*
 * Menu screen for one take-out store. onCreate reads the TOStore from the "bean" extra and
 * requests action 3009; the reply fills a category list and a full goods list. showCategoryGoods
 * filters the goods by the selected category index. The add and remove buttons change only the
 * shared ToShopCarUtils cart, keyed by store id, and each change goes through refreshData, which
 * redraws both lists and the bottom bar from that cart. Checkout opens order confirmation only
 * when this store's cart is non-empty and its total reaches the store's upsend amount.
 */
package com.garmetor.huikebao.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.garmetor.huikebao.R;
import com.garmetor.huikebao.adapter.GoodsListBean;
import com.garmetor.huikebao.game.ToShopCarPopWindow;
import com.garmetor.huikebao.model.TOStore;
import com.garmetor.huikebao.model.ToGoodsDataBean;
import com.garmetor.huikebao.utils.PicasooUtil;
import com.garmetor.huikebao.utils.SPUtil;
import com.garmetor.huikebao.utils.ToShopCarUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 外卖门店的商品：左边品类，右边所选品类的商品；加减只改本地购物车，底部是购物车数量、总价和起送价。
 * 支付后 MyApplication.toGoodsListActivity() 回到这里，onResume 刷新数量。
 */
public class TOGoodsListActivity extends BaseActivity {

    /**
     * setTitle reads the store name right after it is set in onCreate, so the "bean" extra has to
     * hold a TOStore.
     */
    private TOStore mStore;
    private ListView mCategoryListView;
    private ListView mGoodsListView;
    private CategoryAdapter mCategoryAdapter;
    private GoodsAdapter mGoodsAdapter;
    /**
     * Categories in server order. A row's position is the index that mSelectedCategory holds.
     */
    private ArrayList<GoodsListBean.DataEntity.GoodscatrgoryEntity> mCategoryList;
    /**
     * Every goods item from the last 3009 reply. mGoodsList is a filtered subset of it, so
     * switching category never sends a new request.
     */
    private ArrayList<GoodsListBean.DataEntity.GoodscatrgoryEntity.GoodsitemEntity> mAllGoods;
    private ArrayList<GoodsListBean.DataEntity.GoodscatrgoryEntity.GoodsitemEntity> mGoodsList;
    /**
     * Index into mCategoryList. It is reset to 0 on each 3009 reply, and CategoryAdapter reads it
     * to highlight the selected row.
     */
    private int mSelectedCategory;
    private ImageView bottomCarImg;
    /**
     * Badge behind the cart count, hidden while this store's cart is empty.
     */
    private CardView totalGoodsCountBg;
    private TextView shopCartNum;
    private TextView totalPrice;
    private LinearLayout ll_sure;
    private TextView to_goods_sure_text;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_to_goods_list);
        // Must come before setTitle, which reads the store name.
        mStore = (TOStore) getIntent().getSerializableExtra("bean");
        setTitle();
        findId();
        setListener();
        // The adapters were created in findId before this request, so the reply can fill the lists
        // they already hold.
        httpRequestData();
    }

    @Override
    protected void setTitle() {
        RelativeLayout rl_left = (RelativeLayout) findViewById(R.id.rl_left);
        rl_left.setVisibility(View.VISIBLE);
        TextView txt_title = (TextView) findViewById(R.id.txt_title);
        txt_title.setVisibility(View.VISIBLE);
        txt_title.setText(mStore.getName());
    }

    @Override
    protected void findId() {
        mCategoryListView = (ListView) findViewById(R.id.to_category_list);
        mGoodsListView = (ListView) findViewById(R.id.to_goods_list);
        mCategoryList = new ArrayList<>();
        mAllGoods = new ArrayList<>();
        mGoodsList = new ArrayList<>();
        // The adapters wrap these exact list objects, so later code clears and refills them in
        // place and then notifies, rather than replacing them.
        mCategoryAdapter = new CategoryAdapter(this, R.layout.to_category_item, mCategoryList);
        mCategoryListView.setAdapter(mCategoryAdapter);
        mGoodsAdapter = new GoodsAdapter(this, R.layout.to_goods_list_item, mGoodsList);
        mGoodsListView.setAdapter(mGoodsAdapter);
        bottomCarImg = (ImageView) findViewById(R.id.image);
        totalGoodsCountBg = (CardView) findViewById(R.id.to_goods_card_bg);
        shopCartNum = (TextView) findViewById(R.id.shopCartNum);
        totalPrice = (TextView) findViewById(R.id.totalPrice);
        ll_sure = (LinearLayout) findViewById(R.id.to_goods_sure);
        to_goods_sure_text = (TextView) findViewById(R.id.to_goods_sure_text);
    }

    @Override
    protected void setListener() {
        mCategoryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap only changes the index. showCategoryGoods refilters the goods and
                // refreshData repaints the highlight.
                mSelectedCategory = position;
                showCategoryGoods();
            }
        });
        mGoodsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(TOGoodsListActivity.this, ToGoodsDetailActivity.class);
                intent.putExtra("bean", mGoodsList.get(position));
                intent.putExtra("store", mStore);
                startActivity(intent);
            }
        });
        // 点购物车或总价弹出本店购物车
        View.OnClickListener showCar = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing opens while this store's cart is empty. The popup is loaded with this
                // store's items only and calls refreshData after each count change inside it.
                if (ToShopCarUtils.getInstance().getShopCarItems(mStore.getId()).size() != 0) {
                    ToShopCarPopWindow pop = new ToShopCarPopWindow(TOGoodsListActivity.this);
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
        };
        bottomCarImg.setOnClickListener(showCar);
        totalPrice.setOnClickListener(showCar);
        ll_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 未达起送价不能结算
                if (isBelowUpsend()) {
                    return;
                }
                Intent intent = new Intent(TOGoodsListActivity.this, ToOrderConfirmActivity.class);
                intent.putExtra("store", mStore);
                startActivity(intent);
            }
        });
    }

    /**
     * 门店商品 3009
     */
    private void httpRequestData() {
        // When no login is stored, the fallback "1111" is sent for the id and token instead of
        // skipping the request.
        String id = SPUtil.getSPUser(this).getString(SPUtil.id, "1111");
        String token = SPUtil.getSPUser(this).getString(SPUtil.token, "1111");
        Map<String, String> map = new HashMap<String, String>();
        map.put("action", "3009");
        map.put("user_id", id);
        map.put("token", token);
        map.put("store_id", mStore.getId());
        getData(3009, map, mProgressDialog);
    }

    @Override
    public void handleMsg(Message msg) {
        // Only the 3009 reply is handled here; other message codes are ignored.
        if (msg.what == 3009) {
            try {
                JSONObject jsonObject = new JSONObject((String) msg.obj);
                int success = jsonObject.getInt("success");
                String message = jsonObject.getString("msg");
                if (success == 1) {
                    ToGoodsDataBean bean = new Gson().fromJson(jsonObject.getString("data"), ToGoodsDataBean.class);
                    mCategoryList.clear();
                    mCategoryList.addAll(bean.getCategory_list());
                    mAllGoods.clear();
                    mAllGoods.addAll(bean.getExchange_list());
                    // Reset to the first category, since the old index may be past the end of the
                    // new list.
                    mSelectedCategory = 0;
                    showCategoryGoods();
                } else if (success == 2) {
                    Intent intent = new Intent(this, LoginActivity.class);
                    startActivity(intent);
                } else {
                    showToast(message);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /* 右边显示所选品类的商品 */
    private void showCategoryGoods() {
        mGoodsList.clear();
        // Guards an empty category list, which leaves the right side empty. Matching uses String
        // equals on the id; for example, category "5" keeps the goods whose category_id is "5".
        if (mSelectedCategory < mCategoryList.size()) {
            String categoryId = mCategoryList.get(mSelectedCategory).getId();
            for (GoodsListBean.DataEntity.GoodscatrgoryEntity.GoodsitemEntity goods : mAllGoods) {
                if (categoryId.equals(goods.getCategory_id())) {
                    mGoodsList.add(goods);
                }
            }
        }
        // Also repaints the category highlight and the cart counts.
        refreshData();
    }

    /**
     * True when this store's cart is empty, or when its total (the "p" entry, parsed as a decimal)
     * is under upsend. For example, a total of 18.5 with upsend 20 is below; 20 with upsend 20 is
     * not.
     */
    private boolean isBelowUpsend() {
        Map<String, String> map = ToShopCarUtils.getInstance().getTotalGoodsPriceByStoreId(mStore.getId());
        return ToShopCarUtils.getInstance().getStoreGoodsCountByStoreId(mStore.getId()) == 0
                || Double.parseDouble(map.get("p")) < Double.parseDouble(mStore.getUpsend());
    }

    /* 刷新品类和商品的数量、底部购物车数量、总价和起送价 */
    private void refreshData() {
        // Both adapters read cart counts inside getView, so notifying them is enough to update
        // every badge and number.
        mCategoryAdapter.notifyDataSetChanged();
        mGoodsAdapter.notifyDataSetChanged();
        int count = ToShopCarUtils.getInstance().getStoreGoodsCountByStoreId(mStore.getId());
        // A zero count hides the badge and shows the normal cart icon and a placeholder instead of
        // a price.
        if (count == 0) {
            totalGoodsCountBg.setVisibility(View.GONE);
            shopCartNum.setText("");
            totalPrice.setText("未选购商品");
            bottomCarImg.setImageResource(R.drawable.to_car_normal);
        } else {
            totalGoodsCountBg.setVisibility(View.VISIBLE);
            shopCartNum.setText(count + "");
            totalPrice.setText("¥" + ToShopCarUtils.getInstance().getTotalGoodsPriceByStoreId(mStore.getId()).get("p"));
            bottomCarImg.setImageResource(R.drawable.to_car_highlight);
        }
        // The bar's look follows the same isBelowUpsend test that guards the checkout click, so
        // the two always agree.
        if (isBelowUpsend()) {
            to_goods_sure_text.setText("¥" + mStore.getUpsend() + "元起送");
            to_goods_sure_text.setTextColor(Color.parseColor("#cccccc"));
            ll_sure.setBackgroundColor(Color.parseColor("#777777"));
        } else {
            to_goods_sure_text.setText("去结算");
            to_goods_sure_text.setTextColor(Color.parseColor("#ffffff"));
            ll_sure.setBackgroundColor(Color.parseColor("#fffd8c2d"));
        }
    }

    @Override
    protected void onResume() {
        // The adapters are built in findId during onCreate, so this also runs at first display,
        // before the 3009 reply, while the lists are still empty. Later it picks up cart changes
        // made on other screens.
        super.onResume();
        // 从详情、购物车、下单或支付回来时购物车可能已变
        if (mGoodsAdapter != null) {
            refreshData();
        }
    }

    @Override
    public void onBack(View view) {
        super.onBack(view);
        finish();
    }

    /**
     * Left column. The row at mSelectedCategory gets a white background, and a badge shows how
     * many of this store's cart items belong to the category.
     */
    public class CategoryAdapter extends ArrayAdapter<GoodsListBean.DataEntity.GoodscatrgoryEntity> {
        private int resId;

        public CategoryAdapter(@NonNull Context context, @LayoutRes int resource, @NonNull List<GoodsListBean.DataEntity.GoodscatrgoryEntity> objects) {
            super(context, resource, objects);
            resId = resource;
        }

        @NonNull
        @Override
        public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
            // Recycled rows are reused. The name, background and badge are all rewritten below, so
            // nothing stale carries over.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(resId, parent, false);
            }
            GoodsListBean.DataEntity.GoodscatrgoryEntity bean = getItem(position);
            TextView name = (TextView) convertView.findViewById(R.id.to_category_name);
            name.setText(bean.getName());
            name.setBackgroundColor(position == mSelectedCategory ? Color.WHITE : Color.TRANSPARENT);
            // 品类里已选的商品数
            int count = ToShopCarUtils.getInstance().getStoreGoodsCountByCategoryId(bean.getId(), mStore.getId());
            convertView.findViewById(R.id.to_category_bg).setVisibility(count > 0 ? View.VISIBLE : View.GONE);
            ((TextView) convertView.findViewById(R.id.to_category_num)).setText(count > 0 ? count + "" : "");
            return convertView;
        }
    }

    /**
     * Right column. Each row shows a goods item's image, sales, price and cart count, with add and
     * remove buttons that act on the shared cart.
     */
    public class GoodsAdapter extends ArrayAdapter<GoodsListBean.DataEntity.GoodscatrgoryEntity.GoodsitemEntity> {
        private int resId;

        public GoodsAdapter(@NonNull Context context, @LayoutRes int resource, @NonNull List<GoodsListBean.DataEntity.GoodscatrgoryEntity.GoodsitemEntity> objects) {
            super(context, resource, objects);
            resId = resource;
        }

        @NonNull
        @Override
        public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
            // The holder caches child views on the row's tag, so findViewById runs only once per
            // inflated row.
            GoodsHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(resId, parent, false);
                holder = new GoodsHolder();
                holder.goodsImg = (ImageView) convertView.findViewById(R.id.to_goods_d_img);
                holder.nameText = (TextView) convertView.findViewById(R.id.to_d_goods_name);
                holder.saleText = (TextView) convertView.findViewById(R.id.to_d_sale_num);
                holder.priceText = (TextView) convertView.findViewById(R.id.to_goods_d_price);
                holder.subImg = (ImageView) convertView.findViewById(R.id.to_goods_d_sub);
                holder.numText = (TextView) convertView.findViewById(R.id.to_goods_d_sel_num);
                holder.addImg = (ImageView) convertView.findViewById(R.id.to_goods_d_add);
                convertView.setTag(holder);
            } else {
                holder = (GoodsHolder) convertView.getTag();
            }
            final GoodsListBean.DataEntity.GoodscatrgoryEntity.GoodsitemEntity goods = getItem(position);
            PicasooUtil.setpicBackground3(getContext(), goods.getGoods_img(), R.drawable.default_bg, holder.goodsImg);
            holder.nameText.setText(goods.getName());
            // An empty or null sale count is shown as 0.
            holder.saleText.setText("已售" + (TextUtils.isEmpty(goods.getSaleCount()) ? "0" : goods.getSaleCount()) + "单");
            holder.priceText.setText("¥" + goods.getNeed_money());
            int count = ToShopCarUtils.getInstance().getStoreGoodsCountByGoodsId(goods.getId(), mStore.getId());
            // INVISIBLE rather than GONE keeps the minus button's space, so the row layout does
            // not shift when the count reaches zero.
            holder.subImg.setVisibility(count > 0 ? View.VISIBLE : View.INVISIBLE);
            holder.numText.setText(count > 0 ? count + "" : "");
            // Listeners are set again on every bind because rows are recycled. Each listener
            // captures the final goods for this position, so a reused row acts on the item it now
            // shows.
            holder.addImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ToShopCarUtils.getInstance().addGoodsToShopCar(goods, mStore.getId());
                    refreshData();
                }
            });
            holder.subImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The minus button is visible only while the count is above zero, so this is
                    // reached only for goods already in the cart.
                    ToShopCarUtils.getInstance().removeFromShopCar(goods, mStore.getId());
                    refreshData();
                }
            });
            return convertView;
        }

        /**
         * Plain view cache, filled once when its row is inflated.
         */
        class GoodsHolder {
            ImageView goodsImg, subImg, addImg;
            TextView nameText, saleText, priceText, numText;
        }
    }
}
