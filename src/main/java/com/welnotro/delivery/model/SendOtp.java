/*
 * Builds the send-OTP payload that Gson serialises, with client_id and client_secret preset from
 * the ApiEndpoints constants when the object is created. Only the mobile number and company id
 * have to be filled in by callers; location_id defaults to "" and company_id to 0 until set.
 */
package com.welnotro.delivery.model;

import com.google.gson.annotations.SerializedName;
import com.welnotro.delivery.network.ApiEndpoints;

public class SendOtp {
    @SerializedName("client_id")
    String client_id = ApiEndpoints.clientId;
    @SerializedName("client_secret")
    String client_secret = ApiEndpoints.clientSecret;
    @SerializedName("mobile_no")
    String mobile_no;
    @SerializedName("company_id")
    int company_id ;
    @SerializedName("location_id")
    String location_id = "";

    public String getClient_id() {
        return client_id;
    }

    public String getClient_secret() {
        return client_secret;
    }

    public int getCompany_id() {
        return company_id;
    }

    public String getLocation_id() {
        return location_id;
    }

    public String getMobile_no() {
        return mobile_no;
    }

    public void setClient_id(String client_id) {
        this.client_id = client_id;
    }

    public void setClient_secret(String client_secret) {
        this.client_secret = client_secret;
    }

    public void setCompany_id(int company_id) {
        this.company_id = company_id;
    }

    public void setLocation_id(String location_id) {
        this.location_id = location_id;
    }

    public void setMobile_no(String mobile_no) {
        this.mobile_no = mobile_no;
    }
}
