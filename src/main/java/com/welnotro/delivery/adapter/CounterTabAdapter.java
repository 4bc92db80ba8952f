/*
 * Shows one collapsible tab per counter, each holding a nested DeliveryOrderAdapter list of that
 * counter's orders. Rows are bound from a key list rebuilt from the map's key set on every bind,
 * so row order follows the HashMap's iteration order. For the ready_for_pickup status each tab
 * also has a select-all checkbox whose SelectAllListener posts an OrderAddRemoveEvent on
 * MainApplication.helper. Other statuses only show an order count. Tab clicks flip the visibility
 * of the nested list and the shared expanded flag.
 */
package com.welnotro.delivery.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welnotro.delivery.MainApplication;
import com.welnotro.delivery.R;
import com.welnotro.delivery.holder.CounterViewHolder;
import com.welnotro.delivery.event.OrderAddRemoveEvent;
import com.welnotro.delivery.model.CounterItem;
import com.welnotro.delivery.model.Order;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CounterTabAdapter extends RecyclerView.Adapter<CounterViewHolder> {
    Activity activity;
    LayoutInflater inflater;
    /**
     * Maps each counter name, which is also the tab title, to its items. setCounterItems replaces
     * the whole map but does not notify the adapter, so callers must trigger the refresh
     * themselves.
     */
    HashMap<String,CounterItem>  counterItems;
    List<String> counterKeys;
    /**
     * Holds only the nested adapter created by the most recent bind, because each bind replaces
     * it.
     */
    DeliveryOrderAdapter ordersAdapter;
    /**
     * This is one flag for the whole adapter, not one per tab. Clicking any tab flips it for every
     * row bound afterwards.
     */
    boolean expanded = false;
    String status;



    public CounterTabAdapter(Activity activity, HashMap<String,CounterItem> counterItems, String status)
    {
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
        this.counterItems = counterItems;
        this.status = status;
    }


    public void setCounterItems(HashMap<String,CounterItem> counterItems) {
        this.counterItems = counterItems;
    }

    @Override
    public void onBindViewHolder(@NonNull final CounterViewHolder holder, final int position) {

        // Rebuilt on every bind, so position 0 is whichever key the HashMap iterates first. A
        // position at or past the key count throws IndexOutOfBoundsException.
        counterKeys = new ArrayList<>(counterItems.keySet());
        String key = counterKeys.get(position);
        CounterItem item = counterItems.get(key);
        // The same list object goes to both the select-all listener and the nested adapter, so
        // both see the same orders.
        final ArrayList orders = item.getOrders();
        holder.counterName.setText(key);

        // One listener per bound row, kept so it can be reattached after each programmatic
        // setChecked below.
        CompoundButton.OnCheckedChangeListener listener = new SelectAllListener(holder,orders);

        ordersAdapter = new DeliveryOrderAdapter(activity,orders,status);
        holder.itemList.setLayoutManager(new LinearLayoutManager(activity.getApplicationContext()));
        holder.itemList.setAdapter(ordersAdapter);

        // matches takes a regex, but with this plain literal it is true only for exactly
        // ready_for_pickup.
        if(status.matches("ready_for_pickup"))
        {
            //set the total selected items
            holder.selectedItems.setText("("+item.getItemsSelected()+"/"+orders.size()+" Selected)");
            holder.counterCheckBox.setOnCheckedChangeListener(listener);

            // When expanded, the box is synced to whether every order is selected: 3 of 3 gives
            // checked, 2 of 3 unchecked. The listener is removed around setChecked so that syncing
            // posts no event.
            if(expanded) {
                holder.counterCheckBox.setOnCheckedChangeListener(null);
                holder.counterCheckBox.setChecked(item.getItemsSelected() == orders.size());
                holder.counterCheckBox.setOnCheckedChangeListener(listener);
            }
        }
        else if(orders.size()==1)
            holder.selectedItems.setText("("+orders.size()+" Order)");
        else
            holder.selectedItems.setText("("+orders.size()+" Orders)");

        // Each click toggles this tab's order list and, for ready_for_pickup, the select-all box.
        holder.tabLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
              // The nested list's visibility is the toggle state. Collapsing hides the select-all
              // box and clears the shared flag. Expanding shows the box and re-syncs it the same
              // way the bind does.
              if(holder.itemList.getVisibility() == View.VISIBLE)
              {
                  holder.dropDown.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_dropdown));
                  holder.itemList.setVisibility(View.GONE);
                  if(status.matches("ready_for_pickup")) {
                      holder.counterCheckBox.setVisibility(View.GONE);
                  }
                  expanded = false;
              }else
              {
                  holder.dropDown.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_inverted_dropdown));
                  holder.itemList.setVisibility(View.VISIBLE);
                  if(status.matches("ready_for_pickup")) {
                      holder.counterCheckBox.setVisibility(View.VISIBLE);
                      holder.counterCheckBox.setOnCheckedChangeListener(null);
                      holder.counterCheckBox.setChecked(item.getItemsSelected() == orders.size());
                      holder.counterCheckBox.setOnCheckedChangeListener(listener);
                  }
                  expanded = true;
              }
            }
        });
    }

    /**
     * b is the new checked state. One event lists only the orders that must change, so checking
     * with 2 of 5 already in the bucket sends the other 3 ids. The event is posted even when that
     * list is empty.
     */
    class SelectAllListener implements  CompoundButton.OnCheckedChangeListener
    {
        CounterViewHolder holder;
        ArrayList<Order> orders;
        public SelectAllListener(CounterViewHolder holder, ArrayList<Order> orders)
        {
            this.holder = holder;
            this.orders =orders;
        }


        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            ArrayList indexes = new ArrayList<Long>();
            //collect the ids of the orders whose bucket state differs from the new checked state
            for(Order order : orders)
            {
                if(b) {
                    if (!order.isAddedToBucket())
                            indexes.add(order.getId());
                }
                else
                {
                    if(order.isAddedToBucket())
                        indexes.add(order.getId());
                }
            }

            OrderAddRemoveEvent event = new OrderAddRemoveEvent();
            event.setChecked(b);
            event.setOrders(indexes);

            MainApplication.helper.post(event);

        }
    }

    @NonNull
    @Override
    public CounterViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new CounterViewHolder(inflater.inflate( R.layout.counter_tab,viewGroup,false));
    }

    @Override
    public int getItemCount() {
        // Returns zero for an empty map, otherwise the number of counter keys.
        if(!counterItems.isEmpty())
            return counterItems.keySet().size();
        return 0;
    }
}
