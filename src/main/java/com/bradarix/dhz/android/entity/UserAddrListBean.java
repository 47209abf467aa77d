package com.bradarix.dhz.android.entity;

import java.io.Serializable;

/**
 * One delivery address of the user. It goes to EditAddrFragment in a Bundle, so it is
 * Serializable. The area ids are numbers; the edit screen turns them back into text.
 */
public class UserAddrListBean implements Serializable {

    private String code;
    private String name;
    private String phone;
    private String addr;
    private int province_id;
    private String province_name;
    private int city_id;
    private String city_name;
    private int area_id;
    private String area_name;
    /**
     * 1 for the default address.
     */
    private int is_def;

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getAddr() {
        return addr;
    }

    public int getProvince_id() {
        return province_id;
    }

    public String getProvince_name() {
        return province_name;
    }

    public int getCity_id() {
        return city_id;
    }

    public String getCity_name() {
        return city_name;
    }

    public int getArea_id() {
        return area_id;
    }

    public String getArea_name() {
        return area_name;
    }

    public int getIs_def() {
        return is_def;
    }
}
