/*
 * Requests the order list from the delivery API and shows the orders grouped in a RecyclerView, or
 * a "no orders" message when nothing is left to show. onCreateView shows a loader and calls
 * fetchOrders. A non-empty response goes to filterOrders, which runs an OrdersLoadTask with an
 * allowed-status list on the thread pool. The task's result goes to showOrders, which groups it
 * with AppUtils and feeds a CounterTabAdapter. Timeouts and missing connectivity open a retry
 * dialog, and other errors show a toast. Pull-to-refresh and the reached-destination button are
 * forwarded to the OutForDeliveryListener and not handled here.
 */
package com.welnotro.delivery.fragment;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.welnotro.delivery.R;
import com.welnotro.delivery.adapter.CounterTabAdapter;
import com.welnotro.delivery.network.ApiErrorListener;
import com.welnotro.delivery.network.ApiErrorResponse;
import com.welnotro.delivery.network.ResultCallback;
import com.welnotro.delivery.model.CounterItem;
import com.welnotro.delivery.model.Order;
import com.welnotro.delivery.model.OrderResponse;
import com.welnotro.delivery.network.networklib.ApiExecutor;
import com.welnotro.delivery.network.networklib.ApiService;
import com.welnotro.delivery.util.AppUtils;
import com.welnotro.delivery.util.task.OrdersLoadTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class OutForDeliveryFragment extends Fragment {


    private RecyclerView orderList;
    private Button reachedButton;
    CounterTabAdapter adapter;
    ProgressBar loader;
    /**
     * Replaced, not merged, each time showOrders runs: the map returned by AppUtils takes its
     * place.
     */
    private HashMap<String, CounterItem> counterItems = new HashMap<>();
    public SwipeRefreshLayout refreshLayout;
    /**
     * Set only by newInstance. A fragment the system recreates through the empty constructor has
     * it null and skips the fetch in onCreateView.
     */
    private Activity activity;
    private TextView noOrdersView;
    OutForDeliveryListener listener;

    private OrdersLoadTask fetchTask;

    public OutForDeliveryFragment() {
        // Required empty public constructor
    }

    private void fetchOrders() {
        // Needs activity to be non-null; onCreateView guards the first call, and the retry path
        // can only follow that call. Both callbacks touch the loader, the refresh layout and the
        // list views, which exist only after onCreateView.
        ApiExecutor.execute(ApiService.apis.USER_ORDER_LIST, "api/v3/delivery/user-order-list",
                null, ApiExecutor.RequestMode.GET, activity.getApplicationContext(), new ResultCallback<OrderResponse>() {

                    @Override
                    public void onResult(OrderResponse response) {
                        loader.setVisibility(View.GONE);
                        refreshLayout.setRefreshing(false);
                        // A null response, a null list and an empty list all lead to the "no
                        // orders" text.
                        if (response != null && response.getOrders() != null && response.getOrders().size() > 0) {
                            filterOrders(response.getOrders());
                        } else {
                            orderList.setVisibility(View.GONE);
                            noOrdersView.setVisibility(View.VISIBLE);
                        }

                    }
                }, new ApiErrorListener() {


                    @Override
                    public void onError(int statusCode, String message, ApiErrorResponse errorResponse) {
                        loader.setVisibility(View.GONE);
                        refreshLayout.setRefreshing(false);
                        // CODE_REQUEST_TIMEOUT and CODE_NONE come from the ApiErrorListener type
                        // being implemented. Only those two codes offer a retry. Any other code
                        // shows the server message, or a generic text when the message is null or
                        // empty.
                        if (statusCode == CODE_REQUEST_TIMEOUT || statusCode == CODE_NONE) {
                            showRetryDialog();
                        } else {
                            if (message == null || message.equalsIgnoreCase("")) {
                                Toast.makeText(activity.getApplicationContext(), "something went wrong", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(activity.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
    }


    private void onRefreshRequested() {
        // Swiping only notifies the listener, and this fragment does not refetch by itself. Its
        // spinner stops only when a fetch callback runs.
        if (listener != null) listener.onRefresh();
    }

    public static OutForDeliveryFragment newInstance(Activity activity, OutForDeliveryListener listener) {
        OutForDeliveryFragment fragment = new OutForDeliveryFragment();
        fragment.activity = activity;
        fragment.listener = listener;
        return fragment;
    }

    private void showRetryDialog() {
        // Retry calls fetchOrders again, and Cancel only shows a toast. This anonymous listener
        // holds a reference to this fragment, and GenericPopUpFragment serializes it when it saves
        // its state.
        DialogFragment fragment = GenericPopUpFragment.newInstanceWithNegative(
                "Please check the internet", "Retry", "Cancel", new GenericPopUpFragment.OnFragmentInteractionListener() {
                    @Override
                    public void onDismissed(Object data) {

                    }

                    @Override
                    public void onPositiveClicked(DialogFragment fragment, Object data) {
                        fetchOrders();
                    }

                    @Override
                    public void onCancelled(Object data) {
                        Toast.makeText(activity.getApplicationContext(), "can't fetch orders what to do", Toast.LENGTH_SHORT).show();
                    }
                });
        // Back presses and outside touches do not close the dialog. It is added through the child
        // fragment manager under the tag "error", with state loss allowed, so it can appear even
        // after the host has saved its state.
        fragment.setCancelable(false);
        getChildFragmentManager().beginTransaction().add(fragment, "error").commitAllowingStateLoss();
    }

    private void filterOrders(List<Order> orders) {
        // The task receives one allowed status, "out_for_delivery", the same string given to
        // CounterTabAdapter as its mode.
        ArrayList<String> allowedStatus = new ArrayList<>();
        allowedStatus.add("out_for_delivery");
        fetchTask = new OrdersLoadTask(activity.getApplicationContext(), orders, allowedStatus,
                new OrdersLoadTask.OrdersCallback() {
                    @Override
                    public void onOrdersLoaded(List<Order> allOrders) {
                        if (allOrders.size() > 0) {
                            showOrders(allOrders);
                        } else {
                            orderList.setVisibility(View.GONE);
                            noOrdersView.setVisibility(View.VISIBLE);
                        }
                    }
                });
        // THREAD_POOL_EXECUTOR lets this task run alongside other AsyncTasks instead of queuing
        // behind them on the default serial executor.
        fetchTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void showOrders(List<Order> allOrders) {
        // Clears the previous map before grouping. If allOrders is null or empty, the outer else
        // below shows the "no orders" text.
        counterItems.clear();
        if (allOrders != null && allOrders.size() > 0) {
            orderList.setVisibility(View.VISIBLE);
            noOrdersView.setVisibility(View.GONE);
            // An empty grouped map also ends in the "no orders" branch.
            counterItems = AppUtils.groupByVendorLocation(allOrders);
            if (counterItems.size() > 0) {
                // A recreated view has a new list, which gets a new adapter.
                if (adapter == null || orderList.getAdapter() != adapter) {
                    adapter = new CounterTabAdapter(activity, counterItems, "out_for_delivery");
                    orderList.setAdapter(adapter);
                } else {
                    // On the same list, the existing adapter is reused by giving it the new map
                    // before notifying.
                    adapter.setCounterItems(counterItems);
                    adapter.notifyDataSetChanged();
                }
            } else {
                orderList.setVisibility(View.GONE);
                noOrdersView.setVisibility(View.VISIBLE);
            }
        } else {
            orderList.setVisibility(View.GONE);
            noOrdersView.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_out_for_delivery, container, false);

        orderList = view.findViewById(R.id.rv_out_for_delivery_order_list);
        loader = view.findViewById(R.id.pb_loader);
        noOrdersView = view.findViewById(R.id.tv_no_orders);
        reachedButton = view.findViewById(R.id.bt_reached_destination);
        refreshLayout = view.findViewById(R.id.srl_refresh);
        refreshLayout.setColorSchemeResources(R.color.colorAccent);
        refreshLayout.setOnRefreshListener(() -> onRefreshRequested());

        reachedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) listener.onReachedDestination();
            }
        });
        // Stays visible until a fetch callback hides it; when activity is null, no fetch starts
        // here.
        loader.setVisibility(View.VISIBLE);

        if (activity != null) {
            fetchOrders();
        }


        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // cancel(true) asks the load task to stop, with interruption. The network request started
        // by fetchOrders is not cancelled here.
        if (fetchTask != null) fetchTask.cancel(true);
    }

    public interface OutForDeliveryListener {
        void onReachedDestination();

        void onRefresh();
    }
}
