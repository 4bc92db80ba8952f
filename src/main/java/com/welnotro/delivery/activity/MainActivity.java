package com.welnotro.delivery.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.welnotro.delivery.BuildConfig;
import com.welnotro.delivery.MainApplication;
import com.welnotro.delivery.config.Config;
import com.welnotro.delivery.constants.AppConstants;
import com.welnotro.delivery.constants.SharedPrefs;
import com.welnotro.delivery.fragment.AppUpdateFragment;
import com.welnotro.delivery.network.ApiErrorListener;
import com.welnotro.delivery.network.ApiErrorResponse;
import com.welnotro.delivery.network.ResultCallback;
import com.welnotro.delivery.network.networklib.ApiExecutor;
import com.welnotro.delivery.network.networklib.ApiService;

/**
 * Launcher. Loads the config, asks for an update when this version is below the config's hard or
 * soft version, and then opens the login, the user load or the home screen. A config that can't
 * be loaded does not stop the start.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ApiExecutor.execute(ApiService.apis.CONFIG, null, null, ApiExecutor.RequestMode.GET, this, new ResultCallback<Config>() {
            @Override
            public void onResult(Config config) {
                if (config != null) {
                    ((MainApplication) getApplication()).setConfig(config);
                }
                checkVersion(config);
            }
        }, new ApiErrorListener() {
            @Override
            public void onError(int statusCode, String msg, ApiErrorResponse errorResponse) {
                openNextScreen();
            }
        });
    }

    /**
     * A hard update can only be left by leaving the app; a soft one goes on when it is closed.
     */
    private void checkVersion(Config config) {
        Config.DeliveryPartnerUpdate update = config == null ? null : config.getDelivery_partner_update();
        if (update == null || BuildConfig.VERSION_CODE >= Math.max(update.getHard_version(), update.getSoft_version())) {
            openNextScreen();
            return;
        }
        boolean isHard = BuildConfig.VERSION_CODE < update.getHard_version();
        Bundle args = new Bundle();
        args.putString("title", update.getTitle());
        args.putString("desc", isHard ? update.getHard_desc() : update.getSoft_desc());
        args.putBoolean("isHard", isHard);
        AppUpdateFragment updateFragment = AppUpdateFragment.newInstance(isHard ? this::finish : this::openNextScreen);
        updateFragment.setArguments(args);
        getSupportFragmentManager().beginTransaction().add(updateFragment, "update").commitAllowingStateLoss();
    }

    private void openNextScreen() {
        Intent intent;
        if (SharedPrefs.getString(AppConstants.Companion.getTokenKey()).isEmpty()) {
            intent = new Intent(this, OtpLoginActivity.class);
        } else if (!SharedPrefs.getBoolean("is_current_user_api_called")) {
            intent = new Intent(this, OtpVerificationActivity.class).putExtra("currentUserCall", true);
        } else {
            intent = new Intent(this, GlobalActivity.class);
        }
        startActivity(intent);
        finish();
    }
}
