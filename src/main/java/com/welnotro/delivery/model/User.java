/*
 * Maps a user profile from JSON through Gson, one field per key, with plain getters and setters
 * and no logic of its own. Keys missing from the JSON leave numeric fields at 0 and strings at
 * null.
 */
package com.welnotro.delivery.model;

import com.google.gson.annotations.SerializedName;

public class User  {
    @SerializedName("name")
    String name;
    @SerializedName("mobile_no")
    String phoneNumber;
    /**
     * Kept as the raw int; unlike OrderProduct, no boolean helper reads it.
     */
    @SerializedName("active")
    int active;
    /**
     * A String, while companyId and id are longs, so location ids are compared as text.
     */
    @SerializedName("default_location_id")
    String defaultLocationId;
    @SerializedName("forced_redirect_url")
    String forcedRedirectUrl;
    /**
     * Int flag passed through unchanged; any meaning of its values lies with the callers.
     */
    @SerializedName("has_due_bills")
    int hasDueBills;
    @SerializedName("registration_type")
    String registrationType;
    @SerializedName("email")
    String email;
    @SerializedName("company_id")
    long companyId;
    @SerializedName("id")
    long id;
    @SerializedName("employee_type")
    String employeeType;
    /**
     * Int rather than boolean, mapped from is_email_verified_flag.
     */
    @SerializedName("is_email_verified_flag")
    int isEmailVerified;

    public int getActive() {
        return active;
    }

    public long getCompanyId() {
        return companyId;
    }

    public String getDefaultLocationId() {
        return defaultLocationId;
    }

    public String getEmail() {
        return email;
    }

    public String getEmployeeType() {
        return employeeType;
    }

    public String getForcedRedirectUrl() {
        return forcedRedirectUrl;
    }

    public int getHasDueBills() {
        return hasDueBills;
    }

    public long getId() {
        return id;
    }

    public int getIsEmailVerified() {
        return isEmailVerified;
    }

    public String getName() {
        return name;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getRegistrationType() {
        return registrationType;
    }

    public void setActive(int active) {
        this.active = active;
    }

    public void setCompanyId(long companyId) {
        this.companyId = companyId;
    }

    public void setDefaultLocationId(String defaultLocationId) {
        this.defaultLocationId = defaultLocationId;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setEmployeeType(String employeeType) {
        this.employeeType = employeeType;
    }

    public void setForcedRedirectUrl(String forcedRedirectUrl) {
        this.forcedRedirectUrl = forcedRedirectUrl;
    }

    public void setHasDueBills(int hasDueBills) {
        this.hasDueBills = hasDueBills;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setIsEmailVerified(int isEmailVerified) {
        this.isEmailVerified = isEmailVerified;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setRegistrationType(String registrationType) {
        this.registrationType = registrationType;
    }
}
