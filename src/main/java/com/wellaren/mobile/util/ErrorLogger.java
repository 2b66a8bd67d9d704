/*
 * Sends a throwable and its stack trace to the Android error log.
 */
package com.wellaren.mobile.util;

import android.util.Log;

public final class ErrorLogger {

    public static void log(Throwable t) {
        Log.e("wellaren", String.valueOf(t.getMessage()), t);
    }
}
