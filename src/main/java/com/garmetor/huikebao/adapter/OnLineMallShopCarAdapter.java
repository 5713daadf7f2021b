/*
 * Backs a shopping-cart list in which each row shows a ShopCarBean's name, price, count and image,
 * with a selection toggle, plus and minus buttons and a swipe-out delete button. Selection lives
 * in the adapter's selectBeans list: getView reads it to pick the tick icon, and selectGoods
 * toggles it and then redraws every row. Count changes are written into the bean and shown at
 * once, then passed to the registered OMShopCarChangeListener. Without a listener, the plus and
 * minus buttons do nothing.
 */
package com.garmetor.huikebao.adapter;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.garmetor.huikebao.R;
import com.garmetor.huikebao.model.ShopCarBean;
import com.garmetor.huikebao.utils.PicasooUtil;
import com.mcxtzhang.swipemenulib.SwipeMenuLayout;

import java.util.ArrayList;
import java.util.List;

public class OnLineMallShopCarAdapter extends ArrayAdapter<ShopCarBean>{
    private int resId;
    /**
     * Beans the user has ticked. Membership is tested with contains, so ShopCarBean equality
     * decides whether a row counts as selected. Because it is kept here rather than in the views,
     * it survives row recycling.
     */
    public ArrayList<ShopCarBean> selectBeans;
    /**
     * Receives selection, count and delete events. It may stay null, in which case only selection
     * still works.
     */
    private OMShopCarChangeListener omShopCarChangeListener;

    public OnLineMallShopCarAdapter(@NonNull Context context, @LayoutRes int resource, @NonNull List<ShopCarBean> objects) {
        super(context, resource, objects);
        resId = resource;
        this.selectBeans= new ArrayList<>();
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        OMHolder holder;
        // Rows are recycled: a new row gets an OMHolder that stores itself as the view's tag, and
        // a reused row gets its holder back from that tag.
        if(convertView==null){
            convertView = LayoutInflater.from(getContext()).inflate(resId, parent, false);
            holder = new OMHolder(convertView);
        }
        else holder = (OMHolder) convertView.getTag();

        final ShopCarBean bean =getItem(position);

        //setting values
        final TextView goodsNumText = holder.goodsNumText;
        holder.goodsNameText.setText(bean.getGoodsname());
        holder.goodsPriceText.setText("¥"+bean.getReadyMoney());
        holder.goodsNumText.setText(bean.getCount());
        PicasooUtil.setpicBackground3(getContext(), bean.getGoodsImg(),R.drawable.default_bg,holder.goodsImg);

        //setting selection icon
        if(selectBeans.contains(bean)){
            holder.goodsSelImg.setImageResource(R.drawable.shop_car_yes);
        }else{
            holder.goodsSelImg.setImageResource(R.drawable.shop_car_no);
        }
        // Listeners are set again on every bind so that a recycled row acts on its current bean,
        // not an earlier one.
        holder.goodsSelImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectGoods(bean);
            }
        });

        // setting operation
        holder.addGoodsText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (omShopCarChangeListener!=null){
                    // The new count is parsed from the displayed text, not from the bean: text "3"
                    // becomes 4, is stored as "4" and is shown again. Text that is not an integer
                    // throws NumberFormatException.
                    String text= goodsNumText.getText().toString();
                    int num = Integer.parseInt(text);
                    num++;
                    bean.setCount(""+num);
                    goodsNumText.setText(bean.getCount());
                    // Changing a count selects an unselected item. Here the selection event fires
                    // after the increment, so onSelectShopCarItem already sees the new count, and
                    // onAddShopCarItem follows it.
                    if (!selectBeans.contains(bean)) selectGoods(bean);
                    omShopCarChangeListener.onAddShopCarItem(bean);
                }
            }
        });
        holder.subGoodsText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (omShopCarChangeListener!=null){
                    String text= goodsNumText.getText().toString();
                    int num = Integer.parseInt(text);
                    // One is the floor: at count 1 the minus button does nothing, with no
                    // selection and no event.
                    if (num==1) return;
                    // Unlike the add path, selection happens before the decrement, so
                    // onSelectShopCarItem sees the old count, say 3, and onSubShopCarItem then
                    // sees 2.
                    if (!selectBeans.contains(bean)) selectGoods(bean);
                    num--;
                    bean.setCount(""+num);
                    goodsNumText.setText(bean.getCount());
                    omShopCarChangeListener.onSubShopCarItem(bean);
                }
            }
        });
        final SwipeMenuLayout swipe_container = holder.swipe_container;
        holder.deleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The swipe menu is closed whether or not a listener exists. Removing the bean
                // from the list is left to the listener.
                swipe_container.quickClose();
                if (omShopCarChangeListener!=null){
                    omShopCarChangeListener.onDeleteShopCarItem(bean);
                }
            }
        });


        return convertView;
    }

    /**
     * Toggles membership, then calls notifyDataSetChanged so every visible row's icon matches
     * selectBeans, then tells the listener which bean changed. The listener gets the same call for
     * selecting and for deselecting.
     */
    private void selectGoods(ShopCarBean bean){
        if(selectBeans.contains(bean)) selectBeans.remove(bean);
        else selectBeans.add(bean);
        notifyDataSetChanged();
        if (omShopCarChangeListener!=null){
            omShopCarChangeListener.onSelectShopCarItem(bean);
        }
    }

    public void setOmShopCarChangeListener(OMShopCarChangeListener l){
        this.omShopCarChangeListener = l;
    }
    public interface OMShopCarChangeListener{
        void onSelectShopCarItem(ShopCarBean bean);
        void onAddShopCarItem(ShopCarBean bean);
        void onSubShopCarItem(ShopCarBean bean);
        void onDeleteShopCarItem(ShopCarBean bean);
    }

    /**
     * Looks up each child view once per inflated row and stores itself as the row's tag, so
     * getView can fetch it again for a recycled row.
     */
    public class OMHolder {
        public View root;
        public ImageView goodsSelImg;
        public ImageView goodsImg;
        public TextView subGoodsText;
        public TextView addGoodsText;
        public TextView goodsNameText;
        public TextView goodsNumText;
        public TextView goodsPriceText;
        public Button deleteBtn;
        public SwipeMenuLayout swipe_container;


        public OMHolder(View view){
            root = view;
            goodsSelImg = (ImageView) root.findViewById(R.id.om_sc_goods_sel_img);
            goodsImg = (ImageView) root.findViewById(R.id.om_sc_goods_img);
            subGoodsText = (TextView) root.findViewById(R.id.om_sc_goods_sub);
            addGoodsText = (TextView) root.findViewById(R.id.om_sc_goods_add);
            goodsNameText = (TextView) root.findViewById(R.id.om_sc_goods_name);
            goodsNumText = (TextView) root.findViewById(R.id.om_sc_goods_sel_num);
            goodsPriceText = (TextView) root.findViewById(R.id.om_sc_goods_price);
            deleteBtn = (Button) root.findViewById(R.id.om_sc_goods_delete);
            swipe_container = (SwipeMenuLayout) root.findViewById(R.id.swipe_container);
            root.setTag(this);
        }
    }

}
