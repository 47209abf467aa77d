package com.bradarix.dhz.android.entity;

/**
 * One complaint type: the name is shown, the code is what a complaint sends.
 */
public class CompTypeBean {

    private String type_code;
    private String type_name;

    public String getType_code() {
        return type_code;
    }

    public String getType_name() {
        return type_name;
    }
}
