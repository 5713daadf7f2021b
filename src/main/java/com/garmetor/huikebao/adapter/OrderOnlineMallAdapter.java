/*
 * Renders orders flattened into rows. Each OnlineMallOrderItem carries a type that picks a header
 * row (order code and status), a goods row for one ShopCarBean, or a footer row (total, piece
 * count and action buttons). getItemViewType reports that type so ListView recycles each kind of
 * row only into its own kind. Footer buttons follow OrderStatusUtil's status code and forward taps
 * to an OrderOnlineMallListener, which may be absent.
 */
package com.garmetor.huikebao.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garmetor.huikebao.R;
import com.garmetor.huikebao.model.OrderInfoBean;
import com.garmetor.huikebao.model.ShopCarBean;
import com.garmetor.huikebao.utils.OrderStatusUtil;
import com.garmetor.huikebao.utils.PicasooUtil;

import java.util.List;

public class OrderOnlineMallAdapter extends BaseAdapter {
    private final int headerResId =R.layout.order_om_top;
    private final int contentResId =R.layout.om_oc_item;
    private final int footerResId = R.layout.order_om_bom_item;

    /**
     * Kept by reference. Whoever builds it must place the header, goods and footer items of each
     * order in order, because the adapter does no grouping itself.
     */
    private List<OnlineMallOrderItem> mList;
    private Context mContext;

    private OrderOnlineMallListener listener;

    public OrderOnlineMallAdapter(@NonNull Context context, @NonNull List<OnlineMallOrderItem> objects) {
        this.mContext = context;
        this.mList = objects;
    }


    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so an item's id changes when it moves.
        return position;
    }





    @Override
    public int getViewTypeCount() {
        // ListView requires every value from getItemViewType to lie in 0..3. Types 1 to 3 are
        // drawn, and any other value in range gets an empty View.
        return 4;
    }

    @Override
    public int getItemViewType(int position) {
        // For a null list or a negative position, it falls back to type 2.
        if (null==mList || position<0 || position>getCount()) return 2;
        OnlineMallOrderItem item = (OnlineMallOrderItem) getItem(position);
        return item.type;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        final Holder1 hoder1;
        final Holder2 hoder2;
        final Holder3 hoder3;
        View root;

        // Header and footer rows read item.order, and goods rows read item.bean, so each type
        // needs its field set.
        OnlineMallOrderItem item = (OnlineMallOrderItem) getItem(position);
        switch (getItemViewType(position)){
            case 1:
                // A convertView handed back here was made for the same view type, so its tag is
                // the matching holder class.
                if (convertView==null){
                    root = LayoutInflater.from(mContext).inflate(headerResId, parent, false);
                    hoder1 = new Holder1(root);
                }else{
                    root = convertView;
                    hoder1 = (Holder1) root.getTag();
                }

                String info1 = "订单号：";
                String info2 = item.order.getCode();
                SpannableString styledText = new SpannableString(info1+info2);
                RelativeSizeSpan span = new RelativeSizeSpan(0.85f);
                // The label stays full size, and only the code, from the label's length to the
                // end, is drawn at 0.85 size.
                styledText.setSpan(span, info1.length(),styledText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                hoder1.textView.setText(styledText);

                hoder1.statusText.setText(OrderStatusUtil.textWithOrder(item.order));
                break;
            case 2:
                if (convertView==null){
                    root = LayoutInflater.from(mContext).inflate(contentResId, parent, false);
                    hoder2 = new Holder2(root);
                }else{
                    root = convertView;
                    hoder2 = (Holder2) root.getTag();
                }
                //set data
                hoder2.goodsNameText.setText(item.bean.getGoodsname());
                PicasooUtil.setpicBackground3(mContext,item.bean.getGoodsImg(),R.drawable.default_bg,hoder2.goodsImg);
                hoder2.goodsPriceText.setText("¥"+item.bean.getReadyMoney());
                hoder2.goodsNumText.setText("x"+item.bean.getCount());

                break;
            case 3:
                if (convertView==null){
                    root = LayoutInflater.from(mContext).inflate(footerResId, parent, false);
                    hoder3 = new Holder3(root);
                }else{
                    root = convertView;
                    hoder3 = (Holder3) root.getTag();
                }
                String totalPrice = "¥"+item.order.getTatal();
                int count=0;
                // Sums the counts of every item in the order: counts "2" and "3" give "   共5件商品".
                // A count that is not an integer throws NumberFormatException.
                for(ShopCarBean b:item.order.getItem_list()){
                    count += Integer.parseInt(b.getCount());
                }
                String totalNum= "   共"+count+"件商品";
                SpannableString text = new SpannableString(totalPrice+totalNum);
                ForegroundColorSpan gray_span = new ForegroundColorSpan(Color.parseColor("#888888"));
                // Both spans cover only the piece-count part after the price, making it gray and
                // 0.8 size while the price keeps the row's style.
                text.setSpan(gray_span,totalPrice.length(),text.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                RelativeSizeSpan sizeSpan = new RelativeSizeSpan(0.8f);
                text.setSpan(sizeSpan,totalPrice.length(),text.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                hoder3.priceText.setText(text);
                // This runs on every bind, so a recycled footer never keeps the buttons of the
                // order it showed before.
                setBtnStatus(hoder3,item.order);
                break;

            default:
                // Types outside 1..3 produce an empty placeholder view.
                root = new View(mContext);
                break;
        }

        return root;
    }

    /**
     * Maps the status code to the two buttons. Code 1 shows cancel and a pay button that calls
     * payOrderClick. Code 2 shows cancel and a confirm-receipt button that calls finishOrderClick.
     * Code 3 shows only confirm-receipt, and any other code hides both. Each shown button gets a
     * new listener bound to the current order.
     */
    private void setBtnStatus(Holder3 hoder, final OrderInfoBean bean) {
        int status = OrderStatusUtil.orderStatusCode(bean);

        if (status==1){
            hoder.cancelText.setVisibility(View.VISIBLE);
            hoder.cancelText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener!=null){
                        listener.cancelOrderClick(bean);
                    }
                }
            });
            hoder.payText.setVisibility(View.VISIBLE);
            hoder.payText.setText("去支付");
            hoder.payText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener!=null){
                        listener.payOrderClick(bean);
                    }
                }
            });
        }else if (status==2){
            hoder.cancelText.setVisibility(View.VISIBLE);
            hoder.cancelText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener!=null){
                        listener.cancelOrderClick(bean);
                    }
                }
            });
            hoder.payText.setVisibility(View.VISIBLE);
            hoder.payText.setText("确认收货");
            hoder.payText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener!=null){
                        listener.finishOrderClick(bean);
                    }
                }
            });
        }else if (status==3){
            hoder.cancelText.setVisibility(View.GONE);
            hoder.payText.setVisibility(View.VISIBLE);
            hoder.payText.setText("确认收货");
            hoder.payText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener!=null){
                        listener.finishOrderClick(bean);
                    }
                }
            });
        }else{
            hoder.cancelText.setVisibility(View.GONE);
            hoder.payText.setVisibility(View.GONE);
        }

    }

    public void setListener(OrderOnlineMallListener l){
        this.listener=l;
    }

    /**
     * One flattened row: type 1 is a header, 2 a goods row and 3 a footer. Goods rows use bean,
     * while header and footer rows use order.
     */
    public static class OnlineMallOrderItem{
        public ShopCarBean bean;
        public int type;
        public OrderInfoBean order;
    }

    class Holder1{
        TextView textView;
        TextView statusText;
        public Holder1(View view){
            textView = (TextView)view.findViewById(R.id.order_om_top_no);
            statusText = (TextView)view.findViewById(R.id.order_om_top_status);
            view.setTag(this);
        }


    }
    class Holder3{
        TextView cancelText;
        TextView payText;
        TextView priceText;
        public Holder3(View view){
            cancelText = (TextView)view.findViewById(R.id.order_om_bom_cancel);
            payText = (TextView)view.findViewById(R.id.order_om_bom_pay);
            priceText = (TextView)view.findViewById(R.id.order_om_bom_price);
            view.setTag(this);
        }
    }
    class Holder2{
        public ImageView goodsImg;
        public TextView goodsNameText;
        public TextView goodsPriceText;
        public TextView goodsNumText;
        /**
         * Hides the layout's bottom_line view once per inflated row, then tags the root so getView
         * can reuse this holder.
         */
        public  Holder2(View root){
            goodsImg = (ImageView) root.findViewById(R.id.om_oc_goods_img);
            goodsNameText = (TextView) root.findViewById(R.id.om_oc_goods_name);
            goodsPriceText = (TextView) root.findViewById(R.id.om_oc_goods_price);
            goodsNumText = (TextView) root.findViewById(R.id.om_oc_goods_count);
            ((TextView) root.findViewById(R.id.bottom_line)).setVisibility(View.GONE);
            root.setTag(this);
        }
    }

    /**
     * Callbacks for the footer buttons, each given the row's whole order.
     */
    public interface OrderOnlineMallListener{
        void cancelOrderClick(OrderInfoBean order);
        void payOrderClick(OrderInfoBean order);
        void finishOrderClick(OrderInfoBean order);
    }
}
