/*
 * Fills the navigation drawer from a fixed array of two titles and routes taps by title text. Each
 * bind builds a NavigationItem for the display text and attaches a click listener. The listener
 * first closes the drawer held in GlobalActivity.dlOrderBase, then either starts
 * DeliveredOrderActivity or asks the hosting GlobalActivity to show its logout pop-up.
 */
package com.welnotro.delivery.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.welnotro.delivery.R;
import com.welnotro.delivery.activity.DeliveredOrderActivity;
import com.welnotro.delivery.activity.GlobalActivity;
import com.welnotro.delivery.holder.NavItemViewHolder;
import com.welnotro.delivery.model.NavigationItem;

public class NavigationDrawerAdapter extends RecyclerView.Adapter<NavItemViewHolder> {
    LayoutInflater inflater;
    Activity activity;
    String[] menuTitles;

    public NavigationDrawerAdapter(Activity activity) {
        this.activity = activity;
        // The array order fixes the row order, and the strings also serve as switch keys in
        // handleItemClick and getNavigationItem, so renaming one means changing both switches.
        this.menuTitles = new String[]{"Delivered Orders", "logout"};
        this.inflater = LayoutInflater.from(activity);
    }

    private void handleItemClick(int itemPosition) {
        // The drawer closes before the switch runs, for every entry including unknown titles.
        GlobalActivity.dlOrderBase.closeDrawers();
        switch (menuTitles[itemPosition]) {
            case "Delivered Orders":
                Intent intent = new Intent(activity, DeliveredOrderActivity.class);
                activity.startActivity(intent);
                break;
            case "logout":
                // Logout acts only when the hosting activity is a GlobalActivity; from any other
                // activity the tap just closes the drawer.
                if (activity != null && GlobalActivity.class.isInstance(activity)) {
                    ((GlobalActivity) activity).showLogoutPopUp();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Maps a row to its label: the key logout is shown as Logout, and the default branch labels
     * any other title with its position, for example testing navigation2.
     */
    public NavigationItem getNavigationItem(int position) {
        NavigationItem navigationItem = null;
        switch (menuTitles[position]) {
            case "Delivered Orders":
                navigationItem = new NavigationItem().setId(position).setText("Delivered Orders");
                break;
            case "logout":
                navigationItem = new NavigationItem().setId(position).setText("Logout");
                break;
            default:
                navigationItem = new NavigationItem().setId(position).setText("testing navigation" + position);
                break;
        }
        return navigationItem;
    }


    @Override
    public void onBindViewHolder(@NonNull NavItemViewHolder viewHolder, int position) {
        NavigationItem navigationItem = getNavigationItem(position);
        viewHolder.navItemText.setText(navigationItem.getText());
        // The position is captured at bind time; the fixed array means rows never move, so it
        // stays valid.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleItemClick(position);
            }
        });
    }


    @NonNull
    @Override
    public NavItemViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new NavItemViewHolder(inflater.inflate(R.layout.navigation_drawer_item, viewGroup, false));
    }

    @Override
    public int getItemCount() {
        return menuTitles.length;
    }
}
