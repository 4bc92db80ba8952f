/*
 * Shows a title-less confirmation dialog with a title, a positive button, an optional negative
 * button and a close icon, and routes each press to an OnFragmentInteractionListener. Three
 * factories set the texts and the listener, and one of them also sets whether the negative button
 * shows. onSaveInstanceState writes the title, the button texts and the serialized listener, and
 * onCreate reads them back when the dialog is recreated. Each press dismisses the dialog before
 * calling the listener, and onPause dismisses it too, so pausing the host closes it.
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

import java.io.Serializable;

public class GenericPopUpFragment extends DialogFragment {
    Button positiveButton, negativeButton;
    ImageView closeButton;
    TextView titleView;
    /**
     * Handed unchanged to every listener callback.
     */
    Object data;
    private OnFragmentInteractionListener listener;
    String positiveText, negativeText, title;
    /**
     * True unless newInstanceWithFlag passes false. It is not among the saved values, so a
     * recreated dialog shows the negative button again.
     */
    private boolean showNegativeButton = true;

    public GenericPopUpFragment() {
        // Required empty public constructor
    }


    public static GenericPopUpFragment newInstance(String title, String positiveButtonText, OnFragmentInteractionListener listener) {
        GenericPopUpFragment fragment = new GenericPopUpFragment();
        fragment.title = title;
        fragment.positiveText = positiveButtonText;
        fragment.listener = listener;
        return fragment;
    }

    /**
     * Only this factory sets the negative text. The other two leave it null, which setText renders
     * as empty, so their negative button is blank unless newInstanceWithFlag hides it.
     */
    public static GenericPopUpFragment newInstanceWithNegative(String title, String positiveButtonText, String negativeButtonText, OnFragmentInteractionListener listener) {
        GenericPopUpFragment fragment = new GenericPopUpFragment();
        fragment.title = title;
        fragment.positiveText = positiveButtonText;
        fragment.negativeText = negativeButtonText;
        fragment.listener = listener;
        return fragment;
    }

    public static GenericPopUpFragment newInstanceWithFlag(String title, String positiveButtonText, boolean shouldShowNegativeButton, OnFragmentInteractionListener listener) {
        GenericPopUpFragment fragment = new GenericPopUpFragment();
        fragment.title = title;
        fragment.positiveText = positiveButtonText;
        fragment.showNegativeButton = shouldShowNegativeButton;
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
        // Restores what onSaveInstanceState wrote. The listener comes back only because the
        // interface is Serializable, and showNegativeButton is not restored.
        if (savedInstanceState != null) {
            title = savedInstanceState.getString("title");
            positiveText = savedInstanceState.getString("positiveButtonText");
            negativeText = savedInstanceState.getString("negativeButtonText");
            listener = (OnFragmentInteractionListener) savedInstanceState.getSerializable("fragmentListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        getDialog().getWindow().requestFeature(STYLE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        View view = inflater.inflate(R.layout.fragment_generic_pop, container, false);

        positiveButton = view.findViewById(R.id.tv_ok_exit);
        negativeButton = view.findViewById(R.id.bt_no_exit);
        titleView = view.findViewById(R.id.tv_title);
        closeButton = view.findViewById(R.id.iv_cancel);


        // The close icon and the negative button both report onCancelled; only the positive button
        // reports onPositiveClicked, and it also passes this fragment. Each press dismisses first
        // and calls the listener without a null check, so the listener must be set when a press
        // arrives.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
                listener.onCancelled(data);
            }
        });

        titleView.setText(title);
        positiveButton.setText(positiveText);
        negativeButton.setText(negativeText);

        if (!showNegativeButton) {
            negativeButton.setVisibility(View.GONE);
        }
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
                listener.onPositiveClicked(GenericPopUpFragment.this, data);
            }
        });

        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
                listener.onCancelled(data);
            }
        });

        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Releases the host-supplied listener so the fragment holds no reference to it after
        // detaching.
        listener = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closing on every pause means the dialog is gone when the user returns to the host.
        dismiss();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("title", title);
        outState.putString("positiveButtonText", positiveText);
        outState.putString("negativeButtonText", negativeText);
        // putSerializable needs the listener, and everything it refers to, to be serializable. An
        // anonymous implementation created in an instance method also carries its enclosing
        // object.
        outState.putSerializable("fragmentListener", listener);
    }


    /**
     * Extends Serializable so an instance can be written into the saved state.
     */
    public interface OnFragmentInteractionListener extends Serializable {
        void onDismissed(Object data);

        void onPositiveClicked(DialogFragment fragment, Object data);

        void onCancelled(Object data);
    }

}
