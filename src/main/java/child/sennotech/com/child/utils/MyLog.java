/*
 * Sends error-level messages to Logcat under one shared tag.
 */
package child.sennotech.com.child.utils;

import android.util.Log;

public class MyLog {
    private static final String TAG = "child";

    public static void e(String message) {
        Log.e(TAG, message);
    }
}
