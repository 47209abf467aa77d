/*
 * One page of rows, each an id with cover, title and English title, all text; the getter returns
 * the held list itself, and an unfilled bean returns null.
 */
package com.bradarix.dhz.android.entity;

import java.util.List;

/**
 * One page of knowledge entries.
 */
public class KnowledgeListBean {

    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {

        private String id;
        private String cover;
        private String title;
        private String en_title;

        public String getId() {
            return id;
        }

        public String getCover() {
            return cover;
        }

        public String getTitle() {
            return title;
        }

        public String getEn_title() {
            return en_title;
        }
    }
}
