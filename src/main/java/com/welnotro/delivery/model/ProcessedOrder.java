/*
 * Pairs a mobile number with a list of order reference strings, mapped by Gson under mobile_number
 * and order_refs.
 */
package com.welnotro.delivery.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ProcessedOrder {

    @SerializedName("mobile_number")
    String mobile_number;
    @SerializedName("order_refs")
    ArrayList<String> order_refs;

    public String getMobile_number() {
        return mobile_number;
    }

    public ArrayList<String> getOrder_refs() {
        return order_refs;
    }

    public void setMobile_number(String mobile_number) {
        this.mobile_number = mobile_number;
    }

    /**
     * Whatever the branch does, the final assignment leaves order_refs as the passed list, null
     * included.
     */
    public void setOrder_refs(ArrayList<String> order_refs) {
        if (this.order_refs == null) {
            this.order_refs = new ArrayList<>();

            this.order_refs = order_refs;
        }
        this.order_refs = order_refs;
    }


}
