/*
 * Gives the rest of the app one static entry point for reading and writing orders, order products
 * and the single config row through the shared DatabaseOpenHelper. getDbHandler, or start, must
 * run before any instance method, because every method reads the static helper directly. Most read
 * methods catch database errors, report them through AppUtils, and return null or an empty list
 * rather than throwing. Order lookups filter on the orderStatus column using literal status
 * strings.
 */
package com.welnotro.delivery.model.db;

import android.content.Context;

import com.welnotro.delivery.MainApplication;
import com.welnotro.delivery.config.Config;
import com.welnotro.delivery.model.Order;
import com.welnotro.delivery.util.AppUtils;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class DbHandler {
    /**
     * Shared by every caller and replaced whenever the current helper reports it is closed.
     */
    private static DatabaseOpenHelper databaseOpenHelper;
    private static DbHandler dbHandler;

    private DbHandler() {
    }

    /**
     * On the first call the singleton is created together with a new helper. On later calls the
     * helper is rebuilt only if it has been closed, so a closed database reopens on the next
     * access.
     */
    public static DbHandler getDbHandler(Context context) {
        if (!isStarted()) {
            start(context);
        }
        if (dbHandler == null) {
            dbHandler = new DbHandler();
            databaseOpenHelper = new DatabaseOpenHelper(context);
        } else if (!databaseOpenHelper.isOpen()) {
            databaseOpenHelper = new DatabaseOpenHelper(context);
        }
        return dbHandler;
    }

    public static boolean isStarted() {
        return databaseOpenHelper != null && databaseOpenHelper.isOpen();
    }

    public static void start(Context context) {
        if (databaseOpenHelper == null || !databaseOpenHelper.isOpen()) {
            databaseOpenHelper = new DatabaseOpenHelper(context);
        }
    }

    /**
     * Only config rows are deleted here, and the in-memory MainApplication.config is cleared to
     * match, so code reading it sees no config after this call.
     */
    public void clearAllData() {
        try {
            databaseOpenHelper.getConfigDao().delete(databaseOpenHelper.getConfigDao().deleteBuilder().prepare());
            MainApplication.config = null;
        } catch (Exception e) {
            AppUtils.reportException(e);
            e.printStackTrace();
        }
    }

    public void clearAllOrderProducts() {
        try {
            // All rows are loaded into memory and then deleted as a collection, rather than with a
            // single delete statement.
            databaseOpenHelper.getOrderProductsDao().delete(databaseOpenHelper.getOrderProductsDao().queryForAll());
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void clearAllOrders() {
        try {
            // Products go first. clearAllOrderProducts swallows its own errors, so the orders are
            // still deleted even if that step fails.
            clearAllOrderProducts();
            databaseOpenHelper.getOrderDao().delete(databaseOpenHelper.getOrderDao().queryForAll());
        } catch (SQLException e) {
            AppUtils.reportException(e);
            e.printStackTrace();
        }
    }

    public boolean createOrder(Order order) {
        try {
            // createOrUpdate inserts a new id or updates an existing one. Either case changes one
            // row and returns true.
            if (databaseOpenHelper.getOrderDao().createOrUpdate(order).getNumLinesChanged() == 1) {
                return true;
            }
            return false;
        } catch (SQLException e) {
            e.printStackTrace();
            AppUtils.reportException(e);
            return false;
        }
    }

    public boolean createOrders(List<Order> orders) {
        boolean isCreated = true;
        for (Order order : orders) {
            // The non-short-circuit &= still saves every order after one fails. For example, with
            // three orders where the second fails, all three are attempted and the result is
            // false. An empty list returns true.
            isCreated &= createOrder(order);
        }
        return isCreated;
    }

    public Config getConfig() {
        try {
            // Only the first row is read. With no config stored, get(0) throws, the exception is
            // reported, and null is returned.
            return databaseOpenHelper.getConfigDao().queryForAll().get(0);
        } catch (Exception e) {
            AppUtils.reportException(e);
            return null;
        }
    }

    public Order getOrderById(long id) {
        try {
            return databaseOpenHelper.getOrderDao().queryForId(id);
        } catch (Exception e) {
            AppUtils.reportException(e);
            return null;
        }
    }

    public Order getOrderFromPin(long pin) {
        try {
            // A PIN matches only orders whose status is reached_location. The first match is
            // returned, or null when none match.
            return databaseOpenHelper.getOrderDao().queryForFirst(databaseOpenHelper.getOrderDao().queryBuilder().where().eq("pin", pin).and().in("orderStatus", "reached_location").prepare());
        } catch (SQLException e) {
            AppUtils.reportException(e);
            return null;
        }
    }

    public List<Order> getOrderFromStatus(List<String> statuses) {
        try {
            QueryBuilder<Order, Long> queryBuilder = databaseOpenHelper.getOrderDao().queryBuilder();
            Where<Order, Long> where = queryBuilder.where();
            // The status checks are joined with OR. For example, ["new", "confirmed"] becomes
            // orderStatus = 'new' OR orderStatus = 'confirmed'.
            for (int i = 0; i < statuses.size(); i++) {
                if (i > 0) {
                    where.or();
                }
                where.eq("orderStatus", statuses.get(i));
            }
            return databaseOpenHelper.getOrderDao().query(queryBuilder.prepare());
        } catch (SQLException e) {
            AppUtils.reportException(e);
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    public Order getOrderFromTagId(String tagId) {
        try {
            // A tag hash matches only orders still in one of the listed open statuses, so
            // delivered or closed orders with the same hash are ignored.
            return databaseOpenHelper.getOrderDao().queryForFirst(databaseOpenHelper.getOrderDao().queryBuilder().where().eq("cardCodeHash", tagId).and().in("orderStatus", "confirmed", "processed", "new", "partially_confirmed", "partially_processed", "partially_delivered").prepare());
        } catch (SQLException e) {
            AppUtils.reportException(e);
            return null;
        }
    }

    public List<Order> getOrdersFromStatus(String status) {
        try {
            QueryBuilder<Order, Long> queryBuilder = databaseOpenHelper.getOrderDao().queryBuilder();
            queryBuilder.where().eq("orderStatus", status);
            // The true flag sorts ascending, so the oldest orders come first.
            queryBuilder.orderBy("createdAt", true);
            return databaseOpenHelper.getOrderDao().query(queryBuilder.prepare());
        } catch (Exception e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    public void setConfig(Config config) {
        try {
            // All existing config rows are removed first, so the table holds at most the one row
            // written below.
            databaseOpenHelper.getConfigDao().delete(databaseOpenHelper.getConfigDao().deleteBuilder().prepare());
        } catch (SQLException e) {
            AppUtils.reportException(e);
            e.printStackTrace();
        }
        // The write has its own try block, so it still runs when the delete above fails.
        try {
            databaseOpenHelper.getConfigDao().createOrUpdate(config);
        } catch (SQLException e) {
            AppUtils.reportException(e);
            e.printStackTrace();
        }
    }

    public void updateOrderItemStatus(Long orderId, boolean isChecked) {
        try {
            UpdateBuilder<Order, Long> updateBuilder = databaseOpenHelper.getOrderDao().updateBuilder();
            // Only the isChecked column of the matching row is changed. Order objects already
            // loaded in memory are not refreshed.
            updateBuilder.where().eq("id", orderId);
            updateBuilder.updateColumnValue("isChecked", isChecked);
            updateBuilder.update();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
