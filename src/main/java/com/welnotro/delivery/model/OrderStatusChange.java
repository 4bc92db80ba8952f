/*
 * Carries a mobile number, a status string and a list of order ids under snake_case JSON keys for
 * Gson; the class only holds and returns these values as given.
 */
package com.welnotro.delivery.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class OrderStatusChange {

    @SerializedName("mobile_number")
    String mobile_number;
    @SerializedName("status")
    String status;
    /**
     * Boxed Long ids; the list stays null until set or read from JSON.
     */
    @SerializedName("order_ids")
    ArrayList<Long> order_ids;

    public String getMobile_number() {
        return mobile_number;
    }

    public ArrayList<Long> getOrder_ids() {
        return order_ids;
    }

    public String getStatus() {
        return status;
    }

    public void setMobile_number(String mobile_number) {
        this.mobile_number = mobile_number;
    }

    public void setOrder_ids(ArrayList<Long> order_ids) {
        this.order_ids = order_ids;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
