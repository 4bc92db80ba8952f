/*
 * Holds a delivery tracker's state as Gson reads it, with stage timestamps as doubles and the
 * hand-over time as a string. Two helpers convert values to milliseconds: getHandOverTimeInMills
 * treats the string as minutes, getReachedAtInMills treats reached_at as seconds.
 */
package com.welnotro.delivery.model;

import com.google.gson.annotations.SerializedName;

public class UserTrackerResponse {
    @SerializedName("tracker_id")
    long tracker_id;

    @SerializedName("mobile_number")
    String mobile_number;

    @SerializedName("state")
    String state;

    /**
     * Kept as text; a null or empty value reads as 0 through both accessors.
     */
    @SerializedName("handed_over_time")
    String handed_over_time;

    @SerializedName("started_at")
    double started_at;

    @SerializedName("out_for_delivery_at")
    double out_for_delivery_at;

    @SerializedName("reached_at")
    double reached_at;

    @SerializedName("ended_at")
    double ended_at;


    public double getEnded_at() {
        return ended_at;
    }

    public double getHandOverTimeInMills() {
        if(handed_over_time != null && !handed_over_time.equalsIgnoreCase("")) {
            // Multiplies by 60 and 1000, so "1.5" gives 90000.0; a non-numeric string throws
            // NumberFormatException from Double.parseDouble.
            return (Double.parseDouble(handed_over_time) * 60.0 * 1000.0);
        } else {
            return 0;
        }
    }

    public String getHanded_over_time() {
        if(handed_over_time != null && !handed_over_time.equalsIgnoreCase("")) {
            return handed_over_time;
        } else {
            return "0";
        }
    }

    public String getMobile_number() {
        return mobile_number;
    }

    public double getOut_for_delivery_at() {
        return out_for_delivery_at;
    }

    public double getReachedAtInMills() {
        // Seconds to milliseconds, e.g. 1.5 gives 1500.0.
        return reached_at * 1000;
    }

    public double getReached_at() {
        return reached_at;
    }

    public double getStarted_at() {
        return started_at;
    }

    public String getState() {
        return state;
    }

    public long getTracker_id() {
        return tracker_id;
    }

    public void setEnded_at(double ended_at) {
        this.ended_at = ended_at;
    }

    public void setHanded_over_time(String handed_over_time) {
        this.handed_over_time = handed_over_time;
    }

    public void setMobile_number(String mobile_number) {
        this.mobile_number = mobile_number;
    }

    public void setOut_for_delivery_at(double out_for_delivery_at) {
        this.out_for_delivery_at = out_for_delivery_at;
    }

    public void setReached_at(double reached_at) {
        this.reached_at = reached_at;
    }

    public void setStarted_at(double started_at) {
        this.started_at = started_at;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setTracker_id(long tracker_id) {
        this.tracker_id = tracker_id;
    }
}
