/*
 * Carries one Order, with no validation, so the order may be null.
 */
package com.welnotro.delivery.event;

import com.welnotro.delivery.model.Order;

public class OrderDeliverEvent {
    Order order;

    public Order getOrder(){
        return this.order;
    }

    public void setOrder(Order order){
        this.order = order;
    }
}
