/*
 * Application subclass that records itself as the shared context when created and keeps the app
 * Config in a static cache that is read from and written to DbHandler.
 */
package com.welnotro.delivery;

import android.content.Context;

import androidx.multidex.MultiDexApplication;

import com.welnotro.delivery.config.Config;
import com.welnotro.delivery.model.db.DbHandler;
import com.welnotro.delivery.util.MainThreadSubject;

import java.util.HashMap;

public class MainApplication extends MultiDexApplication {

    public static Context instance;
    public static Config config;

    public static MainThreadSubject helper = new MainThreadSubject();
    private HashMap<Long, HashMap<Long, Integer>> nestedCounts = new HashMap<>();
    public static double cgst;
    public static double sgst;
    public static double totalGst;

    /**
     * Loads the config on the first call only, starting DbHandler first if it is not running;
     * later calls return the cached static value.
     */
    public Config getConfig() {
        if (config == null) {
            if (!DbHandler.isStarted()) {
                DbHandler.start(getApplicationContext());
            }
            config = DbHandler.getDbHandler(getApplicationContext()).getConfig();
        }
        return config;
    }

    /**
     * Writes through: the static cache is updated and the same object is passed to
     * DbHandler.setConfig, starting DbHandler first if needed.
     */
    public void setConfig(Config configuration) {
        if (!DbHandler.isStarted()) {
            DbHandler.start(getApplicationContext());
        }
        MainApplication.config = configuration;
        DbHandler.getDbHandler(getApplicationContext()).setConfig(configuration);


    }


    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

}
