package child.sennotech.com.child.utils;

import android.content.Context;
import android.content.SharedPreferences;

import child.sennotech.com.child.MyApplication;

/**
 * One preferences file for the saved credentials ("username", "password") and the bound insole
 * ("KEY_DEVICE_NAME", "KEY_DEVICE_SERIAL_NUMBER").
 */
public class SharedPreferencesUtil {
    public static final String PREFS_NAME = "child_prefs";
    public static final String KEY_DEVICE_NAME = "KEY_DEVICE_NAME";
    public static final String KEY_DEVICE_SERIAL_NUMBER = "KEY_DEVICE_SERIAL_NUMBER";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static SharedPreferences.Editor edit() {
        return prefs(MyApplication.instance()).edit();
    }

    /** The saved value, "" when none. */
    public static String getString(String key) {
        return prefs(MyApplication.instance()).getString(key, "");
    }

    /** The bound device's name or serial number, null when no device is bound. */
    public static String loadDeviceParams(Context context, String key) {
        return prefs(context).getString(key, null);
    }

    /** Saves the bound device; (null, null) forgets it. */
    public static void saveDeviceParams(Context context, String name, String serialNumber) {
        SharedPreferences.Editor editor = prefs(context).edit();
        if (name == null) {
            editor.remove(KEY_DEVICE_NAME);
        } else {
            editor.putString(KEY_DEVICE_NAME, name);
        }
        if (serialNumber == null) {
            editor.remove(KEY_DEVICE_SERIAL_NUMBER);
        } else {
            editor.putString(KEY_DEVICE_SERIAL_NUMBER, serialNumber);
        }
        editor.apply();
    }
}
