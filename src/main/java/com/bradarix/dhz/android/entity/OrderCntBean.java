/*
 * Carries four string values (nouse, nopay, nocomment and refund) with matching getters and
 * setters. They are stored as text and stay null until set, so a caller needing numbers must parse
 * them and handle null.
 */
package com.bradarix.dhz.android.entity;

public class OrderCntBean {

    private String nouse;
    private String nopay;
    private String nocomment;
    private String refund;

    public String getNouse() {
        return nouse;
    }

    public void setNouse(String nouse) {
        this.nouse = nouse;
    }

    public String getNopay() {
        return nopay;
    }

    public void setNopay(String nopay) {
        this.nopay = nopay;
    }

    public String getNocomment() {
        return nocomment;
    }

    public void setNocomment(String nocomment) {
        this.nocomment = nocomment;
    }

    public String getRefund() {
        return refund;
    }

    public void setRefund(String refund) {
        this.refund = refund;
    }
}
