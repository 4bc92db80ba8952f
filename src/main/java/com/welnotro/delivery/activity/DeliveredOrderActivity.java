/*
 * Shows the delivery user's delivered orders. On creation it requests the order list filtered to
 * delivered status, groups the returned orders with AppUtils.groupByVendorLocation and hands the
 * groups to a CounterTabAdapter in delivered-order mode. The progress bar shows while the request
 * runs. A missing or empty result hides the list and shows the no-orders text instead. Connection
 * failures open a retry dialog that reruns the same request, and other failures show a toast.
 */
package com.welnotro.delivery.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.welnotro.delivery.R;
import com.welnotro.delivery.adapter.CounterTabAdapter;
import com.welnotro.delivery.fragment.GenericPopUpFragment;
import com.welnotro.delivery.model.CounterItem;
import com.welnotro.delivery.model.Order;
import com.welnotro.delivery.model.OrderResponse;
import com.welnotro.delivery.network.ApiErrorListener;
import com.welnotro.delivery.network.ApiErrorResponse;
import com.welnotro.delivery.network.ResultCallback;
import com.welnotro.delivery.network.networklib.ApiExecutor;
import com.welnotro.delivery.network.networklib.ApiService;
import com.welnotro.delivery.util.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DeliveredOrderActivity extends AppCompatActivity {

    ProgressBar pbLoader;
    private TextView tvNoOrders;
    private ImageView ivBack;
    private RecyclerView rvDeliveredOrders;
    /**
     * Created on the first non-empty result and reused afterwards, so a second load refreshes the
     * existing rows instead of attaching a new adapter.
     */
    CounterTabAdapter adapter;
    private ArrayList<Order> orders = new ArrayList<>();
    /**
     * Replaced, not merged, on every successful load.
     */
    private HashMap<String, CounterItem> counterItems = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delivered_order);
        pbLoader = findViewById(R.id.pb_loader);
        tvNoOrders = findViewById(R.id.tv_no_orders);
        ivBack = findViewById(R.id.iv_back);
        rvDeliveredOrders = findViewById(R.id.rv_delivered_orders);

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The list is fetched once per creation; nothing here reloads it on resume.
        loadDeliveredOrders();
    }

    private void loadDeliveredOrders(){
        pbLoader.setVisibility(View.VISIBLE);
        // GET request with the status filter in the query string and no body. Both callbacks hide
        // the loader first, so it never stays visible after a response or an error.
        ApiExecutor.execute(ApiService.apis.USER_ORDER_LIST, "api/v3/delivery/user-order-list?status=delivered", null, ApiExecutor.RequestMode.GET, this, new ResultCallback<OrderResponse>() {
            @Override
            public void onResult(OrderResponse data) {
                pbLoader.setVisibility(View.GONE);
                // A null response, a null list and a list of zero orders all lead to the same
                // empty view.
                if (data != null && data.getOrders() != null && data.getOrders().size() > 0){
                    showOrders(data.getOrders());
                } else {
                    rvDeliveredOrders.setVisibility(View.GONE);
                    tvNoOrders.setVisibility(View.VISIBLE);
                }
            }
        }, new ApiErrorListener() {
            @Override
            public void onError(int statusCode, String msg, ApiErrorResponse errorResponse) {
                pbLoader.setVisibility(View.GONE);
                // Only these two codes get the retry dialog. Retry reruns the whole load, which
                // shows the loader again. commitAllowingStateLoss lets the dialog be added even if
                // the response arrives after the activity's state was saved.
                if (statusCode == CODE_REQUEST_TIMEOUT || statusCode == CODE_NONE) {
                    GenericPopUpFragment popUpFragment = GenericPopUpFragment.newInstanceWithNegative("Please check the internet", "Retry", "Cancel", new GenericPopUpFragment.OnFragmentInteractionListener() {
                        @Override
                        public void onPositiveClicked(DialogFragment dialog, Object data) {
                            loadDeliveredOrders();
                        }

                        @Override
                        public void onCancelled(Object data) {
                            Toast.makeText(getApplicationContext(), "No internet", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onDismissed(Object data) {

                        }
                    });
                    getSupportFragmentManager().beginTransaction().add(popUpFragment, "error").commitAllowingStateLoss();
                } else {
                    // A null or blank server message falls back to a generic toast.
                    if (msg != null && !msg.equalsIgnoreCase("")) {
                        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getApplicationContext(), "something went wrong", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    /**
     * Grouping can still yield zero groups from a non-empty list, and that case also shows the
     * no-orders text. On a later load the existing adapter gets the new map and
     * notifyDataSetChanged redraws every row.
     */
    private void showOrders(List<Order> orders) {
        if (orders != null && orders.size() > 0) {
            counterItems = AppUtils.groupByVendorLocation(orders);
            if (counterItems.size() > 0) {
                if (adapter == null) {
                    adapter = new CounterTabAdapter(this, counterItems,"delivered_order");
                    rvDeliveredOrders.setAdapter(adapter);

                } else {
                    adapter.setCounterItems(counterItems);
                    adapter.notifyDataSetChanged();
                }
            } else {

                rvDeliveredOrders.setVisibility(View.GONE);
                tvNoOrders.setVisibility(View.VISIBLE);
            }
        }
    }

}
