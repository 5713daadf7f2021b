/*
 * Runs the online mall end to end as a logged-in user: browsing pages of goods, adding items
 * through the quantity popup, editing the cart, and reaching the payment screen either from the
 * cart or by buying at once. Server state is seeded and read back with post() and the me() user
 * fields: action 3007 adds to the cart, 3006 reads it, and orders() reads placed orders. The local
 * cart in ToShopCarUtils.getInstance() is checked alongside the server's; the mall screen fills it
 * when it loads, as the first test waits for. The prices used are 帆布袋 19.90 and 保温杯 39.90, plus a
 * freight of 8.00 that the mall stores and the confirm screen adds.
 */
package com.garmetor.huikebao.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.garmetor.huikebao.R;
import com.garmetor.huikebao.activity.HKBPayActivity;
import com.garmetor.huikebao.activity.MyAddressActivity;
import com.garmetor.huikebao.activity.OnlineMallActivity;
import com.garmetor.huikebao.activity.OnlineMallConfirmOrderActivity;
import com.garmetor.huikebao.activity.OnlineMallGoodsDetailActivity;
import com.garmetor.huikebao.activity.OnlineMallShocaCarActivity;
import com.garmetor.huikebao.model.OrderInfoBean;
import com.garmetor.huikebao.utils.BaseData;
import com.garmetor.huikebao.utils.ToShopCarUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

/** The online mall: its pages of goods, the quantity popup, the cart and both ways to an order. */
public class MallTest extends ShopTestBase {

    private JSONArray mallCart() throws Exception {
        // exchang_type=3 selects the mall cart. The returned Items_list is in the same order as
        // the cart screen's rows, so the cart test indexes both by the same positions.
        return post("action=3006&exchang_type=3" + me()).getJSONObject("data").getJSONArray("Items_list");
    }

    private static RecyclerView grid(OnlineMallActivity mall) {
        return (RecyclerView) mall.findViewById(R.id.mall_recyclerView);
    }

    private static String text(Activity screen, int id) {
        // The lookup starts from the decor view, so the View overload serves both whole screens
        // and popup content.
        return text(screen.getWindow().getDecorView(), id);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The mall's first page, which also keeps the freight that the confirm screen adds. */
    private OnlineMallActivity openTheMall() throws Exception {
        OnlineMallActivity mall = start(OnlineMallActivity.class);
        // Callers rely on this wait: in the first test, once 10 items show, the freight 8.00 is
        // already in preferences.
        waitFor(() -> grid(mall).getAdapter().getItemCount() == 10);
        return mall;
    }

    private OnlineMallGoodsDetailActivity openFirstGoods(OnlineMallActivity mall) {
        RecyclerView grid = grid(mall);
        // The grid is laid out 4000 pixels tall so that position 0 has a holder. The click goes to
        // its om_container, and the intent that gets started is handed straight to the detail
        // screen.
        grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 480, 4000);
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.om_container).performClick();
        return start(OnlineMallGoodsDetailActivity.class, nextStarted(mall));
    }

    @Test
    public void browsePagesOfGoodsAndLoadTheCart() throws Exception {
        // Puts 2 of product 42 in the server cart first, so opening the mall must load that line
        // into ToShopCarUtils with its count.
        post("action=3007&product_id=42&count=2" + me());
        OnlineMallActivity mall = start(OnlineMallActivity.class);
        waitFor(() -> grid(mall).getAdapter().getItemCount() == 10
                && ToShopCarUtils.getInstance().mOnlineMallGoodsShopCarList.size() == 1);
        // om_no_more stays hidden while the first page is full at 10 items.
        assertEquals(View.GONE, mall.findViewById(R.id.om_no_more).getVisibility());
        assertEquals("8.00", BaseData.getSPData(mall).getString(BaseData.onlineMallFreight, ""));
        assertEquals("2", ToShopCarUtils.getInstance().getOnlineMallShopCarItemCount("42"));

        // a pull-up that fails leaves the next one to ask for the same page
        failedPullUp(mall.findViewById(R.id.scrollview));
        // pulling up at the bottom adds the next page; a page under 10 is the last
        pull(mall.findViewById(R.id.scrollview), -300);
        // The second page adds one item (10 + 1 = 11), and that short page turns om_no_more
        // visible.
        waitFor(() -> grid(mall).getAdapter().getItemCount() == 11);
        assertEquals(View.VISIBLE, mall.findViewById(R.id.om_no_more).getVisibility());
    }

    @Test
    public void addToTheCartWithTheQuantityPopup() throws Exception {
        OnlineMallGoodsDetailActivity detail = openFirstGoods(openTheMall());
        String shown = texts(detail.getWindow().getDecorView());
        // One string checks the name, the sales count, and the current and old prices in the order
        // they are shown.
        assertTrue(shown, shown.contains("保温杯 | 已售56单 | ¥39.90  ¥49.00"));

        // the quantity starts at 1 and stays at least 1
        detail.findViewById(R.id.om_join_car).performClick();
        // popup() gives null once the latest popup is closed, which the later assertNull relies
        // on.
        View pop = popup();
        // The popup shows the remaining stock, 剩余50份.
        assertTrue(texts(pop).contains("剩余50份"));
        pop.findViewById(R.id.om_goods_sub).performClick();
        // From 1, "-" leaves the quantity at 1; "+" then makes it 2, and confirming sends 2 to the
        // server cart.
        assertEquals("1", text(pop, R.id.om_goods_sel));
        pop.findViewById(R.id.om_goods_add).performClick();
        pop.findViewById(R.id.om_goods_sure).performClick();
        waitForToast("添加到购物车成功");
        // Confirming closes the popup.
        assertNull(popup());
        assertEquals("2", mallCart().getJSONObject(0).getString("count"));

        // next time it starts at the cart's quantity
        detail.findViewById(R.id.om_join_car).performClick();
        // Reopened, the popup starts at the cart's 2 instead of 1.
        assertEquals("2", text(popup(), R.id.om_goods_sel));
        popup().findViewById(R.id.om_goods_close).performClick();

        // to_goods_d_car leads to the mall cart screen.
        detail.findViewById(R.id.to_goods_d_car).performClick();
        assertEquals(OnlineMallShocaCarActivity.class.getName(), nextStarted(detail).getComponent().getClassName());
    }

    @Test
    public void changeDeleteSelectAndCheckOutTheCart() throws Exception {
        // Seeds two lines, 1 of product 41 and 2 of product 42. openTheMall then loads them into
        // the local cart and stores the freight that the confirm screen adds later.
        post("action=3007&product_id=41&count=1" + me());
        post("action=3007&product_id=42&count=2" + me());
        openTheMall();
        OnlineMallShocaCarActivity cart = start(OnlineMallShocaCarActivity.class);
        ListView rows = (ListView) cart.findViewById(R.id.om_sc_listview);
        waitFor(() -> rows.getCount() == 2);
        cart.findViewById(R.id.om_sc_all_pay).performClick();
        // With nothing selected, paying only shows a toast.
        waitForToast("请选择要购买的商品");

        // row 0: 帆布袋 19.90 x2, row 1: 保温杯 39.90 x1
        cart.findViewById(R.id.om_sc_all_sel).performClick();
        // Selecting all gives 19.90 × 2 + 39.90 = 79.70, shown as 79.7.
        assertEquals("合计：¥79.7", text(cart, R.id.om_sc_all_price));
        // One more 保温杯 makes 79.7 + 39.9 = 119.6, and the server line goes to count 2.
        row(rows, 1).findViewById(R.id.om_sc_goods_add).performClick();
        assertEquals("合计：¥119.6", text(cart, R.id.om_sc_all_price));
        waitFor(() -> "2".equals(mallCart().getJSONObject(1).getString("count")));
        // Two taps on "-" from 2 stop at 1, the floor, and the server follows to 1.
        row(rows, 1).findViewById(R.id.om_sc_goods_sub).performClick();
        row(rows, 1).findViewById(R.id.om_sc_goods_sub).performClick();
        assertEquals("1", text(row(rows, 1), R.id.om_sc_goods_sel_num));
        waitFor(() -> "1".equals(mallCart().getJSONObject(1).getString("count")));

        // Deleting the 帆布袋 row removes 2 × 19.90 = 39.80, leaving 39.9, and drops its server line.
        row(rows, 0).findViewById(R.id.om_sc_goods_delete).performClick();
        assertEquals(1, rows.getCount());
        assertEquals("合计：¥39.9", text(cart, R.id.om_sc_all_price));
        waitFor(() -> mallCart().length() == 1);

        cart.findViewById(R.id.om_sc_all_pay).performClick();
        Intent next = nextStarted(cart);
        // type 2 marks an order from the cart; buying at once sends type 1 together with a count.
        assertEquals(2, next.getIntExtra("type", 0));
        // parcelled() makes the screen read extras that went through a Parcel, as they would on a
        // device.
        OnlineMallConfirmOrderActivity confirm = start(OnlineMallConfirmOrderActivity.class, parcelled(next));
        // the default mall address is chosen; the freight is added
        waitFor(() -> confirm.findViewById(R.id.to_oc_info_adrs).getVisibility() == View.VISIBLE);
        assertEquals("北京市北京市西城区 西长安街10号 3单元502", text(confirm, R.id.to_oc_adrs));
        // 39.90 + 8.00 freight = 47.90, shown as ¥47.9.
        assertEquals("¥47.9", text(confirm, R.id.to_oc_bottom_total));
        assertEquals("¥8.00", text(confirm, R.id.freight_price));
        ((EditText) confirm.findViewById(R.id.to_oc_msg)).setText("请开发票");
        confirm.findViewById(R.id.to_oc_pay).performClick();

        // By the time the payment screen starts, the local cart is cleared, the server cart is
        // empty, and the order exists with its note.
        Intent payment = started(confirm);
        assertTrue(ToShopCarUtils.getInstance().mOnlineMallGoodsShopCarList.isEmpty());
        assertEquals(HKBPayActivity.class.getName(), payment.getComponent().getClassName());
        // An order from the cart carries no buyType, while buying at once sends "2".
        assertNull(payment.getStringExtra("buyType"));
        OrderInfoBean order = (OrderInfoBean) payment.getSerializableExtra("payment");
        assertEquals("47.90", order.getTatal());
        assertEquals("保温杯", order.getItem_list().get(0).getGoodsname());
        assertEquals(0, mallCart().length());
        assertEquals("请开发票", orders("2").getJSONObject(0).getString("comments"));
    }

    @Test
    public void buyNowWithAPickedAddressAndANote() throws Exception {
        // Posts 4034 for address 302 and adds a second address with default=0, leaving no default
        // mall address, as the toast below then shows.
        post("action=4034&address_id=302" + me());
        post("action=4031&contact=王小惠&tel=13800138000&province=北京市&city=北京市&country=朝阳区&type=0"
                + "&detail_address=建国路88号&house_number=8号楼&coor_x=116.47&coor_y=39.91&default=0" + me());
        OnlineMallGoodsDetailActivity detail = openFirstGoods(openTheMall());
        detail.findViewById(R.id.om_buy).performClick();
        // The popup starts at 1; one "+" makes 2, which the intent carries as count.
        popup().findViewById(R.id.om_goods_add).performClick();
        popup().findViewById(R.id.om_goods_sure).performClick();
        Intent next = nextStarted(detail);
        assertEquals(1, next.getIntExtra("type", 0));
        assertEquals(2, next.getIntExtra("count", 0));

        OnlineMallConfirmOrderActivity confirm = start(OnlineMallConfirmOrderActivity.class, parcelled(next));
        // 2 × 39.90 + 8.00 = 87.80, shown as ¥87.8.
        assertEquals("¥87.8", text(confirm, R.id.to_oc_bottom_total));
        // no default mall address: paying asks for one
        confirm.findViewById(R.id.to_oc_pay).performClick();
        waitForToast("请选择收货地址");
        assertEquals(View.VISIBLE, confirm.findViewById(R.id.to_oc_add_adrs).getVisibility());
        confirm.findViewById(R.id.to_oc_add_adrs).performClick();
        Intent pick = nextStarted(confirm);
        assertEquals(MyAddressActivity.class.getName(), pick.getComponent().getClassName());
        // flag 2 opens the address list as a picker.
        assertEquals(2, pick.getIntExtra("flag", 0));
        MyAddressActivity picker = start(MyAddressActivity.class, pick);
        ListView addresses = (ListView) picker.findViewById(R.id.to_listview);
        waitFor(() -> addresses.getCount() == 1);
        // Picking a row sets the picker's result, and handBack delivers it to the confirm screen
        // as Android would.
        addresses.performItemClick(row(addresses, 0), 0, 0);
        handBack(confirm, pick, picker);
        assertEquals("建国路88号", text(confirm, R.id.to_oc_adrs));

        ((EditText) confirm.findViewById(R.id.to_oc_msg)).setText("周末送到");
        confirm.findViewById(R.id.to_oc_pay).performClick();
        Intent payment = started(confirm);
        assertEquals(HKBPayActivity.class.getName(), payment.getComponent().getClassName());
        assertEquals("2", payment.getStringExtra("buyType"));
        OrderInfoBean order = (OrderInfoBean) payment.getSerializableExtra("payment");
        assertEquals("87.80", order.getTatal());
        // orders("2") lists mall orders newest first, so index 0 is the order just placed.
        JSONObject made = orders("2").getJSONObject(0);
        assertEquals("周末送到", made.getString("comments"));
        assertTrue(made.getString("receiveAddress").contains("建国路88号"));
    }

    /** The intent as the screen gets it on a device: written to a Parcel and read back. */
    private static Intent parcelled(Intent intent) {
        // Writing the intent and reading it back from position 0 rebuilds it and its extras from
        // bytes; recycle returns the Parcel to its pool once the read is done.
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent read = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return read;
    }
}
