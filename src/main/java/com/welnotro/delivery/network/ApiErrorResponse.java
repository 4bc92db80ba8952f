/*
 * A Gson model of an API error body, mapped by the JSON names given in each SerializedName.
 * Getters replace absent codes with "-1" and an absent errors object with an empty one.
 */
package com.welnotro.delivery.network;

import com.google.gson.annotations.SerializedName;

public class ApiErrorResponse {

    @SerializedName("message")
    public String message;

    @SerializedName("status_code")
    public String statusCode;

    @SerializedName("error_code")
    public String errorCode;

    @SerializedName("debug_message")
    public String debugMessage;

    @SerializedName("errors")
    public Error errors;

    public String getDebugMessage() {
        return debugMessage;
    }

    /**
     * Creates the errors object lazily and stores it, so callers never see null and later calls
     * return the same instance.
     */
    public Error getErrors() {
        if (errors == null) {
            errors = new Error();
        }
        return errors;
    }

    public String getErrorCode() {
        // Returns "-1" when the field was missing, so callers can compare or parse the code
        // without a null check.
        return errorCode == null ? "-1" : errorCode;
    }

    public String getMessage() {
        return message;
    }

    public String getStatusCode() {
        return statusCode == null ? "-1" : statusCode;
    }

    public void setDebugMessage(String debugMessage) {
        this.debugMessage = debugMessage;
    }

    public void setErrors(Error errors) {
        this.errors = errors;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }
}
