/*
 * Carries a batch of order ids together with a checked flag.
 */
package com.welnotro.delivery.event;

import java.util.ArrayList;

public class OrderAddRemoveEvent {
    ArrayList<Long> orderIds;
    boolean isChecked;

    public ArrayList<Long> getOrders(){
        return this.orderIds;
    }

    public boolean isChecked(){
        return this.isChecked;
    }

    public void setChecked(boolean checked){
        this.isChecked = checked;
    }

    public void setOrders(ArrayList<Long> orders){
        // Null becomes an empty list, so getOrders is non-null once setOrders has run. Before that
        // it returns null.
        if(orders != null){
            this.orderIds = orders;
        }else {
            this.orderIds = new ArrayList<>();
        }
    }
}
