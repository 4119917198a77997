// Stand-in for OkGo 3.x's com.lzy.okgo.utils.HttpUtils (library no registry serves): the main-thread
// helper the app and the other OkGo stand-in classes use.
package com.lzy.okgo.utils;

import android.os.Handler;
import android.os.Looper;

public class HttpUtils {

    /** Runs the runnable at once on the main thread, or posts it there from any other thread. */
    public static void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }
}
