/*
 * Caches the name, price and quantity text views of an item row at creation, so binding only sets
 * text. An id absent from the layout leaves its field null.
 */
package com.welnotro.delivery.holder;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.welnotro.delivery.R;

public class ItemViewHolder extends RecyclerView.ViewHolder {

    public TextView itemName, itemPrice, itemQuantity;

    public ItemViewHolder(@NonNull View itemView) {
        super(itemView);

        itemName = itemView.findViewById(R.id.tv_item_name);
        itemPrice = itemView.findViewById(R.id.tv_item_price);
        itemQuantity = itemView.findViewById(R.id.tv_item_quantity);
    }
}
