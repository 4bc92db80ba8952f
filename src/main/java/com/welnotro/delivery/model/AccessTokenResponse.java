/*
 * Gson reads the access_token field of a sign-in answer into this holder.
 */
package com.welnotro.delivery.model;

import com.google.gson.annotations.SerializedName;

public class AccessTokenResponse {
    @SerializedName("access_token")
    String access_token;

    public String getAccess_token() {
        return access_token;
    }
}
