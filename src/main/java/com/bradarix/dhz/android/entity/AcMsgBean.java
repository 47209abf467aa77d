package com.bradarix.dhz.android.entity;

import java.util.List;

/**
 * One page of news items (资讯, 森林康养 and 交通指南 all share this shape).
 */
public class AcMsgBean {

    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {

        private String id;
        private String cover;
        private String title;
        /**
         * The summary shown under the title.
         */
        private String content;
        private String time;
        /**
         * Kept as a string because it goes straight into a TextView.
         */
        private String view_cnt;
        /**
         * The page opened in WebDetailFragment.
         */
        private String url;

        public String getId() {
            return id;
        }

        public String getCover() {
            return cover;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getTime() {
            return time;
        }

        public String getView_cnt() {
            return view_cnt;
        }

        public String getUrl() {
            return url;
        }
    }
}
