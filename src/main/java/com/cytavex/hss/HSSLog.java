package com.cytavex.hss;

import android.util.Log;

/**
 * The DRM agent's log: passes each message to the platform log under the caller's tag.
 */
public final class HSSLog {

    private HSSLog() {
    }

    public static void d(String tag, String message) {
        Log.d(tag, message);
    }

    public static void i(String tag, String message) {
        Log.i(tag, message);
    }

    public static void w(String tag, String message) {
        Log.w(tag, message);
    }

    public static void e(String tag, String message) {
        Log.e(tag, message);
    }
}
