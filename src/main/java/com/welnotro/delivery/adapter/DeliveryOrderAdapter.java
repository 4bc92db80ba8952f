/*
 * Binds each order of one counter into a delivery_item row, and the status string picks the row's
 * behaviour. For ready_for_pickup a per-order checkbox posts an OrderAddRemoveEvent carrying that
 * single order id. For reached_location a tap on the row posts an OrderDeliverEvent, and for
 * delivered_order the order reference is shown. Selection is not stored here; the checkbox and
 * background are redrawn from order.isAddedToBucket() on each bind.
 */
package com.welnotro.delivery.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.welnotro.delivery.MainApplication;
import com.welnotro.delivery.R;
import com.welnotro.delivery.holder.OrderItemViewHolder;
import com.welnotro.delivery.event.OrderAddRemoveEvent;
import com.welnotro.delivery.event.OrderDeliverEvent;
import com.welnotro.delivery.model.Order;
import com.welnotro.delivery.util.DateUtils;

import java.util.ArrayList;
import java.util.List;

public class DeliveryOrderAdapter extends RecyclerView.Adapter<OrderItemViewHolder> {
    Activity activity;
    List<Order> orders;
    LayoutInflater inflater;
    String status;


    public DeliveryOrderAdapter(Activity activity, List<Order> orders,String status)
    {
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
        this.orders = orders;
        this.status = status;
    }

    public void setOrders(List<Order> orders) {
        this.orders = orders;
    }

    @Override
    public void onBindViewHolder(@NonNull final OrderItemViewHolder holder, int position) {
        final Order order = orders.get(position);

        // The desk label is shown only for a non-null reference that is not blank after trimming.
        // Otherwise the view is hidden, so a recycled row drops stale text.
        if(order.getDeskReference()!=null && !order.getDeskReference().trim().equals("")) {
            holder.desk.setText(order.getDeskReference());
            holder.desk.setVisibility(View.VISIBLE);
        } else {
            holder.desk.setVisibility(View.GONE);
        }

        // A kot of 0 is treated as absent and hides both the label and the value.
        if(order.getKot() == 0) {
            holder.kotLabel.setVisibility(View.GONE);
            holder.kot.setVisibility(View.GONE);
        } else {
            holder.kotLabel.setVisibility(View.VISIBLE);
            holder.kot.setVisibility(View.VISIBLE);
            holder.kot.setText(order.getKot() + "");
        }

        holder.orderDetails.setText(order.getProductItemList());
        // The background is reset to unselected first so a recycled view never keeps another
        // order's selected look. ready_for_pickup may override it below.
        holder.orderContainer.setBackground(activity.getResources().getDrawable(R.drawable.order_item_unselected));
        // Shows the estimated delivery time when it is non-zero, otherwise falls back to the
        // creation time.
        if(order.getEstimatedDeliveryTime() != 0)
            holder.orderTime.setText(DateUtils.formatSecondsDateTime(order.getEstimatedDeliveryTime()));
        else
            holder.orderTime.setText(DateUtils.formatSecondsDateTime(order.getCreatedAt()));
        if(status.matches("ready_for_pickup")) {
            holder.itemCheckBox.setVisibility(View.VISIBLE);
            // The listener is cleared before setChecked so that restoring the bucket state on bind
            // does not post an event for a change the user never made.
            holder.itemCheckBox.setOnCheckedChangeListener(null);
            if (order.isAddedToBucket()) {
                holder.itemCheckBox.setOnCheckedChangeListener(null);
                holder.itemCheckBox.setChecked(true);
                holder.orderContainer.setBackground(activity.getResources().getDrawable(R.drawable.order_item_selected));
            }
            else {
                holder.itemCheckBox.setOnCheckedChangeListener(null);
                holder.itemCheckBox.setChecked(false);
                holder.orderContainer.setBackground(activity.getResources().getDrawable(R.drawable.order_item_unselected));
            }
            holder.itemCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    // Carries a one-element id list, the same event shape the select-all listener
                    // in CounterTabAdapter uses for many ids.
                    ArrayList indexes = new ArrayList<Long>();
                    indexes.add(order.getId());

                    OrderAddRemoveEvent event = new OrderAddRemoveEvent();
                    event.setChecked(b);
                    event.setOrders(indexes);
                    MainApplication.helper.post(event);

                }
            });
        }

        if(status.matches("reached_location")) {
            // Tapping the whole row, not a separate button, hands this order to whatever handles
            // OrderDeliverEvent.
            holder.orderContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    OrderDeliverEvent event = new OrderDeliverEvent();
                    event.setOrder(order);
                    MainApplication.helper.post(event);
                }
            });

        }
        if (status.matches("delivered_order")) {
            holder.orderRef.setVisibility(View.VISIBLE);
            holder.orderRef.setText("Order Ref: " + order.getOrderId());

        }
    }

    @NonNull
    @Override
    public OrderItemViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new OrderItemViewHolder(inflater.inflate(R.layout.delivery_item,viewGroup,false));
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return (orders!=null)?orders.size():0;
    }

}
