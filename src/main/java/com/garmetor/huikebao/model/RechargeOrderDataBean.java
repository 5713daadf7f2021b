package com.garmetor.huikebao.model;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of a new recharge order: the order itself and the pay channels it may be paid with.
 */
public class RechargeOrderDataBean extends BaseBean implements Serializable {
    private RechargeDataBean data;

    public RechargeDataBean getData() {
        return data;
    }

    public static class RechargeDataBean implements Serializable {
        private RechargeOrderInfoBean recharge;
        private List<RechargePayTypeBean> pay_type;

        public RechargeOrderInfoBean getRecharge() {
            return recharge;
        }

        public List<RechargePayTypeBean> getPay_type() {
            return pay_type;
        }
    }

    /**
     * The recharge order; the amounts and the score are numeric strings.
     */
    public static class RechargeOrderInfoBean implements Serializable {
        private String order_id;
        private String recharge_money;
        private String recharge_gift_money;
        private String recharge_gift_score;
        private String coupon_name;
        private String order_time;

        public String getOrder_id() {
            return order_id;
        }

        public String getRecharge_money() {
            return recharge_money;
        }

        public String getRecharge_gift_money() {
            return recharge_gift_money;
        }

        public String getRecharge_gift_score() {
            return recharge_gift_score;
        }

        public String getCoupon_name() {
            return coupon_name;
        }

        public String getOrder_time() {
            return order_time;
        }
    }

    /**
     * A pay channel: id "wxpay" or "alipay".
     */
    public static class RechargePayTypeBean implements Serializable {
        private String id;

        public String getId() {
            return id;
        }
    }
}
