/*
 * Sets up the app's local SQLite database through OrmLite, with tables for orders, their products
 * and a config record. Callers get each table's DAO from its getter. The DAO is made on first
 * request and then reused for the life of the helper. Tables are created if missing. Any schema
 * version change drops all three tables and recreates them, so stored data is not carried across
 * versions.
 */
package com.welnotro.delivery.model.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.welnotro.delivery.config.Config;
import com.welnotro.delivery.model.Order;
import com.welnotro.delivery.model.OrderProduct;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.io.File;
import java.io.InputStream;
import java.sql.SQLException;

public class DatabaseOpenHelper extends OrmLiteSqliteOpenHelper {
    private static final String DATABASE_NAME = "delivery";
    /**
     * Raising this number makes OrmLite call onUpgrade on existing installs, which wipes every
     * table below.
     */
    private static final int DATABASE_VERSION = 4;
    /**
     * The DAO fields start null and are filled by their getters on first use.
     */
    private Dao<Config, Long> configDao;
    private Dao<Order, Long> orderDao;
    private Dao<OrderProduct, Long> orderProductsDao;

    public DatabaseOpenHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * The first call asks OrmLite for the DAO and caches it, and later calls return the same
     * instance.
     */
    public Dao<Config, Long> getConfigDao() throws SQLException {
        if (this.configDao == null) {
            this.configDao = getDao(Config.class);
        }
        return this.configDao;
    }

    public Dao<Order, Long> getOrderDao() throws SQLException {
        if (this.orderDao == null) {
            this.orderDao = getDao(Order.class);
        }
        return this.orderDao;
    }

    public Dao<OrderProduct, Long> getOrderProductsDao() throws SQLException {
        if (this.orderProductsDao == null) {
            this.orderProductsDao = getDao(OrderProduct.class);
        }
        return this.orderProductsDao;
    }

    @Override
    public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {
        try {
            // Each create is skipped when the table already exists, so running onCreate again from
            // onUpgrade is harmless.
            TableUtils.createTableIfNotExists(connectionSource, Order.class);
            TableUtils.createTableIfNotExists(connectionSource, Config.class);
            TableUtils.createTableIfNotExists(connectionSource, OrderProduct.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int dbVersion, int newDbVersion) {
        try {
            // The true flag makes dropTable ignore errors, so a table that was never created does
            // not stop the rest of the reset.
            TableUtils.dropTable(connectionSource, Order.class, true);
            TableUtils.dropTable(connectionSource, Config.class, true);
            TableUtils.dropTable(connectionSource, OrderProduct.class, true);
            // All three tables are recreated empty, so orders and config must be fetched again
            // after an upgrade.
            onCreate(db, connectionSource);
        } catch (SQLException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The remaining constructors pass their arguments straight to OrmLite, including an OrmLite
     * table config given as a resource id, file or stream.
     */
    public DatabaseOpenHelper(Context context, String databaseName, SQLiteDatabase.CursorFactory factory, int databaseVersion) {
        super(context, databaseName, factory, databaseVersion);
    }

    public DatabaseOpenHelper(Context context, String databaseName, SQLiteDatabase.CursorFactory factory, int databaseVersion, int configFileId) {
        super(context, databaseName, factory, databaseVersion, configFileId);
    }

    public DatabaseOpenHelper(Context context, String databaseName, SQLiteDatabase.CursorFactory factory, int databaseVersion, File configFile) {
        super(context, databaseName, factory, databaseVersion, configFile);
    }

    public DatabaseOpenHelper(Context context, String databaseName, SQLiteDatabase.CursorFactory factory, int databaseVersion, InputStream stream) {
        super(context, databaseName, factory, databaseVersion, stream);
    }
}
