package com.bradarix.dhz.android.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Detail of one goods item (set meal, room or specialty). goods_info is handed to the order
 * screens in a Bundle, so it and its rules are Serializable.
 */
public class GoodsDetailBean {

    private GoodsInfoBean goods_info;

    public GoodsInfoBean getGoods_info() {
        return goods_info;
    }

    public static class GoodsInfoBean implements Serializable {

        private String goods_id;
        private String thumb;
        private String title;
        private String sub_title;
        /**
         * A decimal as text; the order screens parse it to compute the total.
         */
        private String sale_price;
        private String facade_price;
        private String sale_count;
        private String commentCount;
        /**
         * The average score as text, shown as "x分" and as stars.
         */
        private String star;
        /**
         * HTML, shown inline and in WebDetailFragment's HTML mode.
         */
        private String content;
        /**
         * Comma list of the ways a specialty can be had: "1" pickup, "3" delivery, e.g. "1,3".
         */
        private String take_type;
        private List<RuleListBean> ruleList;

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

        public String getSale_price() {
            return sale_price;
        }

        public String getFacade_price() {
            return facade_price;
        }

        public String getSale_count() {
            return sale_count;
        }

        public String getCommentCount() {
            return commentCount;
        }

        public String getStar() {
            return star;
        }

        public String getContent() {
            return content;
        }

        public String getTake_type() {
            return take_type;
        }

        public List<RuleListBean> getRuleList() {
            return ruleList;
        }

        public static class RuleListBean implements Serializable {

            private String title;
            private String info;

            public String getTitle() {
                return title;
            }

            public String getInfo() {
                return info;
            }
        }
    }
}
