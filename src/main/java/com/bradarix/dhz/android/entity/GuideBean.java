package com.bradarix.dhz.android.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Everything the guide map draws: the attractions (and other points, told apart by ptype) and the
 * shops. The whole bean goes to the audio player in a Bundle, and single points ride on map
 * markers, so all of it is Serializable.
 */
public class GuideBean implements Serializable {

    private List<AttractionsBean> attractions;
    private List<ShopsBean> shops;

    public List<AttractionsBean> getAttractions() {
        return attractions;
    }

    public List<ShopsBean> getShops() {
        return shops;
    }

    public static class AttractionsBean implements Serializable {

        private String title;
        /**
         * Point type code: "1" 景点, "3" 卫生间, others for the "更多" filter.
         */
        private String ptype;
        /**
         * A point at 0,0 is not drawn.
         */
        private double latitude;
        private double longitude;
        /**
         * Image for the list and the map panel.
         */
        private String album;
        /**
         * Image for the player.
         */
        private String album1;
        private String content;
        private String address;
        private String audio;

        public String getTitle() {
            return title;
        }

        public String getPtype() {
            return ptype;
        }

        public double getLatitude() {
            return latitude;
        }

        public double getLongitude() {
            return longitude;
        }

        public String getAlbum() {
            return album;
        }

        public String getAlbum1() {
            return album1;
        }

        public String getContent() {
            return content;
        }

        public String getAddress() {
            return address;
        }

        public String getAudio() {
            return audio;
        }
    }

    public static class ShopsBean implements Serializable {

        private String shop_id;
        /**
         * "1" 餐饮, "2" 住宿, "3" 特产.
         */
        private String shop_type;
        private String shop_name;
        private String addr;
        private double lat;
        private double lng;

        public String getShop_id() {
            return shop_id;
        }

        public String getShop_type() {
            return shop_type;
        }

        public String getShop_name() {
            return shop_name;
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
    }
}
