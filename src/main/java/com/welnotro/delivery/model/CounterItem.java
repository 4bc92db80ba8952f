/*
 * Groups a counter's id and name with its list of orders and a count of selected items.
 */
package com.welnotro.delivery.model;

import java.util.ArrayList;

public class CounterItem {
    Long counterId;
    String counterName;
    ArrayList<Order> orders;
    /**
     * Starts at 0 and changes only through setItemsSelected; nothing here recounts it from the
     * orders.
     */
    int itemsSelected = 0;

    public Long getCounterId() {
        return counterId;
    }

    public String getCounterName() {
        return counterName;
    }

    public int getItemsSelected() {
        return itemsSelected;
    }

    public ArrayList<Order> getOrders() {
        // A null or empty list both give a new list, so adding to the result of an empty item does
        // not change the stored orders.
        if (orders == null || orders.isEmpty()) return new ArrayList<Order>();
        else return orders;
    }

    public void setCounterId(Long counterId) {
        this.counterId = counterId;
    }

    public void setCounterName(String counterName) {
        this.counterName = counterName;
    }

    public void setItemsSelected(int itemsSelected) {
        this.itemsSelected = itemsSelected;
    }

    public void setOrders(ArrayList<Order> orders) {
        this.orders = orders;
    }
}
