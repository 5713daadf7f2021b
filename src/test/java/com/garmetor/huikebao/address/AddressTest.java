/*
 * Works through both address books against the test server, logging in before each test. Screens
 * are chained by hand: nextStarted gives the Intent a screen launched, start opens that screen,
 * and handBack feeds the finished screen's result to its starter the way Android would, so the
 * starter's result handling runs. Lists are laid out at a fixed 480 by 4000 size so their rows
 * exist as child views. Each change made through the screens is checked again on the server
 * through addresses, which posts the id and token from the login reply.
 */
package com.garmetor.huikebao.address;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.garmetor.huikebao.AppTestBase;
import com.garmetor.huikebao.R;
import com.garmetor.huikebao.activity.ChooseCityActivity;
import com.garmetor.huikebao.activity.MyAddressActivity;
import com.garmetor.huikebao.activity.MyCreateAddressActivity;
import com.garmetor.huikebao.activity.MyTakeoutAddressActivity;
import com.garmetor.huikebao.activity.MyToCreateAddressActivity;
import com.garmetor.huikebao.activity.MyToMapActivity;
import com.garmetor.huikebao.model.PoiResultBean;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

/**
 * Takeout addresses (picked on the map) and mall addresses (province, city and area picked in
 * ChooseCityActivity): add, edit, delete, and the form's checks. Picking an address for an order is
 * run by the shop tests through the order screens.
 */
public class AddressTest extends AppTestBase {

    /**
     * The login reply; addresses reads the user's id and token from it.
     */
    private JSONObject login;

    @Before
    public void logIn() throws Exception {
        login = loginAs(PHONE, PASSWORD);
    }

    @Test
    public void addATakeoutAddressByPickingANearbyPlaceOnTheMap() throws Exception {
        MyTakeoutAddressActivity list = start(MyTakeoutAddressActivity.class);
        ListView rows = (ListView) list.findViewById(R.id.to_listview);
        // The seeded account starts with one takeout address.
        waitFor(() -> rows.getCount() == 1);
        list.findViewById(R.id.create_address).performClick();
        Intent open = nextStarted(list);
        MyToCreateAddressActivity editor = start(MyToCreateAddressActivity.class, open);

        editor.findViewById(R.id.select_to_adr).performClick();
        Intent pick = nextStarted(editor);
        MyToMapActivity map = start(MyToMapActivity.class, pick);
        ListView nearby = (ListView) map.findViewById(R.id.map_poi_list);
        // the first fix (Beijing) reverse-geocodes: the city and the places around it
        waitFor(() -> nearby.getCount() > 1);
        assertEquals("北京市", text(map, R.id.to_map_sel_city));
        // The place at position 1 is read before the click so the later asserts can compare the
        // stored address with it.
        PoiResultBean place = (PoiResultBean) nearby.getItemAtPosition(1);
        nearby.performItemClick(row(nearby, 1), 1, 1);
        // The map's result goes back to the editor, which fills the address field with the place
        // name.
        handBack(editor, pick, map);
        assertEquals(place.name, text(editor, R.id.to_adr_adrs));

        ((EditText) editor.findViewById(R.id.to_adr_name)).setText("李四");
        ((EditText) editor.findViewById(R.id.to_adr_phone)).setText("13900139000");
        ((EditText) editor.findViewById(R.id.to_adr_door)).setText("5号楼203");
        editor.findViewById(R.id.to_adr_female).performClick();
        editor.findViewById(R.id.to_adr_home).performClick();
        // Idling runs whatever the radio clicks posted before submit reads the form.
        shadowOf(Looper.getMainLooper()).idle();
        editor.findViewById(R.id.to_adrs_submit).performClick();
        waitForToast("添加收货地址成功");
        // The editor's result returns to the list, which reloads from the server and now shows two
        // rows.
        handBack(list, open, editor);
        waitFor(() -> rows.getCount() == 2);
        // The new address is the first row, matching the newest-first order.
        assertTrue(texts(row(rows, 0)).contains("家 " + place.name + "5号楼203"));
        assertTrue(texts(row(rows, 0)).contains("李四  女士  13900139000"));

        JSONObject saved = addresses("1").getJSONObject(0);
        // The server stores the place's address and name joined by a space, the latitude in coor_y
        // and the longitude in coor_x.
        assertEquals(place.address + " " + place.name, saved.getString("detail_address"));
        assertEquals("北京市", saved.getString("province"));
        assertEquals(place.latitude, saved.getDouble("coor_y"), 1e-9);
        assertEquals(place.longitude, saved.getDouble("coor_x"), 1e-9);
        // A newly added address is not the default.
        assertEquals("0", saved.getString("a_default"));
    }

    @Test
    public void editATakeoutAddressThenDeleteIt() throws Exception {
        MyTakeoutAddressActivity list = start(MyTakeoutAddressActivity.class);
        ListView rows = (ListView) list.findViewById(R.id.to_listview);
        waitFor(() -> rows.getCount() == 1);
        row(rows, 0).findViewById(R.id.to_address_edit).performClick();
        Intent edit = nextStarted(list);
        MyToCreateAddressActivity editor = start(MyToCreateAddressActivity.class, edit);
        assertEquals("王小惠", text(editor, R.id.to_adr_name));
        assertEquals("W1座1001", text(editor, R.id.to_adr_door));
        // The seeded address has the to_adr_com radio checked, and the editor restores it.
        assertTrue(((android.widget.RadioButton) editor.findViewById(R.id.to_adr_com)).isChecked());
        ((EditText) editor.findViewById(R.id.to_adr_door)).setText("W2座2002");
        editor.findViewById(R.id.to_adrs_submit).performClick();
        waitForToast("修改收货地址成功");
        handBack(list, edit, editor);
        waitFor(() -> texts(row(rows, 0)).contains("东方广场W2座2002"));
        JSONObject saved = addresses("1").getJSONObject(0);
        // Only the door changed, so the detail address keeps the seeded street and place.
        assertEquals("东长安街1号 东方广场", saved.getString("detail_address"));
        // Editing keeps the seeded default flag at 1.
        assertEquals("1", saved.getString("a_default"));

        row(rows, 0).findViewById(R.id.to_address_edit).performClick();
        edit = nextStarted(list);
        editor = start(MyToCreateAddressActivity.class, edit);
        editor.findViewById(R.id.to_adrs_delete).performClick();
        waitForToast("删除地址成功");
        handBack(list, edit, editor);
        waitFor(() -> rows.getCount() == 0);
        // Deleting from the editor empties the takeout book on the server as well.
        assertEquals(0, addresses("1").length());
    }

    @Test
    public void addAMallAddressWithTheCityPickerThenEditAndDeleteIt() throws Exception {
        // from the profile: no flag, so a tap on a row picks nothing
        MyAddressActivity list = start(MyAddressActivity.class);
        ListView rows = (ListView) list.findViewById(R.id.to_listview);
        waitFor(() -> rows.getCount() == 1);
        rows.performItemClick(row(rows, 0), 0, 0);
        assertTrue(!list.isFinishing());

        // editing only the phone of the seeded address changes only the phone
        JSONObject before = addresses("0").getJSONObject(0);
        row(rows, 0).findViewById(R.id.to_address_edit).performClick();
        Intent change = nextStarted(list);
        MyCreateAddressActivity phone = start(MyCreateAddressActivity.class, change);
        ((EditText) phone.findViewById(R.id.to_adr_phone)).setText("13700137001");
        phone.findViewById(R.id.to_adrs_submit).performClick();
        waitForToast("修改收货地址成功");
        handBack(list, change, phone);
        JSONObject after = addresses("0").getJSONObject(0);
        before.put("tel", "13700137001");
        // Every field of the earlier snapshot, with tel set to the new phone, must match the
        // server's copy, so any other field the edit touched fails here.
        for (java.util.Iterator<String> keys = before.keys(); keys.hasNext(); ) {
            String key = keys.next();
            assertEquals(key, before.get(key).toString(), after.get(key).toString());
        }

        list.findViewById(R.id.create_address).performClick();
        Intent open = nextStarted(list);
        MyCreateAddressActivity editor = start(MyCreateAddressActivity.class, open);
        editor.findViewById(R.id.select_to_adr).performClick();
        Intent choose = nextStarted(editor);
        ChooseCityActivity cities = start(ChooseCityActivity.class, choose);
        // One RecyclerView shows each level in turn, starting with the provinces.
        RecyclerView levels = (RecyclerView) cities.findViewById(R.id.mRecyclerView);
        tapRow(levels, "北京市");
        // Beijing opens a level with a single entry.
        assertEquals(1, levels.getAdapter().getItemCount());
        // back goes up to the provinces
        cities.onBack(null);
        assertTrue(!cities.isFinishing());
        tapRow(levels, "广东省");
        tapRow(levels, "广州市");
        tapRow(levels, "天河区");
        // Picking an area finishes the picker with result code 4014, which handBack passes on to
        // the editor.
        assertEquals(4014, shadowOf(cities).getResultCode());
        handBack(editor, choose, cities);
        // The editor joins province, city and area with no separator.
        assertEquals("广东省广州市天河区", text(editor, R.id.to_adr_adrs));

        ((EditText) editor.findViewById(R.id.to_adr_name)).setText("张三");
        ((EditText) editor.findViewById(R.id.to_adr_phone)).setText("13700137000");
        ((EditText) editor.findViewById(R.id.to_adr_door)).setText("体育西路1号");
        editor.findViewById(R.id.to_adrs_submit).performClick();
        waitForToast("添加收货地址成功");
        handBack(list, open, editor);
        waitFor(() -> rows.getCount() == 2);
        JSONObject saved = addresses("0").getJSONObject(0);
        // The detail address is the joined area and the door, separated by a space, and the area
        // alone goes into country.
        assertEquals("广东省广州市天河区 体育西路1号", saved.getString("detail_address"));
        assertEquals("天河区", saved.getString("country"));

        row(rows, 0).findViewById(R.id.to_address_edit).performClick();
        Intent edit = nextStarted(list);
        editor = start(MyCreateAddressActivity.class, edit);
        // Reopening the address shows the area and the door split apart again.
        assertEquals("广东省广州市天河区", text(editor, R.id.to_adr_adrs));
        assertEquals("体育西路1号", text(editor, R.id.to_adr_door));
        ((EditText) editor.findViewById(R.id.to_adr_door)).setText("体育西路2号");
        editor.findViewById(R.id.to_adrs_submit).performClick();
        waitForToast("修改收货地址成功");
        handBack(list, edit, editor);
        waitFor(() -> texts(row(rows, 0)).contains("体育西路2号"));
        // Reading the server again shows the edit replaced only the door part of the detail
        // address.
        assertEquals("广东省广州市天河区 体育西路2号", addresses("0").getJSONObject(0).getString("detail_address"));

        row(rows, 0).findViewById(R.id.to_address_edit).performClick();
        edit = nextStarted(list);
        editor = start(MyCreateAddressActivity.class, edit);
        editor.findViewById(R.id.to_adrs_delete).performClick();
        waitForToast("删除地址成功");
        handBack(list, edit, editor);
        waitFor(() -> rows.getCount() == 1);
        assertEquals(1, addresses("0").length());
    }

    @Test
    public void theFormsRefuseAnEmptyContactABadPhoneAndNoArea() throws Exception {
        MyToCreateAddressActivity takeout = start(MyToCreateAddressActivity.class);
        takeout.findViewById(R.id.to_adrs_submit).performClick();
        // An empty form is refused at the name first.
        waitForToast("请填写姓名");
        ((EditText) takeout.findViewById(R.id.to_adr_name)).setText("李四");
        ((EditText) takeout.findViewById(R.id.to_adr_phone)).setText("1390013900");
        takeout.findViewById(R.id.to_adrs_submit).performClick();
        waitForToast("请输入有效的11位手机号码");

        MyCreateAddressActivity mall = start(MyCreateAddressActivity.class);
        ((EditText) mall.findViewById(R.id.to_adr_name)).setText("张三");
        ((EditText) mall.findViewById(R.id.to_adr_phone)).setText("13700137000");
        ((EditText) mall.findViewById(R.id.to_adr_door)).setText("体育西路1号");
        mall.findViewById(R.id.to_adrs_submit).performClick();
        // A mall form with a valid contact but no picked area is refused.
        waitForToast("请选择收货地址");
        // After the settle, each book still holds one address, so neither refused form reached the
        // server.
        settle(200);
        assertEquals(1, addresses("1").length());
        assertEquals(1, addresses("0").length());
    }

    /** The user's addresses of this type on the backend ("1" takeout, "0" mall), newest first. */
    private JSONArray addresses(String type) throws Exception {
        return post("action=4032&type=" + type + "&user_id=" + login.getString("id")
                + "&token=" + login.getString("token")).getJSONArray("data");
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void layout(View view) {
        // Idling first applies pending adapter changes. Measuring and laying out at a fixed
        // 480x4000 then makes a ListView or RecyclerView create its row children even without a
        // window.
        shadowOf(Looper.getMainLooper()).idle();
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 4000);
    }

    /** The row view at this position, after the list has laid out its rows. */
    static View row(ListView list, int position) {
        layout(list);
        // getChildAt counts from the first visible row, so the position is shifted by it; a row
        // outside the laid-out ones gives null.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /** Taps the row of the RecyclerView that shows this text. */
    private static void tapRow(RecyclerView list, String text) {
        layout(list);
        // Only laid-out children are searched, each compared by its whole joined text.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).equals(text)) {
                list.getChildAt(i).performClick();
                return;
            }
        }
        // The error lists the texts that were shown, to help find the missing row.
        throw new AssertionError("no row " + text + " in " + texts(list));
    }

    /** The started screen's answer to its starter, as Android hands it back. */
    static void handBack(Activity starter, Intent started, Activity picker) {
        // The picker must have finished itself, since Android delivers a result only then.
        assertTrue(picker.isFinishing());
        // The result code and Intent the picker set are handed to the starter under the Intent
        // that launched the picker.
        shadowOf(starter).receiveResult(started, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // Idling runs whatever the starter posted in response, such as a reload from the server.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
