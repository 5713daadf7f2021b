/*
 * Drives the place picker and the store map screen through Robolectric, checking views, started
 * intents and result intents. The first test runs in order: the located city from the popup's
 * header, a jump through the index bar to another city, a map pan, then a keyword search whose
 * picked place comes back as the picker's result. The second follows a store row from the home
 * page into MapActivity and then out to a geo intent. The third rebinds one reused store row. Rows
 * only exist to tap after a view is measured and laid out, so each list is first laid out at 480
 * px wide.
 */
package com.garmetor.huikebao.address;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.HeaderViewListAdapter;
import android.widget.PopupWindow;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.garmetor.huikebao.AppTestBase;
import com.garmetor.huikebao.R;
import com.garmetor.huikebao.activity.MainActivity;
import com.garmetor.huikebao.activity.MapActivity;
import com.garmetor.huikebao.activity.MyToMapActivity;
import com.garmetor.huikebao.adapter.ShopAdapter;
import com.garmetor.huikebao.model.PoiResultBean;
import com.garmetor.huikebao.model.ShopInfoDetailBean;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.Arrays;

/**
 * The place picker's city list and keyword search (MyToMapActivity, ToCityListPopupWindow), and a
 * store shown on the map (MapActivity from the home page's store list).
 */
public class MapTest extends AppTestBase {

    @Test
    public void searchPlacesByKeywordInACityPickedFromTheIndexedList() throws Exception {
        MyToMapActivity map = start(MyToMapActivity.class);
        TextView city = (TextView) map.findViewById(R.id.to_map_sel_city);
        ListView nearby = (ListView) map.findViewById(R.id.map_poi_list);
        // Nothing is tapped until the city label shows the located city, so the header row picked
        // below already holds it.
        waitFor(() -> "北京市".equals(city.getText().toString()));

        // the located city from the list's header; with no keyword the search is for "政府"
        map.findViewById(R.id.to_sel_city).performClick();
        // The popup's ListView only creates children once it is laid out; child 0 is the header,
        // so position 0 goes to the header rather than to a city item.
        ListView cities = (ListView) popup().findViewById(R.id.city_listview);
        layout(cities, 300);
        cities.performItemClick(cities.getChildAt(0), 0, 0);
        waitFor(() -> nearby.getCount() == 1 && "东城区人民政府".equals(((PoiResultBean) nearby.getItemAtPosition(0)).name));

        // the index bar: a touch on "G" scrolls to 广州
        map.findViewById(R.id.to_sel_city).performClick();
        cities = (ListView) popup().findViewById(R.id.city_listview);
        layout(cities, 300);
        // The cities' SectionIndexer sits inside the header wrapper, so getAdapter() alone would
        // return the HeaderViewListAdapter and not the indexer.
        Object[] sections = ((SectionIndexer) ((HeaderViewListAdapter) cities.getAdapter()).getWrappedAdapter())
                .getSections();
        // Aims at the centre of G's slot, with the bar split evenly over the list height: with G
        // at index 6 of 27 sections and a height of 300 px, y = 6.5 × 300 / 27 ≈ 72.2.
        float y = (Arrays.asList(sections).indexOf("G") + 0.5f) * cities.getHeight() / sections.length;
        long t = SystemClock.uptimeMillis();
        // Down and up 50 ms apart at the same point, 5 px inside the right edge, make a tap on the
        // bar and not a drag.
        cities.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, cities.getWidth() - 5, y, 0));
        cities.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, cities.getWidth() - 5, y, 0));
        // laid out at once, before the popup's own pass (which shows every row) can run
        cities.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        cities.layout(0, 0, 480, 300);
        int row = 0;
        // Scans the visible children for the 广州 row; its adapter position is the first visible
        // position plus this child index, which is what performItemClick is given.
        while (!texts(cities.getChildAt(row)).contains("广州")) {
            row++;
        }
        // The list must have scrolled past the header and the first city, or the index touch had
        // no effect.
        assertTrue(cities.getFirstVisiblePosition() > 1);
        cities.performItemClick(cities.getChildAt(row), cities.getFirstVisiblePosition() + row, 0);
        // The label changes at once on the click, while the new search still has to be waited for.
        assertEquals("广州", city.getText().toString());
        waitFor(() -> nearby.getCount() == 1 && "广州市人民政府".equals(((PoiResultBean) nearby.getItemAtPosition(0)).name));

        // a pan reverse-geocodes the new centre and lists the places around it
        View mapView = map.findViewById(R.id.bmapView);
        t = SystemClock.uptimeMillis();
        // A 200 px horizontal drag in 50 ms, from (100,100) to (300,100), moves the map's centre.
        mapView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        mapView.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 300, 100, 0));
        // More than one row means the places around the new centre have replaced the single result
        // from the city search.
        waitFor(() -> nearby.getCount() > 1);
        assertTrue(texts(AddressTest.row(nearby, 1)).contains("北京路步行街"));

        // a keyword searches the chosen city
        ((EditText) map.findViewById(R.id.to_map_key_edit)).setText("塔");
        ListView found = (ListView) map.findViewById(R.id.city_serachList_view);
        // The search container becomes visible as soon as the text changes, before any results
        // arrive.
        assertEquals(View.VISIBLE, map.findViewById(R.id.city_search_container).getVisibility());
        // the results and the change-city footer
        waitFor(() -> found.getCount() == 2);
        // Picking the first result finishes the picker, with that place as the "bean" extra of its
        // result intent.
        found.performItemClick(AddressTest.row(found, 0), 0, 0);
        assertTrue(map.isFinishing());
        PoiResultBean picked = (PoiResultBean) shadowOf(map).getResultIntent().getSerializableExtra("bean");
        assertEquals("广州塔", picked.name);
        assertEquals("广州市", picked.city);
    }

    @Test
    public void aStoreFromTheHomePageOpensOnTheMapAndHandsItToAMapApp() throws Exception {
        MainActivity main = storeTab();
        RecyclerView shops = (RecyclerView) main.findViewById(R.id.rv_shop);
        // 4000 px tall, so the RecyclerView creates a view for every row and row 0 can be tapped.
        layout(shops, 4000);
        shops.getChildAt(0).findViewById(R.id.tv_shop_name).performClick();
        // The intent the list fires is handed unchanged to MapActivity, so the screen reads the
        // same bean extra as the test.
        Intent open = nextStarted(main);
        ShopInfoDetailBean store = (ShopInfoDetailBean) open.getSerializableExtra("bean");
        MapActivity map = start(MapActivity.class, open);
        assertEquals(store.getName(), ((TextView) map.findViewById(R.id.txt_title)).getText().toString());
        assertEquals(store.getAddress(), ((TextView) map.findViewById(R.id.tv_address)).getText().toString());
        // The map centres on the store with coor_y as latitude and coor_x as longitude; the 1e-9
        // tolerance allows no conversion on this side.
        LatLng centre = ((MapView) map.findViewById(R.id.bmapView)).getMap().getMapStatus().target;
        assertEquals(Double.parseDouble(store.getCoor_y()), centre.latitude, 1e-9);
        assertEquals(Double.parseDouble(store.getCoor_x()), centre.longitude, 1e-9);

        // a map app gets the position in its own (GCJ-02) coordinates, latitude first
        ComponentName maps = new ComponentName("com.example.maps", "com.example.maps.MapActivity");
        // Registers an activity with an ACTION_VIEW, DEFAULT, geo filter, so the navigation
        // button's intent has an activity to resolve to and is recorded as started.
        ShadowPackageManager pm = shadowOf(map.getPackageManager());
        pm.addActivityIfNotPresent(maps);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("geo");
        pm.addIntentFilterForActivity(maps, filter);
        map.findViewById(R.id.btn_navigation).performClick();
        String geo = nextStarted(map).getData().getSchemeSpecificPart();
        // The geo URI's part before '?' is "latitude,longitude".
        String[] latLng = geo.substring(0, geo.indexOf('?')).split(",");
        // Expects the stored coordinates minus 0.006 in latitude and 0.0065 in longitude, within
        // 0.001: a store at 39.915, 116.404 is expected near 39.909, 116.3975.
        assertEquals(Double.parseDouble(store.getCoor_y()) - 0.006, Double.parseDouble(latLng[0]), 0.001);
        assertEquals(Double.parseDouble(store.getCoor_x()) - 0.0065, Double.parseDouble(latLng[1]), 0.001);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aReusedRowOfAStoreWithNoAddressOpensNoMap() throws Exception {
        // The seed is changed before the tab loads it, so the third stored store comes back with
        // an empty address.
        seed().getAsJsonArray("stores").get(2).getAsJsonObject().addProperty("address", "");
        MainActivity main = storeTab();
        RecyclerView list = (RecyclerView) main.findViewById(R.id.rv_shop);
        RecyclerView.Adapter shops = list.getAdapter();
        int none = 0;
        // Finds that store's adapter index, which need not be 2.
        while (!((ShopAdapter) shops).getItem(none).getAddress().isEmpty()) {
            none++;
        }
        // a row's holder bound to another store, then to the one with no address
        RecyclerView.ViewHolder row = shops.createViewHolder(list, 0);
        // Binds first to some other position (1 when the empty one is at 0), so the holder carries
        // a store with an address before it is rebound.
        shops.bindViewHolder(row, none == 0 ? 1 : 0);
        shops.bindViewHolder(row, none);
        row.itemView.findViewById(R.id.tv_shop_name).performClick();
        row.itemView.findViewById(R.id.tv_address).performClick();
        // Neither tap may start anything after the rebind, so nothing from the first binding may
        // be left on the row.
        assertNull(nextStarted(main));
    }

    /**
     * Idles the main looper first so that posted updates reach the adapter, then measures and lays
     * out at exactly 480 px by the given height.
     */
    private static void layout(View view, int height) {
        shadowOf(Looper.getMainLooper()).idle();
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, height);
    }

    /** The content of the popup window shown last. */
    private static View popup() {
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Asserting it is still showing keeps an earlier, dismissed popup from being read.
        assertTrue(pop.isShowing());
        return pop.getContentView();
    }
}
