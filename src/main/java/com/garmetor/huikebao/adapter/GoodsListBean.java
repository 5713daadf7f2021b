/*
 * Data holders for a takeout menu: a category has an id and a name, and a goods item has an id,
 * the id of its category, two names, an image, two prices, a sales count and a link. Every field
 * is a private String exposed only through a getter.
 */
package com.garmetor.huikebao.adapter;

import java.io.Serializable;

/**
 * Takeout menu types: the goods categories of a store and the goods in them.
 */
public class GoodsListBean {

    /**
     * Groups the category type and holds no fields of its own.
     */
    public static class DataEntity {

        /**
         * A goods category of a takeout store.
         */
        public static class GoodscatrgoryEntity {
            private String id;
            private String name;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            /**
             * One takeout goods item. need_money is the price; category_id names its category.
             */
            public static class GoodsitemEntity implements Serializable {
                /**
                 * Although declared inside the category type, the item class is static, so an item
                 * holds no reference to a category; the tie between them is category_id matching a
                 * category's id. Items are Serializable so they can go into an Intent or Bundle,
                 * which the category type cannot.
                 */
                private String id;
                private String category_id;
                private String name;
                private String goods_name;
                private String goods_img;
                private String original_price;
                /**
                 * Prices and the sales count are text, so any sum or comparison has to parse them
                 * first and handle a blank or non-numeric value there.
                 */
                private String need_money;
                private String saleCount;
                private String url;

                public String getId() {
                    return id;
                }

                public String getCategory_id() {
                    return category_id;
                }

                public String getName() {
                    return name;
                }

                public String getGoods_name() {
                    return goods_name;
                }

                public String getGoods_img() {
                    return goods_img;
                }

                public String getOriginal_price() {
                    return original_price;
                }

                public String getNeed_money() {
                    return need_money;
                }

                public String getSaleCount() {
                    return saleCount;
                }

                public String getUrl() {
                    return url;
                }
            }
        }
    }
}
