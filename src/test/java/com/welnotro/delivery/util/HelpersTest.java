/*
 * Tests app helpers directly, outside any screen flow. It covers GIF loading through ImageLoader
 * and Glide, CompatResources, the inTransaction database helper and SimplePopUpFragment. It also
 * covers DateUtils conversions and parsing, DbHandler's local order queries, the order pin hash
 * and base price, and SharedPrefs map storage. Some tests set global state before asserting, such
 * as the default time zone, the stored time difference and MainApplication.totalGst.
 */
package com.welnotro.delivery.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.ContentValues;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.google.gson.Gson;
import com.welnotro.delivery.AppTestCase;
import com.welnotro.delivery.MainApplication;
import com.welnotro.delivery.R;
import com.welnotro.delivery.activity.ManualUrlActivity;
import com.welnotro.delivery.constants.SharedPrefs;
import com.welnotro.delivery.fragment.SimplePopUpFragment;
import com.welnotro.delivery.model.Order;
import com.welnotro.delivery.model.OrderResponse;
import com.welnotro.delivery.model.db.DbHandler;

import app.compat.resources.CompatResources;
import db.transactions.TransactionKt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

/** The public helpers that no screen calls. */
@RunWith(RobolectricTestRunner.class)
public class HelpersTest extends AppTestCase {

    /** Loads ic_green_tick as a GIF through a fresh Glide; the view and what was reported. */
    private static ImageView loadGif(List<Boolean> results) {
        // tearDown drops the Glide singleton, so each load starts from a fresh Glide rather than
        // one shaped by an earlier test.
        com.bumptech.glide.Glide.tearDown();
        ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        // The view is never laid out in a window, so fixed 48x48 params give Glide a target size
        // to load for.
        view.setLayoutParams(new android.view.ViewGroup.LayoutParams(48, 48));
        ImageLoader.Companion.loadInto(RuntimeEnvironment.getApplication(), R.drawable.ic_green_tick, view, results::add);
        // Blocks until the callback has reported once.
        waitFor(() -> !results.isEmpty());
        return view;
    }

    @Test
    public void imageLoaderReportsAFailedGifLoad() {
        List<Boolean> results = new ArrayList<>();
        // A PNG is not a GIF, so the GIF load fails.
        loadGif(results);
        // Exactly one report arrives, and it is false.
        assertEquals(List.of(false), results);
    }

    @Test
    public void imageLoaderReportsALoadedGif() {
        // The app holds no GIF: the content resolver serves a 1x1 GIF for the drawable's resource
        // address, where Glide reads the resource.
        android.content.res.Resources res = RuntimeEnvironment.getApplication().getResources();
        // Builds the android.resource address (package, type, entry) of the drawable, the address
        // the shadow content resolver answers below.
        android.net.Uri uri = new android.net.Uri.Builder().scheme("android.resource").authority(res.getResourcePackageName(R.drawable.ic_green_tick))
                .appendPath(res.getResourceTypeName(R.drawable.ic_green_tick)).appendPath(res.getResourceEntryName(R.drawable.ic_green_tick)).build();
        byte[] gif = {71, 73, 70, 56, 57, 97, 1, 0, 1, 0, -128, 0, 0, 0, 0, 0, -1, -1, -1, 33, -7, 4, 1, 0, 0, 0, 0, 44, 0, 0, 0, 0, 1, 0, 1, 0, 0, 2, 2, 68, 1, 0, 59};
        // The supplier makes a new stream on each call, so every read gets the full bytes.
        org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .registerInputStreamSupplier(uri, () -> new java.io.ByteArrayInputStream(gif));
        List<Boolean> results = new ArrayList<>();
        ImageView view = loadGif(results);
        assertEquals(List.of(true), results);
        // Success also leaves a GifDrawable on the view, not just a true report.
        assertTrue(view.getDrawable() instanceof com.bumptech.glide.load.resource.gif.GifDrawable);
    }

    @Test
    public void compatResourcesAnswerTheAppsColourAndDrawable() {
        // The accent colour is compared as ARGB with full alpha.
        assertEquals(0xFF7E57C2, CompatResources.getColorStateList(RuntimeEnvironment.getApplication(), R.color.colorAccent).getDefaultColor());
        assertNotNull(CompatResources.getDrawable(RuntimeEnvironment.getApplication(), R.drawable.button_selected));
    }

    @Test
    public void transactionKeepsOrRollsBackTheBodysChanges() {
        // create(null) opens an in-memory database, so nothing lands on disk.
        SQLiteDatabase db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE t (v INTEGER)");
        // Runs the same checks with exclusive true and then false, clearing the table first so
        // each pass starts empty.
        for (boolean exclusive : new boolean[]{true, false}) {
            db.delete("t", null, null);
            TransactionKt.inTransaction(db, exclusive, it -> it.insert("t", null, row(1)));
            try {
                // The body inserts 2 and then throws. The exception must reach the caller
                // unchanged, and the insert must be undone.
                TransactionKt.inTransaction(db, exclusive, it -> {
                    it.insert("t", null, row(2));
                    throw new IllegalStateException("body failed");
                });
                // Reached only if inTransaction swallowed the exception.
                fail();
            } catch (IllegalStateException expected) {
                assertEquals("body failed", expected.getMessage());
            }
            // One row, holding 1, shows row 2 was rolled back while row 1 from the committed call
            // stayed.
            assertEquals(1, DatabaseUtils.queryNumEntries(db, "t"));
            assertEquals(1, DatabaseUtils.longForQuery(db, "SELECT v FROM t", null));
        }
    }

    private static ContentValues row(int value) {
        ContentValues values = new ContentValues();
        values.put("v", value);
        return values;
    }

    @Test
    public void simplePopUpDismissesAndTellsTheListener() {
        ManualUrlActivity host = Robolectric.buildActivity(ManualUrlActivity.class).setup().get();
        List<String> heard = new ArrayList<>();
        // Each pass shows a new pop-up under the same tag and presses ok, no or the close icon in
        // turn.
        for (int button : new int[]{R.id.tv_ok_exit, R.id.bt_no_exit, R.id.iv_cancel}) {
            SimplePopUpFragment popUp = SimplePopUpFragment.newInstanceWithListener("Sure?", "Yes", "No", new SimplePopUpFragment.SimplePopUpListener() {
                @Override
                public void onPositive() {
                    heard.add("positive");
                }

                @Override
                public void onNegative() {
                    heard.add("negative");
                }
            });
            popUp.show(host.getSupportFragmentManager(), "simple");
            waitFor(popUp::getView);
            assertEquals("Sure?", ((TextView) popUp.getView().findViewById(R.id.tv_title)).getText().toString());
            assertEquals("No", ((TextView) popUp.getView().findViewById(R.id.bt_no_exit)).getText().toString());
            popUp.getView().findViewById(button).performClick();
            // Waits for the fragment to be removed before the next pass reuses the tag.
            waitFor(() -> host.getSupportFragmentManager().findFragmentByTag("simple") == null);
        }
        // Ok calls onPositive, while both no and the close icon call onNegative.
        assertEquals(List.of("positive", "negative", "negative"), heard);
    }

    @Test
    public void dateUtilsConvertAndParse() {
        // Setting UTC as the default zone makes the formatted strings below independent of the
        // machine's zone.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        assertEquals(1_700_000_000_000L, DateUtils.calendarFromSeconds(1_700_000_000L).getTimeInMillis());
        assertEquals("14/Nov 22:13:20", DateUtils.formatSecondsDateTime(1_700_000_000L));
        assertEquals("10:13 PM, 14-Nov", DateUtils.formatTimeAndDate(1_700_000_000_000L));
        // Zero gives 19,800,000 ms, that is 5 h 30 min, the IST offset from UTC.
        assertEquals(19_800_000L, DateUtils.toIstMillis(0));
        // 119,999 ms is 1.99 minutes, and the result is 1, so the fraction is dropped.
        assertEquals(1, DateUtils.getMinutesFromMillis(119_999));
        // 90 minutes ahead gives 2; a time 60 seconds past gives -1.
        assertEquals(2, DateUtils.hoursUntil(System.currentTimeMillis() / 1000 + 90 * 60));
        assertEquals(-1, DateUtils.hoursUntil(System.currentTimeMillis() / 1000 - 60));

        // Read as day-month-year: "05-03-2024" is the 5th of March.
        Calendar date = DateUtils.parseDate("05-03-2024");
        assertEquals(5, date.get(Calendar.DAY_OF_MONTH));
        assertEquals(Calendar.MARCH, date.get(Calendar.MONTH));
        assertEquals(2024, date.get(Calendar.YEAR));
        Calendar time = DateUtils.parseTime("14:30");
        assertEquals(14, time.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, time.get(Calendar.MINUTE));
        try {
            // Two parts instead of three throw ArrayIndexOutOfBoundsException rather than a parse
            // error.
            DateUtils.parseDate("05-03");
            fail();
        } catch (ArrayIndexOutOfBoundsException expected) {
        }
    }

    @Test
    public void serverCalendarTakesTheStoredOffset() {
        // A stored difference of 3,600,000 ms puts the server calendar one hour behind the device
        // clock, within 5 seconds.
        SharedPrefs.putLong("timeDifference", 3_600_000L);
        long expected = System.currentTimeMillis() - 3_600_000L;
        assertTrue(Math.abs(DateUtils.getServerCalendar(RuntimeEnvironment.getApplication()).getTimeInMillis() - expected) < 5000);
        Calendar today = Calendar.getInstance();
        // Gives today with the given hour and minute and seconds zeroed; an empty string gives
        // roughly the current time.
        today.setTimeInMillis(DateUtils.getTimeTodayWithContext("14:30", RuntimeEnvironment.getApplication()));
        assertEquals(14, today.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, today.get(Calendar.MINUTE));
        assertEquals(0, today.get(Calendar.SECOND));
        assertTrue(Math.abs(DateUtils.getTimeTodayWithContext("", RuntimeEnvironment.getApplication()) - System.currentTimeMillis()) < 5000);
    }

    @Test
    public void localOrderStoreQueries() {
        // Created times 300, 100 and 200 are out of id order, so the order of confirmed results
        // below shows sorting by creation time.
        List<Order> orders = new Gson().fromJson("{\"orders\":["
                + "{\"order_id\":1,\"status\":\"confirmed\",\"created_at\":300},"
                + "{\"order_id\":2,\"status\":\"confirmed\",\"created_at\":100},"
                + "{\"order_id\":3,\"status\":\"delivered\",\"created_at\":200}]}", OrderResponse.class).getOrders();
        orders.get(0).setCardCodeHash("tag-1");
        orders.get(2).setCardCodeHash("tag-3");
        DbHandler db = DbHandler.getDbHandler(RuntimeEnvironment.getApplication());
        assertTrue(db.createOrders(orders));

        assertEquals(3, db.getOrderById(3).getId());
        assertNull(db.getOrderById(9));
        assertEquals(1, db.getOrderFromTagId("tag-1").getId());
        // Only open orders are matched by their card.
        assertNull(db.getOrderFromTagId("tag-3"));
        List<Order> confirmed = db.getOrdersFromStatus("confirmed");
        // Confirmed orders come back oldest first: order 2 (100) before order 1 (300).
        assertEquals(2, confirmed.get(0).getId());
        assertEquals(1, confirmed.get(1).getId());
        assertFalse(db.getOrderById(2).isChecked());
        // Marking order 2 as checked leaves order 1 unchecked.
        db.updateOrderItemStatus(2L, true);
        assertTrue(db.getOrderById(2).isChecked());
        assertFalse(db.getOrderById(1).isChecked());
    }

    @Test
    public void pinHashAndBasePrice() {
        // getPinHash must give this fixed 32-character value for "1234", so any change to the
        // hashing fails here.
        assertEquals("aaf322a4ef1889c2c374598e52504cb9", Order.getPinHash("1234"));
        Order order = new Gson().fromJson("{\"total_value\":130,\"cgst\":5,\"sgst\":5,"
                + "\"order_items\":[{\"price\":50,\"qty\":2}]}", Order.class);
        // totalGst is static on MainApplication and is set before getBasePrice is called. With
        // price 50, qty 2, total 130 and both tax fields 5, the false flag gives 50 and true gives
        // 60.
        MainApplication.totalGst = 1;
        assertEquals(50, order.getProducts().get(0).getBasePrice(false, order), 0.001);
        assertEquals(60, order.getProducts().get(0).getBasePrice(true, order), 0.001);
    }

    @Test
    public void sharedPrefsMapHelpers() {
        HashMap<String, String> map = new HashMap<>();
        map.put("a", "1");
        SharedPrefs.putHashMap("map", map);
        // A map stored with putHashMap reads back equal through both getters.
        assertEquals(map, SharedPrefs.getHashMap("map"));
        assertEquals(map, SharedPrefs.getHashMapOr("map", ""));
        assertTrue(SharedPrefs.getHashMap("missing").isEmpty());
        SharedPrefs.putString("broken", "not json");
        // A value that is not JSON reads back as an empty map instead of throwing.
        assertTrue(SharedPrefs.getHashMap("broken").isEmpty());
        // For a missing key, getHashMapOr returns null, while getHashMap returns an empty map.
        assertNull(SharedPrefs.getHashMapOr("missing", ""));
    }
}
