package com.elnetia.poffline;

import android.util.Log;

/**
 * Log helpers called all over the game; each one writes to android.util.Log at its level.
 */
public class Putils {

    /**
     * All game logging passes through here, so one change alters the logging of every class.
     */
    public static void Log_d(String tag, String message) {
        Log.d(tag, message);
    }

    public static void Log_v(String tag, String message) {
        Log.v(tag, message);
    }

    public static void Log_i(String tag, String message) {
        Log.i(tag, message);
    }

    public static void Log_e(String tag, String message) {
        Log.e(tag, message);
    }
}
