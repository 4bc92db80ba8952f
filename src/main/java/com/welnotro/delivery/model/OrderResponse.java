/*
 * Wraps a list of orders and an active track id read from JSON by Gson under the keys orders and
 * active_track_id.
 */
package com.welnotro.delivery.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class OrderResponse {
    @SerializedName("orders")
    ArrayList<Order> orders;
    @SerializedName("active_track_id")
    double activeTrackId;


    public double getActiveTrackId() {
        return activeTrackId;
    }

    public ArrayList<Order> getOrders() {
        // Creates and keeps an empty list when the JSON had no orders, so callers never get null.
        if (orders == null) {
            orders = new ArrayList<>();
        }
        return orders;
    }

    public void setActiveTrackId(double activeTrackId) {
        this.activeTrackId = activeTrackId;
    }

    public void setOrders(ArrayList<Order> orders) {
        this.orders = orders;
    }
}
