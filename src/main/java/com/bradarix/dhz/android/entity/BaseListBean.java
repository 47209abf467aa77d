package com.bradarix.dhz.android.entity;

import java.util.List;

/**
 * Reply envelope for a call that returns an array: Callback4LIST parses the whole body into it with
 * T as the element type of return_data.
 */
public class BaseListBean<T> {

    private String return_code;
    private String return_info;
    private List<T> return_data;

    public List<T> getReturn_data() {
        return return_data;
    }
}
