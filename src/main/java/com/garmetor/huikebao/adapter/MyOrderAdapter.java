/*
 * Turns each order record into a row showing a place name, a payment status, a time, a coupon line
 * and an amount. The record's type picks the labels: a recharge entry shows a recharge-amount
 * label and either the store name or a fixed online-recharge label depending on its scene, while
 * every other type shows the store name and an amount-actually-paid label. Both branches read the
 * amount from getRecharge_money. Text is rewritten on each bind because rows are recycled.
 */
package com.garmetor.huikebao.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garmetor.huikebao.R;
import com.garmetor.huikebao.model.MyOrderInfoBean;
import com.garmetor.huikebao.utils.JudgeValueUtil;

import java.util.ArrayList;

public class MyOrderAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private ArrayList<MyOrderInfoBean> list;
    private Context context;
    private AlertDialog dialog;

    public MyOrderAdapter(Context context, ArrayList<MyOrderInfoBean> list) {
        inflater = LayoutInflater.from(context);
        this.list = list;
        this.context = context;

    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public MyOrderInfoBean getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Only a freshly inflated row looks up its views; a recycled row takes the holder from its
        // tag.
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.my_order_item, parent, false);
            viewHolder.tv_shop_name = (TextView) convertView.findViewById(R.id.tv_shop_name);
            viewHolder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
            viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            viewHolder.tv_quan = (TextView) convertView.findViewById(R.id.tv_quan);
            viewHolder.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        MyOrderInfoBean bean = list.get(position);
        // The type must be non-null, because equals is called on it directly; only the exact
        // string "recharge" takes this branch.
        if (bean.getType().equals("recharge")) {
            if (JudgeValueUtil.isTrue(bean.getRecharge_money())) {
                viewHolder.tv_money.setText("充值金额:" + bean.getRecharge_money());
            } else {
                viewHolder.tv_money.setText("充值金额:");
            }
            // A missing scene leaves the name blank; "0" uses the store name, and any other value,
            // for example "1", shows the online-recharge label.
            if (JudgeValueUtil.isTrue(bean.getScene())) {
                if (bean.getScene().equals("0")) {
                    if (JudgeValueUtil.isTrue(bean.getStore_name())) {
                        viewHolder.tv_shop_name.setText(bean.getStore_name());
                    } else {
                        viewHolder.tv_shop_name.setText("");
                    }
                } else {
                    viewHolder.tv_shop_name.setText("线上充值");
                }

            } else {
                viewHolder.tv_shop_name.setText("");
            }
        } else {
            if (JudgeValueUtil.isTrue(bean.getStore_name())) {
                viewHolder.tv_shop_name.setText(bean.getStore_name());
            } else {
                viewHolder.tv_shop_name.setText("");
            }
            if (JudgeValueUtil.isTrue(bean.getRecharge_money())) {
                viewHolder.tv_money.setText("实付金额:" + bean.getRecharge_money());
            } else {
                viewHolder.tv_money.setText("实付金额:");
            }

        }
        // State codes map to labels: "1" paid, "2" awaiting payment, "3" expired, "4" a returned
        // order; a missing state is also shown as expired.
        if (JudgeValueUtil.isTrue(bean.getState())) {
            if (bean.getState().equals("2")) {
                viewHolder.tv_status.setText("待支付");
            } else if (bean.getState().equals("1")) {
                viewHolder.tv_status.setText("已支付");
            } else if (bean.getState().equals("3")) {
                viewHolder.tv_status.setText("已过期");
            } else if (bean.getState().equals("4")) {
                viewHolder.tv_status.setText("退单");
            }
        } else {
            viewHolder.tv_status.setText("已过期");
        }
        if (JudgeValueUtil.isTrue(bean.getCreatetime())) {
            viewHolder.tv_time.setText(bean.getCreatetime());
        } else {
            viewHolder.tv_time.setText("");
        }
        // Without a coupon name the row still shows the coupon label, followed by "none".
        if (JudgeValueUtil.isTrue(bean.getCoupon_name())) {
            viewHolder.tv_quan.setText("优惠券:" + bean.getCoupon_name());
        } else {
            viewHolder.tv_quan.setText("优惠券: 无");
        }


        return convertView;
    }

    /**
     * Holds the five text views, found once per inflated row.
     */
    class ViewHolder {
        TextView tv_shop_name;
        TextView tv_status;
        TextView tv_time;
        TextView tv_quan;
        TextView tv_money;

    }

}
