/*
 * Time helpers built on Calendar and SimpleDateFormat, using the device's default zone and locale.
 * Server-aligned "now" comes from getServerCalendar, which shifts device time by the stored
 * "timeDifference". getTimeToday and getTimeTodayWithContext combine that with an "HH:mm" string.
 * The others convert epoch seconds, format timestamps and parse day-month-year or hour:minute
 * strings.
 */
package com.welnotro.delivery.util;

import android.content.Context;
import android.content.Intent;

import com.welnotro.delivery.MainApplication;
import com.welnotro.delivery.constants.SharedPrefs;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class DateUtils {
    /**
     * Subtracts the stored "timeDifference" (default 0) from device time. If a device clock is
     * 30000 ms ahead of that offset's reference, a value of 30000 brings it back. A null context
     * makes the app relaunch and exit the process instead of returning a calendar.
     */
    public static Calendar getServerCalendar(Context context) {
        if (context != null) {
            Calendar now = Calendar.getInstance();
            now.setTimeInMillis(now.getTimeInMillis() - SharedPrefs.getLongOr("timeDifference", 0L));
            return now;
        } else {
            if (MainApplication.instance != null) {
                try {
                    Intent i = MainApplication.instance.getPackageManager()
                            .getLaunchIntentForPackage(MainApplication.instance.getPackageName());
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    MainApplication.instance.startActivity(i);
                    System.exit(0);
                } catch (Exception e) {
                    e.printStackTrace();
                    System.exit(0);
                }
            } else {
                System.exit(0);
            }
        }
        return null;
    }
    public static Calendar calendarFromSeconds(long secs) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(secs * 1000);
        return calendar;
    }

    public static String formatSecondsDateTime(long secs) {
        Date date = new Date(secs * 1000);
        // Pattern is day/short month and 24-hour time in the default locale.
        return new SimpleDateFormat("dd/MMM HH:mm:ss").format(date);
    }

    public static String formatTimeAndDate(long millis) {
        Date date = new Date(millis);
        SimpleDateFormat format = new SimpleDateFormat("hh:mm aa, dd-MMM");
        return  format.format(date);

    }

    /**
     * Adds 19800 seconds (5 h 30 min) before converting to millis. The Calendar round trip returns
     * the same value.
     */
    public static long toIstMillis(long sec){
        long millisIst = (sec+19800)*1000;
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(millisIst);
        return cal.getTimeInMillis();
    }
    public static int getMinutesFromMillis(long millis){
        return secondsToMinutes(millis/1000);
    }

    public static int secondsToMinutes(long secs){
        // Integer division truncates, so 119 seconds gives 1.
        return (int) (secs / 60);
    }

    public static long getTimeMillisOf(long prepareTime, long createdAt) {
        Calendar calendar = DateUtils.calendarFromSeconds(prepareTime);

        Calendar createdCalendar = DateUtils.calendarFromSeconds(createdAt);
        // The prepare time is a span of seconds added to the creation time.
        return createdCalendar.getTimeInMillis() + calendar.getTimeInMillis();
    }

    /**
     * The argument is multiplied by 1000, so it is read as epoch seconds. A target 90 minutes
     * ahead gives toHours = 1, plus 1 = 2. A past or present target gives -1.
     */
    public static long hoursUntil(long milliseconds){
        Calendar currentDate = Calendar.getInstance();
        Calendar targetDate = Calendar.getInstance();
        targetDate.setTimeInMillis(milliseconds*1000);
        if(currentDate.compareTo(targetDate) < 0){
            return TimeUnit.MILLISECONDS.toHours(targetDate.getTimeInMillis() - currentDate.getTimeInMillis())+1;
        }
        return -1;
    }
    /**
     * Expects day-month-year separated by "-". The month is 1-based, so 3 becomes Calendar index
     * 2. The hour, minute and second stay at the current time.
     */
    public static Calendar parseDate(String date){
        String[] dateParts = date.split("-");
        int dateArr[];  //Declaring array
        dateArr=new int[] { Integer.parseInt(dateParts[0]), Integer.parseInt(dateParts[1]), Integer.parseInt(dateParts[2]) };
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.DAY_OF_MONTH, dateArr[0]);
        cal.set(Calendar.MONTH,dateArr[1]-1);
        cal.set(Calendar.YEAR,dateArr[2]);
        return cal;
    }

    /**
     * Sets hour (0–23) and minute on today's date. Seconds and millis keep their current values.
     */
    public static Calendar parseTime(String date){
        String[] dateParts = date.split(":");
        int dateArr[];
        dateArr=new int[] { Integer.parseInt(dateParts[0]), Integer.parseInt(dateParts[1])};
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, dateArr[0]);
        cal.set(Calendar.MINUTE,dateArr[1]);
        return cal;
    }

    /**
     * An empty or null string returns device time, not server time. The seconds and millis of
     * server "now" are kept. A null MainApplication.instance leads into the process-exit branch of
     * getServerCalendar.
     */
    public static long getTimeToday(String date){
        if(date==null || date.isEmpty()){
            return new Date().getTime();
        }
        Calendar today = getServerCalendar(MainApplication.instance);
        String[] dateParts = date.split(":");
        int dateArr[];
        dateArr=new int[] { Integer.parseInt(dateParts[0]), Integer.parseInt(dateParts[1])};
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(today.getTimeInMillis());
        calendar.set(Calendar.HOUR_OF_DAY, dateArr[0]);
        calendar.set(Calendar.MINUTE,dateArr[1]);
        return calendar.getTimeInMillis();
    }

    public static long getTimeTodayWithContext(String date, Context context){
        if(date==null || date.isEmpty()){
            return new Date().getTime();
        }
        Calendar today = getServerCalendar(context);
        String[] dateParts = date.split(":");
        int dateArr[];
        dateArr=new int[] { Integer.parseInt(dateParts[0]), Integer.parseInt(dateParts[1])};
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(today.getTimeInMillis());
        calendar.set(Calendar.HOUR_OF_DAY, dateArr[0]);
        calendar.set(Calendar.MINUTE,dateArr[1]);
        // Zeroing seconds and millis makes "09:30" map to exactly 09:30:00.000 on the server day.
        calendar.set(Calendar.SECOND,0);
        calendar.set(Calendar.MILLISECOND,0);
        return calendar.getTimeInMillis();
    }
}
