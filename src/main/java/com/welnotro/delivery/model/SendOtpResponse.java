/*
 * Holds the reply to an OTP request as Gson reads it: a message, an email-available flag, an OTP
 * pattern string and the mobile number.
 */
package com.welnotro.delivery.model;

import com.google.gson.annotations.SerializedName;

public class SendOtpResponse {
    @SerializedName("message")
    String message;
    @SerializedName("email_available")
    boolean email_available;
    /**
     * Kept as the raw string sent by the server; nothing here compiles or checks it.
     */
    @SerializedName("otp_regex")
    String otp_regex;

    @SerializedName("mobile_no")
    String mobile_no;

    public String getMessage() {
        return message;
    }

    public String getMobile_no() {
        return mobile_no;
    }

    public String getOtp_regex() {
        return otp_regex;
    }

    public boolean isEmail_available() {
        return email_available;
    }

    public void setEmail_available(boolean email_available) {
        this.email_available = email_available;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setMobile_no(String mobile_no) {
        this.mobile_no = mobile_no;
    }

    public void setOtp_regex(String otp_regex) {
        this.otp_regex = otp_regex;
    }
}
