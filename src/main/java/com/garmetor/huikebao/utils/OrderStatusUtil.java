/*
 * Turns an order's status and payment-status strings into a single code from 0 to 7, then maps
 * that code to a headline and a sub-line. orderStatusCode decides the code, and both text methods
 * fall back to 未知状态 for code 0.
 */
package com.garmetor.huikebao.utils;

import com.garmetor.huikebao.model.OrderInfoBean;

public class OrderStatusUtil {

    /**
     * Code 3 is split further by shipping status: "2" reads 正在配送, and anything else reads 商家已接单.
     */
    public static String textWithOrder(OrderInfoBean order) {
        String reval = "未知状态";
        int status = orderStatusCode(order);
        if (status == 1)
            reval = "等待付款";
        else if (status == 2)
            reval = "等待商家接单";
        else if (status == 3)
            reval = "2".equals(order.getShippingStatus()) ? "正在配送" : "商家已接单";
        else if (status == 4)
            reval = "订单已取消";
        else if (status == 5)
            reval = "订单已完成";
        else if (status == 6)
            reval = "订单已退款";
        else if (status == 7)
            reval = "订单已超时";
        return reval;
    }

    public static String subTextWithOrder(OrderInfoBean order) {
        String reval = "未知状态";
        int status = orderStatusCode(order);
        if (status == 1)
            reval = "超时未支付，订单将会被取消";
        else if (status == 2)
            reval = "商家暂未接单，请稍等会儿";
        else if (status == 3)
            reval = "小二正在给你派送中";
        else if (status == 4)
            reval = "订单已取消";
        else if (status == 5)
            reval = "欢迎下次光临";
        else if (status == 6)
            reval = "订单已退款";
        else if (status == 7)
            reval = "订单已超时";
        return reval;
    }

    /**
     * An unpaid order (payment status 1) times out once the interval TimeUtils reports for
     * remaining_time is zero or less. A non-numeric payment status makes parseInt throw
     * NumberFormatException.
     */
    public static boolean isTimeoutForOrder(OrderInfoBean order) {
        // 未付款且剩余时间已用完即为超时
        return Integer.parseInt(order.getPaymentStatus()) == 1 && TimeUtils.getIntervalTimeForNow(order.getRemaining_time()) <= 0;
    }

    public static int orderStatusCode(OrderInfoBean order) {
        /* 1:等待付款，2:等待商家接单，3:商家已接单/正在配送，4:订单已取消，
         * 5:订单已完成，6:订单已退款，7:订单已超时，0:未知状态 */
        int status = Integer.parseInt(order.getStatus());
        int paymentStatus = Integer.parseInt(order.getPaymentStatus());
        // The checks run in priority order: timeout first, then refund (payment 3, whatever the
        // status), then the status and payment pairs. For example, payment 2 with status 2 gives
        // 3; payment 1 with status 1 gives 1 unless the time has run out; payment 2 with status 3
        // gives 4.
        return isTimeoutForOrder(order) ? 7 :
                (paymentStatus == 3 ? 6 :
                        ((paymentStatus == 1 && status == 1) ? 1 :
                                ((paymentStatus == 2 && status == 1) ? 2 :
                                        ((paymentStatus == 2 && status == 2) ? 3 :
                                                (status == 3 ? 4 :
                                                        (status == 4 ? 5 : 0))))));
    }

}
