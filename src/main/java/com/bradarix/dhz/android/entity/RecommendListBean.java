/*
 * One page of rows with title, area and cover, all text; nothing here sets a field, so each getter
 * returns null until the fields are filled elsewhere.
 */
package com.bradarix.dhz.android.entity;

import java.util.List;

/**
 * One page of nearby scenic areas.
 */
public class RecommendListBean {

    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {

        private String title;
        private String area;
        private String cover;

        public String getTitle() {
            return title;
        }

        public String getArea() {
            return area;
        }

        public String getCover() {
            return cover;
        }
    }
}
