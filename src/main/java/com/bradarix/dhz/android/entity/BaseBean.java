package com.bradarix.dhz.android.entity;

/**
 * Reply envelope for a call that returns one object: Callback4OBJ parses the whole body into it
 * with T as the type of return_data.
 */
public class BaseBean<T> {

    private String return_code;
    private String return_info;
    private T return_data;
    /**
     * Sent beside return_data, at the top level, only by the order submits.
     */
    private String order_code;

    public String getReturn_info() {
        return return_info;
    }

    public T getReturn_data() {
        return return_data;
    }

    public String getOrder_code() {
        return order_code;
    }
}
