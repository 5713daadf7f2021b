/*
 * Shows a full-screen list of one store's shop car items, each row with its price and plus/minus
 * buttons, plus a clear-all action. reloadDataByStoreId sets the store and refills mList from
 * ToShopCarUtils; it must be called before the buttons act, since clearing and every row button
 * use that storeId. Every change goes through ToShopCarUtils first. The list is then reloaded from
 * it, and ShopCarItemChangeListener.itemCountChage tells the caller to refresh its own totals. The
 * window closes itself after clearing and whenever a reload finds the store's car empty.
 */
package com.garmetor.huikebao.game;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garmetor.huikebao.R;
import com.garmetor.huikebao.model.ShopCarBean;
import com.garmetor.huikebao.utils.ToShopCarUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class ToShopCarPopWindow extends PopupWindow {
    //定义上下文
    Context mContext;

    //定义对象
    private LayoutInflater mInflater;

    //定义视图
    private View mContentView;
    private ListView mListview;
    private TextView mClearView;

    //定义变量
    private ArrayList<ShopCarBean> mList;
    private PopCarAdapter mAdapter;
    /**
     * Store whose car is shown; it is set only by reloadDataByStoreId and read by the clear button
     * and the row buttons.
     */
    private String storeId;
    private ShopCarItemChangeListener listener;

    public ToShopCarPopWindow(Context context) {
        super(context);

        mContext = context;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mContentView = mInflater.inflate(R.layout.to_goods_shop_car_pop, null);

        setContentView(mContentView);

        TextView to_pop_car_close = (TextView) mContentView.findViewById(R.id.to_pop_car_close);
        to_pop_car_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        mListview = (ListView) mContentView.findViewById(R.id.listview);
        mClearView = (TextView) mContentView.findViewById(R.id.to_clear_car);
        mList = new ArrayList<>();
        // The adapter is built over mList itself, so refilling mList in place and calling
        // notifyDataSetChanged is what updates the rows.
        mAdapter = new PopCarAdapter(context, R.layout.item_to_goods_car_pop, mList);
        mListview.setAdapter(mAdapter);

        mClearView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Empties the car in ToShopCarUtils for the current store, notifies the caller,
                // then closes without reloading the list.
                ToShopCarUtils.getInstance().removeAllItems(storeId);
                if (listener != null) {
                    listener.itemCountChage();
                }
                dismiss();
            }
        });

        //设置弹出窗体宽高
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        //设置透明背景
        setBackgroundDrawable(new ColorDrawable());
        //设置弹出窗体可获取焦点
        setFocusable(true);
        //设置弹出窗体可外部点击
        setOutsideTouchable(true);
        //设置弹出窗体可触摸
        setTouchable(true);

        // 拦截窗体外部的触摸事件
        setTouchInterceptor(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    return true;
                }
                return false;
            }
        });

        //初始化控件
        initView();
        //初始化监听
        initListener();
    }

    /**
     * Replaces the shown rows with the car's current items for storeId. An empty result dismisses
     * the window, so removing the last item with the minus button also closes it.
     */
    public void reloadDataByStoreId(String storeId) {
        this.storeId = storeId;
        mList.clear();
        mList.addAll(ToShopCarUtils.getInstance().getShopCarItems(storeId));
        mAdapter.notifyDataSetChanged();
        if (mList.size() == 0) {
            dismiss();
        }
    }

    private void initView() {

    }

    private void initListener() {

    }

    public void setListener(ShopCarItemChangeListener l) {
        this.listener = l;
    }

    public interface ShopCarItemChangeListener {
        void itemCountChage();
    }

    public class PopCarAdapter extends ArrayAdapter<ShopCarBean> {
        private int resId;

        public PopCarAdapter(@NonNull Context context, @LayoutRes int resource, @NonNull List<ShopCarBean> objects) {
            super(context, resource, objects);
            this.resId = resource;
        }

        @NonNull
        @Override
        public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {

            View view = null;
            PopCarHolder holder = null;
            // A new row view gets a holder with its five views stored in its tag, and a recycled
            // view reads that holder back.
            if (convertView == null) {
                view = LayoutInflater.from(getContext()).inflate(this.resId, parent, false);
                holder = new PopCarHolder();
                holder.goodsText = (TextView) view.findViewById(R.id.to_item_goods_name);
                holder.priceText = (TextView) view.findViewById(R.id.to_item_goods_price);
                holder.countText = (TextView) view.findViewById(R.id.to_goods_d_sel_num);

                holder.add = (ImageView) view.findViewById(R.id.to_goods_d_add);
                holder.sub = (ImageView) view.findViewById(R.id.to_goods_d_sub);

                view.setTag(holder);
            } else {
                view = convertView;
                holder = (PopCarHolder) view.getTag();
            }

            // The row total is unit price times count: readyMoney "12.5" with count "3" gives
            // 37.5, shown as ¥37.5. The "#.##" format keeps at most two decimals and drops
            // trailing zeros, so 10 times 2 shows ¥20.
            ShopCarBean bean = getItem(position);
            holder.goodsText.setText(bean.getGoodsname());
            Double peice = Double.parseDouble(bean.getReadyMoney());
            peice = peice * Integer.parseInt(bean.getCount());
            DecimalFormat df = new DecimalFormat("#.##");
            holder.priceText.setText("¥" + df.format(peice));
            holder.countText.setText(bean.getCount());
            // Click listeners are replaced on every bind, so a recycled row always acts on the
            // bean it currently displays.
            holder.add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Adds one of this exchange item to the store's car, rebuilds the list from
                    // the car, then notifies the caller.
                    ToShopCarUtils.getInstance().addItemToShop(bean.getExchange_id(), storeId);
                    reloadDataByStoreId(storeId);
                    if (listener != null) {
                        listener.itemCountChage();
                    }
                }
            });
            holder.sub.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Removes one of this item. The reload that follows closes the window if the
                    // car is now empty, and the listener is still called afterwards.
                    ToShopCarUtils.getInstance().removeItemFromShopCar(bean.getExchange_id(), storeId);
                    reloadDataByStoreId(storeId);
                    if (listener != null) {
                        listener.itemCountChage();
                    }
                }
            });

            return view;
        }

        public class PopCarHolder {
            public TextView goodsText, priceText;
            public TextView countText;
            public ImageView add, sub;
        }
    }
}
