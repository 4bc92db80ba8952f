/*
 * Shows the orders that have reached their drop-off point and lets the user deliver them one by
 * one or hand over all that remain. On view creation it fetches the user's order list, an
 * OrdersLoadTask keeps only "reached_location" orders, and these are stored in the orders list and
 * grouped by vendor location for the adapter. A scanned QR code or typed pin is parsed to a
 * number, looked up in the local database and shown in a delivery dialog, whose Deliver action
 * posts a "delivered" status. The orders list drives both the single-delivery and the bulk
 * handover request, and the scanInProgress flag keeps new scans from opening a second dialog while
 * one is open.
 */
package com.welnotro.delivery.fragment;

import android.app.Activity;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.zxing.ResultPoint;
import com.welnotro.delivery.MainApplication;
import com.welnotro.delivery.R;
import com.welnotro.delivery.adapter.CounterTabAdapter;
import com.welnotro.delivery.constants.AppConstants;
import com.welnotro.delivery.constants.SharedPrefs;
import com.welnotro.delivery.network.ApiErrorListener;
import com.welnotro.delivery.network.ApiErrorResponse;
import com.welnotro.delivery.network.ResultCallback;
import com.welnotro.delivery.event.OrderDeliverEvent;
import com.welnotro.delivery.model.CounterItem;
import com.welnotro.delivery.model.Order;
import com.welnotro.delivery.model.OrderResponse;
import com.welnotro.delivery.model.OrderStatusChange;
import com.welnotro.delivery.model.StatusChange;
import com.welnotro.delivery.model.SuccessResponseBoolean;
import com.welnotro.delivery.model.UserTrackerResponse;
import com.welnotro.delivery.model.db.DbHandler;
import com.welnotro.delivery.network.networklib.ApiExecutor;
import com.welnotro.delivery.network.networklib.ApiService;
import com.welnotro.delivery.util.AppUtils;
import com.welnotro.delivery.util.task.OrdersLoadTask;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ReachedDestinationFragment extends Fragment {

    /**
     * Told when the user pulls to refresh and after a successful bulk handover or the delivery of
     * the last loaded order; may be null, so each call is guarded.
     */
    public ReachedDestinationListener listener;
    public SwipeRefreshLayout swipeRefresh;
    SwitchCompat qrSwitch;
    TextView pinText;
    TextView orderQrText;
    TextView handoverTimerText;
    ProgressBar progressBar;
    CounterTabAdapter ordersAdapter;

    /**
     * Mirrors the QR_SCAN_ENABLED preference, which persists the switch state across screens.
     */
    private boolean qrEnabled = false;
    /**
     * Set only by newInstance, not from arguments, so a fragment built any other way has a null
     * activity and onCreateView then skips fetchOrders.
     */
    private Activity activity;
    private OrdersLoadTask loadOrdersTask;
    private DeliveryPopUpFragment orderDialog;
    /**
     * Replaced on each showOrders call with the vendor-location grouping of the orders just shown.
     */
    private HashMap<String, CounterItem> counterItems = new HashMap<>();

    private RecyclerView ordersRecycler;
    private TextView noOrdersText;
    private UserTrackerResponse trackerResponse;
    private LinearLayout handoverTextLayout;
    private Button handoverButton;
    /**
     * Null unless a handover countdown was started in onCreateView; onDestroyView cancels it.
     */
    private CountDownTimer handoverTimer;


    /**
     * Orders in "reached_location" status from the last load; read by markOrdersHandedOver for its
     * id list and by markOrderDelivered to tell whether the delivered order was the last one.
     */
    private ArrayList<Order> orders = new ArrayList<>();

    protected DecoratedBarcodeView barcodeView;
    /**
     * True while a delivery dialog is open, so continuous decoding does not start another lookup;
     * reset by the dialog's callbacks and by resumeScanner.
     */
    public boolean scanInProgress;

    /**
     * Listener, activity and tracker data are set as fields, not as a Bundle, so they are only
     * present on an instance made here.
     */
    public static ReachedDestinationFragment newInstance(Activity activity, UserTrackerResponse trackerResponse, ReachedDestinationListener listener) {
        ReachedDestinationFragment fragment = new ReachedDestinationFragment();
        fragment.activity = activity;
        fragment.listener = listener;
        fragment.trackerResponse = trackerResponse;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_reached_destination, container, false);

        qrSwitch = view.findViewById(R.id.sw_qr);
        barcodeView = view.findViewById(R.id.dbv_barcode);
        pinText = view.findViewById(R.id.tv_order_pin);
        orderQrText = view.findViewById(R.id.tv_order_qr);
        handoverTimerText = view.findViewById(R.id.tv_handover_timer);
        ordersRecycler = view.findViewById(R.id.rv_reached_destination_orders);
        handoverTextLayout = view.findViewById(R.id.ll_hand_over_text);
        handoverButton = view.findViewById(R.id.bt_handover);
        progressBar = view.findViewById(R.id.pb_loader);
        noOrdersText = view.findViewById(R.id.tv_no_orders);
        swipeRefresh = view.findViewById(R.id.srl_refresh);
        swipeRefresh.setColorSchemeResources(R.color.colorAccent);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (listener != null) {
                    listener.onRefresh();
                }
            }
        });


        // The preference defaults to false, so scanning starts off until the user turns it on
        // once.
        qrEnabled = SharedPrefs.getBooleanOr(AppConstants.QR_SCAN_ENABLED.getKey(), false);
        qrSwitch.setVisibility(View.VISIBLE);

        // Set before the change listener is attached below, so restoring the saved state does not
        // run onQrToggled or write the preference again.
        qrSwitch.setChecked(qrEnabled);
        if (qrEnabled) {
            barcodeView.setVisibility(View.VISIBLE);

            resumeScanner();
        } else {
            barcodeView.setVisibility(View.GONE);
            pauseScanner();
        }

        // Registered even when the scanner is hidden; decoding only delivers results once
        // resumeScanner resumes the view.
        barcodeView.decodeContinuous(new BarcodeCallback() {
            @Override
            public void barcodeResult(BarcodeResult barcode) {

                Log.d("jordan-scan", scanInProgress + ":" + scanInProgress);
                // The flag is cleared again right after the sound, but a found order reaches
                // showOrderDialog, which sets it again, so later decodes are dropped while the
                // dialog is open.
                if (!scanInProgress) {
                    scanInProgress = true;
                    playAlertSound();
                    scanInProgress = false;
                    // Type 1 with source "qr" makes an empty result show the wrong-format toast
                    // and a non-numeric one show "Wrong barcode scanned".
                    onCodeScanned(barcode.getText(), 1, "qr");
                }
            }

            @Override
            public void possibleResultPoints(List<ResultPoint> resultPoints) {

            }
        });

        qrSwitch.setOnCheckedChangeListener((button, checked) -> onQrToggled(button, checked));

        pinText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The typed text goes to onCodeScanned with type 0 and source "pin", so even an
                // empty entry is parsed and fails as "Wrong pin entered".
                TextInputPopUpFragment.newInstance("Enter Order Pin", false, txt -> submitPin(txt)).show(getChildFragmentManager(), "order_pin");
            }

            private void submitPin(String pin) {
                onCodeScanned(pin, 0, "pin");
            }
        });

        // The handover button stays hidden only while a positive handover window is still running;
        // with no tracker data or a zero window it is shown at once.
        if (trackerResponse != null && trackerResponse.getHandOverTimeInMills() > 0) {
            // Remaining time is reached time plus window minus now; for example reached at
            // 1,000,000 ms with a 300,000 ms window, viewed at 1,120,000 ms, leaves 180,000 ms to
            // count down.
            long handOverTimeRemaining = (long) (trackerResponse.getReachedAtInMills() + trackerResponse.getHandOverTimeInMills() - System.currentTimeMillis());
            if (handOverTimeRemaining > 0) {
                handoverButton.setVisibility(View.GONE);
                handoverTimer = new CountDownTimer(handOverTimeRemaining, 1000) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Whole seconds are split into minutes and seconds; 179,500 ms gives 179 s
                        // and is shown as "2:59".
                        long seconds = millisUntilFinished / 1000;
                        long displayMinutes = seconds / 60;
                        long displaySeconds = seconds % 60;
                        handoverTimerText.setText(String.valueOf(displayMinutes) + ":" + String.valueOf(displaySeconds));
                    }


                    @Override
                    public void onFinish() {
                        handoverTextLayout.setVisibility(View.GONE);
                        handoverButton.setVisibility(View.VISIBLE);
                        handoverTimerText.setText("done!");
                    }
                }.start();
            } else {
                handoverTextLayout.setVisibility(View.GONE);
                handoverButton.setVisibility(View.VISIBLE);
            }
        } else {
            handoverTextLayout.setVisibility(View.GONE);
            handoverButton.setVisibility(View.VISIBLE);
        }

        handoverButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmHandover();
            }
        });
        // Without an activity the request context and the later toasts could not be built, so no
        // fetch is made.
        if (activity != null) {
            fetchOrders();
        }
        return view;
    }

    /**
     * Asks for confirmation first, because the Yes action sends every loaded order to
     * markOrdersHandedOver in one request.
     */
    private void confirmHandover() {
        GenericPopUpFragment popUpFragment = GenericPopUpFragment.newInstanceWithNegative("Are you sure \nyou want to handover rest orders to security desk?", "Yes", "No", new GenericPopUpFragment.OnFragmentInteractionListener() {
            @Override
            public void onPositiveClicked(DialogFragment dialog, Object identifier) {
                markOrdersHandedOver();
            }

            @Override
            public void onCancelled(Object identifier) {

            }

            @Override
            public void onDismissed(Object identifier) {

            }
        });
        popUpFragment.setCancelable(true);
        // commitAllowingStateLoss lets the dialog be added even after the host state has been
        // saved, where commit would throw.
        getChildFragmentManager().beginTransaction().add(popUpFragment, "handover").commitAllowingStateLoss();
    }

    /**
     * Clears the shared list before the task runs, so until the callback refills it a handover
     * request has no order ids and does nothing.
     */
    private void loadReachedOrders(List<Order> orderList) {
        orders.clear();
        ArrayList<String> statuses = new ArrayList<>();
        statuses.add("reached_location");
        loadOrdersTask = new OrdersLoadTask(activity.getApplicationContext(), orderList, statuses, new OrdersLoadTask.OrdersCallback() {
            @Override
            public void onOrdersLoaded(List<Order> orderList) {
                // Orders are copied into the shared list only when the filter returns some; an
                // empty result leaves it cleared and shows the empty text.
                if (orderList.size() > 0) {
                    showOrders(orderList);
                    orders.addAll(orderList);
                } else {
                    ordersRecycler.setVisibility(View.GONE);
                    noOrdersText.setVisibility(View.VISIBLE);
                }
            }
        });
        // Runs on the thread pool so this task is not queued behind other AsyncTasks on the
        // default serial executor.
        loadOrdersTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void showOrders(List<Order> orders) {
        // The map is rebuilt on each call. The adapter is created once for each inflated list and
        // then given the new groups.
        counterItems = new HashMap<>();
        if (orders != null && orders.size() > 0) {
            ordersRecycler.setVisibility(View.VISIBLE);
            noOrdersText.setVisibility(View.GONE);
            counterItems = AppUtils.groupByVendorLocation(orders);
            if (counterItems.size() > 0) {
                // A view recreated after onDestroyView has a recycler without an adapter, so the
                // retained ordersAdapter is replaced rather than updated there.
                if (ordersAdapter == null || ordersRecycler.getAdapter() != ordersAdapter) {
                    ordersAdapter = new CounterTabAdapter(activity, counterItems, "reached_location");
                    ordersRecycler.setAdapter(ordersAdapter);
                } else {
                    ordersAdapter.setCounterItems(counterItems);
                    ordersAdapter.notifyDataSetChanged();
                }
            } else {
                // Orders can exist yet group into nothing, and that case shows the empty state
                // too.
                ordersRecycler.setVisibility(View.GONE);
                noOrdersText.setVisibility(View.VISIBLE);
            }
        } else {
            ordersRecycler.setVisibility(View.GONE);
            noOrdersText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Retrieves the order from the local db based on the pin scanned/ entered.
     * If found, show the order details, or show "order not found".
     * <p>
     * Called for both QR and OTP scanning.
     *
     * @param pinId    - pin of the order.
     * @param scanType - type of pin - QR/OTP
     */
    private void findOrderByPin(long pinId, int scanType) {
        // Database errors are caught here and reported with the scan type's message, so a failed
        // lookup only shows a toast.
        try {
            Order order = findOrderByPinInDb(pinId);
            if (order != null) {
                // false means no sound option is passed to the dialog for a manual or scanned
                // lookup, unlike the event path.
                showOrderDialog(order, false);
            } else {
                Toast.makeText(activity.getApplicationContext(), "Order Not Found", Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            String type = errorMessageFor(scanType);
            Toast.makeText(activity.getApplicationContext(), type, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Shows the loader and GETs the user's order list; both callbacks hide the loader and stop the
     * refresh spinner before anything else.
     */
    private void fetchOrders() {
        progressBar.setVisibility(View.VISIBLE);
        ApiExecutor.execute(
                ApiService.apis.USER_ORDER_LIST,
                "api/v3/delivery/user-order-list",
                null,
                ApiExecutor.RequestMode.GET,
                activity.getApplicationContext(),
                new ResultCallback<OrderResponse>() {
                    @Override
                    public void onResult(OrderResponse response) {
                        progressBar.setVisibility(View.GONE);
                        swipeRefresh.setRefreshing(false);
                        // A null or empty response clears the shared list as well, so no stale ids
                        // remain for handover.
                        if (response != null && response.getOrders() != null && response.getOrders().size() > 0) {
                            loadReachedOrders(response.getOrders());
                        } else {
                            orders.clear();
                            ordersRecycler.setVisibility(View.GONE);
                            noOrdersText.setVisibility(View.VISIBLE);
                        }
                    }
                }, new ApiErrorListener() {
                    @Override
                    public void onError(int errorCode, String message, ApiErrorResponse errorResponse) {
                        progressBar.setVisibility(View.GONE);
                        swipeRefresh.setRefreshing(false);
                        // Timeout and no-response codes get a retry dialog that calls fetchOrders
                        // again; other errors show the server message, or a generic one if it is
                        // empty.
                        if (errorCode == CODE_REQUEST_TIMEOUT || errorCode == CODE_NONE) {
                            GenericPopUpFragment popUpFragment = GenericPopUpFragment.newInstanceWithNegative("Please check the internet", "Retry", "Cancel", new GenericPopUpFragment.OnFragmentInteractionListener() {
                                @Override
                                public void onPositiveClicked(DialogFragment dialog, Object identifier) {
                                    fetchOrders();
                                }

                                @Override
                                public void onCancelled(Object identifier) {

                                }

                                @Override
                                public void onDismissed(Object identifier) {

                                }
                            });
                            getChildFragmentManager().beginTransaction().add(popUpFragment, "error").commitAllowingStateLoss();
                        } else if (message != null && !message.equalsIgnoreCase("")) {
                            Toast.makeText(activity.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(activity.getApplicationContext(), "something went wrong", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
        );
    }


    /**
     * The preference is written first and read back, so qrEnabled always matches what was stored.
     */
    private void onQrToggled(CompoundButton button, boolean checked) {
        SharedPrefs.putBoolean(AppConstants.QR_SCAN_ENABLED.getKey(), checked);
        qrEnabled = SharedPrefs.getBooleanOr(AppConstants.QR_SCAN_ENABLED.getKey(), false);
        if (checked) {
            barcodeView.setVisibility(View.VISIBLE);
            resumeScanner();
        } else {
            barcodeView.setVisibility(View.GONE);
            pauseScanner();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    /**
     * order is null when isHandoverAll is true, and Retry then resends the bulk handover instead
     * of a single delivery.
     */
    private void showRetryDialog(Order order, boolean isHandoverAll) {
        GenericPopUpFragment popUpFragment = GenericPopUpFragment.newInstanceWithNegative("Please check the internet", "Retry", "Cancel", new GenericPopUpFragment.OnFragmentInteractionListener() {
            @Override
            public void onPositiveClicked(DialogFragment dialog, Object identifier) {
                if (isHandoverAll)
                    markOrdersHandedOver();
                else
                    markOrderDelivered(order);

            }

            @Override
            public void onCancelled(Object identifier) {
                Toast.makeText(activity.getApplicationContext(), "Unable to mark order as deliver", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onDismissed(Object identifier) {

            }
        });
        getChildFragmentManager().beginTransaction().add(popUpFragment, "error").commitAllowingStateLoss();
    }

    /**
     * The dialog is not cancelable, so it ends only through onDeliver or onCancel, and both clear
     * scanInProgress so scanning can continue.
     */
    protected void showOrderDialog(Order order, boolean showPlaySound) {
        scanInProgress = true;
        orderDialog = DeliveryPopUpFragment.newInstance(activity, order, showPlaySound, new DeliveryPopUpFragment.DeliveryPopUpListener() {
            @Override
            public void onDeliver() {
                scanInProgress = false;
                markOrderDelivered(order);
            }

            @Override
            public void onCancel() {
                scanInProgress = false;
            }
        });
        orderDialog.setCancelable(false);
        FragmentManager fragmentManager = getChildFragmentManager();
        if (fragmentManager != null) {
            fragmentManager.beginTransaction().add(orderDialog, "order").commitAllowingStateLoss();
        }
    }

    /**
     * Orders arriving through the event bus open the same dialog, with showPlaySound set to true.
     */
    @com.squareup.otto.Subscribe
    public void onOrderDeliverEvent(OrderDeliverEvent event) {
        // Events without an order are ignored.
        if (event.getOrder() != null) {
            showOrderDialog(event.getOrder(), true);
        }

    }

    protected void playAlertSound() {
        // Any failure, including a null ringtone from getRingtone, is caught and logged so a scan
        // never fails because of the sound.
        try {
            Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            Ringtone r = RingtoneManager.getRingtone(activity.getApplicationContext(), notification);
            r.play();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * scanType picks the error text (1 barcode, 0 pin) and source "qr" is the only one whose empty
     * input is rejected before parsing.
     */
    protected void onCodeScanned(String barcode, int scanType, String source) {
        if (barcode.length() > 0 || (!source.equals("qr"))) {
            long pin;
            try {
                // The whole text must be a decimal long; "00123" becomes 123, while "12a" or a
                // value beyond the long range raises NumberFormatException.
                pin = Long.parseLong(barcode);
            } catch (NumberFormatException e) {
                Toast.makeText(activity.getApplicationContext(), errorMessageFor(scanType), Toast.LENGTH_LONG).show();
                return;
            }
            findOrderByPin(pin, scanType);
        } else {
            Toast.makeText(activity.getApplicationContext(),
                    "Wrong Barcode scanned. The Barcode format is not correct", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The handover countdown updates this view only, so it ends with it.
        if (handoverTimer != null) {
            handoverTimer.cancel();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cancelling with interruption keeps the load callback from touching views and the
        // activity after detaching.
        if (loadOrdersTask != null) {
            loadOrdersTask.cancel(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paused with the fragment so the camera is not held in the background.
        pauseScanner();
        // Paired with register in onResume, so the @Subscribe handler above receives events only
        // while this fragment is resumed.
        MainApplication.helper.unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        resumeScanner();
        MainApplication.helper.register(this);
    }


    /**
     * Does nothing when no orders are loaded; otherwise it posts all loaded ids with status
     * "handed_over" and the stored user mobile number.
     */
    public void markOrdersHandedOver() {
        if (orders.size() > 0) {
            progressBar.setVisibility(View.VISIBLE);
            ArrayList<Long> orderIds = new ArrayList<>();
            for (Order order : orders) {
                orderIds.add(order.getId());
            }
            OrderStatusChange statusChange = new OrderStatusChange();
            statusChange.setOrder_ids(orderIds);
            statusChange.setStatus("handed_over");
            statusChange.setMobile_number(SharedPrefs.getString("user_mobile_number"));
            ApiExecutor.execute(
                    ApiService.apis.CLOSE_ORDERS,
                    null,
                    statusChange,
                    ApiExecutor.RequestMode.POST,
                    activity.getApplicationContext(),
                    new ResultCallback<SuccessResponseBoolean>() {
                        @Override
                        public void onResult(SuccessResponseBoolean success) {
                            progressBar.setVisibility(View.GONE);
                            // Only a success flag of true shows the toast and informs the
                            // listener; a false or null reply just hides the loader.
                            if (success != null && success.isSuccess()) {
                                Toast.makeText(activity.getApplicationContext(), "successfully marked all orders as delivered", Toast.LENGTH_SHORT).show();
                                if (listener != null) {
                                    listener.onHandedOver();
                                }
                            }
                        }
                    }, new ApiErrorListener() {
                        @Override
                        public void onError(int errorCode, String message, ApiErrorResponse errorResponse) {
                            progressBar.setVisibility(View.GONE);
                            if (errorCode == CODE_REQUEST_TIMEOUT || errorCode == CODE_NONE) {
                                showRetryDialog(null, true);
                            } else if (message != null && !message.equalsIgnoreCase("")) {
                                Toast.makeText(activity.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(activity.getApplicationContext(), "something error occurred", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
            );
        }
    }

    /**
     * Posts a "delivered" status for one order; a non-null reply ends the screen through the
     * listener when it was the only loaded order and otherwise reloads the list.
     */
    public void markOrderDelivered(Order order) {
        StatusChange statusChange = new StatusChange();
        statusChange.setOrder_id(order.getId());
        statusChange.setStatus("delivered");
        ApiExecutor.execute(
                ApiService.apis.STATUS_CHANGE,
                null,
                statusChange,
                ApiExecutor.RequestMode.POST,
                activity.getApplicationContext(),
                new ResultCallback<Object>() {
                    @Override
                    public void onResult(Object succesResponse) {
                        if (succesResponse != null) {
                            if (orders.size() == 1) {
                                if (listener != null) {
                                    listener.onHandedOver();
                                }
                            } else {
                                fetchOrders();
                            }
                        }
                    }
                }, new ApiErrorListener() {
                    @Override
                    public void onError(int errorCode, String message, ApiErrorResponse errorResponse) {
                        progressBar.setVisibility(View.GONE);
                        // Network failures offer a retry of this same order through
                        // showRetryDialog.
                        if (errorCode == CODE_REQUEST_TIMEOUT || errorCode == CODE_NONE) {
                            showRetryDialog(order, false);
                        } else if (message != null && !message.equalsIgnoreCase("")) {
                            Toast.makeText(activity.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(activity.getApplicationContext(), "something error occurred", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
        );
    }

    /**
     * Searches the local database for the order based on pin scanned/entered.
     *
     * @param pin - pin of the order.
     * @return - order associated with the pin. Null if no order found.
     */
    protected Order findOrderByPinInDb(long pin) {
        if (!DbHandler.isStarted()) {
            DbHandler.start(activity.getApplicationContext());
        }
        DbHandler dbHandler = DbHandler.getDbHandler(activity.getApplicationContext());
        return dbHandler.getOrderFromPin(pin);
    }

    protected void pauseScanner() {
        barcodeView.pause();
    }

    /**
     * A hidden scanner is paused and left alone, so a visible view is required before camera
     * decoding resumes.
     */
    protected void resumeScanner() {
        if (barcodeView.getVisibility() == View.GONE) {
            pauseScanner();
            return;
        }
        scanInProgress = false;

        // The resume is posted 200 ms later on the UI thread and is skipped if the fragment has
        // lost its activity by then.
        if (!barcodeView.isActivated()) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                barcodeView.resume();
                            }
                        });
                    }
                }
            }, 200);
        }
    }

    /**
     * Maps the scan type to an error toast text; any value other than 1 or 0 gets the generic
     * text.
     */
    private String errorMessageFor(int scanType) {
        switch (scanType) {
            case 1:
                return "Wrong barcode scanned";
            case 0:
                return "Wrong pin entered";
            default:
                return "Wrong code detected";
        }
    }

    /**
     * Implemented by the host: onRefresh is asked for by the swipe gesture, and onHandedOver
     * follows a successful bulk handover or the delivery of the last loaded order.
     */
    public interface ReachedDestinationListener {
        void onRefresh();
        void onHandedOver();
    }
}
