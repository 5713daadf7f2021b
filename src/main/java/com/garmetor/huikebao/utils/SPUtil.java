/*
 * Provides two SharedPreferences files, "hgsUser" and "hgsData", along with the key names stored
 * in them. Each getter opens its file on the first call and caches it in a static field. Later
 * calls return that cached object whatever context they pass.
 */
package com.garmetor.huikebao.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SPUtil {

    private static SharedPreferences spUser;
    private static SharedPreferences spData;

    /**
     * Each field's value is the literal key written to storage. Changing a value leaves data saved
     * under the old key unreachable through the new name.
     */
    public static String id = "id";                                                        //用户id
    public static String nickname = "nickname";                                            //用户昵称
    public static String username = "username";                                            //用户名
    public static String sex = "sex";                                                      //用户性别
    public static String birthday = "birthday";                                            //用户生日
    public static String birthday_type = "birthday_type";                                  //用户生日选择公/农
    public static String companyid = "companyid";                                          //所属公司id
    public static String isLogin = "isLogin";                                              //判断是否已经登陆
    public static String token = "token";                                                 //登录令牌
    public static String money = "money";                                                 //储值金额(省的钱)
    public static String cash_money = "cash_money";                                       //返现总额(赚的钱)
    public static String gift_money = "gift_money";                                       //购物券金额(有效)
    public static String savings_total = "savings_total";                                 //用户节省金额
    public static String consume_total = "consume_total";                                 //支配金额(消费记录)
    public static String regtime = "regtime";                                             //注册时间
    public static String user_img = "user_img";                                           //用户头像
    public static String store_id = "store_id";                                           //店铺id
    public static String integral = "integral";                                           //积分

    public static SharedPreferences getSPUser(Context context) {
        if (spUser == null) {
            // MODE_PRIVATE limits the file to this app. The context is used only on the first
            // call, while spUser is still null.
            spUser = context.getSharedPreferences("hgsUser", Context.MODE_PRIVATE);
        }
        return spUser;
    }


    public static SharedPreferences getSPData(Context context) {
        if (spData == null) {
            // Works the same way as getSPUser, but for the separate "hgsData" file with its own
            // cached field.
            spData = context.getSharedPreferences("hgsData", Context.MODE_PRIVATE);
        }
        return spData;
    }

}
