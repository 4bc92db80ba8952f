/*
 * Lists the user's orders that are ready for pickup, grouped by vendor location. From this screen
 * the user can add an order by reference, toggle orders between ready_for_pickup and picked_up,
 * and move on to delivery. loadOrders fetches the user order list, and groupOrders hands it to a
 * background OrdersLoadTask with the status list ready_for_pickup. showCounterItems then groups
 * the result with AppUtils.groupByVendorLocation and counts the selections for the adapter. Check
 * changes arrive as OrderAddRemoveEvent on the application bus, which is registered only between
 * onResume and onPause; each event becomes a status-change request followed by a full reload. All
 * requests share one loader dialog, and timeout or no-network errors on writes offer a retry
 * popup.
 */
package com.welnotro.delivery.fragment;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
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

import com.welnotro.delivery.MainApplication;
import com.welnotro.delivery.R;
import com.welnotro.delivery.adapter.CounterTabAdapter;
import com.welnotro.delivery.constants.SharedPrefs;
import com.welnotro.delivery.event.OrderAddRemoveEvent;
import com.welnotro.delivery.model.CounterItem;
import com.welnotro.delivery.model.Order;
import com.welnotro.delivery.model.OrderResponse;
import com.welnotro.delivery.model.OrderStatusChange;
import com.welnotro.delivery.model.ProcessedOrder;
import com.welnotro.delivery.model.SuccessResponseBoolean;
import com.welnotro.delivery.network.ApiErrorListener;
import com.welnotro.delivery.network.ApiErrorResponse;
import com.welnotro.delivery.network.ResultCallback;
import com.welnotro.delivery.network.networklib.ApiExecutor;
import com.welnotro.delivery.network.networklib.ApiService;
import com.welnotro.delivery.util.AppUtils;
import com.welnotro.delivery.util.task.OrdersLoadTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReadyToPickUpFragment extends Fragment{

    /**
     * Called for the proceed action and for swipe refresh; when it is null, both do nothing.
     */
    public ReadyToPickUpListener listener;
    /**
     * Supplied only through newInstance. onCreateView loads orders only when it is non-null, and
     * every request and toast dereferences it.
     */
    private Activity activity;
    public SwipeRefreshLayout refreshLayout;
    /**
     * Non-null from the time a loader is added until hideLoader removes it, so overlapping
     * requests share a single loader.
     */
    private LoaderDialogFragment loaderDialog;
    /**
     * Filled only when OrdersLoadTask reports results. Its size is the total in the proceed
     * prompt; for example, 2 selected of 5 gives "2/5 orders".
     */
    private ArrayList<Order> orders = new ArrayList<>();
    private TextView emptyView;
    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private Button outDeliveryButton;

    /**
     * Replaced by the grouping result on each showCounterItems call, and the adapter is given this
     * same map.
     */
    private HashMap<String,CounterItem> counterItems = new HashMap<>();
    CounterTabAdapter adapter;
    private OrdersLoadTask loadTask;

    /**
     * Sum of getItemsSelected over all groups, recomputed from zero in each showCounterItems call.
     * It decides whether the out-for-delivery button is visible.
     */
    private int selectedCount = 0;

    public interface ReadyToPickUpListener{
        void onOutForDelivery();
        void onRefresh();
    }
    /**
     * Use this factory method to create a new instance of this fragment using the provided
     * parameters.
     * A new instance of fragment ReadyToPickUpFragment.
     */
    public static ReadyToPickUpFragment newInstance(Activity activity,ReadyToPickUpListener listener) {
        ReadyToPickUpFragment fragment = new ReadyToPickUpFragment();

        fragment.activity = activity;
        fragment.listener = listener;

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view =  inflater.inflate(R.layout.fragment_ready_to_pick_up, container, false);

        recyclerView = view.findViewById(R.id.rv_ready_to_pickup_order_list);
        outDeliveryButton  = view.findViewById(R.id.bt_out_delivery);
        progressBar = view.findViewById(R.id.pb_loader);

        TextView addMoreView = view.findViewById(R.id.tv_add_more);
        emptyView = view.findViewById(R.id.tv_no_orders);

        refreshLayout = view.findViewById(R.id.srl_refresh);
        refreshLayout.setColorSchemeResources(R.color.colorAccent);

        // Swipe refresh does not reload here; it only notifies the listener. The spinner is turned
        // off in loadOrders' result and error callbacks.
        refreshLayout.setOnRefreshListener(() -> onRefreshRequested());

        addMoreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The entered reference goes to addOrder, and numeric input is requested.
                DialogFragment newFragment = TextInputPopUpFragment.newInstance("To pick up more orders for\n delivery, please enter the order\n reference number",true,ref->addOrder(ref));
                newFragment.setCancelable(false);
                newFragment.show(getChildFragmentManager(),"dialog");
            }
        });

        outDeliveryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The counts are read at click time, so they reflect the last showCounterItems
                // call and the current orders list.
                DialogFragment newFragment = GenericPopUpFragment.newInstanceWithNegative("You have selected\n" + String.valueOf(selectedCount) + "/" + String.valueOf(orders.size()) + " orders.\nDo you wish to proceed?", "Yes", "No", new GenericPopUpFragment.OnFragmentInteractionListener() {
                    @Override
                    public void onPositiveClicked(DialogFragment dialog, Object data) {
                        if(listener != null){
                            listener.onOutForDelivery();
                        }
                    }

                    @Override
                    public void onCancelled(Object data) {

                    }

                    // A dismissal of this popup also calls onOutForDelivery, just as the positive
                    // click does.
                    @Override
                    public void onDismissed(Object data) {
                        if(listener != null){
                            listener.onOutForDelivery();
                        }
                    }
                });
                newFragment.setCancelable(false);
                // commitAllowingStateLoss lets the popup be added even after state was saved; the
                // popup is then not restored.
                getChildFragmentManager().beginTransaction().add(newFragment,"out for delivery").commitAllowingStateLoss();
            }
        });

        // Stays hidden until a load yields at least one selected order.
        outDeliveryButton.setVisibility(View.GONE);

        // The fragment instance outlives its view, so an earlier list is dropped before a new view
        // loads.
        orders.clear();
        if(activity != null){
            loadOrders();
        }

        return view;
    }

    /**
     * Posts the single reference with the stored mobile number. On success it reloads the whole
     * list; on a timeout or no-network code it offers a retry with the same reference.
     */
    private void addOrder(String ref){
        showLoader();
        ArrayList<String> refs = new ArrayList<>();
        refs.add(ref);

        ProcessedOrder processedOrder = new ProcessedOrder();
        processedOrder.setOrder_refs(refs);
        processedOrder.setMobile_number(SharedPrefs.getString("user_mobile_number"));
        ApiExecutor.execute(ApiService.apis.ADD_ORDER_TO_LIST, null, processedOrder, ApiExecutor.RequestMode.POST, activity.getApplicationContext(), new ResultCallback<SuccessResponseBoolean>() {
            @Override
            public void onResult(SuccessResponseBoolean result) {
                hideLoader();

                // A null result, or success equal to false, only hides the loader, with no message
                // and no reload.
                if(result != null){

                    if(result.isSuccess()){
                        Toast.makeText(activity.getApplicationContext(),"order added successfully",Toast.LENGTH_SHORT).show();
                        loadOrders();
                    }
                }
            }
        }, new ApiErrorListener() {
            @Override
            public void onError(int errorCode, String errMessage, ApiErrorResponse error) {
                hideLoader();
                // 408 or 0: request timed out or no network
                if (errorCode == CODE_REQUEST_TIMEOUT || errorCode == CODE_NONE) {
                    showRetryDialog(true,ref,null);
                } else {
                    if (errMessage != null && !errMessage.equalsIgnoreCase("")) {
                        Toast.makeText(activity.getApplicationContext(),errMessage,Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(activity.getApplicationContext(),"some error occurred",Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    private void loadOrders(){
        showLoader();
        // Emptied before the request, so after a failed load the proceed prompt shows a total of
        // 0.
        orders.clear();
        ApiExecutor.execute(ApiService.apis.USER_ORDER_LIST, "api/v3/delivery/user-order-list", null, ApiExecutor.RequestMode.GET, activity.getApplicationContext(), new ResultCallback<OrderResponse>() {
            @Override
            public void onResult(OrderResponse result) {
                refreshLayout.setRefreshing(false);
                hideLoader();
                // A missing or empty list skips the background task and shows the empty view
                // directly.
                if(result != null && result.getOrders() != null && result.getOrders().size() > 0){
                    groupOrders(result.getOrders());
                }else{
                    recyclerView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                }
            }
        }, new ApiErrorListener() {
            @Override
            public void onError(int errorCode, String errMessage, ApiErrorResponse error) {
                refreshLayout.setRefreshing(false);
                hideLoader();
                recyclerView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
                // 408 or 0: request timed out or no network
                if (errorCode == CODE_REQUEST_TIMEOUT || errorCode == CODE_NONE) {
                    Toast.makeText(activity.getApplicationContext(),"Please check the internet",Toast.LENGTH_SHORT).show();
                } else {
                    if (errMessage != null && !errMessage.equalsIgnoreCase("")) {
                        Toast.makeText(activity.getApplicationContext(),errMessage,Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(activity.getApplicationContext(),"some error occurred",Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    private void showLoader(){
        if(loaderDialog == null){
            loaderDialog = LoaderDialogFragment.newInstance();
            loaderDialog.setCancelable(false);
            // Added to the activity's fragment manager rather than the child manager, so the
            // activity owns the loader.
            getActivity().getSupportFragmentManager().beginTransaction().add(loaderDialog,"loader").commit();
        }
    }

    private void hideLoader(){
        // loaderDialog is reset only inside this branch, which also depends on the loader's
        // isShowing.
        if(loaderDialog != null && loaderDialog.isShowing()) {
            getActivity().getSupportFragmentManager().beginTransaction().remove(loaderDialog).commit();
            loaderDialog = null;
        }
    }

    /**
     * isAdd chooses what Retry repeats: addOrder with ref, or changeOrderStatus with statusChange.
     * The unused argument is passed as null.
     */
    private void showRetryDialog(boolean isAdd,String ref,OrderStatusChange statusChange){
        DialogFragment dialog = GenericPopUpFragment.newInstanceWithNegative("Please check the internet", "Retry", "Cancel", new GenericPopUpFragment.OnFragmentInteractionListener() {
            @Override
            public void onPositiveClicked(DialogFragment popUp, Object data) {
                if(isAdd){
                    addOrder(ref);
                }else{
                    changeOrderStatus(statusChange);
                }
            }

            @Override
            public void onCancelled(Object data) {
                Toast.makeText(activity.getApplicationContext(),"Unable to change order state",Toast.LENGTH_SHORT).show();
                // Cancel reloads the list so the screen shows the server state again after the
                // failed request.
                loadOrders();
            }

            @Override
            public void onDismissed(Object data) {

            }
        });

        dialog.setCancelable(false);

        getChildFragmentManager().beginTransaction().add(dialog,"error").commitAllowingStateLoss();
    }

    /**
     * The parameter shadows the orders field, so the callback uses the qualified
     * ReadyToPickUpFragment.this.orders.
     */
    private void groupOrders(List<Order> orders){
        ArrayList<String> statuses = new ArrayList<>();
        statuses.add("ready_for_pickup");
        loadTask = new OrdersLoadTask(activity.getApplicationContext(),orders,statuses, new OrdersLoadTask.OrdersCallback() {
            @Override
            public void onOrdersLoaded(List<Order> orderList) {
                if(orderList.size() > 0){
                    // Appended rather than replaced, because loadOrders has already cleared the
                    // list.
                    ReadyToPickUpFragment.this.orders.addAll(orderList);
                    showCounterItems(orderList);
                }else{
                    recyclerView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                }
            }
        });
        // Runs on the shared thread pool instead of the serial default executor, so it does not
        // queue behind other AsyncTasks.
        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * On success it reloads the list, and when success is false it shows a toast. Timeout or
     * no-network errors offer a retry with the same change object.
     */
    private void changeOrderStatus(OrderStatusChange change){
        showLoader();
        ApiExecutor.execute(ApiService.apis.ADD_ORDERS_TO_BUCKET, null, change, ApiExecutor.RequestMode.POST, activity.getApplicationContext(), new ResultCallback<SuccessResponseBoolean>() {
            @Override
            public void onResult(SuccessResponseBoolean result) {
                hideLoader();
                if( result != null){
                    if(result.isSuccess()){
                        loadOrders();
                    }else{

                        Toast.makeText(activity.getApplicationContext(),"unable to change order status",Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }, new ApiErrorListener() {
            @Override
            public void onError(int errorCode, String errMessage, ApiErrorResponse error) {
                hideLoader();

                // 408 or 0: request timed out or no network
                if (errorCode == CODE_REQUEST_TIMEOUT || errorCode == CODE_NONE) {
                    showRetryDialog(false,null,change);
                } else {
                    if (errMessage != null && !errMessage.equalsIgnoreCase("")) {
                        Toast.makeText(activity.getApplicationContext(),errMessage,Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(activity.getApplicationContext(),"some error occurred",Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    private void showCounterItems(List<Order> orders){
        // This is the only place the progress bar from the layout is hidden.
        progressBar.setVisibility(View.GONE);
        counterItems.clear();
        selectedCount = 0;

        if(orders != null && orders.size() > 0){
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            counterItems = AppUtils.groupByVendorLocation(orders);

            // For example, groups with 2 and 1 selected items give a selectedCount of 3.
            for (Map.Entry<String, CounterItem> entry : counterItems.entrySet()) {
                CounterItem item = entry.getValue();
                selectedCount = selectedCount + item.getItemsSelected();
            }

            if(counterItems.size() > 0){

                // The adapter is created once for each inflated list and afterwards only handed
                // the new map.
                if(adapter== null || recyclerView.getAdapter() != adapter){
                    adapter = new CounterTabAdapter(activity,counterItems,"ready_for_pickup");
                    recyclerView.setAdapter(adapter);
                }else{
                    adapter.setCounterItems(counterItems);
                    adapter.notifyDataSetChanged();
                }

                if(selectedCount > 0){
                    outDeliveryButton.setVisibility(View.VISIBLE);
                }else{
                    outDeliveryButton.setVisibility(View.GONE);
                }
            }else{
                recyclerView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            }

        }else{
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }

    }
    @Override
    public void onDetach() {
        super.onDetach();
        // Cancels a grouping task that is still running; passing true also interrupts its worker
        // thread.
        if(loadTask != null){
            loadTask.cancel(true);
        }
    }

    private void onRefreshRequested(){
        if(listener != null){
            listener.onRefresh();
        }
    }
    @Override
    public void onPause() {
        super.onPause();
        Log.d("bus","unregister");
        // Bus delivery is limited to the resumed state, so events posted while the fragment is
        // paused do not reach it.
        MainApplication.helper.unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("bus","register");
        MainApplication.helper.register(this);
    }

    @com.squareup.otto.Subscribe
    public void onOrderAddRemove(OrderAddRemoveEvent event){
        if(event.getOrders() != null){
            OrderStatusChange statusChange = new OrderStatusChange();
            statusChange.setOrder_ids(event.getOrders());
            if(event.isChecked()){
                statusChange.setStatus("picked_up");
            }else{
                statusChange.setStatus("ready_for_pickup");
            }
            statusChange.setMobile_number(SharedPrefs.getString("user_mobile_number"));
            changeOrderStatus(statusChange);
        }
    }
}
