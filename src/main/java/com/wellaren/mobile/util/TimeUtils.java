package com.wellaren.mobile.util;

import android.content.Context;

import com.wellaren.mobile.context.ApplicationContext;
import com.goseven.de.technews.blog.R;

import java.util.Date;

public final class TimeUtils {

    /**
     * Parse a string which contains the duration of the form hh:mm:ss
     * @param duration The raw duration
     * @return Time in miliseconds
     */
    public static int parseDuration(String duration) {
        // "1:02:03" gives 3723000 ms. Empty, non-numeric or four-part input gives 0; split drops
        // trailing empty parts, so "5:" gives 5000.
        try {
            String[] parts = duration.split(":");

            if (parts.length == 3) {
                int seconds = 0;
                seconds += Integer.parseInt(parts[0])*60*60;
                seconds += Integer.parseInt(parts[1])*60;
                seconds += Integer.parseInt(parts[2]);
                return seconds * 1000;
            } else if (parts.length == 2) {
                int seconds = 0;
                seconds += Integer.parseInt(parts[0])*60;
                seconds += Integer.parseInt(parts[1]);
                return seconds * 1000;
            } else if (parts.length == 1) {
                int seconds = 0;
                seconds += Integer.parseInt(parts[0]);
                return seconds * 1000;
            }
        } catch (Exception ex) {

        }
        return 0;
    }

    /**
     * Format duration in milliseconds to short form in hh:mm:ss format
     * @param duration Time in milisecond to format
     * @return Formatted short form of the duration
     */
    public static String formatDuration(int duration) {
        // Returned unchanged if formatting throws.
        String result = "0:00:00";

        try {
            // Hours wrap at 24 and are not zero-padded: 3723000 ms gives "1:02:03", and 90000000
            // ms (25 h) gives "1:00:00".
            long elapsed = duration / 1000;
            long[] r = {0, 0, 0};

            // H:M:S fill
            r[2] = (elapsed >= 60) ? elapsed % 60 : elapsed;
            elapsed /= 60;
            r[1] = (elapsed >= 60) ? elapsed % 60 : elapsed;
            elapsed /= 60;
            r[0] = (elapsed >= 24) ? elapsed % 24 : elapsed;

            result = String.valueOf(r[0]) + ":" + (r[1] >= 10 ? String.valueOf(r[1]) : "0" + String.valueOf(r[1])) + ":" + (r[2] >= 10 ? String.valueOf(r[2]) : "0" + String.valueOf(r[2]));
        } catch (Exception ex) {
            // Do nothing
        }

        return result;
    }

    /**
     * Return an elapsed time from beginning to now
     * @param context The Context to get the system resources
     * @param begin Begin date
     * @return Formatted string as elapsed time (ex: 3 days ago)
     */
    private static String formatElapsed(Context context, long begin) {
        // Empty string is returned if anything throws, including a missing string resource.
        String result = "";

        try {
            Date now = new Date();
            // Shows days if any, else hours if any, else minutes even when zero; seconds are
            // dropped, so 45 s shows 0 minutes and 90 min shows 1 hour.
            long elapsed = (now.getTime() - begin) / 1000;   // Seconds
            long[] r = {0, 0, 0, 0};

            // D:H:M:S fill
            r[3] = (elapsed >= 60) ? elapsed % 60 : elapsed;
            elapsed /= 60;
            r[2] = (elapsed >= 60) ? elapsed % 60 : elapsed;
            elapsed /= 60;
            r[1] = (elapsed >= 24) ? elapsed % 24 : elapsed;
            elapsed /= 24;
            r[0] = elapsed;

            // Data formatting based on condition
            if (r[0] > 0) {
                result = String.format(context.getString(R.string.days_ago), r[0]);
            } else {
                if (r[1] > 0) {
                    result = String.format(context.getString(R.string.hours_ago), r[1]);
                } else {
                    result = String.format(context.getString(R.string.minutes_ago), r[2]);
                }
            }
        } catch (Exception ex) {
            // Do nothing
        }

        return result;
    }

    /**
     * Return an elapsed time from beginning to now
     * @param context The Context to get the system resources
     * @param begin Begin date
     * @return Formatted string as elapsed time (ex: 3 days ago)
     */
    public static String formatTimeAgo(Context context, Date begin) {
        if (begin == null) {
            return "";
        }

        return formatElapsed(context, begin.getTime());
    }

    /**
     * Format the date time in the local date time format
     * @param context The ApplicationContext to get the DateFormat
     * @param source Date to format
     * @return Formatted date time combining date and time formats
     */
    public static String formatDateTime(ApplicationContext context, Date source) {
        String result = null;

        // Null input gives null, as does a formatter failure, so callers must handle null.
        if ((source == null) || (context == null)) {
            return result;
        }

        try {
            // Create the formatters
            java.text.DateFormat df = android.text.format.DateFormat.getDateFormat(context);
            // These formats follow the device locale and its 12/24-hour setting.
            java.text.DateFormat tf = android.text.format.DateFormat.getTimeFormat(context);
            result = df.format(source) + " " + tf.format(source);
        } catch (Exception ex) {
            // Do nothing
        }

        return result;
    }
}
