/*
 * Gson writes the fields as order_id and status; an order_id never set goes out as 0, since it is
 * a primitive long.
 */
package com.welnotro.delivery.model;

import com.google.gson.annotations.SerializedName;

/**
 * Body of a single order's status change.
 */
public class StatusChange {
    @SerializedName("order_id")
    long order_id;

    @SerializedName("status")
    String status;

    public void setOrder_id(long order_id) {
        this.order_id = order_id;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
