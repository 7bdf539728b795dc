package com.seldenix.helper;

import android.util.Log;

/**
 * The app's debug logger. Every line goes to logcat under the caller's tag while logging is
 * enabled; AppController switches it off at start-up.
 */
public class DebugLog {

    public static class Logger {

        /**
         * Logging starts enabled, so lines logged before setEnabled(false) still reach logcat.
         */
        private static boolean enabled = true;

        public static void setEnabled(boolean enabled) {
            Logger.enabled = enabled;
        }

        public static void logError(String tag, String message) {
            if (enabled) {
                // String.valueOf logs a null message as "null" instead of passing null to Log.
                Log.e(tag, String.valueOf(message));
            }
        }

        public static void logError(String tag, String message, Throwable throwable) {
            if (enabled) {
                Log.e(tag, String.valueOf(message), throwable);
            }
        }

        public static void logMessage(String tag, String message) {
            if (enabled) {
                Log.d(tag, String.valueOf(message));
            }
        }
    }
}
