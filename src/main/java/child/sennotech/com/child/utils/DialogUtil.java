package child.sennotech.com.child.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;

/**
 * Small question dialogs shared by the screens.
 */
public class DialogUtil {

    public interface DialogClickListener {
        void onPositive();

        void onNegative();
    }

    /**
     * Asks the message with "确定" and "取消"; the listener hears which one was tapped.
     */
    public static void showSimpleDialog(Context context, String message, final DialogClickListener listener) {
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("确定", (dialog, which) -> listener.onPositive())
                .setNegativeButton("取消", (dialog, which) -> listener.onNegative())
                .show();
    }

    /**
     * Tells that the named permission is missing and offers the app's settings page to grant it.
     */
    public static void showPermissionManagerDialog(final Context context, String permissionLabel) {
        new AlertDialog.Builder(context)
                .setTitle("温馨提示")
                .setMessage("需要" + permissionLabel + "权限才能使用该功能，请在设置中打开" + permissionLabel + "权限")
                .setNegativeButton("取消", null)
                .setPositiveButton("去设置", (dialog, which) -> {
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                            Uri.parse("package:" + context.getPackageName()));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                })
                .show();
    }
}
