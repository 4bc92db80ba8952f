/*
 * Shows a dialog with a header and one text field, and passes the entered text to a
 * TextInputListener before closing, but only when the text is non-empty. newInstance stores the
 * header and input kind in the arguments, onCreate reads them back, and onCreateView applies them
 * to the layout. The close icon dismisses without calling the listener.
 */
package com.welnotro.delivery.fragment;

import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.welnotro.delivery.R;

public class TextInputPopUpFragment extends DialogFragment {

    /**
     * Held only as a field; it is not in the arguments.
     */
    public TextInputListener listener;
    private String title;
    /**
     * Read as false when the arguments lack the key, and unboxed in onCreateView.
     */
    private Boolean numericInput;
    private EditText refEditText;
    private ImageView cancelIcon;
    private Button submitButton;
    private TextView headerText;

    public interface TextInputListener{
        void onSubmit(String data);
    }
    /**
     @return A new instance of fragment TextInputPopUpFragment.
     */
    public static TextInputPopUpFragment newInstance(String title,Boolean numericInput,TextInputListener l) {
        TextInputPopUpFragment fragment = new TextInputPopUpFragment();

        // Title and input kind go in the arguments, so a dialog the system recreates keeps them.
        fragment.listener = l;
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putBoolean("numericInput", numericInput);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            title = getArguments().getString("title");
            numericInput = getArguments().getBoolean("numericInput");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // requestFeature must run before any content is added to the window, so it comes before
        // the layout is inflated and returned.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_text_input_pop_up, container, false);
        cancelIcon = view.findViewById(R.id.iv_cancel);
        refEditText = view.findViewById(R.id.et_customer_ref);
        submitButton = view.findViewById(R.id.bt_submit);
        headerText = view.findViewById(R.id.tv_header);

        headerText.setText(title);
        // Only the numeric case changes the input type; otherwise the layout's own input type
        // stays.
        if(numericInput){
            refEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
        }
        cancelIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // dismissAllowingStateLoss lets the dialog close even after state was saved.
                dismissAllowingStateLoss();
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isEmpty does not trim, so text made only of spaces passes the check and is
                // submitted.
                if(refEditText.getText().toString().isEmpty()){
                    refEditText.setError("enter customer ref");
                }else{
                    // A dialog the system recreated has no listener.
                    if (listener != null) listener.onSubmit(refEditText.getText().toString());
                    dismissAllowingStateLoss();
                }
            }
        });

        return view;
    }
}
