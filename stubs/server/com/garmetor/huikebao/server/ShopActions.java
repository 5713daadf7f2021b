package com.garmetor.huikebao.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import static com.garmetor.huikebao.server.ServerState.dec;
import static com.garmetor.huikebao.server.ServerState.money;
import static com.garmetor.huikebao.server.ServerState.s;

/** Takeout, online mall, carts, orders, order payment and address actions of the backend stand-in. */
class ShopActions {

    /** Minutes an order waits for its payment. */
    private static final int PAY_MINUTES = 15;

    static void register(Map<String, BackendServer.Action> m, final ServerState st) {
        // 商城商品 {pageNo, pageSize} → data {freight, exchange_list}
        m.put("3005", r -> {
            r.user();
            JsonObject data = new JsonObject();
            data.addProperty("freight", st.seed.get("freight").getAsString());
            data.add("exchange_list", r.page(objects(st.list("mall_goods"))));
            return Reply.ok("", data);
        });
        // 购物车 {exchang_type "3" mall | "2" takeout} → data {Items_list, totalItems}
        m.put("3006", r -> {
            JsonArray items = new JsonArray();
            int total = 0;
            for (JsonObject row : r.user().cart) {
                if (s(row, "exchange_type").equals(r.p("exchang_type"))) {
                    items.add(row);
                    total += Req.num(s(row, "count"), 0);
                }
            }
            JsonObject data = new JsonObject();
            data.add("Items_list", items);
            data.addProperty("totalItems", String.valueOf(total));
            return Reply.ok("", data);
        });
        // 商城购物车数量 {product_id, count (absolute; "0" removes)}
        m.put("3007", r -> {
            User u = r.user();
            JsonObject goods = st.find("mall_goods", r.p("product_id"), "商品不存在");
            int count = Req.num(r.p("count"), -1);
            if (count < 0) {
                throw new Reply.Fail("数量有误");
            }
            if (count > Req.num(s(goods, "surplus_num"), 0)) {
                throw new Reply.Fail("库存不足");
            }
            JsonObject row = cartRow(u, "3", s(goods, "id"));
            if (count == 0) {
                u.cart.remove(row);
            } else if (row == null) {
                u.cart.add(0, row = newRow(st, goods, "3", ""));
            }
            if (row != null) {
                row.addProperty("count", String.valueOf(count));
            }
            return Reply.ok("操作成功", null);
        });
        // 外卖门店 → data {store_list}
        m.put("3008", r -> {
            r.user();
            JsonObject data = new JsonObject();
            data.add("store_list", st.list("stores"));
            return Reply.ok("", data);
        });
        // 门店商品 {store_id} → data {category_list, exchange_list} (ToGoodsDataBean)
        m.put("3009", r -> {
            String store = st.find("stores", r.p("store_id"), "门店不存在").get("id").getAsString();
            JsonObject data = new JsonObject();
            data.add("category_list", ofStore(st.list("categories"), store));
            data.add("exchange_list", ofStore(st.list("goods"), store));
            return Reply.ok("", data);
        });
        // 确认外卖购物车 {store_id, ids "goodsId-count,..."}: the server keeps it for 3012
        m.put("3013", r -> {
            User u = r.user();
            JsonObject store = st.find("stores", r.p("store_id"), "门店不存在");
            List<JsonObject> rows = new ArrayList<>();
            for (String item : r.p("ids").split(",")) {
                String[] idCount = item.split("-");
                if (idCount.length != 2) {
                    continue;
                }
                JsonObject goods = st.find("goods", idCount[0], "商品不存在");
                int count = Req.num(idCount[1], 0);
                if (!s(goods, "store_id").equals(s(store, "id")) || count <= 0) {
                    throw new Reply.Fail("商品信息有误");
                }
                JsonObject row = newRow(st, goods, "2", s(store, "id"));
                row.addProperty("count", String.valueOf(count));
                rows.add(row);
            }
            if (rows.isEmpty()) {
                throw new Reply.Fail("购物车是空的");
            }
            for (Iterator<JsonObject> i = u.cart.iterator(); i.hasNext(); ) {
                JsonObject row = i.next();
                if ("2".equals(s(row, "exchange_type")) && s(store, "id").equals(s(row, "storeId"))) {
                    i.remove();
                }
            }
            u.cart.addAll(0, rows);
            return Reply.ok("", null);
        });
        // 外卖下单 {addressId, store_id, comments}: the cart that 3013 confirmed
        m.put("3012", r -> {
            User u = r.user();
            JsonObject store = st.find("stores", r.p("store_id"), "门店不存在");
            JsonObject address = ServerState.own(u.addresses, r.p("addressId"), "请选择收货地址");
            // deliveryScope is in km; 0 or less delivers anywhere (as the confirm screen decides)
            double scope = dec(s(store, "deliveryScope")).doubleValue() * 1000;
            if (scope > 0 && metres(address, store) > scope) {
                throw new Reply.Fail("收货地址超出配送范围");
            }
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject row : u.cart) {
                if ("2".equals(s(row, "exchange_type")) && s(store, "id").equals(s(row, "storeId"))) {
                    rows.add(row);
                }
            }
            if (rows.isEmpty()) {
                throw new Reply.Fail("购物车是空的");
            }
            u.cart.removeAll(rows);
            return Reply.ok("下单成功", order(st, u, rows, store, address, dec(s(store, "distribution")), "1", r.p("comments")));
        });
        // 商城购物车下单 {addressId, ids (cart row IDs), comments}
        m.put("3016", r -> {
            User u = r.user();
            JsonObject address = ServerState.own(u.addresses, r.p("addressId"), "请选择收货地址");
            List<JsonObject> rows = new ArrayList<>();
            for (String id : r.p("ids").split(",")) {
                JsonObject row = ServerState.own(u.cart, id.trim(), "购物车中没有该商品");
                rows.add(take(st, row, Req.num(s(row, "count"), 0)));
            }
            for (JsonObject row : rows) {
                u.cart.remove(cartRow(u, "3", s(row, "exchange_id")));
            }
            return Reply.ok("下单成功", order(st, u, rows, null, address, dec(st.seed.get("freight").getAsString()), "2", r.p("comments")));
        });
        // 商城立即购买 {addressId, ids "goodsId-count", comments}
        m.put("3017", r -> {
            User u = r.user();
            JsonObject address = ServerState.own(u.addresses, r.p("addressId"), "请选择收货地址");
            String[] idCount = r.p("ids").split("-");
            JsonObject goods = st.find("mall_goods", idCount[0], "商品不存在");
            JsonObject row = newRow(st, goods, "3", "");
            List<JsonObject> rows = new ArrayList<>();
            rows.add(take(st, row, Req.num(idCount.length > 1 ? idCount[1] : "", 0)));
            return Reply.ok("下单成功", order(st, u, rows, null, address, dec(st.seed.get("freight").getAsString()), "2", r.p("comments")));
        });
        // 订单支付 {order_id, payMethod 1 balance | 2 Alipay | 3 WeChat, pay_password (AES, for 1)}
        m.put("3014", r -> {
            User u = r.user();
            JsonObject o = ServerState.own(u.orders, r.p("order_id"), "订单不存在");
            if ("3".equals(s(o, "status"))) {
                throw new Reply.Fail("订单已取消");
            }
            if (!"1".equals(s(o, "paymentStatus"))) {
                throw new Reply.Fail("订单已支付");
            }
            if (s(o, "remaining_time").compareTo(ServerState.now()) < 0) {
                throw new Reply.Fail("订单已超时");
            }
            BigDecimal total = dec(s(o, "tatal"));
            switch (r.p("payMethod")) {
                case "1":
                    checkPayPassword(u, ServerState.decrypt(r.p("pay_password"), "YOUR_AES_KEY_016", "YOUR_AES_IV_0016"));
                    if (u.money.compareTo(total) < 0) {
                        throw new Reply.Fail("余额不足");
                    }
                    u.money = u.money.subtract(total);
                    o.addProperty("paymentStatus", "2");
                    o.addProperty("paymentCode", "余额支付");
                    st.record(u, s(o, "store_name").isEmpty() ? "6" : "5", total.negate(), BigDecimal.ZERO,
                            s(o, "store_name").isEmpty() ? "线上商城" : s(o, "store_name"));
                    st.notice(u, "order", "订单支付成功", "订单" + s(o, "code") + "已支付" + s(o, "tatal") + "元");
                    return Reply.ok("支付成功", null);
                case "2":
                    o.addProperty("pay_way", "支付宝支付");
                    JsonObject pay = st.seed.getAsJsonObject("pay");
                    // Unlike the order string Alipay's app SDK expects, this one carries no RSA
                    // signature, method, charset or biz_content; it only joins the app ID, the
                    // order ID as out_trade_no, the total and the order code as subject.
                    return Reply.ok("", new JsonPrimitive("app_id=" + s(pay, "alipay_app_id") + "&out_trade_no=" + s(o, "id")
                            + "&total_amount=" + s(o, "tatal") + "&subject=" + s(o, "code")));
                case "3":
                    o.addProperty("pay_way", "微信支付");
                    JsonObject data = new JsonObject();
                    data.add("msg", wxParams(st, s(o, "id")));
                    return Reply.ok("", data);
                default:
                    throw new Reply.Fail("请选择支付方式");
            }
        });
        // 我的订单 {order_type "1" takeout | "2" mall, pageNo, pageSize}
        m.put("3015", r -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject o : r.user().orders) {
                if (s(o, "order_type").equals(r.p("order_type"))) {
                    list.add(o);
                }
            }
            return Reply.ok("", r.page(list));
        });
        // 确认收货 {order_id}
        m.put("3018", r -> {
            JsonObject o = ServerState.own(r.user().orders, r.p("order_id"), "订单不存在");
            if (!"2".equals(s(o, "paymentStatus")) || "3".equals(s(o, "status")) || "4".equals(s(o, "status"))) {
                throw new Reply.Fail("该订单不能确认收货");
            }
            o.addProperty("status", "4");
            o.addProperty("shippingStatus", "3");
            return Reply.ok("已确认收货", null);
        });
        // 取消订单 {order_id}: a paid order is refunded, mall stock comes back
        m.put("3019", r -> {
            User u = r.user();
            JsonObject o = ServerState.own(u.orders, r.p("order_id"), "订单不存在");
            if (!"1".equals(s(o, "status"))) {
                throw new Reply.Fail("该订单不能取消");
            }
            o.addProperty("status", "3");
            if ("2".equals(s(o, "paymentStatus"))) {
                o.addProperty("paymentStatus", "3");
                if ("余额支付".equals(s(o, "paymentCode"))) {
                    u.money = u.money.add(dec(s(o, "tatal")));
                    st.record(u, s(o, "store_name").isEmpty() ? "7" : "4", dec(s(o, "tatal")), BigDecimal.ZERO,
                            s(o, "store_name").isEmpty() ? "线上商城" : s(o, "store_name"));
                }
            }
            if ("2".equals(s(o, "order_type"))) {
                for (JsonElement e : o.getAsJsonArray("item_list")) {
                    JsonObject goods = st.find("mall_goods", s(e.getAsJsonObject(), "exchange_id"), "商品不存在");
                    int count = Req.num(s(e.getAsJsonObject(), "count"), 0);
                    goods.addProperty("surplus_num", String.valueOf(Req.num(s(goods, "surplus_num"), 0) + count));
                    goods.addProperty("saleCount", String.valueOf(Req.num(s(goods, "saleCount"), 0) - count));
                }
            }
            return Reply.ok("订单已取消", null);
        });
        // 购买订单 (买单与充值) {pageNo}
        m.put("4022", r -> Reply.ok("", r.page(r.user().bills)));
        // 地址列表 {type "1" takeout | "0" mall}
        m.put("4032", r -> {
            JsonArray list = new JsonArray();
            for (JsonObject a : r.user().addresses) {
                if (s(a, "type").equals(r.p("type"))) {
                    list.add(a);
                }
            }
            return Reply.ok("", list);
        });
        // 新增地址 {contact, tel, province, city, country, type, coor_x, coor_y, detail_address, house_number, gender, tally, default}
        m.put("4031", r -> {
            User u = r.user();
            JsonObject a = new JsonObject();
            a.addProperty("id", st.newId());
            a.addProperty("user_id", u.id);
            u.addresses.add(0, st.track(address(r, u, a)));
            return Reply.ok("地址已保存", null);
        });
        // 修改地址 {address_id, as 4031}
        m.put("4033", r -> {
            User u = r.user();
            address(r, u, ServerState.own(u.addresses, r.p("address_id"), "地址不存在"));
            return Reply.ok("地址已修改", null);
        });
        // 删除地址 {address_id}
        m.put("4034", r -> {
            User u = r.user();
            u.addresses.remove(ServerState.own(u.addresses, r.p("address_id"), "地址不存在"));
            return Reply.ok("地址已删除", null);
        });
        // 设为默认地址 {type, address_id}
        m.put("4035", r -> {
            User u = r.user();
            JsonObject a = ServerState.own(u.addresses, r.p("address_id"), "地址不存在");
            makeDefault(u, a);
            return Reply.ok("已设为默认地址", null);
        });
    }

    /** Fills the address from the request; "default" "1" makes it the only default of its type. */
    private static JsonObject address(Req r, User u, JsonObject a) {
        r.need("contact", "请填写联系人");
        AccountActions.phone(r.p("tel"));
        r.need("detail_address", "请选择地址");
        for (String k : new String[]{"contact", "tel", "gender", "province", "city", "country", "detail_address",
                "house_number", "coor_x", "coor_y", "tally", "type"}) {
            a.addProperty(k, r.p(k));
        }
        a.addProperty("a_default", "1".equals(r.p("default")) || "true".equals(r.p("default")) ? "1" : "0");
        if ("1".equals(s(a, "a_default"))) {
            makeDefault(u, a);
        }
        return a;
    }

    private static void makeDefault(User u, JsonObject a) {
        for (JsonObject other : u.addresses) {
            if (s(other, "type").equals(s(a, "type"))) {
                other.addProperty("a_default", "0");
            }
        }
        a.addProperty("a_default", "1");
    }

    static void checkPayPassword(User u, String pwd) {
        if (u.payPwd.isEmpty()) {
            throw new Reply.Fail("请先设置支付密码");
        }
        if (!u.payPwd.equals(pwd)) {
            throw new Reply.Fail(3, "支付密码错误");
        }
    }

    /** WeChat pay parameters for the SDK (the pay stand-in does not check them). */
    static JsonObject wxParams(ServerState st, String orderId) {
        JsonObject pay = st.seed.getAsJsonObject("pay"), p = new JsonObject();
        String time = String.valueOf(System.currentTimeMillis() / 1000);
        p.addProperty("appid", s(pay, "wx_appid"));
        p.addProperty("partnerid", s(pay, "wx_partnerid"));
        // WeChat Pay issues the prepayid from its unified order call. Here it is built locally
        // from "wx", the epoch seconds and the order ID.
        p.addProperty("prepayid", "wx" + time + orderId);
        p.addProperty("package", "Sign=WXPay");
        p.addProperty("noncestr", st.newToken());
        p.addProperty("timestamp", time);
        // WeChat Pay's app parameters are signed with MD5 or HMAC-SHA256 over the sorted
        // parameters and the merchant key. This sign is only the hex form of Java's
        // String.hashCode of the order ID followed by the timestamp.
        p.addProperty("sign", Integer.toHexString((orderId + time).hashCode()));
        return p;
    }

    private static JsonObject cartRow(User u, String type, String goodsId) {
        for (JsonObject row : u.cart) {
            if (type.equals(s(row, "exchange_type")) && goodsId.equals(s(row, "exchange_id"))) {
                return row;
            }
        }
        return null;
    }

    private static JsonObject newRow(ServerState st, JsonObject goods, String type, String storeId) {
        JsonObject row = new JsonObject();
        row.addProperty("ID", st.newId());
        row.addProperty("id", s(row, "ID"));
        row.addProperty("exchange_id", s(goods, "id"));
        row.addProperty("exchange_type", type);
        row.addProperty("goodsname", s(goods, "goods_name"));
        row.addProperty("goodsImg", s(goods, "goods_img"));
        row.addProperty("readyMoney", s(goods, "need_money"));
        row.addProperty("price", s(goods, "original_price"));
        row.addProperty("storeId", storeId);
        row.addProperty("categoryId", s(goods, "category_id"));
        row.addProperty("count", "1");
        return row;
    }

    /** Takes count pieces of a mall goods out of stock for an order line. */
    private static JsonObject take(ServerState st, JsonObject row, int count) {
        JsonObject goods = st.find("mall_goods", s(row, "exchange_id"), "商品不存在");
        int left = Req.num(s(goods, "surplus_num"), 0);
        if (count <= 0 || count > left) {
            throw new Reply.Fail(s(goods, "goods_name") + "库存不足");
        }
        goods.addProperty("surplus_num", String.valueOf(left - count));
        goods.addProperty("saleCount", String.valueOf(Req.num(s(goods, "saleCount"), 0) + count));
        JsonObject line = row.deepCopy();
        line.addProperty("count", String.valueOf(count));
        return line;
    }

    /** A new unpaid order (OrderInfoBean) of these lines: total = Σ readyMoney × count + freight. */
    private static JsonObject order(ServerState st, User u, List<JsonObject> rows, JsonObject store, JsonObject address,
                                    BigDecimal freight, String type, String comments) {
        BigDecimal sum = BigDecimal.ZERO;
        JsonArray items = new JsonArray();
        for (JsonObject row : rows) {
            sum = sum.add(dec(s(row, "readyMoney")).multiply(new BigDecimal(s(row, "count"))));
            items.add(row);
        }
        long now = System.currentTimeMillis();
        JsonObject o = new JsonObject();
        o.addProperty("id", st.newId());
        o.addProperty("code", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(now)) + s(o, "id"));
        o.addProperty("order_type", type);
        o.addProperty("status", "1");
        o.addProperty("paymentStatus", "1");
        o.addProperty("shippingStatus", "1");
        o.addProperty("remaining_time", ServerState.time(now + PAY_MINUTES * 60_000L));
        o.addProperty("freight", money(freight));
        o.addProperty("tatal", money(sum.add(freight)));
        o.addProperty("paymentCode", "");
        o.addProperty("create_time", ServerState.time(now));
        o.addProperty("store_id", s(store, "id"));
        o.addProperty("store_name", s(store, "name"));
        o.addProperty("store_img", s(store, "visual_graph"));
        o.addProperty("receiveName", s(address, "contact"));
        o.addProperty("receivePhone", s(address, "tel"));
        // a mall address keeps its area in front of detail_address already ("省市区 详细地址")
        String area = s(address, "province") + s(address, "city") + s(address, "country");
        o.addProperty("receiveAddress", (s(address, "detail_address").startsWith(area) ? "" : area)
                + s(address, "detail_address") + s(address, "house_number"));
        o.addProperty("comments", comments);
        o.add("item_list", items);
        JsonArray ways = new JsonArray();
        for (String id : new String[]{"1", "2", "3"}) {
            JsonObject way = new JsonObject();
            way.addProperty("id", id);
            ways.add(way);
        }
        o.add("payment_list", ways);
        o.addProperty("user_id", u.id);
        u.orders.add(0, st.track(o));
        return o;
    }

    /** Great-circle metres between two records' coor_y (latitude) and coor_x (longitude). */
    private static double metres(JsonObject a, JsonObject b) {
        double lat1 = Math.toRadians(dec(s(a, "coor_y")).doubleValue());
        double lat2 = Math.toRadians(dec(s(b, "coor_y")).doubleValue());
        double sinLat = Math.sin((lat2 - lat1) / 2);
        double sinLng = Math.sin(Math.toRadians(dec(s(b, "coor_x")).subtract(dec(s(a, "coor_x"))).doubleValue()) / 2);
        double h = sinLat * sinLat + Math.cos(lat1) * Math.cos(lat2) * sinLng * sinLng;
        return 2 * 6371008.8 * Math.asin(Math.min(1, Math.sqrt(h)));
    }

    private static JsonArray ofStore(JsonArray all, String storeId) {
        JsonArray out = new JsonArray();
        for (JsonElement e : all) {
            if (storeId.equals(s(e.getAsJsonObject(), "store_id"))) {
                out.add(e);
            }
        }
        return out;
    }

    static List<JsonObject> objects(Iterable<? extends JsonElement> all) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : all) {
            out.add(e.getAsJsonObject());
        }
        return out;
    }
}
