/*
 * Shows an update prompt dialog whose title, description and hard-update flag are read from the
 * arguments bundle in onCreate and applied to the layout in onCreateView. The update button opens
 * the store listing. For a hard update the later button is hidden and the dialog cannot be
 * cancelled, so it stays until something else dismisses it. Every dismissal is reported to the
 * AppUpdateListener passed to newInstance before the framework closes the dialog.
 */
package com.welnotro.delivery.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.welnotro.delivery.R;

public class AppUpdateFragment extends DialogFragment {

    /**
     * These are set only in onCreate and only when arguments exist; otherwise they stay null.
     */
    private String title,description,storeUrl;
    /**
     * Read from the "isHard" key, and false when that key is absent. True hides the later button
     * and blocks cancelling by back press.
     */
    private boolean forceUpdate;
    /**
     * Set only through newInstance and never stored in the arguments bundle.
     */
    public AppUpdateListener listener;

    public interface AppUpdateListener{
        void onDismiss();
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment AppUpdateFragment.
     */
    public static AppUpdateFragment newInstance(AppUpdateListener l) {
        AppUpdateFragment fragment = new AppUpdateFragment();
        fragment.listener = l;
        return fragment;
    }

    /**
     * Hands the store link to whichever app handles ACTION_VIEW. The dialog is not dismissed here.
     */
    private void openStore(){
        startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse(storeUrl)));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            title = getArguments().getString("title");
            description = getArguments().getString("desc");
            forceUpdate = getArguments().getBoolean("isHard");
            storeUrl = "https://play.google.com/store/apps/details?id=com.welnotro.delivery";
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_version, container, false);
        // The transparent window background lets the layout's own shape show instead of the
        // default dialog background.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Outside taps never close the dialog in either mode; only back-press cancelling differs,
        // through setCancelable below.
        getDialog().setCanceledOnTouchOutside(false);


        ((TextView)v.findViewById(R.id.title)).setText(title);
        ((TextView)v.findViewById(R.id.desc)).setText(description);
        ((TextView)v.findViewById(R.id.title)).setText(title);


        if(forceUpdate){
            v.findViewById(R.id.bt_later).setVisibility(View.GONE);
            setCancelable(false);
        }else{
            setCancelable(true);
        }

        // Update does not dismiss, so for a hard update the dialog is still showing when the user
        // comes back from the store.
        v.findViewById(R.id.bt_update).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openStore();

            }
        });

        v.findViewById(R.id.bt_later).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        return v;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Called before super on every dismissal. A dialog the system recreated has no listener.
        if (listener != null) listener.onDismiss();
        super.onDismiss(dialog);
    }
}
