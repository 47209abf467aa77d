/*
 * Read-only holder of three lists and two nested row types; each getter returns the list it holds,
 * and nothing in the class sets a field, so every getter yields null until the fields are filled
 * from outside.
 */
package com.bradarix.dhz.android.entity;

import java.util.List;

/**
 * The home tab's data: banner pictures, the activity list and the point types for the guide map's
 * "更多" popup.
 */
public class HomeBean {

    private List<AdListBean> ad_list;
    private List<AcListBean> ac_list;
    private List<String> app_guide_more;

    public List<AdListBean> getAd_list() {
        return ad_list;
    }

    public List<AcListBean> getAc_list() {
        return ac_list;
    }

    public List<String> getApp_guide_more() {
        return app_guide_more;
    }

    public static class AdListBean {

        /**
         * One banner's picture path as given; no base address is joined to it here.
         */
        private String path;

        public String getPath() {
            return path;
        }
    }

    public static class AcListBean {

        private String cover;
        private String title;
        private String content;
        private String url;

        public String getCover() {
            return cover;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getUrl() {
            return url;
        }
    }
}
