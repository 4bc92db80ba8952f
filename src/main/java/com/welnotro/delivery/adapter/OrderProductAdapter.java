/*
 * Lists an order's products in order_detail_view_item rows, each showing the name, the quantity
 * prefixed with x, and the model's preformatted price string.
 */
package com.welnotro.delivery.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.welnotro.delivery.R;
import com.welnotro.delivery.holder.ItemViewHolder;
import com.welnotro.delivery.model.OrderProduct;

import java.util.ArrayList;

public class OrderProductAdapter extends RecyclerView.Adapter<ItemViewHolder> {
    private Activity activity;
    private LayoutInflater inflater;
    private ArrayList<OrderProduct> products;

    public OrderProductAdapter (Activity activity, ArrayList<OrderProduct> products) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(this.activity);
        this.products =products;
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder itemViewHolder, int position) {
        OrderProduct product = products.get(position);
        String itemText = product.getName();
        itemViewHolder.itemName.setText(itemText);
        // A quantity of 2 displays as x2.
        itemViewHolder.itemQuantity.setText("x" + product.getQuantity());
        itemViewHolder.itemPrice.setText(product.getPriceString());
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new ItemViewHolder(inflater.inflate(R.layout.order_detail_view_item, viewGroup, false));
    }


    @Override
    public int getItemCount() {
        // Expects a non-null products list, since size() is called on it directly.
        return products.size();
    }
}
