/*
 * Looks up the views of a counter row once, when the row is created, so binding code reuses them
 * instead of searching the tree again. The row holds a tab area, a name and a selection summary, a
 * drop-down icon, a checkbox and a nested RecyclerView of items. An id missing from the inflated
 * layout leaves its field null.
 */
package com.welnotro.delivery.holder;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.welnotro.delivery.R;

public class CounterViewHolder extends RecyclerView.ViewHolder {

    public RelativeLayout tabLayout;
    public TextView counterName, selectedItems;
    public ImageView dropDown;
    public CheckBox counterCheckBox;
    public RecyclerView itemList;

    public CounterViewHolder(@NonNull View itemView) {
        super(itemView);

        tabLayout = itemView.findViewById(R.id.rl_tab);
        counterName = itemView.findViewById(R.id.tv_counter_name);
        selectedItems = itemView.findViewById(R.id.tv_selected_items);
        dropDown = itemView.findViewById(R.id.iv_drop_down);
        counterCheckBox = itemView.findViewById(R.id.cb_counter);
        // A nested list whose adapter and layout manager the binding code must set.
        itemList = itemView.findViewById(R.id.rv_item_list);
    }
}
