package com.bradarix.dhz.android.entity;

import java.io.Serializable;
import java.util.List;

/**
 * The scenic area's introduction. The bean goes to PicsFragment in a Bundle, so it is Serializable.
 */
public class ParkInfoBean implements Serializable {

    private InfoBean info;
    /**
     * Picture paths relative to sys_url.
     */
    private List<String> pics;
    private String sys_url;

    public InfoBean getInfo() {
        return info;
    }

    public List<String> getPics() {
        return pics;
    }

    public String getSys_url() {
        return sys_url;
    }

    public static class InfoBean implements Serializable {

        private String name;
        /**
         * Empty when there is no video.
         */
        private String video;
        private String video_pic;
        private String biz_time;
        private String addr;
        private String tel;
        /**
         * The introduction page.
         */
        private String url;
        /**
         * Coordinates as decimal text; the route screen parses them.
         */
        private String lat;
        private String lng;
        private String score;

        public String getName() {
            return name;
        }

        public String getVideo() {
            return video;
        }

        public String getVideo_pic() {
            return video_pic;
        }

        public String getBiz_time() {
            return biz_time;
        }

        public String getAddr() {
            return addr;
        }

        public String getTel() {
            return tel;
        }

        public String getUrl() {
            return url;
        }

        public String getLat() {
            return lat;
        }

        public String getLng() {
            return lng;
        }

        public String getScore() {
            return score;
        }
    }
}
