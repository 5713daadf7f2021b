/*
 * Runs takeout against the test backend: the store list near the device's location, a store's
 * goods page with categories and its cart popup, the goods detail, the cart screen and the order
 * confirm. Before each test it reads the store list (action 3008) and keeps the first store, which
 * is passed as a Serializable extra to the screens that need one. The screens share the local cart
 * in ToShopCarUtils.getInstance(), which is counted per store id, so items added on one screen
 * show on the next and paying empties it. The prices used are 牛肉面 22, 炸酱面 18 and 酸梅汤 6, with a
 * minimum order of 20 and a delivery fee of 5.
 */
package com.garmetor.huikebao.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.garmetor.huikebao.R;
import com.garmetor.huikebao.activity.HKBPayActivity;
import com.garmetor.huikebao.activity.MainActivity;
import com.garmetor.huikebao.activity.MyTakeoutAddressActivity;
import com.garmetor.huikebao.activity.TOGoodsListActivity;
import com.garmetor.huikebao.activity.TOStoreListActivity;
import com.garmetor.huikebao.activity.ToGoodsDetailActivity;
import com.garmetor.huikebao.activity.ToOrderConfirmActivity;
import com.garmetor.huikebao.activity.ToShopCarActivity;
import com.garmetor.huikebao.adapter.GoodsListBean;
import com.garmetor.huikebao.model.OrderInfoBean;
import com.garmetor.huikebao.model.TOStore;
import com.garmetor.huikebao.utils.LocationUtils;
import com.garmetor.huikebao.utils.ToShopCarUtils;
import com.google.gson.Gson;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Takeout: stores near the user, a store's goods by category, the carts, the order confirm. */
public class TakeoutTest extends ShopTestBase {

    /**
     * The first store from 3008, 惠客宝·王府井店 with id "1", which most tests use.
     */
    private TOStore store1;

    @Before
    public void readTheStores() throws Exception {
        JSONObject stores = post("action=3008" + me()).getJSONObject("data");
        // Gson maps the first entry of store_list onto TOStore, so the object carries what the
        // server sends.
        store1 = new Gson().fromJson(stores.getJSONArray("store_list").getString(0), TOStore.class);
    }

    private Intent intent(Class<?> cls, String key, TOStore store) {
        // Puts the store in the intent under key; the screens read it back with
        // getSerializableExtra.
        return new Intent(RuntimeEnvironment.getApplication(), cls).putExtra(key, store);
    }

    @Test
    public void browseStoresNearTheLocationAndOpenOne() throws Exception {
        // a cart confirmed earlier is on the server; the third store comes with empty coordinates
        post("action=3013&store_id=2&ids=25-1,26-2" + me());
        // The server cart confirmed above for store 2 holds 25 ×1 and 26 ×2, which the list later
        // shows as 1 + 2 = 3. Blanking the seeded third store's coordinates checks how a store
        // without them is shown.
        seed().getAsJsonArray("stores").get(2).getAsJsonObject().addProperty("coor_x", "");
        seed().getAsJsonArray("stores").get(2).getAsJsonObject().addProperty("coor_y", "");
        // Both the takeout entry and a location must be ready before the tap, because the
        // distances are computed from the location.
        MainActivity main = start(MainActivity.class);
        waitFor(() -> main.findViewById(R.id.entry_takeout).getVisibility() == View.VISIBLE
                && LocationUtils.getInstance().lat > 0);
        main.findViewById(R.id.entry_takeout).performClick();
        TOStoreListActivity list = start(TOStoreListActivity.class, nextStarted(main));
        ListView stores = (ListView) list.findViewById(R.id.to_store_list);
        // Waits until three stores have loaded and the server cart for store "2" is in the local
        // cart.
        waitFor(() -> stores.getCount() == 3 && ToShopCarUtils.getInstance().getShopCarItemsCount("2") == 3);

        String first = texts(row(stores, 0));
        // The first row ends in "m", a distance under 1 km.
        assertTrue(first, first.contains("惠客宝·王府井店") && first.contains("已售1288单")
                && first.contains("¥20元起送 | 配送费¥5.00元") && first.endsWith("m"));
        // from 39.915/116.404 (the location stand-in) to the Dongdan store (39.9085/116.4182)
        assertEquals("1.4km", ((TextView) row(stores, 1).findViewById(R.id.store_distance)).getText().toString());
        // The 1.4km above follows from Δlat 0.0065° ≈ 0.72 km and Δlon 0.0142° × cos 39.9° ≈ 1.21
        // km, giving √(0.52 + 1.47) ≈ 1.41 km; to_s_num shows the 3 cart items of store 2.
        assertEquals("3", ((TextView) row(stores, 1).findViewById(R.id.to_s_num)).getText().toString());
        // to_s_bg is hidden on the first row, whose store has no confirmed cart here.
        assertEquals(View.GONE, row(stores, 0).findViewById(R.id.to_s_bg).getVisibility());
        // With empty coordinates, the distance text is empty instead of a number.
        assertEquals("", ((TextView) row(stores, 2).findViewById(R.id.store_distance)).getText().toString());

        // Tapping a row opens the goods page with the store as the "bean" extra.
        stores.performItemClick(row(stores, 0), 0, 0);
        Intent open = nextStarted(list);
        assertEquals(TOGoodsListActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("1", ((TOStore) open.getSerializableExtra("bean")).getId());
    }

    @Test
    public void addGoodsByCategoryAgainstTheMinimumOrder() throws Exception {
        TOGoodsListActivity shop = start(TOGoodsListActivity.class, intent(TOGoodsListActivity.class, "bean", store1));
        ListView categories = (ListView) shop.findViewById(R.id.to_category_list);
        ListView goods = (ListView) shop.findViewById(R.id.to_goods_list);
        // Three categories load, and the goods list starts on the first one with two goods.
        waitFor(() -> categories.getCount() == 3);
        assertEquals(2, goods.getCount());
        TextView sure = (TextView) shop.findViewById(R.id.to_goods_sure_text);
        // Below the minimum, the bottom button shows the minimum instead of 去结算.
        assertEquals("¥20元起送", sure.getText().toString());

        // 饮品: one 酸梅汤 (6) stays under the minimum of 20
        categories.performItemClick(row(categories, 2), 2, 0);
        assertEquals(1, goods.getCount());
        row(goods, 0).findViewById(R.id.to_goods_d_add).performClick();
        // The row's count and the category's badge both show 1, and the total is ¥6.
        assertEquals("1", ((TextView) row(goods, 0).findViewById(R.id.to_goods_d_sel_num)).getText().toString());
        assertEquals("1", ((TextView) row(categories, 2).findViewById(R.id.to_category_num)).getText().toString());
        assertEquals("¥6", ((TextView) shop.findViewById(R.id.totalPrice)).getText().toString());
        shop.findViewById(R.id.to_goods_sure).performClick();
        // Below 20, the sure button starts nothing.
        assertNull(nextStarted(shop));

        // 招牌主食: 牛肉面 (22) brings it to 28
        categories.performItemClick(row(categories, 0), 0, 0);
        // Switching category keeps the cart; adding 牛肉面 makes 6 + 22 = 28 with two items, and the
        // button reads 去结算.
        row(goods, 0).findViewById(R.id.to_goods_d_add).performClick();
        assertEquals("2", ((TextView) shop.findViewById(R.id.shopCartNum)).getText().toString());
        assertEquals("¥28", ((TextView) shop.findViewById(R.id.totalPrice)).getText().toString());
        assertEquals("去结算", sure.getText().toString());

        // the cart popup: one more 牛肉面, then remove the 酸梅汤 with "-"
        shop.findViewById(R.id.totalPrice).performClick();
        ListView pop = (ListView) popup().findViewById(R.id.listview);
        assertEquals(2, pop.getCount());
        // The popup's row order is not fixed, so the noodle row is found by its text.
        int noodles = texts(row(pop, 0)).contains("牛肉面") ? 0 : 1;
        row(pop, noodles).findViewById(R.id.to_goods_d_add).performClick();
        // Noodles go to 2 and 酸梅汤 to 0, so the total is 2 × 22 = 44 and the cart count is still 2.
        row(pop, 1 - noodles).findViewById(R.id.to_goods_d_sub).performClick();
        assertEquals("¥44", ((TextView) shop.findViewById(R.id.totalPrice)).getText().toString());
        assertEquals("2", ((TextView) shop.findViewById(R.id.shopCartNum)).getText().toString());

        shop.findViewById(R.id.to_goods_sure).performClick();
        Intent confirm = nextStarted(shop);
        assertEquals(ToOrderConfirmActivity.class.getName(), confirm.getComponent().getClassName());
        // The confirm screen receives the store under "store".
        assertEquals("1", ((TOStore) confirm.getSerializableExtra("store")).getId());

        // a goods row opens its detail with the store
        goods.performItemClick(row(goods, 0), 0, 0);
        Intent detail = nextStarted(shop);
        assertEquals(ToGoodsDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail receives the goods item under "bean" (牛肉面, id 21) together with the store.
        assertEquals("21", ((GoodsListBean.DataEntity.GoodscatrgoryEntity.GoodsitemEntity) detail.getSerializableExtra("bean")).getId());
        assertEquals("1", ((TOStore) detail.getSerializableExtra("store")).getId());

        // clearing the cart in the popup empties the bottom bar
        shop.findViewById(R.id.totalPrice).performClick();
        // to_clear_car empties the cart, which hides the bottom bar and resets its text.
        popup().findViewById(R.id.to_clear_car).performClick();
        assertEquals(View.GONE, shop.findViewById(R.id.to_goods_card_bg).getVisibility());
        assertEquals("未选购商品", ((TextView) shop.findViewById(R.id.totalPrice)).getText().toString());
    }

    @Test
    public void goodsDetailAndTheCartScreen() throws Exception {
        TOGoodsListActivity shop = start(TOGoodsListActivity.class, intent(TOGoodsListActivity.class, "bean", store1));
        ListView goods = (ListView) shop.findViewById(R.id.to_goods_list);
        waitFor(() -> goods.getCount() == 2);
        // Row 1 is 炸酱面 at 18.
        goods.performItemClick(row(goods, 1), 1, 0);
        ToGoodsDetailActivity detail = start(ToGoodsDetailActivity.class, nextStarted(shop));
        String shown = texts(detail.getWindow().getDecorView());
        assertTrue(shown, shown.contains("炸酱面") && shown.contains("已售210单"));
        // the store's minimum order is ¥20: one bowl (¥18) is under it, two are not
        TextView sure = (TextView) detail.findViewById(R.id.to_goods_sure_text);
        detail.findViewById(R.id.to_goods_d_add).performClick();
        // One bowl is 18, under the minimum of 20; two bowls make 36.
        assertEquals("¥20元起送", sure.getText().toString());
        detail.findViewById(R.id.to_goods_d_add).performClick();
        assertEquals("去结算", sure.getText().toString());
        assertEquals("2", ((TextView) detail.findViewById(R.id.to_goods_d_sel_num)).getText().toString());
        assertEquals("2", ((TextView) detail.findViewById(R.id.shopCartNum)).getText().toString());

        detail.findViewById(R.id.to_goods_d_car).performClick();
        Intent car = nextStarted(detail);
        assertEquals(ToShopCarActivity.class.getName(), car.getComponent().getClassName());
        ToShopCarActivity cart = start(ToShopCarActivity.class, car);
        ListView rows = (ListView) cart.findViewById(R.id.to_sc_listview);
        // The cart screen shows the one store as three rows: the store header, its goods line, and
        // a total of 2 × 18 = 36.
        assertEquals(3, rows.getCount());
        assertTrue(texts(row(rows, 0)).contains("惠客宝·王府井店"));
        assertTrue(texts(row(rows, 1)).contains("炸酱面 | x2"));
        assertTrue(texts(row(rows, 2)).contains("¥36"));

        // The buy button on the total row goes to confirm for this store.
        row(rows, 2).findViewById(R.id.to_sc_goods_buy).performClick();
        Intent confirm = nextStarted(cart);
        assertEquals(ToOrderConfirmActivity.class.getName(), confirm.getComponent().getClassName());
        assertEquals("1", ((TOStore) confirm.getSerializableExtra("store")).getId());

        // Deleting at the store header removes all of that store's rows and empties its local
        // cart.
        row(rows, 0).findViewById(R.id.to_sc_store_del).performClick();
        assertEquals(0, rows.getCount());
        assertEquals(View.VISIBLE, cart.findViewById(R.id.to_sc_empty).getVisibility());
        assertEquals(0, ToShopCarUtils.getInstance().getShopCarItemsCount("1"));
    }

    @Test
    public void confirmAnOrderInRangeAndPayThenBackToTheStore() throws Exception {
        // Built through a controller so the test can pause this screen while the confirm screen
        // covers it, and resume it afterwards.
        ActivityController<TOGoodsListActivity> controller = Robolectric.buildActivity(TOGoodsListActivity.class,
                intent(TOGoodsListActivity.class, "bean", store1)).setup();
        TOGoodsListActivity shop = controller.get();
        ListView goods = (ListView) shop.findViewById(R.id.to_goods_list);
        waitFor(() -> goods.getCount() == 2);
        row(goods, 0).findViewById(R.id.to_goods_d_add).performClick();
        // One 牛肉面 (22) and one 炸酱面 (18) come to 40 before delivery.
        row(goods, 1).findViewById(R.id.to_goods_d_add).performClick();
        shop.findViewById(R.id.to_goods_sure).performClick();
        // Pausing here lets the later resume run the page's onResume, as on returning to it.
        controller.pause();

        ToOrderConfirmActivity confirm = start(ToOrderConfirmActivity.class, nextStarted(shop));
        TextView pay = (TextView) confirm.findViewById(R.id.to_oc_pay);
        // The pay button becomes enabled and the address block visible only after loading, so both
        // are polled.
        waitFor(() -> pay.isEnabled() && confirm.findViewById(R.id.to_oc_info_adrs).getVisibility() == View.VISIBLE);
        // the default takeout address, 300 m from the store
        assertTrue(texts(confirm.findViewById(R.id.to_oc_info_adrs)).contains("东长安街1号 东方广场W1座1001"));
        // warn_container stays hidden because this address is within range.
        assertEquals(View.GONE, confirm.findViewById(R.id.warn_container).getVisibility());
        ListView lines = (ListView) confirm.findViewById(R.id.to_oc_listview);
        // row() is called here only to lay the list out, so that texts(lines) sees every row.
        row(lines, 0);
        String items = texts(lines);
        // 22 + 18 + 5 delivery = 45.
        assertTrue(items, items.contains("牛肉面 | x1 | ¥22") && items.contains("运费 | x1 | ¥5") && items.contains("¥45"));
        assertEquals("¥45 | 已优惠¥6", ((TextView) confirm.findViewById(R.id.to_oc_bottom_total)).getText().toString());

        ((EditText) confirm.findViewById(R.id.to_oc_msg)).setText("少放辣");
        // tap is used instead of performClick so the click goes through the view's clickable
        // state, as it does in the out-of-range test.
        tap(pay);
        Intent payment = started(confirm);
        // Paying empties store 1's local cart before the payment screen starts; buyType "1" marks
        // a takeout order.
        assertEquals(0, ToShopCarUtils.getInstance().getShopCarItemsCount("1"));
        assertEquals(HKBPayActivity.class.getName(), payment.getComponent().getClassName());
        assertEquals("1", payment.getStringExtra("buyType"));
        OrderInfoBean order = (OrderInfoBean) payment.getSerializableExtra("payment");
        assertEquals("45.00", order.getTatal());
        assertEquals("惠客宝·王府井店", order.getStore_name());
        assertEquals("少放辣", orders("1").getJSONObject(0).getString("comments"));

        // back on the store's page (MyApplication.toGoodsListActivity()), the cart is empty
        controller.resume();
        // After resume, the bottom bar is hidden and the row's count is blank, matching the
        // emptied cart.
        assertEquals(View.GONE, shop.findViewById(R.id.to_goods_card_bg).getVisibility());
        assertEquals("", ((TextView) row(goods, 0).findViewById(R.id.to_goods_d_sel_num)).getText().toString());
    }

    @Test
    public void anAddressOutOfRangeBlocksPaying() throws Exception {
        // Adds a second takeout address (type=1) in Haidian with default=0, so the nearer address
        // remains the default.
        post("action=4031&contact=王小惠&tel=13800138000&province=北京市&city=北京市&country=海淀区&type=1"
                + "&detail_address=颐和园路5号&house_number=1号楼&coor_x=116.3100&coor_y=39.9990&default=0" + me());
        TOGoodsListActivity shop = start(TOGoodsListActivity.class, intent(TOGoodsListActivity.class, "bean", store1));
        ListView goods = (ListView) shop.findViewById(R.id.to_goods_list);
        waitFor(() -> goods.getCount() == 2);
        row(goods, 0).findViewById(R.id.to_goods_d_add).performClick();

        // Opens confirm directly with the store; the cart holds the one 牛肉面 added above.
        ToOrderConfirmActivity confirm = start(ToOrderConfirmActivity.class, intent(ToOrderConfirmActivity.class, "store", store1));
        TextView pay = (TextView) confirm.findViewById(R.id.to_oc_pay);
        waitFor(() -> pay.isEnabled() && confirm.findViewById(R.id.to_oc_info_adrs).getVisibility() == View.VISIBLE);
        confirm.findViewById(R.id.change_addrs).performClick();
        Intent pick = nextStarted(confirm);
        assertEquals(MyTakeoutAddressActivity.class.getName(), pick.getComponent().getClassName());
        MyTakeoutAddressActivity picker = start(MyTakeoutAddressActivity.class, pick);
        ListView addresses = (ListView) picker.findViewById(R.id.to_listview);
        waitFor(() -> addresses.getCount() == 2);
        // The order of the address list is not fixed, so the far address is found by 颐和园路.
        int far = texts(row(addresses, 0)).contains("颐和园路") ? 0 : 1;
        addresses.performItemClick(row(addresses, far), far, 0);
        // handBack delivers the picker's result, after which the confirm screen checks the new
        // address's range.
        handBack(confirm, pick, picker);

        // 12 km from the store, which delivers within 5 km
        assertEquals(View.VISIBLE, confirm.findViewById(R.id.warn_container).getVisibility());
        // Out of range, the pay button is made unclickable; tap respects that where performClick
        // would not.
        assertFalse(pay.isClickable());
        tap(pay);
        // Half a second of idling gives any delayed start time to happen before checking that none
        // did; no takeout order reaches the server.
        idleFor(500);
        assertNull(nextStarted(confirm));
        assertEquals(0, orders("1").length());
    }
}
