/*
 * Holds a status string and a delivery user id mapped by Gson from status and delivery_user_id.
 */
package com.welnotro.delivery.model;

import com.google.gson.annotations.SerializedName;

public class UserState {
    @SerializedName("status")
    String status;
    @SerializedName("delivery_user_id")
    long delivery_user_id;

    public long getDelivery_user_id() {
        return delivery_user_id;
    }

    public String getStatus() {
        return status;
    }

    public void setDelivery_user_id(long delivery_user_id) {
        this.delivery_user_id = delivery_user_id;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
