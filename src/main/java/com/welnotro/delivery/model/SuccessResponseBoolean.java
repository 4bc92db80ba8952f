package com.welnotro.delivery.model;

import com.google.gson.annotations.SerializedName;

public class SuccessResponseBoolean {

    /**
     * An absent "success" reads as false.
     */
    @SerializedName("success")
    boolean success;

    public boolean isSuccess() {
        return success;
    }
}
