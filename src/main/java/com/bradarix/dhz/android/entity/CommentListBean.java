package com.bradarix.dhz.android.entity;

import java.util.List;

/**
 * One page of comments for a park, shop or goods item.
 */
public class CommentListBean {

    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {

        private String nickname;
        private String content;
        /**
         * A number as text (e.g. "4.5"), shown as stars.
         */
        private String score;

        public String getNickname() {
            return nickname;
        }

        public String getContent() {
            return content;
        }

        public String getScore() {
            return score;
        }
    }
}
