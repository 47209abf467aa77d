/*
 * Holds one float price value, which is 0 until set.
 */
package com.bradarix.dhz.android.entity;

public class ShipPrice {

    private float shipPrice;

    public float getShipPrice() {
        return shipPrice;
    }

    public void setShipPrice(float shipPrice) {
        this.shipPrice = shipPrice;
    }
}
