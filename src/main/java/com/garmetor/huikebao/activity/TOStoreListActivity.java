/*
 * Shows the takeaway stores and opens the goods list for whichever row is tapped. onCreate finds
 * the views, then sends two requests through getData: action 3008 asks for the stores and action
 * 3006 asks for the saved cart items. handleMsg branches on the same numbers as msg.what. The 3008
 * branch refills mList in place and hands the store list to the ToShopCarUtils singleton, and the
 * 3006 branch resets that singleton's cart. The adapter reads each store's cart count from the
 * singleton in getView, so each reply and each onResume calls notifyDataSetChanged to redraw the
 * count badges.
 */
package com.garmetor.huikebao.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garmetor.huikebao.R;
import com.garmetor.huikebao.model.TOStore;
import com.garmetor.huikebao.model.TOStoreListBean;
import com.garmetor.huikebao.model.ToShopCarListBean;
import com.garmetor.huikebao.utils.LocationUtils;
import com.garmetor.huikebao.utils.PicasooUtil;
import com.garmetor.huikebao.utils.SPUtil;
import com.garmetor.huikebao.utils.ShowDistance;
import com.garmetor.huikebao.utils.ToShopCarUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TOStoreListActivity extends BaseActivity {
    private ListView mListview;
    private TOStoreListAdapter mAdapter;
    /**
     * Backing list of mAdapter; replies clear and refill this same object rather than replacing
     * it, so the adapter keeps seeing the current stores.
     */
    private ArrayList<TOStore> mList;
    private TOStoreListBean mStoreListBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tostore_list);
        setTitle();
        findId();
        setListener();
        httpRequestStoreListData();
        httpGetData();
    }

    protected void findId() {
        mListview = (ListView) findViewById(R.id.to_store_list);
        mList = new ArrayList<TOStore>();
        // mList must be created first because the adapter wraps this exact list instance.
        mAdapter = new TOStoreListAdapter(this, R.layout.to_store_list_item, mList);
        mListview.setAdapter(mAdapter);
    }

    protected void setTitle() {
        RelativeLayout rl_back = (RelativeLayout) findViewById(R.id.rl_left);
        rl_back.setVisibility(View.VISIBLE);
        TextView title = (TextView) findViewById(R.id.txt_title);
        title.setVisibility(View.VISIBLE);
        title.setText("外卖");
    }

    protected void setListener() {
        mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(TOStoreListActivity.this, TOGoodsListActivity.class);
                // position indexes mList directly, which matches the adapter rows because the
                // adapter shows that same list; the whole TOStore is passed under the key "bean".
                intent.putExtra("bean", mList.get(position));
                startActivity(intent);
            }
        });
    }

    public void onBack(View view) {
        super.onBack(view);
        finish();
    }

    private void httpRequestStoreListData() {
        // When nothing is saved, id and token both fall back to "1111" and the request is still
        // sent.
        String id = SPUtil.getSPUser(this).getString(SPUtil.id, "1111");
        String token = SPUtil.getSPUser(this).getString(SPUtil.token, "1111");
        Map<String, String> map = new HashMap<String, String>();
        map.put("action", "3008");
        map.put("user_id", id);
        map.put("token", token);
        // The request code 3008 matches the action value and is the msg.what that handleMsg checks
        // for this reply.
        getData(3008, map, mProgressDialog);
    }

    public void httpGetData() {
        String id = SPUtil.getSPUser(TOStoreListActivity.this).getString(SPUtil.id, "1111");
        String token = SPUtil.getSPUser(TOStoreListActivity.this).getString(SPUtil.token, "1111");
        Map<String, String> map = new HashMap<String, String>();
        map.put("action", "3006");
        map.put("user_id", id);
        map.put("token", token);
        // Extra parameter sent only with the 3006 request; the key is spelled as the server
        // receives it.
        map.put("exchang_type", "2");
        getData(3006, map, mProgressDialog);
    }

    @Override
    public void handleMsg(Message msg) {
        if (msg.what == 3008) {
            // msg.obj is read as the raw JSON reply text.
            String data = (String) msg.obj;
            try {
                JSONObject jsonObject = new JSONObject(data);
                // success 1 carries data, 2 opens the login screen and any other value toasts msg;
                // a missing field throws JSONException, which is caught below and leaves the list
                // unchanged.
                int success = jsonObject.getInt("success");
                String message = jsonObject.getString("msg");
                if (success == 1) {
                    Type type = new TypeToken<TOStoreListBean>() {}.getType();
                    mStoreListBean = new Gson().fromJson(jsonObject.getString("data"), type);
                    mList.clear();
                    mList.addAll(mStoreListBean.getStore_list());
                    mAdapter.notifyDataSetChanged();
                    // The singleton gets the same list object the bean returned, so other screens
                    // see the stores just loaded.
                    ToShopCarUtils.getInstance().mToStoreList = mStoreListBean.getStore_list();
                } else if (success == 2) {
                    Intent intent = new Intent(this, LoginActivity.class);
                    startActivity(intent);
                } else {
                    showToast(message);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (msg.what == 3006) {
            //同步数据
            String data = (String) msg.obj;
            try {
                JSONObject jsonObject = new JSONObject(data);
                int success = jsonObject.getInt("success");
                String message = jsonObject.getString("msg");
                if (success == 1) {

                    Type type = new TypeToken<ToShopCarListBean>() {}.getType();
                    ToShopCarListBean bean = new Gson().fromJson(jsonObject.getString("data"), type);
                    // Only success 1 is handled for 3006; other values are ignored here, with no
                    // login redirect and no toast.
                    ToShopCarUtils.getInstance().resetShopCar(bean.getItems_list());
                    // Redraws so each row's badge matches the cart that was just reset.
                    mAdapter.notifyDataSetChanged();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mAdapter != null) {
            // Returning from the goods screens may have changed the cart, so rows are redrawn to
            // pick up new counts.
            mAdapter.notifyDataSetChanged();
        }
    }

    public class TOStoreListAdapter extends ArrayAdapter<TOStore> {
        private int resId;
        /**
         * The location is read once, when the adapter is built in findId; later changes to
         * LocationUtils are not seen by these two fields.
         */
        private double myLat = LocationUtils.getInstance().lat;
        private double myLon = LocationUtils.getInstance().lon;

        public TOStoreListAdapter(@NonNull Context context, @LayoutRes int resource, @NonNull List<TOStore> objects) {
            super(context, resource, objects);
            resId = resource;
        }

        @NonNull
        @Override
        public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
            //1..找到布局
            View view;
            StoreHolder holder;
            // A null convertView means no recycled row, so a new one is inflated and its views
            // cached in a holder; recycled rows reuse the holder from their tag.
            if (convertView == null) {
                view = LayoutInflater.from(getContext()).inflate(resId, parent, false);
                holder = new StoreHolder();
                //2..找到布局中的控件
                holder.storeImageView = (ImageView) view.findViewById(R.id.store_image);
                holder.storeNameTextView = (TextView) view.findViewById(R.id.store_name);
                holder.storeSaleTextView = (TextView) view.findViewById(R.id.store_sale);
                holder.storeInfoTextView = (TextView) view.findViewById(R.id.store_info);
                holder.storeDistanceTextView = (TextView) view.findViewById(R.id.store_distance);
                holder.carBgView = (CardView) view.findViewById(R.id.to_s_bg);
                holder.numText = (TextView) view.findViewById(R.id.to_s_num);
                //3..设置Tag
                view.setTag(holder);
            } else {
                //从Tag中获取holder
                view = convertView;
                holder = (StoreHolder) view.getTag();
            }
            //4.填充数据
            TOStore bean = getItem(position);
            holder.storeNameTextView.setText(bean.getName());
            // A null or empty sales value shows as zero orders.
            if (TextUtils.isEmpty(bean.getTotalsales())) {
                holder.storeSaleTextView.setText("已售0单");
            } else {
                holder.storeSaleTextView.setText("已售" + bean.getTotalsales() + "单");
            }
            // Minimum order (getUpsend) and delivery fee (getDistribution) are joined as strings
            // without parsing.
            holder.storeInfoTextView.setText("¥" + bean.getUpsend() + "元起送 | 配送费¥" + bean.getDistribution() + "元");
            //商家坐标：coor_x 为经度，coor_y 为纬度

            if(!TextUtils.isEmpty(bean.getCoor_x())&&!TextUtils.isEmpty(bean.getCoor_y())&&myLat>0.001&&myLon>0.001){

                // Distance is shown only when both store coordinates are non-empty and both of our
                // coordinates exceed 0.001, so a location of 0,0 shows nothing. Latitude coor_y is
                // passed before longitude coor_x. A value that is not numeric makes parseDouble
                // throw NumberFormatException.
                String distance = ShowDistance.getDistance(myLat, myLon, Double.parseDouble(bean.getCoor_y()), Double.parseDouble(bean.getCoor_x()));
                holder.storeDistanceTextView.setText(distance);
            }else{
                // Must be cleared, since a recycled row may still show another store's distance.
                holder.storeDistanceTextView.setText("");
            }
            PicasooUtil.setpicBackground3(context, bean.getVisual_graph(), R.drawable.default_bg, holder.storeImageView);

            //是否添加购物车
            int count = ToShopCarUtils.getInstance().getShopCarItemsCount(bean.getId());
            // Count of this store's items in the shared cart: above zero shows the badge with the
            // number. Otherwise the badge is hidden and the text cleared so a recycled row does
            // not keep an old count.
            if (count > 0) {
                holder.carBgView.setVisibility(View.VISIBLE);
                holder.numText.setText(count + "");
            } else {
                holder.carBgView.setVisibility(View.GONE);
                holder.numText.setText("");
            }
            return view;
        }

        /**
         * Caches one row's views in the row's tag so getView avoids repeated findViewById calls.
         */
        public class StoreHolder {
            public TextView storeNameTextView;
            public TextView storeSaleTextView;
            public TextView storeInfoTextView;
            public ImageView storeImageView;
            public TextView storeDistanceTextView;
            public CardView carBgView;
            public TextView numText;
        }
    }
}
