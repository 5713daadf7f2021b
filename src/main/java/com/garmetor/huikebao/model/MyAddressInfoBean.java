package com.garmetor.huikebao.model;

/**
 * An entry of the address list.
 */
public class MyAddressInfoBean {
}
