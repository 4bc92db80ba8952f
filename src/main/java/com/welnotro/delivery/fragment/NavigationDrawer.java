/*
 * Fills a navigation drawer panel with the stored user name, a fixed version label and a list of
 * entries from NavigationDrawerAdapter. onCreateView inflates the layout, reads the name from
 * SharedPrefs and calls refreshAdapter. refreshAdapter binds a new adapter to each newly inflated
 * list and otherwise only notifies the existing one.
 */
package com.welnotro.delivery.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.welnotro.delivery.R;
import com.welnotro.delivery.adapter.NavigationDrawerAdapter;
import com.welnotro.delivery.constants.SharedPrefs;

public class NavigationDrawer extends Fragment {

    private NavigationDrawer.DrawerUriListener listener;

    private RecyclerView navItemList;
    private TextView vendorNameView,versionView;
    NavigationDrawerAdapter adapter;

    public NavigationDrawer() {
        // Required empty public constructor
    }

    public static NavigationDrawer newInstance(String param1, String param2) {
        NavigationDrawer fragment = new NavigationDrawer();
        return fragment;
    }

    /**
     * The first call for each inflated list creates the adapter and binds it to the list. Later
     * calls only notify it.
     */
    private void refreshAdapter() {
        // The identity check catches a recreated view. The old adapter survives in the field, but
        // the newly inflated RecyclerView has none, so a fresh adapter is built for the current
        // activity.
        if (adapter == null || navItemList.getAdapter() != adapter) {
            adapter = new NavigationDrawerAdapter(getActivity());
            navItemList.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_navigation_drawer, container, false);

        navItemList = view.findViewById(R.id.rv_nav_items);
        vendorNameView = view.findViewById(R.id.tv_vendor_name);
        versionView = view.findViewById(R.id.tv_app_version);

        // Falls back to an empty string when the preference is missing, which leaves the header
        // blank.
        String vendorName = SharedPrefs.getStringOr("userName","");

        vendorNameView.setText(vendorName);
        // The label is a literal string and is not read from the package info.
        versionView.setText("1.0.0");

        // Runs on every view creation, so a re-inflated view gets its list rebound.
        refreshAdapter();


        return view;

    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    public interface DrawerUriListener {
        void onUriSelected(Uri uri);
    }
}
