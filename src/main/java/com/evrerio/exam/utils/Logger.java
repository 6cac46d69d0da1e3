/*
 * Forwards error messages to Android's Log.e under the given tag.
 */
package com.evrerio.exam.utils;

import android.util.Log;

/**
 * Error-level logging.
 */
public class Logger {

    public static void loge(String tag, String msg) {
        Log.e(tag, msg);
    }
}
