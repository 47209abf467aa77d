/*
 * Holds a place title and its address, set once in the constructor and read back through two
 * getters.
 */
package com.bradarix.baiduguide.entity;

/**
 * 地址选择列表的一行: 名称和地址.
 */
public class AddressBean {

    private String title;
    private String address;

    public AddressBean(String title, String address) {
        this.title = title;
        this.address = address;
    }

    public String getTitle() {
        return title;
    }

    public String getAddress() {
        return address;
    }
}
