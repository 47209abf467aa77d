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

    public void setPerson_flow(String person_flow) {
        this.person_flow = person_flow;
    }

    public String getMax_flow() {
        return max_flow;
    }

    public void setMax_flow(String max_flow) {
        this.max_flow = max_flow;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
