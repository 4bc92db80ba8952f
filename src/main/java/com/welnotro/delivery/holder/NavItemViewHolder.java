/*
 * Caches the single text view of a navigation row when the holder is created. If the layout lacks
 * that id, the field is null.
 */
package com.welnotro.delivery.holder;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.welnotro.delivery.R;

public class NavItemViewHolder extends RecyclerView.ViewHolder {

    public TextView navItemText;

    public NavItemViewHolder(@NonNull View itemView) {
        super(itemView);

        navItemText = itemView.findViewById(R.id.tv_nav_item_text);
    }
}
