/*
 * Replaces all stored orders with the given list on a background thread. It then reads back the
 * orders whose status is in the given list and passes them to the callback on the UI thread.
 */
package com.welnotro.delivery.util.task;

import android.content.Context;
import android.os.AsyncTask;

import com.welnotro.delivery.model.Order;
import com.welnotro.delivery.model.db.DbHandler;

import java.util.ArrayList;
import java.util.List;

public class OrdersLoadTask extends AsyncTask<Void, Void, List<Order>> {
    Context context;
    ArrayList<String> statuses;
    List<Order> orders;
    List<Order> results = new ArrayList<>();
    OrdersCallback callback;

    public OrdersLoadTask(Context context, List<Order> data, ArrayList<String> statuses, OrdersCallback callback) {
        this.context = context;
        this.callback = callback;
        this.orders = data;
        this.statuses = statuses;
    }
    @Override
    protected List<Order> doInBackground(Void... v) {
        // Starts the database handler on first use before fetching it.
        if (!DbHandler.isStarted()) {
            DbHandler.start(context);
        }
        DbHandler dbHandler = DbHandler.getDbHandler(context);
        // Clearing first leaves the table holding exactly the supplied orders.
        dbHandler.clearAllOrders();
        dbHandler.createOrders(orders);

        // With null statuses, the empty initial list is returned.
        if(statuses!=null)
            results=dbHandler.getOrderFromStatus(statuses);

        return results;
    }

    @Override
    protected void onPostExecute(List<Order> orders) {
        super.onPostExecute(orders);

        if (callback != null) {
            callback.onOrdersLoaded(orders);
        }
    }

    public interface OrdersCallback {
        void onOrdersLoaded(List<Order> orders);
    }
}
