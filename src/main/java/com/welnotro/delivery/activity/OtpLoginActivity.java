/*
 * Collects a mobile number, posts it to the send-OTP API and, on a non-null response, opens
 * OtpVerificationActivity with the server's OTP regex and the number. The next button and the
 * keyboard's Go/Enter action both go through submitMobile, which rejects only an empty field.
 * While a request runs, the button is disabled and the progress bar is shown. Both callbacks
 * restore them, and onResume reads the progress bar to decide whether the button may be enabled. A
 * timeout or no-response error opens a retry popup that resends the same number.
 */
package com.welnotro.delivery.activity;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.welnotro.delivery.R;
import com.welnotro.delivery.network.ApiErrorListener;
import com.welnotro.delivery.network.ApiErrorResponse;
import com.welnotro.delivery.network.ResultCallback;
import com.welnotro.delivery.fragment.GenericPopUpFragment;
import com.welnotro.delivery.model.SendOtp;
import com.welnotro.delivery.model.SendOtpResponse;
import com.welnotro.delivery.network.networklib.ApiExecutor;
import com.welnotro.delivery.network.networklib.ApiService;

import androidx.core.view.ViewCompat;

public class OtpLoginActivity extends AppCompatActivity {
    TextView helperText, subtitleText;
    ProgressBar progressBar;
    Button nextButton;
    TextInputEditText mobileInput;
    TextInputLayout mobileInputLayout;
    private TextView titleText;

    boolean isResumed = false;

    /**
     * The extra keys "otp_regex" and "mobile_no" must match what OtpVerificationActivity reads in
     * onCreate. The regex there decides how many digit boxes are shown. This activity is not
     * finished, so Back from verification returns to this screen with the number still typed.
     */
    private void openOtpVerification(SendOtpResponse response, String mobileNo) {
        Intent intent = new Intent(this, OtpVerificationActivity.class);
        intent.putExtra("otp_regex", response.getOtp_regex());
        intent.putExtra("mobile_no", mobileNo);
        startActivity(intent);
    }

    /**
     * The button is disabled before the request so a second tap cannot start a second request.
     * Both callbacks re-enable it. A null response only restores the button and hides the progress
     * bar, with no message shown.
     */
    private void sendOtp(final String mobileNo) {
        nextButton.setEnabled(false);
        progressBar.setVisibility(View.VISIBLE);
        SendOtp sendOtp = new SendOtp();
        sendOtp.setMobile_no(mobileNo);
        sendOtp.setLocation_id(" ");
        sendOtp.setCompany_id(64);
         ApiExecutor.execute(ApiService.apis.SEND_OTP, null,sendOtp,ApiExecutor.RequestMode.POST,OtpLoginActivity.this, new ResultCallback<SendOtpResponse>() {
             @Override
             public void onResult(SendOtpResponse response) {
                 progressBar.setVisibility(View.GONE);
                 nextButton.setEnabled(true);
                 if(response!=null){
                     openOtpVerification(response, mobileNo);
                 }
             }
         }, new ApiErrorListener() {
             @Override
             public void onError(int responseCode, String message, ApiErrorResponse error) {
                 progressBar.setVisibility(View.GONE);
                 nextButton.setEnabled(true);
                 // 408 and 0 mean the request did not reach the server
                 if(responseCode==CODE_REQUEST_TIMEOUT||responseCode==CODE_NONE) {
                     showNetworkError(mobileNo);
                 }else{
                     // A null or blank server message falls back to a generic toast, so the user
                     // always sees something for a non-network error.
                     if(message!=null && !message.equalsIgnoreCase("")){
                         Toast.makeText(getApplicationContext(),message,Toast.LENGTH_SHORT).show();
                     }else{
                         Toast.makeText(getApplicationContext(),"some error occurred",Toast.LENGTH_SHORT).show();
                     }
                 }
             }
         });

    }

    /**
     * The error text is set on the layout, not on the edit text, and the whole layout is shaken
     * with R.anim.vibrate.
     */
    private void showInvalidMobileError() {
        mobileInputLayout.setError(" Please enter valid mobile number");
        Animation gerenicShakeAnimation;
        gerenicShakeAnimation = AnimationUtils.loadAnimation(OtpLoginActivity.this, R.anim.vibrate);
        mobileInputLayout.startAnimation(gerenicShakeAnimation);
    }

    /**
     * Retry resends the number captured when the popup was built, not whatever the field holds
     * now. Cancel finishes this activity. commitAllowingStateLoss lets the popup be added even
     * when the error arrives after the activity has saved its state, for example while it is
     * paused.
     */
    private void showNetworkError(final String mobileNo){
        GenericPopUpFragment genericPopUpFragment = GenericPopUpFragment.newInstanceWithNegative("Please check the internet", "Retry", "Cancel", new GenericPopUpFragment.OnFragmentInteractionListener() {
            @Override
            public void onPositiveClicked(androidx.fragment.app.DialogFragment transaction,Object object) {
                sendOtp(mobileNo);
            }

            @Override
            public void onCancelled(Object object) {
                finish();

            }

            @Override
            public void onDismissed(Object object) {

            }
        });
        getSupportFragmentManager().beginTransaction().add(genericPopUpFragment, "error").commitAllowingStateLoss();

    }
    private void submitMobile() {

        // Only emptiness is checked. Any non-empty text, including spaces or letters, is sent as
        // typed: "98765" goes to the API unchanged.
        if (mobileInput.getText() != null && !mobileInput.getText().toString().isEmpty()) {
            sendOtp(mobileInput.getText().toString());
        } else {
            showInvalidMobileError();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp_login);
        nextButton = findViewById(R.id.bt_next);
        mobileInput = findViewById(R.id.tet_user_name);
        mobileInputLayout = findViewById(R.id.til_user_name);
        progressBar = findViewById(R.id.pb_loader);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitMobile();
            }
        });
        ColorStateList cl = ColorStateList.valueOf(getResources().getColor(R.color.colorAccent));

        ViewCompat.setBackgroundTintList(mobileInput, cl);
        // The listener submits for IME_ACTION_GO, for a null key event, or for the key-up of
        // Enter, and then returns true to consume the action. Anything else, such as Enter's
        // ACTION_DOWN, returns false so default handling runs and a single Enter press submits
        // only once.
        mobileInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_GO) {
                } else if (event == null || (event.getAction() == KeyEvent.ACTION_UP && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                } else {
                    return false;
                }
                submitMobile();
                return true;
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        isResumed=false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        isResumed=true;
        // Makes the button usable again whenever this screen comes back to the front, unless the
        // request is still in flight.
        nextButton.setEnabled(progressBar.getVisibility() != View.VISIBLE);
    }
}
