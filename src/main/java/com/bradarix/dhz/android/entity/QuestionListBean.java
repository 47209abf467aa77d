package com.bradarix.dhz.android.entity;

import java.io.Serializable;
import java.util.List;

/**
 * One page of questionnaires. A row goes to QaDetailFragment in a Bundle, so ListBean is
 * Serializable.
 */
public class QuestionListBean {

    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean implements Serializable {

        private String qn_id;
        private String title;
        private String partin_cnt;
        private String time;

        public String getQn_id() {
            return qn_id;
        }

        public String getTitle() {
            return title;
        }

        public String getPartin_cnt() {
            return partin_cnt;
        }

        public String getTime() {
            return time;
        }
    }
}
