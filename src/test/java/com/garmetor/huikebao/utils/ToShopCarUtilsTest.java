/*
 * Checks the takeout cart held by the `ToShopCarUtils` singleton: rows are keyed by goods and
 * store, counts are summed per category, per store or per goods, and totals add need_money and
 * original_price times the count.
 */
package com.garmetor.huikebao.utils;

import static org.junit.Assert.assertEquals;

import com.garmetor.huikebao.adapter.GoodsListBean;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The takeout cart's rules: one row per goods and store, counts by category and store, totals.
 */
@RunWith(RobolectricTestRunner.class)
public class ToShopCarUtilsTest {

    /**
     * Builds a cart item from a JSON string; Gson reads the unquoted names and single quotes
     * because `fromJson` parses leniently.
     */
    private static GoodsListBean.DataEntity.GoodscatrgoryEntity.GoodsitemEntity goods(String id, String category, String money, String price) {
        return new Gson().fromJson("{id:'" + id + "',category_id:'" + category + "',goods_name:'g" + id
                + "',need_money:'" + money + "',original_price:'" + price + "'}",
                GoodsListBean.DataEntity.GoodscatrgoryEntity.GoodsitemEntity.class);
    }

    @Test
    public void cartCountsAndTotalsPerStore() {
        ToShopCarUtils car = ToShopCarUtils.getInstance();
        // The cart is a shared singleton, so it is emptied first to keep other tests' items out of
        // the counts.
        car.resetShopCar(new java.util.ArrayList<com.garmetor.huikebao.model.ShopCarBean>());
        GoodsListBean.DataEntity.GoodscatrgoryEntity.GoodsitemEntity tea = goods("1", "c1", "9.50", "12");
        GoodsListBean.DataEntity.GoodscatrgoryEntity.GoodsitemEntity cake = goods("2", "c1", "3.25", "4");
        // Each add returns the new count of that goods in that store: 1, then 2 for the second
        // tea.
        assertEquals(1, car.addGoodsToShopCar(tea, "s1"));
        assertEquals(2, car.addGoodsToShopCar(tea, "s1"));
        assertEquals(1, car.addGoodsToShopCar(cake, "s1"));
        // the same goods in another store is a row of its own
        assertEquals(1, car.addGoodsToShopCar(tea, "s2"));

        assertEquals(3, car.getStoreGoodsCountByCategoryId("c1", "s1"));
        assertEquals(1, car.getStoreGoodsCountByStoreId("s2"));
        // Store s1 holds two teas and one cake: 2 × 9.50 + 3.25 = 22.25 paid, 2 × 12 + 4 = 28
        // original.
        assertEquals("22.25", car.getTotalGoodsPriceByStoreId("s1").get("p"));
        assertEquals("28", car.getTotalGoodsPriceByStoreId("s1").get("o"));

        // Removing returns the remaining count of that goods, here 0, leaving s1 with only the 2
        // teas.
        assertEquals(0, car.removeFromShopCar(cake, "s1"));
        assertEquals(0, car.getStoreGoodsCountByGoodsId("2", "s1"));
        assertEquals(2, car.getStoreGoodsCountByStoreId("s1"));
    }
}
