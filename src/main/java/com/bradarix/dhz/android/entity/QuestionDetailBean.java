package com.bradarix.dhz.android.entity;

import java.util.List;

/**
 * One question of a questionnaire. val holds the answer the user picks; it is not sent by the
 * server.
 */
public class QuestionDetailBean {

    private String sid;
    private String title;
    /**
     * "1" and "4" single choice, "2" multiple choice, "3" free text.
     */
    private String type;
    private List<OptionsBean> options;
    /**
     * The chosen option key, or several keys joined with ",".
     */
    private String val;

    public String getSid() {
        return sid;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public List<OptionsBean> getOptions() {
        return options;
    }

    public String getVal() {
        return val;
    }

    public void setVal(String val) {
        this.val = val;
    }

    public static class OptionsBean {

        private String key;
        private String value;

        public String getKey() {
            return key;
        }

        public String getValue() {
            return value;
        }
    }
}
