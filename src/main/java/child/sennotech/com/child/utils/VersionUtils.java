/*
 * Reads the installed package's version from the package manager. Both public getters share one
 * lookup and turn a failed lookup into a neutral value instead of an exception.
 */
package child.sennotech.com.child.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class VersionUtils {

    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // A missing package yields null here, which each getter maps to its own fallback.
            return null;
        }
    }

    /** The installed version name, "" when unknown. */
    public static String getVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    /** The installed version code, 0 when unknown. */
    public static int getversionCode(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? 0 : info.versionCode;
    }
}
