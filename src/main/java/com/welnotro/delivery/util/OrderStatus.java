/*
 * String constants for order and item statuses, reasons and order types, compared by exact text.
 */
package com.welnotro.delivery.util;

public interface OrderStatus {
    String STATUS_PAYMENT_PENDING = "payment_pending";
    String STATUS_NEW = "new";
    String STATUS_NOT_APPLICABLE = "na";
    String STATUS_CONFIRMED = "confirmed";
    String STATUS_PROCESSED = "processed";
    String STATUS_DELIVERED = "delivered";
    String STATUS_REJECTED = "rejected";
    String STATUS_PARTIALLY_CONFIRMED = "partially_confirmed";
    String STATUS_PARTIALLY_PROCESSED = "partially_processed";
    String STATUS_PARTIALLY_DELIVERED = "partially_delivered";
    /**
     * Unlike its neighbours, this value contains a space instead of an underscore.
     */
    String STATUS_NOT_COLLECTED = "not collected";

    /**
     * Steps of the delivery flow, from pickup readiness to handover.
     */
    String STATUS_READY_FOR_PICKUP = "ready_for_pickup";
    String STATUS_PICKED_UP = "picked_up";
    String STATUS_OUT_FOR_DELIVERY = "out_for_delivery";
    String STATUS_REACHED_LOCATION = "reached_location";
    String STATUS_HANDED_OVER = "handed_over";


    /**
     * These values are capitalised with spaces, unlike the snake_case statuses above, so matching
     * must use the exact text.
     */
    String STATUS_OUT_OF_STOCK = "Out Of Stock";
    String STATUS_NOT_AVAILABLE = "Not Available";
    String STATUS_PLACE_CLOSED = "Place Closed";
    String STATUS_CUSTOMER_REJECT = "Customer Reject";
    String STATUS_HEAVY_LOAD = "Heavy Load";


    String TYPE_PREORDER = "preorder";
    String TYPE_MTO = "mto";
    String TYPE_MRPO = "mrpo";
    String TYPE_ACO = "aco";
}
