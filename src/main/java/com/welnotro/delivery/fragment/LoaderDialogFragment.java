/*
 * A DialogFragment whose only view is inflated from fragment_loader_dialog. Callers create it
 * through newInstance and can ask isShowing to learn whether it is visible.
 */
package com.welnotro.delivery.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

import com.welnotro.delivery.R;

/**
 * A dialog holding only a progress bar, shown while a request runs.
 */
public class LoaderDialogFragment extends DialogFragment {

    public static LoaderDialogFragment newInstance() {
        return new LoaderDialogFragment();
    }

    /**
     * False while the fragment has no dialog yet, as well as when its dialog is hidden.
     */
    public boolean isShowing() {
        return getDialog() != null && getDialog().isShowing();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_loader_dialog, container, false);
    }
}
