/*
 * Small app-wide helpers: reading the Config held by the application object, grouping orders into
 * per-location counters, sending exceptions to Crashlytics, and logging out. Logout wipes the
 * stored session and the local database before it opens the OTP login screen.
 */
package com.welnotro.delivery.util;

import android.content.Context;
import android.content.Intent;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.welnotro.delivery.MainApplication;
import com.welnotro.delivery.activity.OtpLoginActivity;
import com.welnotro.delivery.config.Config;
import com.welnotro.delivery.constants.SharedPrefs;
import com.welnotro.delivery.model.CounterItem;
import com.welnotro.delivery.model.Order;
import com.welnotro.delivery.model.db.DbHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AppUtils {

    /**
     * Returns null when the application context is not a MainApplication (the cast fails) or when
     * getConfig throws.
     */
    public static Config getConfig(Context context) {
        try {
            return ((MainApplication) context.getApplicationContext()).getConfig();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Builds one CounterItem per distinct getVendorLocationString value. Each order is added to
     * its item's order list, and itemsSelected counts only orders with isAddedToBucket true. For
     * example, three orders at one location with two in the bucket give one item holding three
     * orders and a count of 2.
     */
    public static HashMap<String, CounterItem> groupByVendorLocation(List<Order> orders) {
        CounterItem temp;
        HashMap<String, CounterItem> stringCounterItemHashMap = new HashMap<>();
        for (Order order : orders) {
            temp = new CounterItem();
            if (stringCounterItemHashMap.containsKey(order.getVendorLocationString())) {
                temp = stringCounterItemHashMap.get(order.getVendorLocationString());
            } else {
                temp = new CounterItem();
                temp.setCounterName(order.getVendorLocationString());
            }
            if (order.isAddedToBucket()) {
                temp.setItemsSelected(temp.getItemsSelected() + 1);
            }

            ArrayList<Order> tempOrder = temp.getOrders();
            tempOrder.add(order);
            temp.setOrders(tempOrder);
            stringCounterItemHashMap.put(order.getVendorLocationString(), temp);
        }
        return stringCounterItemHashMap;
    }

    /**
     * A failure inside Crashlytics is only printed, so the caller keeps running.
     */
    public static void reportException(Exception e){
        try {
            FirebaseCrashlytics.getInstance().recordException(e);

        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    public static void logout(Context context) {

        clearSessionAndRestart(context);
    }

    public static void clearSessionAndRestart(Context context) {
        SharedPrefs.remove("auth_token");
        SharedPrefs.remove("user_id");
        SharedPrefs.remove("userName");
        SharedPrefs.remove("user_mobile_number");
        SharedPrefs.remove("is_current_user_api_called");
        SharedPrefs.getEditor().clear().apply();
        DbHandler dbHandler = DbHandler.getDbHandler(context);
        dbHandler.clearAllData();
        Intent intent = new Intent(context, OtpLoginActivity.class);
        // These flags make the login screen the root of a fresh task and drop the old back stack.
        // NEW_TASK also lets a non-activity context start it.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }
}
