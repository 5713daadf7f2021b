/*
 * A lazily created single shared holder for the feature flags the merchant has enabled. Each flag
 * is false until set.
 */
package com.garmetor.huikebao.utils;

/**
 * 商家开通的功能，首页取到功能列表后设置
 */
public class SingleUtils {

    private static SingleUtils instance;

    /**
     * 外卖
     */
    public boolean isContainerTo;
    /**
     * 在线商城
     */
    public boolean isContainerOm;
    /**
     * 转盘游戏
     */
    public boolean isContainerTurnable;

    /**
     * synchronized makes concurrent first calls create only one instance. The public flags
     * themselves are read and written without locking.
     */
    public static synchronized SingleUtils getInstance() {
        if (instance == null) {
            instance = new SingleUtils();
        }
        return instance;
    }
}
