/*
 * Holds global settings. The request and upload addresses are read once from system properties
 * when the class loads. The page-address getters forward to WholeUrlUtil on every call instead of
 * caching, so callers always get its current value. getMyShare parses the share configuration
 * saved under myShare.
 */
package com.garmetor.huikebao.utils;

import com.garmetor.huikebao.activity.MainActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 全局配置：接口地址、页面地址和分享配置
 */
public class Constant {

    /**
     * 接口地址，可用系统属性 huikebao.base_url 指向别的服务器
     */
    public static String BASE_URL = System.getProperty("huikebao.base_url", "http://127.0.0.1:8090/api");
    /**
     * 上传头像地址，可用系统属性 huikebao.upload_url 指向别的服务器
     */
    public static String UPDATE_HEAD_IMG_URL = System.getProperty("huikebao.upload_url", "http://127.0.0.1:8090/upload");
    /**
     * 下单成功后带回上一页的结果
     */
    public static String xiadanSuccess = "xiadanSuccess";
    /**
     * 分享配置在"spWholeUrl"中的键，值为JSON文本
     */
    public static String myShare = "myShare";

    /**
     * Forwards on each call, so it is never stale after WholeUrlUtil is updated.
     */
    public static String getOrderDetails() {
        return WholeUrlUtil.getOrderDetails();
    }

    public static String getCouponDetails() {
        return WholeUrlUtil.getCouponDetails();
    }

    public static String getCardDetails() {
        return WholeUrlUtil.getCardDetails();
    }

    public static String getNoticeDetails() {
        return WholeUrlUtil.getNoticeDetails();
    }

    public static String getRegister_agreement_url() {
        return WholeUrlUtil.getRegister_agreement_url();
    }

    public static String getStored_value_agreement_url() {
        return WholeUrlUtil.getStored_value_agreement_url();
    }

    /**
     * 分享配置 {shareUrl, share:{title, introduce, content, score, shareImg}}，没有保存过时抛出JSONException
     */
    public static JSONObject getMyShare() throws JSONException {
        // Uses the static MainActivity.mainActivity as the context, so it must be set before this
        // is called.
        return new JSONObject(WholeUrlUtil.getSpEditor(MainActivity.mainActivity).getString(myShare, ""));
    }
}
