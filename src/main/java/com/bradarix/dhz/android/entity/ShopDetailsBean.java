package com.bradarix.dhz.android.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Detail of one shop (restaurant, hotel or specialty shop). The bean goes to the hotel order screen
 * and shop_info to PicsFragment in a Bundle, so all of it is Serializable.
 */
public class ShopDetailsBean implements Serializable {

    private ShopInfoBean shop_info;

    public ShopInfoBean getShop_info() {
        return shop_info;
    }

    public static class ShopInfoBean implements Serializable {

        private String shop_id;
        private String shop_name;
        private String facade_url;
        private String biz_time;
        private String addr;
        private double lat;
        private double lng;
        private String contact_tel;
        /**
         * The restaurant's introduction page.
         */
        private String introduce;
        /**
         * The hotel's introduction page.
         */
        private String url;
        /**
         * The average score as text, shown as "x分" and as stars.
         */
        private String avg_score;
        private String commentCount;
        private List<PicsBean> pics;

        public String getShop_id() {
            return shop_id;
        }

        public String getShop_name() {
            return shop_name;
        }

        public String getFacade_url() {
            return facade_url;
        }

        public String getBiz_time() {
            return biz_time;
        }

        public String getAddr() {
            return addr;
        }

        public double getLat() {
            return lat;
        }

        public double getLng() {
            return lng;
        }

        public String getContact_tel() {
            return contact_tel;
        }

        public String getIntroduce() {
            return introduce;
        }

        public String getUrl() {
            return url;
        }

        public String getAvg_score() {
            return avg_score;
        }

        public String getCommentCount() {
            return commentCount;
        }

        public List<PicsBean> getPics() {
            return pics;
        }
    }

    public static class PicsBean implements Serializable {

        private String path;

        public String getPath() {
            return path;
        }
    }
}
