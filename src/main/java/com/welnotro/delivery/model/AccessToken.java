/*
 * Holds the credentials for a password-grant token request, with each field mapped by Gson to a
 * snake_case JSON key. The no-argument constructor fills the client id and secret from the static
 * fields of ApiEndpoints, fixes grant_type to "password" and starts username and password as empty
 * strings. The other fields are filled through the setters before the object is sent.
 */
package com.welnotro.delivery.model;

import com.google.gson.annotations.SerializedName;
import com.welnotro.delivery.network.ApiEndpoints;

public class AccessToken {
    @SerializedName("client_id")
    String client_id = null;
    @SerializedName("company_id")
    String company_id;
    @SerializedName("client_secret")
    String client_secret;
    @SerializedName("grant_type")
    String grant_type;
    @SerializedName("username")
    String username;
    @SerializedName("password")
    String password;
    @SerializedName("mobile_no")
    String mobile_no;
    /**
     * A primitive long, so it is 0 until setLogin_otp is called, rather than absent.
     */
    @SerializedName("login_otp")
    long login_otp;

    public AccessToken(){
        client_id = ApiEndpoints.clientId;
        client_secret = ApiEndpoints.clientSecret;
        grant_type = "password";

        // Empty strings rather than null, so both fields have a value even when the caller never
        // sets them.
        this.username = "";
        this.password = "";
    }

    public String getClient_id() {
        return client_id;
    }

    public String getClient_secret() {
        return client_secret;
    }

    public String getCompany_id() {
        return company_id;
    }

    public String getGrant_type() {
        return grant_type;
    }

    public long getLogin_otp() {
        return login_otp;
    }

    public String getMobile_no() {
        return mobile_no;
    }

    public String getPassword() {
        return password;
    }

    public String getUsername() {
        return username;
    }

    public void setClient_id(String client_id) {
        this.client_id = client_id;
    }

    public void setClient_secret(String client_secret) {
        this.client_secret = client_secret;
    }

    public void setCompany_id(String company_id) {
        this.company_id = company_id;
    }

    public void setGrant_type(String grant_type) {
        this.grant_type = grant_type;
    }

    public void setLogin_otp(long login_otp) {
        this.login_otp = login_otp;
    }

    public void setMobile_no(String mobile_no) {
        this.mobile_no = mobile_no;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
