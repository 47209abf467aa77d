package com.bradarix.dhz.android.entity;

import java.util.List;

/**
 * The user's orders. small_img is the address prefix put before each line's icon.
 */
public class OrderListBean {

    private String small_img;
    private List<OrderArrayBean> orderArray;

    public String getSmall_img() {
        return small_img;
    }

    public List<OrderArrayBean> getOrderArray() {
        return orderArray;
    }

    public static class OrderArrayBean {

        private String order_code;
        /**
         * Sent back as is when the order is cancelled or refunded.
         */
        private String order_type;
        /**
         * 0 待付款, 1 待使用, 2 已使用, 3 部分使用, 4 已退款, 99 已取消.
         */
        private int state;
        private String shop_name;
        /**
         * A decimal as text; paying again or a refund takes it as the amount.
         */
        private String total;
        private List<OrderDetailsBean> orderDetails;

        public String getOrder_code() {
            return order_code;
        }

        public String getOrder_type() {
            return order_type;
        }

        public int getState() {
            return state;
        }

        public String getShop_name() {
            return shop_name;
        }

        public String getTotal() {
            return total;
        }

        public List<OrderDetailsBean> getOrderDetails() {
            return orderDetails;
        }
    }

    /**
     * One line of an order.
     */
    public static class OrderDetailsBean {

        private String icon;
        private String title;
        private String subtitle;
        private int num;
        private String sale_price;

        public String getIcon() {
            return icon;
        }

        public String getTitle() {
            return title;
        }

        public String getSubtitle() {
            return subtitle;
        }

        public int getNum() {
            return num;
        }

        public String getSale_price() {
            return sale_price;
        }
    }
}
