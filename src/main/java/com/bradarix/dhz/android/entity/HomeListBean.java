package com.bradarix.dhz.android.entity;

import java.util.List;

/**
 * Home banner data with notices, weather and visitor flow, as HomeBannerAdapter shows it.
 */
public class HomeListBean {

    private List<AdListBean> ad_list;
    private List<NoticeListBean> notice_list;
    /**
     * Null when the server sends no weather; the line is then left out.
     */
    private BdWeatherBean bdWeather;
    /**
     * Null when the server sends no flow reading; the line is then left out.
     */
    private EvInfoBean ev_info;

    public List<AdListBean> getAd_list() {
        return ad_list;
    }

    public List<NoticeListBean> getNotice_list() {
        return notice_list;
    }

    public BdWeatherBean getBdWeather() {
        return bdWeather;
    }

    public EvInfoBean getEv_info() {
        return ev_info;
    }

    public static class AdListBean {

        private String path;

        public String getPath() {
            return path;
        }
    }

    public static class NoticeListBean {

        private String title;

        public String getTitle() {
            return title;
        }
    }

    public static class BdWeatherBean {

        private String weather;
        private String temperature;

        public String getWeather() {
            return weather;
        }

        public String getTemperature() {
            return temperature;
        }
    }

    public static class EvInfoBean {

        private String person_flow;
        private String ion;

        public String getPerson_flow() {
            return person_flow;
        }

        public String getIon() {
            return ion;
        }
    }
}
