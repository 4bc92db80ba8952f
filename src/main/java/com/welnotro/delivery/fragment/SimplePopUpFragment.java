/*
 * Shows a title-less dialog with a title, positive and negative buttons and a close icon, and
 * reports presses to a SimplePopUpListener. newInstanceWithListener stores the texts and the
 * listener in fields. onCreateView copies them into the views and wires the buttons, and onDetach
 * drops the listener. Nothing is written to the instance state, so a recreated dialog has no texts
 * and no listener.
 */
package com.welnotro.delivery.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.welnotro.delivery.R;

public class SimplePopUpFragment extends DialogFragment {
    Button positiveButton, negativeButton;
    ImageView closeButton;
    TextView titleView;
    Object data;
    private SimplePopUpListener listener;
    String positiveText, negativeText, title;
    private boolean showNegativeButton = true;

    public SimplePopUpFragment() {
        // Required empty public constructor
    }


    public static SimplePopUpFragment newInstance(String param1, String param2) {
        SimplePopUpFragment fragment = new SimplePopUpFragment();
        return fragment;
    }

    public static SimplePopUpFragment newInstanceWithListener(String title, String positiveButton, String negativeButton, SimplePopUpListener listener) {
        SimplePopUpFragment fragment = new SimplePopUpFragment();
        fragment.title = title;
        fragment.positiveText = positiveButton;
        fragment.negativeText = negativeButton;
        fragment.listener = listener;
        return fragment;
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
        // Unlike the other pop-ups, no transparent window background is set here, so the dialog
        // window keeps the background its theme gives it.
        getDialog().getWindow().requestFeature(STYLE_NO_TITLE);
        View view = inflater.inflate(R.layout.fragment_pop_up, container, false);

        positiveButton = view.findViewById(R.id.tv_ok_exit);
        negativeButton = view.findViewById(R.id.bt_no_exit);
        titleView = view.findViewById(R.id.tv_title);
        closeButton = view.findViewById(R.id.iv_cancel);

        titleView.setText(title);
        positiveButton.setText(positiveText);
        negativeButton.setText(negativeText);

        // The close icon and the negative button both call onNegative after dismissing. The
        // listener is called without a null check, so it must be set when any press arrives.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissAllowingStateLoss();
                listener.onNegative();
            }
        });

        if (!showNegativeButton) {
            negativeButton.setVisibility(View.GONE);
        }
        // Dismisses before calling onPositive, so the dialog is already closing when the listener
        // runs.
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissAllowingStateLoss();
                listener.onPositive();
            }
        });

        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissAllowingStateLoss();
                listener.onNegative();
            }
        });

        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Once detached, the fragment no longer holds the caller's listener, and any later press
        // finds it null.
        listener = null;
    }

    public interface SimplePopUpListener {
        void onPositive();

        void onNegative();
    }

}
