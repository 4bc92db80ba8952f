/*
 * Gson fills user from the answer's user object; it stays null when absent.
 */
package com.welnotro.delivery.model;

import com.google.gson.annotations.SerializedName;

public class UserResponse {
    @SerializedName("user")
    User user;

    public User getUser() {
        return user;
    }
}
