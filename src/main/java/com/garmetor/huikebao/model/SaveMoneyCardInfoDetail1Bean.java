package com.garmetor.huikebao.model;

import java.io.Serializable;

/**
 * A coupon that comes with a recharge option.
 */
public class SaveMoneyCardInfoDetail1Bean implements Serializable {
}
