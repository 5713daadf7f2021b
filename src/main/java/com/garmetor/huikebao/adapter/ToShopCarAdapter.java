/*
 * Fills a ListView from a flat list of cart entries, where each entry's type picks its layout.
 * Type 1 is a store header with a delete button, type 2 is one goods line, and type 3 is a store
 * footer with a total and a buy button. Views are recycled per type, and each row's holder is kept
 * in the view tag. Delete and buy taps pass the entry's storeId to the optional
 * ShopCarAcatperListener. The adapter renders entries in list order, so the order of headers,
 * goods and footers comes from whoever builds the list.
 */
package com.garmetor.huikebao.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garmetor.huikebao.R;
import com.garmetor.huikebao.model.ShopCarBean;
import com.garmetor.huikebao.utils.PicasooUtil;

import java.text.DecimalFormat;
import java.util.List;

public class ToShopCarAdapter extends BaseAdapter {

    private Context mContext;
    private List<ShopCarItem> mList;
    private final int headerResId;
    private final int contentResId;
    private final int footerResId;

    public ToShopCarAdapter(@NonNull Context context, @NonNull List<ShopCarItem> objects) {
        headerResId = R.layout.item_to_sc_header;
        contentResId = R.layout.item_to_sc_content;
        footerResId = R.layout.item_to_sc_footer;
        mContext = context;
        mList = objects;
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
        return position;
    }


    @Override
    public int getViewTypeCount() {
        // Every value from getItemViewType has to lie in 0 to 3; types 1 to 3 have layouts, and
        // any other type renders as an empty View.
        return 4;
    }

    @Override
    public int getItemViewType(int position) {
        ShopCarItem item;
        int type;
        // A null list or an out-of-range position reports type 2.
        if (mList == null || position < 0 || position >= getCount()) {
            type = 2;
        } else {
            item = (ShopCarItem) getItem(position);
            type = item.type;
        }

        return type;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        ShopCarItem item = (ShopCarItem) getItem(position);
        View view;
        switch (getItemViewType(position)) {
            case 1:
                Holder1 hoder;
                // ListView offers convertView only for the same view type, so its tag holds a
                // Holder1 here; a newly created holder stores itself in the view's tag.
                if (convertView == null) {
                    view = LayoutInflater.from(mContext).inflate(headerResId, parent, false);
                    hoder = new Holder1(view);
                } else {
                    view = convertView;
                    hoder = (Holder1) view.getTag();
                }
                hoder.textView.setText(item.storename);
                // The listener is replaced on every bind and captures this entry, so a recycled
                // header deletes the store it now shows.
                hoder.delImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null)
                            listener.removeItemsByStoreId(item.storeId);
                    }
                });

                break;
            case 2:
                Holder2 hoder2;
                if (convertView == null) {
                    view = LayoutInflater.from(mContext).inflate(contentResId, parent, false);
                    hoder2 = new Holder2(view);
                } else {
                    view = convertView;
                    hoder2 = (Holder2) view.getTag();
                }
                hoder2.goodsNameText.setText(item.bean.getGoodsname());
                hoder2.goodsCount.setText("x" + item.bean.getCount());
                // Line totals: the current price is readyMoney times count, and the original price
                // is price times count. With readyMoney "12.5", price "15" and count "3", pStr is
                // "   ¥37.5" and oStr is "¥45". "#.##" keeps at most two decimals and drops
                // trailing zeros. Text that is not numeric makes parseDouble or parseInt throw
                // NumberFormatException.
                Double price = (Double.parseDouble(item.bean.getReadyMoney()) * Integer.parseInt(item.bean.getCount()));
                Double oprice = (Double.parseDouble(item.bean.getPrice()) * Integer.parseInt(item.bean.getCount()));
                DecimalFormat df = new DecimalFormat("#.##");
                String pStr = "   ¥" + df.format(price);
                String oStr = "¥" + df.format(oprice);
                // Original price struck through and greyed, followed by the current price
                SpannableString spannableString = new SpannableString(oStr + pStr);
                StrikethroughSpan strikethroughSpan = new StrikethroughSpan();
                // The three spans cover only oStr's characters, so in "¥45   ¥37.5" the first
                // three characters are struck through, grey and 85% size, while the current price
                // keeps the TextView's style.
                spannableString.setSpan(strikethroughSpan, 0, oStr.length(),
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#888888"));
                spannableString.setSpan(colorSpan, 0, oStr.length(),
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                RelativeSizeSpan sizeSpan = new RelativeSizeSpan(0.85f);
                spannableString.setSpan(sizeSpan, 0, oStr.length(),
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                hoder2.goodsPrice.setText(spannableString);
                PicasooUtil.setpicBackground3(mContext, item.bean.getGoodsImg(), R.drawable.default_bg, hoder2.goodsImg);
                break;
            case 3:
                Holder3 holder;
                if (convertView == null) {
                    view = LayoutInflater.from(mContext).inflate(footerResId, parent, false);
                    holder = new Holder3(view);
                } else {
                    view = convertView;
                    holder = (Holder3) view.getTag();
                }
                // Footer entries carry their total text in storename, shown after a "¥" prefix.
                holder.totalText.setText("¥" + item.storename);
                // As with the header, each bind rebinds the buy action to this entry's storeId.
                holder.buyText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null)
                            listener.buyItemsByStoreId(item.storeId);
                    }
                });
                break;
            default:
                // Any other type gets a plain empty View with no holder in its tag.
                view = new View(mContext);
                break;
        }

        return view;
    }

    class Holder1 {
        TextView textView;
        ImageView delImg;

        public Holder1(View view) {
            textView = (TextView) view.findViewById(R.id.to_sc_store_name);
            delImg = (ImageView) view.findViewById(R.id.to_sc_store_del);
            view.setTag(this);
        }
    }

    class Holder2 {
        ImageView goodsImg;
        TextView goodsCount;
        TextView goodsPrice;
        TextView goodsNameText;

        public Holder2(View view) {
            goodsNameText = (TextView) view.findViewById(R.id.to_sc_goods_name);
            goodsCount = (TextView) view.findViewById(R.id.to_sc_goods_count);
            goodsPrice = (TextView) view.findViewById(R.id.to_sc_goods_price);
            goodsImg = (ImageView) view.findViewById(R.id.to_sc_goods_img);
            view.setTag(this);
        }
    }

    class Holder3 {
        TextView totalText;
        TextView buyText;

        public Holder3(View view) {
            totalText = (TextView) view.findViewById(R.id.to_sc_goods_total);
            buyText = (TextView) view.findViewById(R.id.to_sc_goods_buy);
            view.setTag(this);
        }
    }

    /**
     * One row of the flat list: type picks the layout, header and footer rows use storename and
     * storeId, and only goods rows use bean.
     */
    public static class ShopCarItem {
        public int type;
        public String storename;
        public String storeId;
        public ShopCarBean bean;
    }

    /**
     * This listener is optional; while it is null, delete and buy taps do nothing.
     */
    private ShopCarAcatperListener listener;

    public void setListener(ShopCarAcatperListener l) {
        this.listener = l;
    }

    public interface ShopCarAcatperListener {
        public void removeItemsByStoreId(String storeId);

        public void buyItemsByStoreId(String storeId);
    }

}
