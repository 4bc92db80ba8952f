/*
 * Looks up, once per inflated row, the views of an order entry: desk, KOT value and label,
 * details, time, reference, the checkbox and the containing layout. Adapters reuse these fields on
 * every bind. Any id missing from the layout leaves its field null, and writing to it then throws.
 */
package com.welnotro.delivery.holder;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.welnotro.delivery.R;

public class OrderItemViewHolder extends RecyclerView.ViewHolder {

    public TextView desk, kot, orderDetails, orderTime, kotLabel, orderRef;
    public CheckBox itemCheckBox;
    public LinearLayout orderContainer;

    public OrderItemViewHolder(@NonNull View itemView) {
        super(itemView);

        desk = itemView.findViewById(R.id.tv_desk);
        kot = itemView.findViewById(R.id.tv_kot);
        orderDetails = itemView.findViewById(R.id.tv_order_details);
        orderTime = itemView.findViewById(R.id.tv_order_time);
        kotLabel = itemView.findViewById(R.id.tv_kot_label);
        orderRef = itemView.findViewById(R.id.tv_order_ref);
        orderContainer = itemView.findViewById(R.id.ll_order_container);
        itemCheckBox = itemView.findViewById(R.id.cb_item);
    }
}
