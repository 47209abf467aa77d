/*
 * Nests the ticket page four levels deep: park, then its pictures, rules and tickets, then each
 * ticket's prices and notes, all read through getters that return the held objects themselves.
 * Every type under ParkBean is Serializable as well. Nothing here sets a field, so each getter
 * returns null, or 0 for numbers, until the fields are filled from outside.
 */
package com.bradarix.dhz.android.entity;

import java.io.Serializable;
import java.util.List;

/**
 * The scenic area's ticket page: the park with its pictures, rules and tickets. The park goes to
 * PicsFragment and a ticket to the order screen in a Bundle, so they are Serializable.
 */
public class TicketDetailBean {

    private ParkBean park;

    public ParkBean getPark() {
        return park;
    }

    public static class ParkBean implements Serializable {

        private String park_id;
        private String park_name;
        private String album;
        /**
         * Opening and closing time, shown one after the other.
         */
        private String time1;
        private String time2;
        private String address;
        private String phone;
        private String url;
        /**
         * lat and lng are doubles, unlike ParkInfoBean's text coordinates, so an unset value reads
         * 0.0 rather than null and a caller can't tell it from a real 0,0.
         */
        private double lat;
        private double lng;
        /**
         * The average score as text, shown as "x分" and as stars.
         */
        private String avg_score;
        private String commentCount;
        private List<PicsBean> pics;
        private List<RuleListBean> ruleList;
        private List<TicketListBean> ticketList;

        public String getPark_id() {
            return park_id;
        }

        public String getPark_name() {
            return park_name;
        }

        public String getAlbum() {
            return album;
        }

        public String getTime1() {
            return time1;
        }

        public String getTime2() {
            return time2;
        }

        public String getAddress() {
            return address;
        }

        public String getPhone() {
            return phone;
        }

        public String getUrl() {
            return url;
        }

        public double getLat() {
            return lat;
        }

        public double getLng() {
            return lng;
        }

        public String getAvg_score() {
            return avg_score;
        }

        public String getCommentCount() {
            return commentCount;
        }

        public List<PicsBean> getPics() {
            return pics;
        }

        public List<RuleListBean> getRuleList() {
            return ruleList;
        }

        public List<TicketListBean> getTicketList() {
            return ticketList;
        }

        /**
         * These three types are nested in ParkBean, so they are ParkBean.PicsBean and so on,
         * distinct from the same-named types in GoodsDetailBean and ShopDetailsBean even where the
         * fields match.
         */
        public static class PicsBean implements Serializable {

            private String path;

            public String getPath() {
                return path;
            }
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

        public static class TicketListBean implements Serializable {

            private String ticket_id;
            private String title;
            private String cover;
            /**
             * "0" 有效期内可退, "1" 指定日期前可退, "2" 不可退, "3" 随时退.
             */
            private String refund_rule;
            /**
             * sale_count is an int while other counts here are text, so an unset value reads 0,
             * not null.
             */
            private int sale_count;
            /**
             * The first entry is the price shown and charged.
             */
            private List<PriceListBean> priceList;
            private List<NotesBean> notes;

            public String getTicket_id() {
                return ticket_id;
            }

            public String getTitle() {
                return title;
            }

            public String getCover() {
                return cover;
            }

            /**
             * Returns the raw code; null or any code outside "0" to "3" fits none of the four
             * meanings, so a caller mapping it to a label needs a default.
             */
            public String getRefund_rule() {
                return refund_rule;
            }

            public int getSale_count() {
                return sale_count;
            }

            /**
             * The held list itself; since the first entry is the one used, a caller must check it
             * is non-null and non-empty before get(0), which would otherwise throw.
             */
            public List<PriceListBean> getPriceList() {
                return priceList;
            }

            public List<NotesBean> getNotes() {
                return notes;
            }

            /**
             * Both prices are text; for "80" and "60" the saving is 20 only after each is parsed,
             * and null or non-numeric text fails the parse.
             */
            public static class PriceListBean implements Serializable {

                private String facade_price;
                /**
                 * A decimal as text.
                 */
                private String sale_price;

                public String getFacade_price() {
                    return facade_price;
                }

                public String getSale_price() {
                    return sale_price;
                }
            }

            /**
             * Same title and info shape as RuleListBean but a separate type, so a list of one
             * can't stand in for a list of the other.
             */
            public static class NotesBean implements Serializable {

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
}
