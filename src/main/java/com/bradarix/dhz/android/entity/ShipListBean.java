/*
 * Wraps a single list of options, each a code and a name as text; nothing here sets a field, so an
 * unfilled bean returns a null list.
 */
package com.bradarix.dhz.android.entity;

import java.util.List;

/**
 * The ways a specialty can be shipped.
 */
public class ShipListBean {

    private List<ShopShipListBean> shopShipList;

    public List<ShopShipListBean> getShopShipList() {
        return shopShipList;
    }

    public static class ShopShipListBean {

        private String shipcode;
        private String shipname;

        public String getShipcode() {
            return shipcode;
        }

        public String getShipname() {
            return shipname;
        }
    }
}
