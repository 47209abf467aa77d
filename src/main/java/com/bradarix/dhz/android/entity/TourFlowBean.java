package com.bradarix.dhz.android.entity;

/**
 * The visitor flow monitor's reading, all kept as strings exactly as sent.
 */
public class TourFlowBean {

    private String person_flow;
    private String max_flow;
    private String time;

    public String getPerson_flow() {
        return person_flow;
    }

    public String getMax_flow() {
        return max_flow;
    }

    public String getTime() {
        return time;
    }
}
