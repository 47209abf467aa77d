/*
 * Wraps a list of nested entries through plain getters and setters. Each entry mixes string fields
 * such as lng, lat, addr and create_time with the int fields goods_id, id and isdel. Nothing is
 * converted or checked, and the list is null until set.
 */
package com.bradarix.dhz.android.entity;

import java.util.List;

public class PickBean {

    private List<PickListBean> pickList;

    public List<PickListBean> getPickList() {
        return pickList;
    }

    public void setPickList(List<PickListBean> pickList) {
        this.pickList = pickList;
    }

    public static class PickListBean {

        /**
         * lng and lat are strings, so turning them into coordinates needs parsing by the caller,
         * and either may be null.
         */
        private String lng;
        private String user_code;
        /**
         * The int fields goods_id, isdel and id default to 0 when never set, while the string
         * fields default to null, so here a 0 can't be told apart from a missing value.
         */
        private int goods_id;
        private String addr;
        private String pick_shop_name;
        private String create_time;
        private int isdel;
        private int id;
        private String lat;

        public String getCreate_time() {
            return create_time;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }

        public String getLng() {
            return lng;
        }

        public void setLng(String lng) {
            this.lng = lng;
        }

        public String getUser_code() {
            return user_code;
        }

        public void setUser_code(String user_code) {
            this.user_code = user_code;
        }

        public int getGoods_id() {
            return goods_id;
        }

        public void setGoods_id(int goods_id) {
            this.goods_id = goods_id;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getAddr() {
            return addr;
        }

        public void setAddr(String addr) {
            this.addr = addr;
        }

        public int getIsdel() {
            return isdel;
        }

        public void setIsdel(int isdel) {
            this.isdel = isdel;
        }

        public String getLat() {
            return lat;
        }

        public void setLat(String lat) {
            this.lat = lat;
        }

        public String getPick_shop_name() {
            return pick_shop_name;
        }

        public void setPick_shop_name(String pick_shop_name) {
            this.pick_shop_name = pick_shop_name;
        }
    }
}
