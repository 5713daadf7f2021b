/*
 * Renders each takeout order as a list row. getView inflates a row or reuses a recycled one, keeps
 * its views in a TOHolder stored as the view tag, then fills in the store image, the store name, a
 * styled block of item lines with the total and item count, and the status text. setBtnStatus
 * chooses which action buttons show from the status code that OrderStatusUtil derives from the
 * order, and routes their clicks to the OTOListener given through setOnOrderListener. The listener
 * field is read when a click happens, so it may be set before or after rows are drawn; while it is
 * null, clicks do nothing.
 */
package com.garmetor.huikebao.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garmetor.huikebao.R;
import com.garmetor.huikebao.model.OrderInfoBean;
import com.garmetor.huikebao.model.ShopCarBean;
import com.garmetor.huikebao.utils.OrderStatusUtil;
import com.garmetor.huikebao.utils.PicasooUtil;

import java.util.List;

public class OrderTakeoutAdapter extends ArrayAdapter<OrderInfoBean> {

    /**
     * Receives the button clicks for every row; stays null until setOnOrderListener is called.
     */
    private OTOListener onOrderListener;

    public OrderTakeoutAdapter(@NonNull Context context, @LayoutRes int resource, @NonNull List<OrderInfoBean> objects) {
        super(context, resource, objects);
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        // A new row gets a fresh TOHolder kept in the view tag, while a recycled row reuses its
        // own, so every field below must be set again on each call because the view may still show
        // an earlier order.
        TOHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.order_takeout_item, parent, false);
            holder = new TOHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (TOHolder) convertView.getTag();
        }

        final OrderInfoBean bean = getItem(position);
        // An empty image URL shows default_bg directly; otherwise the URL and default_bg are
        // passed to PicasooUtil.
        if (TextUtils.isEmpty(bean.getStore_img())) {
            holder.storeImg.setImageResource(R.drawable.default_bg);
        } else {
            PicasooUtil.setpicBackground3(getContext(), bean.getStore_img(), R.drawable.default_bg, holder.storeImg);
        }
        holder.storeNameText.setText(bean.getStore_name());

        // Builds one line per cart item and sums the counts; items with counts "2" and "3" give
        // nums 5. A count that is not a plain integer makes parseInt throw, and an empty item list
        // leaves nameStr empty and nums 0.
        String nameStr = "";
        int nums = 0;
        for (ShopCarBean carBean : bean.getItem_list()) {
            nameStr += carBean.getGoodsname() + "   x" + carBean.getCount() + "\n";
            nums += Integer.parseInt(carBean.getCount());
        }
        String priceStr = "¥" + bean.getTatal() + "  ";
        String countStr = "共" + nums + "件商品";

        // The text runs names, then price, then count; the spans below cover only the price part.
        SpannableString contentSpan = new SpannableString(nameStr + priceStr + countStr);

        //设置文字颜色
        ForegroundColorSpan priceColorSpan = new ForegroundColorSpan(Color.parseColor("#fffd8c2d"));
        // The span covers [nameStr.length, nameStr.length + priceStr.length). With nameStr "Rice
        // x2\n" (10 chars) and total "25", priceStr "¥25  " is 5 chars, so chars 10 to 14 are
        // colored and enlarged.
        contentSpan.setSpan(priceColorSpan, nameStr.length(), nameStr.length() + priceStr.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        //设置文字大小
        RelativeSizeSpan priceSizeSpan = new RelativeSizeSpan(1.2f);
        contentSpan.setSpan(priceSizeSpan, nameStr.length(), nameStr.length() + priceStr.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        holder.contentText.setText(contentSpan);
        holder.payStatusText.setText(OrderStatusUtil.textWithOrder(bean));
        // Must run on every bind, because it resets button visibility and replaces the listeners,
        // so a recycled row never keeps the buttons or the captured bean of another order.
        setBtnStatus(holder, bean);

        return convertView;
    }

    private void setBtnStatus(@NonNull TOHolder holder, @NonNull final OrderInfoBean bean) {
        // Code 1 shows cancel and pay, code 2 shows cancel and confirm, code 3 shows confirm only,
        // and any other code hides both. Each listener captures this bean, so a click reports the
        // order the row now shows.
        int code = OrderStatusUtil.orderStatusCode(bean);
        if (code == 1) {
            holder.cancelText.setVisibility(View.VISIBLE);
            holder.cancelText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onOrderListener != null) {
                        onOrderListener.cancelOrderClick(bean);
                    }
                }
            });
            holder.payText.setVisibility(View.VISIBLE);
            holder.payText.setText("去支付");
            holder.payText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onOrderListener != null) {
                        onOrderListener.payOrderClick(bean);
                    }
                }
            });
        } else if (code == 2) {
            holder.cancelText.setVisibility(View.VISIBLE);
            holder.cancelText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onOrderListener != null) {
                        onOrderListener.cancelOrderClick(bean);
                    }
                }
            });
            holder.payText.setVisibility(View.VISIBLE);
            holder.payText.setText("确认收货");
            holder.payText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onOrderListener != null) {
                        onOrderListener.finishOrderClick(bean);
                    }
                }
            });
        } else if (code == 3) {
            holder.cancelText.setVisibility(View.GONE);
            holder.payText.setVisibility(View.VISIBLE);
            holder.payText.setText("确认收货");
            holder.payText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onOrderListener != null) {
                        onOrderListener.finishOrderClick(bean);
                    }
                }
            });
        } else {
            holder.cancelText.setVisibility(View.GONE);
            holder.payText.setVisibility(View.GONE);
        }
    }

    /**
     * Caches the row's views so findViewById runs only once per inflated row.
     */
    public class TOHolder {
        public TextView storeNameText;
        public TextView payStatusText;
        public TextView contentText;
        public TextView payText;
        public TextView cancelText;
        public ImageView storeImg;

        public TOHolder(View view) {
            storeNameText = (TextView) view.findViewById(R.id.oi_store_name);
            payStatusText = (TextView) view.findViewById(R.id.oi_store_pay_status);
            contentText = (TextView) view.findViewById(R.id.oi_content);
            payText = (TextView) view.findViewById(R.id.oi_pay);
            cancelText = (TextView) view.findViewById(R.id.oi_cancel);
            storeImg = (ImageView) view.findViewById(R.id.oi_store_img);
        }
    }

    /**
     * May be called at any time, since the click handlers read the field when they fire.
     */
    public void setOnOrderListener(OTOListener listener) {
        onOrderListener = listener;
    }

    /**
     * Callbacks for the three row actions; each receives the order whose row was clicked.
     */
    public interface OTOListener {
        void payOrderClick(OrderInfoBean bean);

        void cancelOrderClick(OrderInfoBean bean);

        void finishOrderClick(OrderInfoBean bean);
    }
}
