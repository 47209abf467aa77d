package com.bradarix.dhz.android.entity;

import java.io.Serializable;
import java.util.List;

/**
 * The goods of a shop (or all specialties). A row is handed to the hotel order screen in a Bundle,
 * so ListBean is Serializable.
 */
public class GoodsListBean {

    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean implements Serializable {

        private String goods_id;
        private String thumb;
        private String title;
        private String sub_title;
        private String facade_price;
        /**
         * A decimal as text.
         */
        private String sale_price;
        private String sale_count;

        public String getGoods_id() {
            return goods_id;
        }

        public String getThumb() {
            return thumb;
        }

        public String getTitle() {
            return title;
        }

        public String getSub_title() {
            return sub_title;
        }

        public String getFacade_price() {
            return facade_price;
        }

        public String getSale_price() {
            return sale_price;
        }

        public String getSale_count() {
            return sale_count;
        }
    }
}
