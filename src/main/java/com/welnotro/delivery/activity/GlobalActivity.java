/*
 * Moves a delivery user through three stages (ready for pickup, out for delivery, reached
 * location) by fetching the user's state from the server and showing the matching fragment in one
 * of three stacked containers. Startup first requests camera permission, and the state is fetched
 * only once that permission is fully granted. Stage fragments report back through listeners:
 * refresh or hand-over refetches the state, while moving on posts the next state name and
 * refetches on success, so the screen is always redrawn from the server's answer. Network failures
 * open a retry dialog or a message dialog, whose buttons retry or close the activity depending on
 * which call failed.
 */
package com.welnotro.delivery.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.welnotro.delivery.R;
import com.welnotro.delivery.constants.AppConstants;
import com.welnotro.delivery.constants.SharedPrefs;
import com.welnotro.delivery.fragment.GenericPopUpFragment;
import com.welnotro.delivery.fragment.OutForDeliveryFragment;
import com.welnotro.delivery.fragment.ReachedDestinationFragment;
import com.welnotro.delivery.fragment.ReadyToPickUpFragment;
import com.welnotro.delivery.model.UserState;
import com.welnotro.delivery.model.UserTrackerResponse;
import com.welnotro.delivery.network.ApiErrorListener;
import com.welnotro.delivery.network.ApiErrorResponse;
import com.welnotro.delivery.network.ResultCallback;
import com.welnotro.delivery.network.networklib.ApiExecutor;
import com.welnotro.delivery.network.networklib.ApiService;
import com.welnotro.delivery.util.AppUtils;

public class GlobalActivity extends AppCompatActivity {
    /**
     * Created on a first back press to run the delayed reset of the exit flag. onDestroy clears
     * its pending callbacks.
     */
    Handler handler;
    /**
     * Static, so it holds the drawer of the most recently created instance. It is assigned in
     * onCreate.
     */
    public static DrawerLayout dlOrderBase;
    /**
     * Stays true for ten seconds after a first back press. A second press inside that window
     * closes the activity.
     */
    private boolean doubleBackToExitPressedOnce;
    private Toolbar toolbar;
    private ImageView ivNavBar;
    private RelativeLayout rlReadyToPickUpContainer, rlReachedContainer, rlOutForDeliveryContainer;
    private Fragment fragment;
    /**
     * Latest state response. It is handed to ReachedDestinationFragment and stays null until the
     * first successful fetch.
     */
    private UserTrackerResponse userTrackerResponse;
    private Button btReadyToPickup, btOutForDelivery, btReadyForDelivery;
    private ImageView ivNavigate1, ivNavigate2;
    private ProgressBar pbLoader;
    private ConstraintLayout clHeader;
    /**
     * Request code for the app settings screen. It differs from the camera permission code 1000,
     * so the two kinds of result can be told apart.
     */
    private final int PERMISSION_DENIED_REQUEST = 9091;
    /**
     * Read in onCreate. It stays -1 when no id is stored.
     */
    private long delivery_user_id = -1;


    /**
     * Fetches the current state and redraws the matching stage. A null response only hides the
     * loader, which leaves the header shown and all three containers still hidden by
     * showProgressBar.
     */
    private void getUserStatus() {
        showProgressBar();
        ApiExecutor.execute(ApiService.apis.GET_USER_STATUS, "api/v3/delivery/get-delivery-user-state", null, ApiExecutor.RequestMode.GET, this, new ResultCallback<UserTrackerResponse>() {
            @Override
            public void onResult(UserTrackerResponse data) {
                hideProgressBar();
                if (data != null) {
                    userTrackerResponse = data;
                    String state = data.getState();
                    updateUi(state);
                }
            }
        }, new ApiErrorListener() {
            @Override
            public void onError(int statusCode, String msg, ApiErrorResponse errorResponse) {
                hideProgressBar();
                // Timeout or no-connection codes open the retry dialog in status mode, where Retry
                // refetches and Cancel closes the whole task. Other errors show the server
                // message, or fallback text, in a dialog that finishes this activity.
                if (statusCode == CODE_REQUEST_TIMEOUT || statusCode == CODE_NONE) {
                    showError(true,null);
                } else {
                    if (msg != null && !msg.equalsIgnoreCase("")) {
                        showDismissPopUp(true, msg);
                    } else {
                        showDismissPopUp(true, "Something Went Wrong");

                    }
                }
            }
        });
    }

    /**
     * Only the header comes back here. The containers stay hidden until updateUi makes one of them
     * visible.
     */
    private void hideProgressBar() {
        pbLoader.setVisibility(View.GONE);
        clHeader.setVisibility(View.VISIBLE);
    }

    private void resetBackPressed() {
        doubleBackToExitPressedOnce = false;
    }

    private void performLogout() {
        AppUtils.logout(getApplicationContext());
    }

    /**
     * Highlights the middle button and dims the other two, the same pattern used by the two
     * methods below.
     */
    private void selectOutForDelivery() {
        btOutForDelivery.setBackground(getResources().getDrawable(R.drawable.button_selected));
        // setTextAppearance(int) exists only from API 23, so older devices use the overload that
        // takes a Context.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            btOutForDelivery.setTextAppearance(R.style.ButtonSelected);
        } else {
            btOutForDelivery.setTextAppearance(getApplicationContext(), R.style.ButtonSelected);
        }
        btReadyToPickup.setBackground(getResources().getDrawable(R.drawable.button_unselected));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            btReadyToPickup.setTextAppearance(R.style.ButtonUnselected);
        } else {
            btReadyToPickup.setTextAppearance(getApplicationContext(), R.style.ButtonUnselected);
        }
        btReadyForDelivery.setBackground(getResources().getDrawable(R.drawable.button_unselected));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            btReadyForDelivery.setTextAppearance(R.style.ButtonUnselected);
        } else {
            btReadyForDelivery.setTextAppearance(getApplicationContext(), R.style.ButtonUnselected);
        }

        // The arrows mark the active step: out for delivery greys the first arrow and colours the
        // second, pickup does the reverse, and reached location greys both.
        ivNavigate1.setImageResource(R.drawable.ic_grey_arrow);
        ivNavigate2.setImageResource(R.drawable.ic_purple_arrow);
    }

    /**
     * Highlights the third button and dims the first two. Both arrows turn grey because no step
     * follows the last stage.
     */
    private void selectReachedDestination() {
        btReadyForDelivery.setBackground(getResources().getDrawable(R.drawable.button_selected));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            btReadyForDelivery.setTextAppearance(R.style.ButtonSelected);
        } else {
            btReadyForDelivery.setTextAppearance(getApplicationContext(), R.style.ButtonSelected);
        }
        btReadyToPickup.setBackground(getResources().getDrawable(R.drawable.button_unselected));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            btReadyToPickup.setTextAppearance(R.style.ButtonUnselected);
        } else {
            btReadyToPickup.setTextAppearance(getApplicationContext(), R.style.ButtonUnselected);
        }
        btOutForDelivery.setBackground(getResources().getDrawable(R.drawable.button_unselected));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            btOutForDelivery.setTextAppearance(R.style.ButtonUnselected);
        } else {
            btOutForDelivery.setTextAppearance(getApplicationContext(), R.style.ButtonUnselected);
        }

        ivNavigate1.setImageResource(R.drawable.ic_grey_arrow);
        ivNavigate2.setImageResource(R.drawable.ic_grey_arrow);
    }

    /**
     * Highlights the first button. The first arrow is coloured to point toward the next stage.
     */
    private void selectReadyToPickup() {
        btReadyToPickup.setBackground(getResources().getDrawable(R.drawable.button_selected));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            btReadyToPickup.setTextAppearance(R.style.ButtonSelected);
        } else {
            btReadyToPickup.setTextAppearance(getApplicationContext(), R.style.ButtonSelected);
        }
        btOutForDelivery.setBackground(getResources().getDrawable(R.drawable.button_unselected));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            btOutForDelivery.setTextAppearance(R.style.ButtonUnselected);
        } else {
            btOutForDelivery.setTextAppearance(getApplicationContext(), R.style.ButtonUnselected);
        }
        btReadyForDelivery.setBackground(getResources().getDrawable(R.drawable.button_unselected));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            btReadyForDelivery.setTextAppearance(R.style.ButtonUnselected);
        } else {
            btReadyForDelivery.setTextAppearance(getApplicationContext(), R.style.ButtonUnselected);
        }

        ivNavigate1.setImageResource(R.drawable.ic_purple_arrow);
        ivNavigate2.setImageResource(R.drawable.ic_grey_arrow);
    }


    /**
     * Message dialog after a non-network failure. The positive and cancel callbacks act alike:
     * after a status fetch failure (true) the activity finishes; after a state update failure
     * (false) the status is refetched, so the screen shows whatever state the server kept.
     */
    private void showDismissPopUp(boolean isStatusFetch, String msg) {
        DialogFragment popUpFragment = GenericPopUpFragment.newInstanceWithFlag(msg, "finish", false, new GenericPopUpFragment.OnFragmentInteractionListener() {
            @Override
            public void onPositiveClicked(DialogFragment dialog, Object data) {
                if (isStatusFetch) {
                    finish();
                } else {
                    getUserStatus();
                }
            }

            @Override
            public void onCancelled(Object data) {
                if (isStatusFetch) {
                    finish();
                } else {
                    getUserStatus();
                }
            }

            @Override
            public void onDismissed(Object data) {

            }
        });
        // Not cancelable, so back or an outside touch cannot skip the finish-or-refetch decision.
        popUpFragment.setCancelable(false);
        getSupportFragmentManager().beginTransaction().add(popUpFragment, "error").commit();

    }

    /**
     * Retry dialog for connection failures. The flag picks what is retried: true refetches the
     * status, false re-posts the given state. Cancel closes the task in status mode and only shows
     * a toast in update mode, which leaves the current stage on screen.
     */
    private void showError(boolean isStatusErrorFetch,String state) {
        GenericPopUpFragment popUpFragment = GenericPopUpFragment.newInstanceWithNegative("Please check the internet", "Retry", "Cancel", new GenericPopUpFragment.OnFragmentInteractionListener() {
            @Override
            public void onPositiveClicked(DialogFragment dialog, Object data) {
                if (isStatusErrorFetch) {
                    getUserStatus();
                } else {
                    updateUserState(state);
                }
            }

            @Override
            public void onCancelled(Object data) {
                if (isStatusErrorFetch) {
                    // finishAffinity closes this activity and the activities below it in the same
                    // task, since the screen cannot work without a status.
                    finishAffinity();
                } else {
                    Toast.makeText(getApplicationContext(), "Unable to change user state", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onDismissed(Object data) {

            }
        });
        popUpFragment.setCancelable(false);
        getSupportFragmentManager().beginTransaction().add(popUpFragment, "error").commit();

    }

    /**
     * Hides the header and all three containers while a request runs, so each create method has to
     * make its own container visible again.
     */
    private void showProgressBar() {
        pbLoader.setVisibility(View.VISIBLE);
        clHeader.setVisibility(View.GONE);
        rlReadyToPickUpContainer.setVisibility(View.GONE);
        rlOutForDeliveryContainer.setVisibility(View.GONE);
        rlReachedContainer.setVisibility(View.GONE);
    }

    /**
     * Maps the server's state string to a stage. For example, "ready_for_pickup" shows the first
     * container, selects the first button and colours the first arrow. Any other string returns
     * without showing a container, so the screen keeps only the header.
     */
    private void updateUi(String state) {
        switch (state) {
            case "out_for_delivery":
                createOutForDeliveryFragment();
                break;
            case "ready_for_pickup":
                createReadyToPickUpFragment();
                break;
            case "reached_location":
                createDeliveryFragment();
                break;
            default:
                return;
        }
    }


    /**
     * Posts a UserState carrying the new status. A non-null success body triggers getUserStatus,
     * and that redraw moves the screen on. For example, posting "out_for_delivery" followed by a
     * fetch that returns the same string shows the out-for-delivery fragment. A null body only
     * hides the loader.
     */
    private void updateUserState(String state) {
        showProgressBar();
        UserState userStatus = new UserState();
        userStatus.setStatus(state);
        ApiExecutor.execute(ApiService.apis.UPDATE_DELIVERY_USER_STATUS, null, userStatus, ApiExecutor.RequestMode.POST, this, new ResultCallback<Object>() {
            @Override
            public void onResult(Object data) {
                hideProgressBar();
                if (data != null) {
                    getUserStatus();
                }
            }
        }, new ApiErrorListener() {
            @Override
            public void onError(int statusCode, String msg, ApiErrorResponse errorResponse) {
                hideProgressBar();
                // The failed state is passed to showError so that Retry re-sends the same value.
                if (statusCode == CODE_REQUEST_TIMEOUT || statusCode == CODE_NONE) {
                    showError(false,state);
                } else {
                    if (msg != null && !msg.equalsIgnoreCase("")) {
                        showDismissPopUp(false, msg);
                    } else {
                        showDismissPopUp(false, "Something Went Wrong");

                    }
                }
            }
        });
    }

    public GlobalActivity() {
    }

    /**
     * Clears the container's old views before adding the new fragment. The fragment receives the
     * last state response, so this should run only after a successful fetch. Both refresh and
     * hand-over refetch the state.
     */
    public void createDeliveryFragment() {
        rlReachedContainer.removeAllViews();
        rlReadyToPickUpContainer.setVisibility(View.GONE);
        rlOutForDeliveryContainer.setVisibility(View.GONE);
        rlReachedContainer.setVisibility(View.VISIBLE);
        selectReachedDestination();
        fragment = ReachedDestinationFragment.newInstance(this, userTrackerResponse, new ReachedDestinationFragment.ReachedDestinationListener() {
            @Override
            public void onRefresh() {
                getUserStatus();
            }

            @Override
            public void onHandedOver() {
                getUserStatus();
            }

        });
        // Replaces whatever is in this container and pushes the change onto the back stack. All
        // three stages use the same tag.
        getSupportFragmentManager().beginTransaction().replace(R.id.rl_reached_container, fragment, "Order Activity").addToBackStack(null).commit();
    }

    /**
     * Shows the out-for-delivery stage. Reaching the destination posts "reached_location" instead
     * of only refetching.
     */
    public void createOutForDeliveryFragment() {
        rlOutForDeliveryContainer.removeAllViews();
        rlReachedContainer.setVisibility(View.GONE);
        rlReadyToPickUpContainer.setVisibility(View.GONE);
        rlOutForDeliveryContainer.setVisibility(View.VISIBLE);
        selectOutForDelivery();
        fragment = OutForDeliveryFragment.newInstance(this, new OutForDeliveryFragment.OutForDeliveryListener() {
            @Override
            public void onRefresh() {
                getUserStatus();
            }

            @Override
            public void onReachedDestination() {
                updateUserState("reached_location");
            }
        });
        getSupportFragmentManager().beginTransaction().replace(R.id.rl_out_for_delivery_container, fragment, "Order Activity").addToBackStack(null).commit();
    }

    /**
     * Shows the pickup stage. Leaving it posts "out_for_delivery", which advances the flow through
     * updateUserState.
     */
    public void createReadyToPickUpFragment() {
        rlReadyToPickUpContainer.removeAllViews();
        rlReadyToPickUpContainer.setVisibility(View.VISIBLE);
        rlOutForDeliveryContainer.setVisibility(View.GONE);
        rlReachedContainer.setVisibility(View.GONE);
        selectReadyToPickup();
        fragment = ReadyToPickUpFragment.newInstance(this, new ReadyToPickUpFragment.ReadyToPickUpListener() {
            @Override
            public void onRefresh() {
                getUserStatus();
            }

            @Override
            public void onOutForDelivery() {
                updateUserState("out_for_delivery");
            }
        });
        getSupportFragmentManager().beginTransaction().replace(R.id.rl_ready_to_pickup_container, fragment, "Order Activity").addToBackStack(null).commit();
    }


    /**
     * Code 1000 is the code matched in onRequestPermissionsResult.
     */
    void requestCameraPermission() {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 1000);
    }

    /**
     * Coming back from the settings screen asks for the camera permission again whatever the
     * result code, so the grant check runs once more.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PERMISSION_DENIED_REQUEST) {
            requestCameraPermission();
        }
    }

    /**
     * Back never pops the fragment back stack here. Every press goes through the double-press exit
     * check.
     */
    @Override
    public void onBackPressed() {
        showBackPressedMessage();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_global);
        toolbar = findViewById(R.id.toolbar);
        ivNavBar = findViewById(R.id.iv_navigation);
        dlOrderBase = findViewById(R.id.dl_base);
        rlReadyToPickUpContainer = findViewById(R.id.rl_ready_to_pickup_container);
        rlReachedContainer = findViewById(R.id.rl_reached_container);
        rlOutForDeliveryContainer = findViewById(R.id.rl_out_for_delivery_container);
        btReadyToPickup = findViewById(R.id.bt_ready_to_pickup);
        btOutForDelivery = findViewById(R.id.bt_out_for_delivery);
        btReadyForDelivery = findViewById(R.id.bt_ready_for_delivery);
        ivNavigate1 = findViewById(R.id.iv_navigate1);
        ivNavigate2 = findViewById(R.id.iv_navigate2);
        pbLoader = findViewById(R.id.pb_loader);
        clHeader = findViewById(R.id.cl_header);

        // -1 is passed as the value to use when no id is stored.
        delivery_user_id = SharedPrefs.getLongOr(AppConstants.DELIVERY_USER_ID.getKey(),-1L);

        // Toggles the left drawer: opens it when closed, otherwise closes all drawers.
        ivNavBar.setOnClickListener(v -> {
            if (!dlOrderBase.isDrawerOpen(Gravity.LEFT)) {
                dlOrderBase.openDrawer(Gravity.LEFT);
            } else {
                dlOrderBase.closeDrawers();
            }
        });
        // onCreate ends here. The first status fetch waits for the permission result.
        requestCameraPermission();
    }

    /**
     * Removes the pending reset so it cannot run after the activity is destroyed. Any exception is
     * only logged, so super.onDestroy still runs.
     */
    @Override
    protected void onDestroy() {
        try {
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Handles only code 1000. An empty result array, as when the request is interrupted, does
     * nothing. Example: a denial with no rationale to show opens settings and returns, a denial
     * that can still show a rationale asks again, and a full grant fetches the status.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1000) {
            // camera permission
            if (grantResults.length > 0) {
                boolean isGranted = true;
                // Indexes grantResults by position in permissions. For this single-permission
                // request both arrays have the same length.
                for (int i = 0; i < permissions.length; i++) {

                    int grantResult = grantResults[i];
                    if (grantResult != PackageManager.PERMISSION_GRANTED) {
                        isGranted = false;

                        boolean hasShouldShowRequest = ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i]);
                        // When a denial comes without a rationale to show, the app settings screen
                        // is opened; returning from it requests again in onActivityResult.
                        if (!hasShouldShowRequest) {
                            Toast.makeText(getApplicationContext(),"Provide  Permission via Phone Setting",Toast.LENGTH_SHORT).show();
                            try {
                                Intent intent = new Intent();
                                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                intent.setData(Uri.fromParts("package", getPackageName(), null));
                                startActivityForResult(intent, PERMISSION_DENIED_REQUEST);
                                return;
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }

                    }
                }
                // Any other denial requests the permission again. Only a full grant loads the user
                // state.
                if (!isGranted) {
                    requestCameraPermission();
                } else {
                    getUserStatus();
                    return;
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * The first press sets the flag, shows a toast and schedules a reset after 10000 ms. For
     * example, presses at 0 s and 4 s close the activity, while a second press at 12 s finds the
     * flag reset and counts as a first press again. Before Lollipop the normal back handling
     * closes the activity.
     */
    protected void showBackPressedMessage() {
        if (this.doubleBackToExitPressedOnce) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                finishAfterTransition();
            } else {
                super.onBackPressed();
            }
        } else {
            this.doubleBackToExitPressedOnce = true;
            Toast.makeText(getApplicationContext(), "Press back again to exit", Toast.LENGTH_SHORT).show();
            // A new Handler is made only while the flag is false, so at most one reset is pending
            // at a time.
            handler = new Handler();
            handler.postDelayed(() -> {
                resetBackPressed();
            }, 10000);
        }
    }

    /**
     * Confirmation dialog. Yes logs out through AppUtils.logout, and the dialog can be cancelled
     * with back or an outside touch.
     */
    public void showLogoutPopUp() {
        GenericPopUpFragment popUpFragment = GenericPopUpFragment.newInstanceWithNegative("Are you sure you want to Logout?", "Yes", "No", new GenericPopUpFragment.OnFragmentInteractionListener() {
            @Override
            public void onPositiveClicked(DialogFragment dialog, Object data) {
                performLogout();
            }

            @Override
            public void onCancelled(Object data) {

            }

            @Override
            public void onDismissed(Object data) {
                performLogout();
            }
        });
        popUpFragment.setCancelable(true);
        getSupportFragmentManager().beginTransaction().add(popUpFragment, "logout").commitAllowingStateLoss();
    }

}
