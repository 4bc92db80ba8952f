/*
 * Shows one order's charge breakdown, its product list and an optional PIN check in a title-less
 * dialog, then reports the courier's choice to a DeliveryPopUpListener. newInstance stores the
 * activity, order, PIN flag and listener in fields. onCreateView then copies GST figures from
 * SharedPrefs into MainApplication, fills the views from the order and wires the controls. When a
 * PIN is required, a text watcher on the PIN field enables the deliver button only while the typed
 * text matches the order's PIN. Both the deliver button and the cancel icon notify the listener,
 * if one is set, and then dismiss the dialog.
 */
package com.welnotro.delivery.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.welnotro.delivery.MainApplication;
import com.welnotro.delivery.R;
import com.welnotro.delivery.adapter.OrderProductAdapter;
import com.welnotro.delivery.holder.ItemViewHolder;
import com.welnotro.delivery.constants.SharedPrefs;
import com.welnotro.delivery.model.Order;

public class DeliveryPopUpFragment extends DialogFragment {
    private Button deliverButton;
    private RecyclerView itemList;
    private TextView orderRefView;
    private TextView orderAmountView;
    private TextView sgstView;
    private TextView cgstView;
    private ImageView cancelIcon;
    private ImageView evaluateIcon;
    private EditText pinInput;
    private TextView grandTotalView;
    private TextView containerChargeAmountView;
    private TextView containerChargeTitleView;
    private Order order;
    /**
     * Defaults to false, so a dialog the framework rebuilds through the empty constructor shows no
     * PIN row.
     */
    private Boolean pinRequired = false;
    private Activity activity;
    private LinearLayout pinLayout;
    /**
     * May be null; both callbacks below check it before use.
     */
    public DeliveryPopUpListener listener;
    private TextView convenienceFeeAmountView, deliveryAmountView;
    private TextView convenienceFeeTitleView, deliveryTitleView;

    public DeliveryPopUpFragment() {
        // Required empty public constructor
    }


    /**
     * Everything is held in fields rather than an arguments bundle. The activity supplies the
     * product adapter.
     */
    public static DeliveryPopUpFragment newInstance(Activity activity, Order order, Boolean pinRequired, DeliveryPopUpListener listener) {
        DeliveryPopUpFragment fragment = new DeliveryPopUpFragment();
        fragment.order = order;
        fragment.pinRequired = pinRequired;
        fragment.activity = activity;
        fragment.listener = listener;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // requestFeature must run before the dialog receives its content view, which happens only
        // after onCreateView returns, so these window calls come first.
        getDialog().getWindow().requestFeature(STYLE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        View view = inflater.inflate(R.layout.fragment_delivery_pop_up, container, false);
        orderAmountView = view.findViewById(R.id.tv_order_amount);
        sgstView = view.findViewById(R.id.tv_sgst_amount);
        cgstView = view.findViewById(R.id.tv_cgst_amount);

        grandTotalView = view.findViewById(R.id.tv_grand_total_amount);
        orderRefView = view.findViewById(R.id.tv_order_ref);
        containerChargeAmountView = view.findViewById(R.id.tv_container_charge_amount);

        containerChargeTitleView = view.findViewById(R.id.tv_container_charge_title);
        convenienceFeeTitleView = view.findViewById(R.id.tv_convenience_fee_title);
        convenienceFeeAmountView = view.findViewById(R.id.tv_convenience_fee_amount);

        deliverButton = view.findViewById(R.id.bt_deliver);
        pinInput = view.findViewById(R.id.et_order_pin);
        pinLayout = view.findViewById(R.id.ll_order_pin);


        itemList = view.findViewById(R.id.rv_order_item_list);

        evaluateIcon = view.findViewById(R.id.iv_evaluate);
        cancelIcon = view.findViewById(R.id.iv_cancel);
        deliveryTitleView = view.findViewById(R.id.tv_delivery_title);
        deliveryAmountView = view.findViewById(R.id.tv_delivery_amount);
        double t_gst = SharedPrefs.getFloatOr("total_gst", 0f);
        // Rounds the stored total GST to two decimals before publishing it on MainApplication. For
        // example, 18.456 becomes 1845.6, rounds to 1846 and divides back to 18.46. A missing
        // preference yields 0.0.
        double roundOff = Math.round(t_gst * 100.0) / 100.0;
        MainApplication.totalGst = roundOff;

        double cgst = SharedPrefs.getFloatOr("cgst", 0f);
        // Unlike the total above, this value does not pass through Math.round, so
        // MainApplication.cgst receives the stored float widened to double, or 0.0 when it is
        // absent. The sgst block below follows the same steps.
        double cgstValue = cgst * 100.0 / 100.0;
        MainApplication.cgst = cgstValue;

        double sgst = SharedPrefs.getFloatOr("sgst", 0f);
        double sgstValue = sgst * 100.0 / 100.0;
        MainApplication.sgst = sgstValue;

        // Without an order, as in a dialog the system recreated, the labels keep their layout
        // defaults and no adapter is set. The PIN and button wiring below still runs.
        if (order != null) {
            orderRefView.setText(String.valueOf(order.getId()));
            sgstView.setText("₹ " + order.getSgst());
            cgstView.setText("₹ " + order.getCgst());
            // Each optional charge row is shown only for a positive amount; a zero or negative
            // charge leaves its rows at their layout visibility. Container and convenience amounts
            // print through String.valueOf, while the delivery charge gets two decimals and the
            // rupee sign.
            if (order.getContainerCharge() > 0) {
                containerChargeTitleView.setVisibility(View.VISIBLE);
                containerChargeAmountView.setVisibility(View.VISIBLE);
                containerChargeAmountView.setText(String.valueOf(order.getContainerCharge()));
            }
            if (order.getConvenienceFee() > 0) {
                convenienceFeeTitleView.setVisibility(View.VISIBLE);
                convenienceFeeAmountView.setVisibility(View.VISIBLE);
                convenienceFeeAmountView.setText(String.valueOf(order.getConvenienceFee()));
            }
            if (order.getDeliveryCharge() > 0) {
                deliveryAmountView.setVisibility(View.VISIBLE);
                deliveryTitleView.setVisibility(View.VISIBLE);
                deliveryAmountView.setText(String.format("₹ %.2f", order.getDeliveryCharge()));
            }

            // The order amount is what remains of the price after removing both tax values and the
            // three optional charges. For example, price 250, CGST value 10, SGST value 10,
            // container 5, convenience 0 and delivery 25 give ₹ 200.00. The tax rows above print
            // getSgst and getCgst, which are different getters from the values subtracted here.
            orderAmountView.setText(String.format("₹ %.2f",
                    (order.getPrice() - order.getCgstValue() - order.getSgstValue() -
                            order.getContainerCharge() - order.getConvenienceFee() - order.getDeliveryCharge())));

            // The grand total comes preformatted from the order and is not derived from the
            // figures shown above.
            grandTotalView.setText(order.getPriceString());

            // The adapter is attached only when the order has at least one product; a null or
            // empty list leaves the RecyclerView without one.
            if (order.getOrderProducts() != null && order.getOrderProducts().size() > 0) {
                RecyclerView.Adapter<ItemViewHolder> adapter = new OrderProductAdapter(activity, order.getOrderProducts());
                itemList.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }

        }

        // pinRequired is unboxed here, so it must be non-null. When required, the button starts
        // disabled and the PIN row is visible. Otherwise the row is hidden and delivery is allowed
        // at once. The fragment's own resources serve a dialog the system recreated without the
        // activity, order and listener.
        if (pinRequired) {
            deliverButton.setEnabled(false);
            deliverButton.setBackground(getResources().getDrawable(R.drawable.button_curved_light));
            pinLayout.setVisibility(View.VISIBLE);
        } else {
            deliverButton.setEnabled(true);
            deliverButton.setBackground(getResources().getDrawable(R.drawable.button_curved_border));
            pinLayout.setVisibility(View.GONE);
        }

        deliverButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener hears first, then the dialog closes with state loss allowed, so a
                // tap arriving after the host has saved its state does not throw.
                if (listener != null) listener.onDeliver();
                dismissAllowingStateLoss();

            }
        });

        cancelIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Works like the deliver button but calls onCancel.
                if (listener != null) listener.onCancel();
                dismissAllowingStateLoss();
            }
        });

        pinInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Whitespace is trimmed first, so " 123456 " counts as six characters. Below six
                // characters the button stays disabled and the status icon is cleared. From six
                // on, the whole trimmed text is compared, so with a six-character PIN a seventh
                // typed character turns a match into a red cross.
                String pinString = s.toString().trim();
                if (pinString.length() >= 6) {
                    // The match ignores case. A PIN restored into a recreated dialog has no order
                    // to match.
                    if (order != null && order.getPin().equalsIgnoreCase(pinString)) {
                        // A match shows a green tick and the enabled style used when no PIN is
                        // needed; a mismatch shows a red cross and the light, disabled style.
                        evaluateIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_green_tick));
                        deliverButton.setEnabled(true);
                        deliverButton.setBackground(getResources().getDrawable(R.drawable.button_curved_border));
                    } else {
                        evaluateIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_red_cross));
                        deliverButton.setEnabled(false);
                        deliverButton.setBackground(getResources().getDrawable(R.drawable.button_curved_light));
                    }
                } else {
                    deliverButton.setEnabled(false);
                    deliverButton.setBackground(getResources().getDrawable(R.drawable.button_curved_light));
                    evaluateIcon.setImageDrawable(null);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        return view;
    }


    /**
     * Neither method takes arguments, so any order context must come from the implementing object.
     */
    public static interface DeliveryPopUpListener {
        void onDeliver();

        void onCancel();
    }
}
