/*
 * Takes the mobile number and OTP regex from the launching intent, sizes the six digit boxes from
 * the regex and exchanges the entered code for an access token. On success the token is saved
 * under "auth_token", the current-user API is called, the user's fields go into SharedPrefs, and
 * the app opens GlobalActivity in a fresh task. SMS retrieval is started in onResume and torn down
 * in onPause. A retrieved message containing "otp" fills the boxes and clicks submit itself. When
 * the intent flag "currentUserCall" is true, the entry UI is hidden and only the current-user
 * fetch runs. Timeout or no-response failures open retry popups that repeat the failed call.
 */
package com.welnotro.delivery.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.welnotro.delivery.R;
import com.welnotro.delivery.network.ApiErrorListener;
import com.welnotro.delivery.network.ApiErrorResponse;
import com.welnotro.delivery.network.ResultCallback;
import com.welnotro.delivery.constants.SharedPrefs;
import com.welnotro.delivery.fragment.GenericPopUpFragment;
import com.welnotro.delivery.model.AccessToken;
import com.welnotro.delivery.model.AccessTokenResponse;
import com.welnotro.delivery.model.SendOtp;
import com.welnotro.delivery.model.SendOtpResponse;
import com.welnotro.delivery.model.UserResponse;
import com.welnotro.delivery.network.networklib.ApiExecutor;
import com.welnotro.delivery.network.networklib.ApiService;
import com.welnotro.delivery.util.SmsRetrieverReceiver;
import com.welnotro.delivery.util.StringCallback;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class OtpVerificationActivity extends AppCompatActivity {

    ProgressBar progressBar;
    Button submitButton;
    TextView verificationTitle;
    TextView resendText;
    TextView mobileNumberText;
    /**
     * Read from the intent extra "currentUserCall" (default false). When true, onCreate skips code
     * entry and goes straight to fetchCurrentUser.
     */
    Boolean currentUserCall=false;

    String mobileNo;
    private ImageView logoImage;
    private RelativeLayout enterCodeBox;
    private RelativeLayout baseContainer;
    private EditText otpDigit2;
    private EditText otpDigit1;
    private EditText otpDigit3;
    private EditText otpDigit4;
    private EditText otpDigit5;
    private EditText otpDigit6;
    private String otpRegex;
    /**
     * Digit count taken from the regex quantifier. It stays 0 when the regex has none, and
     * getEnteredOtp and updateFieldVisibility then both treat it as six boxes.
     */
    int otpLength;

    private String otpCode;
    private SmsRetrieverReceiver smsReceiver;



    /**
     * Sends the same send-OTP request as the login screen for the number from the intent. Only the
     * progress bar is toggled, and the submit button is left alone. A non-null response shows a
     * confirmation toast. A timeout or no-response error opens the internet popup in resend mode,
     * so Retry calls this method again.
     */
    private void resendOtp() {
        progressBar.setVisibility(View.VISIBLE);
        SendOtp sendOtp = new SendOtp();

        sendOtp.setMobile_no(mobileNo);
        sendOtp.setCompany_id(64);
        sendOtp.setLocation_id(" ");

        ApiExecutor.execute(ApiService.apis.SEND_OTP, null,sendOtp,ApiExecutor.RequestMode.POST,OtpVerificationActivity.this, new ResultCallback<SendOtpResponse>() {
            @Override
            public void onResult(SendOtpResponse response) {
                progressBar.setVisibility(View.GONE);
                if(response!=null){
                    Toast.makeText(getApplicationContext(),"Otp resent successfully",Toast.LENGTH_SHORT).show();
                }
            }
        }, new ApiErrorListener() {
            @Override
            public void onError(int responseCode, String message, ApiErrorResponse error) {
                progressBar.setVisibility(View.GONE);
                if(responseCode==CODE_REQUEST_TIMEOUT||responseCode==CODE_NONE) {
                    showError(true, "");
                }else{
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
     * Writes one character per box from left to right and never clears boxes beyond the code's
     * length. Lengths 6 and 5 fill that many boxes, and any other non-empty length fills the first
     * four. Callers must therefore pass at least four characters. For example, "12345" puts 1 to 5
     * into boxes 1 to 5 and leaves box 6 as it was. An empty string clears all six. Each setText
     * also fires the box's TextWatcher, so focus moves along as the boxes fill.
     */
    private void fillOtpDigits(String otpString) {
        if (otpString.equals("")) {
            otpDigit6.setText("");
            otpDigit5.setText("");
            otpDigit4.setText("");
            otpDigit3.setText("");
            otpDigit2.setText("");
            otpDigit1.setText("");
        } else {
            if (otpString.length() == 6) {
                otpDigit6.setText(String.valueOf(otpString.charAt(5)));
                otpDigit5.setText(String.valueOf(otpString.charAt(4)));
                otpDigit4.setText(String.valueOf(otpString.charAt(3)));
                otpDigit3.setText(String.valueOf(otpString.charAt(2)));
                otpDigit2.setText(String.valueOf(otpString.charAt(1)));
                otpDigit1.setText(String.valueOf(otpString.charAt(0)));
            } else if (otpString.length() == 5) {
                otpDigit5.setText(String.valueOf(otpString.charAt(4)));
                otpDigit4.setText(String.valueOf(otpString.charAt(3)));
                otpDigit3.setText(String.valueOf(otpString.charAt(2)));
                otpDigit2.setText(String.valueOf(otpString.charAt(1)));
                otpDigit1.setText(String.valueOf(otpString.charAt(0)));
            } else {
                otpDigit4.setText(String.valueOf(otpString.charAt(3)));
                otpDigit3.setText(String.valueOf(otpString.charAt(2)));
                otpDigit2.setText(String.valueOf(otpString.charAt(1)));
                otpDigit1.setText(String.valueOf(otpString.charAt(0)));
            }
        }

    }

    /**
     * Makes all six boxes visible first, so updateFieldVisibility can then hide only the extra
     * ones for shorter codes.
     */
    private void showOtpFields() {
        try {
            otpDigit1.setVisibility(View.VISIBLE);
            otpDigit2.setVisibility(View.VISIBLE);
            otpDigit3.setVisibility(View.VISIBLE);
            otpDigit4.setVisibility(View.VISIBLE);
            otpDigit5.setVisibility(View.VISIBLE);
            otpDigit6.setVisibility(View.VISIBLE);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Used only for current-user failures. Retry repeats fetchCurrentUser, and Cancel calls
     * finishAffinity, which closes this activity and those below it in the same task. Because it
     * is not cancellable, Back or an outside tap cannot dismiss it without a choice.
     */
    private void showErrorDialog(String errorMessage) {
        GenericPopUpFragment genericPopUpFragment = GenericPopUpFragment.newInstanceWithNegative(errorMessage, "Retry", "Cancel", new GenericPopUpFragment.OnFragmentInteractionListener() {
            @Override
            public void onPositiveClicked(androidx.fragment.app.DialogFragment transaction,Object object) {
                fetchCurrentUser();
            }

            @Override
            public void onCancelled(Object object) {
                finishAffinity();
            }

            @Override
            public void onDismissed(Object object) {

            }
        });
        genericPopUpFragment.setCancelable(false);
        getSupportFragmentManager().beginTransaction().add(genericPopUpFragment, "error").commitAllowingStateLoss();

    }

    /**
     * Each call builds a new receiver and sets the listener through a static method on
     * SmsRetrieverReceiver before registering, so the listener is in place before any broadcast
     * can arrive. The retriever client is started, but its success and failure listeners are
     * empty, so a failed start shows nothing to the user.
     */
    private void startSmsRetriever() {
        smsReceiver = new SmsRetrieverReceiver();
        SmsRetrieverReceiver.setOtpListener(new StringCallback() {
            @Override
            public void onResult(String message) {
                // A null message restarts the whole setup, which replaces the registered receiver
                // with a new one.
                if (message == null) {
                    unregisterReceiver(smsReceiver);
                    startSmsRetriever();
                } else {
                    // Only messages containing "otp" in any case are scanned. The server regex is
                    // used when present, otherwise six consecutive digits. group(0) is the whole
                    // match, so for "Your OTP is 123456" the default pattern gives "123456".
                    // Whatever a server regex matches, including any non-digit text, becomes the
                    // code.
                    if (message.toLowerCase().contains("otp")) {
                        Pattern pattern;
                        if (otpRegex != null && !otpRegex.equals("")) {
                            pattern = Pattern.compile(otpRegex);
                        } else {
                            pattern = Pattern.compile("(\\d{6})");
                        }

                        Matcher matcher = pattern.matcher(message);
                        if (matcher.find()) {
                            otpCode = matcher.group(0);
                            // Boxes are hidden to fit a 4- or 5-character code before filling.
                            // This follows the SMS code's length, not otpLength.
                            if(otpCode.length()==4){
                                otpDigit6.setVisibility(View.GONE);
                                otpDigit5.setVisibility(View.GONE);
                            }else if(otpCode.length()==5){
                                otpDigit6.setVisibility(View.GONE);
                            }
                            fillOtpDigits(otpCode);
                            // performClick runs the same 4–6 length check and verifyOtp as a
                            // manual tap. The listener is then cleared so a later SMS does not
                            // submit again.
                            submitButton.performClick();
                            SmsRetrieverReceiver.clearListener();
                        }

                    }
                }
            }
        });
        Task<Void> task = SmsRetriever.getClient(this).startSmsRetriever();
        task.addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
            }
        });
        task.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {

            }
        });
        final IntentFilter intentFilter = new IntentFilter(SmsRetriever.SMS_RETRIEVED_ACTION);
        // From Android 13 a receiver of another app's broadcast says that it is exported.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(smsReceiver, intentFilter, RECEIVER_EXPORTED);
        } else {
            registerReceiver(smsReceiver, intentFilter);
        }
    }

    /**
     * isResend picks which call Retry repeats. For a verify retry, the code captured here is
     * resent rather than the current box contents. Cancel runs no code of its own. The popup is
     * not cancellable.
     */
    private void showError(final boolean isResend, final String otp){
        GenericPopUpFragment genericPopUpFragment = GenericPopUpFragment.newInstanceWithNegative("Please check the internet", "Retry", "Cancel", new GenericPopUpFragment.OnFragmentInteractionListener() {
            @Override
            public void onPositiveClicked(androidx.fragment.app.DialogFragment transaction,Object object) {
                if(isResend){
                    resendOtp();
                }else{
                    verifyOtp(otp);
                }
            }

            @Override
            public void onCancelled(Object object) {

            }

            @Override
            public void onDismissed(Object object) {

            }
        });
        genericPopUpFragment.setCancelable(false);
        getSupportFragmentManager().beginTransaction().add(genericPopUpFragment, "error").commitAllowingStateLoss();

    }
    /**
     * Shows all six boxes, then hides by length: 5 shows boxes 1–5 and 4 shows boxes 1–4. Any
     * other value, including 0 or 8, leaves all six visible.
     */
    private void updateFieldVisibility(int otpLength) {
        try {
            showOtpFields();
            if (otpLength == 5) {
                otpDigit6.setVisibility(View.GONE);
            } else if (otpLength == 4) {
                otpDigit6.setVisibility(View.GONE);
                otpDigit5.setVisibility(View.GONE);
            }
        }catch (Exception e){
            e.printStackTrace();
        }


    }

    // The OTP length is the largest count inside the regex quantifier, e.g. "{4,6}" gives 6
    private void parseOtpLength(String otpRegex) {
        if (otpRegex != null && otpRegex.contains("{") && otpRegex.contains("}")) {
            // Only a pattern with a {...} quantifier gives a length, and only the first pair of
            // braces is read. Each comma-separated part must be a plain integer for
            // Integer.parseInt. split drops a trailing empty part, so "{4,}" gives 4.
            int startIndex = otpRegex.indexOf("{");
            int endIndex = otpRegex.indexOf("}");
            // For "\\d{4}", the text between the braces is "4" and split gives a single part, so
            // otpLength becomes 4.
            String betweenBraces = otpRegex.substring(startIndex + 1, endIndex);
            int largestNumber = 0;
            String[] numbers = betweenBraces.split(",");
            for (String number : numbers) {
                int num = Integer.parseInt(number);
                if (num > largestNumber) {
                    largestNumber = num;
                }
            }
            otpLength = largestNumber;
        }
        // Runs even without a regex or quantifier; otpLength then stays 0 and all six boxes show.
        updateFieldVisibility(otpLength);

    }


    /**
     * Wires the submit and resend clicks, then the watchers that move focus forward as each box
     * fills, then the backspace listeners that move focus back.
     */
    private void setupListeners() {

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The code is accepted at 4 to 6 characters, and submit stays disabled until a
                // verifyOtp callback re-enables it. Only the length is checked here, so a
                // non-numeric code would make Long.parseLong in verifyOtp throw. The progress bar
                // is hidden here but shown again at once by verifyOtp.
                String otp = getEnteredOtp();
                if (otp.length()>3&&otp.length()<7) {
                    submitButton.setEnabled(false);
                    progressBar.setVisibility(View.GONE);
                    verifyOtp(otp);
                } else {
                    Toast.makeText(getApplicationContext(),"Please enter a valid OTP",Toast.LENGTH_SHORT).show();

                }
            }
        });

        // The boxes are not cleared on resend, so a code already typed stays until it is
        // overwritten.
        resendText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progressBar.setVisibility(View.VISIBLE);
                resendOtp();
            }
        });
        // Each watcher moves focus to the next box once its own box holds exactly one character.
        // Box 6 has no watcher because there is no box after it.
        otpDigit1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (charSequence.length() == 1) {
                    otpDigit2.requestFocus(KeyEvent.KEYCODE_ENTER);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        otpDigit2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (charSequence.length() == 1) {
                    otpDigit3.requestFocus(KeyEvent.KEYCODE_ENTER);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });


        otpDigit3.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (charSequence.length() == 1) {
                    otpDigit4.requestFocus(KeyEvent.KEYCODE_ENTER);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        otpDigit4.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (charSequence.length() == 1) {
                    otpDigit5.requestFocus(KeyEvent.KEYCODE_ENTER);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        otpDigit5.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (charSequence.length() == 1) {
                    otpDigit6.requestFocus(KeyEvent.KEYCODE_ENTER);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });


        // Backspace on an already empty box moves focus to the previous box, acting only on key-up
        // and consuming the event. Box 1 has no listener because there is no box before it.
        otpDigit2.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                if (keyCode == KeyEvent.KEYCODE_DEL && otpDigit2.getText().toString().length() == 0 && keyEvent.getAction() == KeyEvent.ACTION_UP) {
                    {
                        otpDigit1.requestFocus(View.FOCUS_LEFT);
                        return true;
                    }
                }
                return false;
            }
        });

        otpDigit3.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                if (keyCode == KeyEvent.KEYCODE_DEL && otpDigit3.getText().toString().length() == 0 && keyEvent.getAction() == KeyEvent.ACTION_UP) {
                    {
                        otpDigit2.requestFocus(View.FOCUS_LEFT);
                        return true;
                    }
                }
                return false;
            }
        });

        otpDigit4.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                if (keyCode == KeyEvent.KEYCODE_DEL && otpDigit4.getText().toString().length() == 0 && keyEvent.getAction() == KeyEvent.ACTION_UP) {
                    {
                        otpDigit3.requestFocus(View.FOCUS_LEFT);
                        return true;
                    }
                }
                return false;
            }
        });

        otpDigit5.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                if (keyCode == KeyEvent.KEYCODE_DEL && otpDigit5.getText().toString().length() == 0 && keyEvent.getAction() == KeyEvent.ACTION_UP) {
                    {
                        otpDigit4.requestFocus(View.FOCUS_LEFT);
                        return true;
                    }
                }
                return false;
            }
        });

        otpDigit6.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                if (keyCode == KeyEvent.KEYCODE_DEL && otpDigit6.getText().toString().length() == 0 && keyEvent.getAction() == KeyEvent.ACTION_UP) {
                    {
                        otpDigit5.requestFocus(View.FOCUS_LEFT);
                        return true;
                    }
                }
                return false;
            }
        });


    }

    /**
     * The code is sent as a long, so leading zeros are lost: "012345" becomes 12345. company_id is
     * a string in this model but an int in SendOtp.
     */
    private void verifyOtp(final String otp){
        progressBar.setVisibility(View.VISIBLE);
        AccessToken accessToken = new AccessToken();

        accessToken.setLogin_otp(Long.parseLong(otp));
        accessToken.setCompany_id("64");
        accessToken.setMobile_no(mobileNo);

        ApiExecutor.execute(ApiService.apis.ACCESS_TOKEN, null,accessToken,ApiExecutor.RequestMode.POST,OtpVerificationActivity.this, new ResultCallback<AccessTokenResponse>() {
            @Override
            public void onResult(AccessTokenResponse response) {
                progressBar.setVisibility(View.GONE);
                submitButton.setEnabled(true);
                // The token is stored before fetchCurrentUser runs. A null response only
                // re-enables submit and hides the progress bar.
                if(response!=null){
                    SharedPrefs.putString("auth_token", response.getAccess_token());
                    fetchCurrentUser();
                }
            }
        }, new ApiErrorListener() {
            @Override
            public void onError(int responseCode, String message, ApiErrorResponse error) {
                progressBar.setVisibility(View.GONE);
                submitButton.setEnabled(true);
                if(responseCode==CODE_REQUEST_TIMEOUT||responseCode==CODE_NONE) {
                    // Retry resends the same code through showError(false, otp).
                    showError(false, otp);
                }else {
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
     * Joins the trimmed box texts for the number of boxes set by otpLength: 5 uses five boxes, 4
     * uses four, and anything else uses six. Empty boxes add nothing, so four digits typed into
     * six boxes give a 4-character string that passes the 4–6 check.
     */
    private String getEnteredOtp() {
        if (otpLength == 5) {
            return otpDigit1.getText().toString().trim() + otpDigit2.getText().toString().trim() + otpDigit3.getText().toString().trim() + otpDigit4.getText().toString().trim()+otpDigit5.getText().toString().trim();
        } else if (otpLength == 4) {
            return otpDigit1.getText().toString().trim() + otpDigit2.getText().toString().trim() + otpDigit3.getText().toString().trim() + otpDigit4.getText().toString().trim();
        }
        return otpDigit1.getText().toString().trim() + otpDigit2.getText().toString().trim() + otpDigit3.getText().toString().trim() + otpDigit4.getText().toString().trim() + otpDigit5.getText().toString().trim() + otpDigit6.getText().toString().trim();
    }

    /**
     * A GET with no body. Only a non-null response with a non-null user saves
     * "is_current_user_api_called", the name, phone number and id, and then navigates; otherwise
     * the spinner just hides. Every error, unlike in the other calls, ends in the non-cancellable
     * retry dialog instead of a toast.
     */
    private void fetchCurrentUser(){
        progressBar.setVisibility(View.VISIBLE);
        ApiExecutor.execute(ApiService.apis.CURRENT_USER, null,null,ApiExecutor.RequestMode.GET,OtpVerificationActivity.this, new ResultCallback<UserResponse>() {
            @Override
            public void onResult(UserResponse response) {
                progressBar.setVisibility(View.GONE);
                if(response!=null && response.getUser()!=null){
                    SharedPrefs.putBoolean("is_current_user_api_called",true);
                    SharedPrefs.putString("userName", response.getUser().getName());
                    SharedPrefs.putString("user_mobile_number", response.getUser().getPhoneNumber());
                    SharedPrefs.putLong("user_id", response.getUser().getId());
                    navigateToHome();
                }
            }
        }, new ApiErrorListener() {
            @Override
            public void onError(int responseCode, String message, ApiErrorResponse error) {
                progressBar.setVisibility(View.GONE);
                if(responseCode==CODE_REQUEST_TIMEOUT||responseCode==CODE_NONE) {
                    showErrorDialog("Please check the internet");
                }else{
                    if(message!=null && !message.equalsIgnoreCase("")){
                        showErrorDialog(message);
                    }else{
                        showErrorDialog("some error occurred");
                    }
                }
            }
        });
    }
    /**
     * NEW_TASK with CLEAR_TASK starts GlobalActivity as the root of a cleared task, so Back from
     * home cannot return to the login or verification screens.
     */
    private void navigateToHome() {
        Intent intent = new Intent(this, GlobalActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp_verification);
        submitButton = findViewById(R.id.btn_submit_otp);
        otpDigit1 = findViewById(R.id.et_otp1);
        otpDigit2 = findViewById(R.id.et_otp2);
        otpDigit3 = findViewById(R.id.et_otp3);
        otpDigit4 = findViewById(R.id.et_otp4);
        otpDigit5 = findViewById(R.id.et_otp5);
        otpDigit6 = findViewById(R.id.et_otp6);
        submitButton=findViewById(R.id.btn_submit_otp);
        progressBar=findViewById(R.id.pb_loader);
        verificationTitle=findViewById(R.id.tv_otp_verification);
        resendText=findViewById(R.id.tv_resend);
        mobileNumberText=findViewById(R.id.tv_mobile_no);
        logoImage=findViewById(R.id.iv_logo);
        enterCodeBox=findViewById(R.id.enterCodeBox);
        baseContainer=findViewById(R.id.rl_base_container);
        // The extra keys "otp_regex" and "mobile_no" are the ones OtpLoginActivity puts into its
        // intent.
        Intent intent = getIntent();
        otpRegex = intent.getStringExtra("otp_regex");
        mobileNo=intent.getStringExtra("mobile_no");
        currentUserCall=intent.getBooleanExtra("currentUserCall",false);
        // "+91" is added only for display. The requests send the number without it.
        if (mobileNo != null) {
            mobileNumberText.setText("+91" + mobileNo);
        }
        // The length is parsed before any submission is possible, so getEnteredOtp and the visible
        // boxes agree on the digit count.
        parseOtpLength(otpRegex);
        setupListeners();
        // Only the logo and entry box are hidden. Listeners are still wired, and onResume still
        // starts SMS retrieval.
        if(currentUserCall){
            logoImage.setVisibility(View.GONE);
            enterCodeBox.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            baseContainer.setBackground(getResources().getDrawable(R.drawable.button_background_white));
            fetchCurrentUser();
        }

    }

    /**
     * The exception that unregisterReceiver throws for a receiver not currently registered is
     * swallowed. The listener is cleared so no SMS is handled while paused.
     */
    @Override
    protected void onPause() {
        super.onPause();
            try {
                unregisterReceiver(smsReceiver);
            } catch (Exception e) {
            }
            SmsRetrieverReceiver.clearListener();
    }

    /**
     * A new receiver is created and registered each time the screen resumes, matching the
     * unregister in onPause.
     */
    @Override
    protected void onResume() {
        super.onResume();
        startSmsRetriever();
    }
}
