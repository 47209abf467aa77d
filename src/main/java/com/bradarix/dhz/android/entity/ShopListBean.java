/*
 * One page of shop rows, each with id, name, thumbnail, tag and three sales or price figures; the
 * getter returns the held list itself, and nothing here sets a field, so unfilled rows read null.
 */
package com.bradarix.dhz.android.entity;

import java.util.List;

/**
 * One page of shops (restaurants or hotels).
 */
public class ShopListBean {

    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {

        private String shop_id;
        private String shop_name;
        private String thumb_url;
        private String tag;
        /**
         * These three figures are text, so sorting or summing them needs parsing first, with null
         * or non-numeric text handled.
         */
        private String sale_total;
        private String avg_price;
        private String min_price;

        public String getShop_id() {
            return shop_id;
        }

        public String getShop_name() {
            return shop_name;
        }

        public String getThumb_url() {
            return thumb_url;
        }

        public String getTag() {
            return tag;
        }

        public String getSale_total() {
            return sale_total;
        }

        public String getAvg_price() {
            return avg_price;
        }

        public String getMin_price() {
            return min_price;
        }
    }
}
