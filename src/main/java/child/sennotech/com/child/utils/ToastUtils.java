package child.sennotech.com.child.utils;

import android.widget.Toast;

import child.sennotech.com.child.MyApplication;

public class ToastUtils {

    /** A short toast through the application context, so callers need no Context. */
    public static void showToast(String message) {
        Toast.makeText(MyApplication.instance(), message, Toast.LENGTH_SHORT).show();
    }
}
