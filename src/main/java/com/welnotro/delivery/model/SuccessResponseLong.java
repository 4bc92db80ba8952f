/*
 * Reads a single success value from JSON; being a boxed Long it stays null when the key is
 * missing.
 */
package com.welnotro.delivery.model;

import com.google.gson.annotations.SerializedName;

public class SuccessResponseLong {

    @SerializedName("success")
    Long success;

}
