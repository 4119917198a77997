package child.sennotech.com.child.utils;

/**
 * Holds whether the insole is connected and tells the registered screen when that changes. Only a
 * real change is passed on: the callbacks (MemberManagerActivity) report the status back here.
 */
public class ConnectStatusManager {

    private static volatile boolean isConnected = false;
    private static StatusChangeCallback mStatusChangeCallback;

    public interface StatusChangeCallback {
        void changeStatus(boolean isConnected);
    }

    public static void setStatusChangeCallback(StatusChangeCallback callback) {
        mStatusChangeCallback = callback;
    }

    public static boolean isConnected() {
        return isConnected;
    }

    public static void changeConnectionStatus(boolean connected) {
        if (isConnected == connected) {
            return;
        }
        isConnected = connected;
        StatusChangeCallback callback = mStatusChangeCallback;
        if (callback != null) {
            callback.changeStatus(connected);
        }
    }
}
