/*
 * Wraps a list of nested entries, each holding three strings (album, refer_type and refer_code)
 * behind plain getters and setters. Nothing is validated or defaulted, so the list and every field
 * stay null until set.
 */
package com.bradarix.dhz.android.entity;

import java.util.List;

public class BannerListBean {

    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    /**
     * Static nested, so entries can be created without an outer instance.
     */
    public static class ListBean {

        private String album;
        private String refer_type;
        private String refer_code;

        public String getAlbum() {
            return album;
        }

        public void setAlbum(String album) {
            this.album = album;
        }

        public String getRefer_type() {
            return refer_type;
        }

        public void setRefer_type(String refer_type) {
            this.refer_type = refer_type;
        }

        public String getRefer_code() {
            return refer_code;
        }

        public void setRefer_code(String refer_code) {
            this.refer_code = refer_code;
        }
    }
}
