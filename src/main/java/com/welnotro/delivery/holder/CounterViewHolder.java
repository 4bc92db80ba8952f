package com.welnotro.delivery.holder;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.welnotro.delivery.R;

/**
 * Holds the views of one counter row: a tab with name, selected-item summary, drop-down icon and
 * checkbox, plus a nested list for that counter's items.
 */
public class CounterViewHolder extends RecyclerView.ViewHolder {

    public RelativeLayout tabLayout;
    public TextView counterName, selectedItems;
    public ImageView dropDown;
    public CheckBox counterCheckBox;
    public RecyclerView itemList;

    /**
     * Each view is looked up once here, so binding a recycled row never repeats findViewById.
     */
    public CounterViewHolder(@NonNull View itemView) {
        super(itemView);

        tabLayout = (RelativeLayout) itemView.findViewById(R.id.rl_tab);
        counterName = (TextView) itemView.findViewById(R.id.tv_counter_name);
        selectedItems = (TextView) itemView.findViewById(R.id.tv_selected_items);
        dropDown = (ImageView) itemView.findViewById(R.id.iv_drop_down);
        counterCheckBox = (CheckBox) itemView.findViewById(R.id.cb_counter);
        itemList = (RecyclerView) itemView.findViewById(R.id.rv_item_list);
    }
}
