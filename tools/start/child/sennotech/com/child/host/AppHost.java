package child.sennotech.com.child.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/**
 * What Android does around the app, under Robolectric: it opens the manifest's launcher activity,
 * brings each activity the app starts to the front, lets the user answer the permission dialog, and
 * runs the main looper while the server's answers arrive on other threads.
 */
public class AppHost {
    private static final long TIMEOUT_MS = 10000;

    private ActivityController<? extends Activity> mFront;
    private ShadowActivity.PermissionsRequest mAnswered;
    /** Whether the user allows what the permission dialog asks. */
    public boolean grantPermissions = true;

    public Application app() {
        return RuntimeEnvironment.getApplication();
    }

    public Activity front() {
        return mFront == null ? null : mFront.get();
    }

    public ActivityController<? extends Activity> frontController() {
        return mFront;
    }

    /** Opens the activity the manifest names as the launcher, as a tap on the app's icon does. */
    public Activity launch() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app().getPackageName());
        ResolveInfo info = app().getPackageManager().resolveActivity(main, 0);
        return open(main.setClassName(app(), info.activityInfo.name));
    }

    /** Creates, starts and resumes the activity the intent names, in front of the one before. */
    public Activity open(Intent intent) {
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            if (mFront != null && !mFront.get().isFinishing()) {
                mFront.pause();
            }
            mFront = Robolectric.buildActivity(type, intent).setup();
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException(e);
        }
        System.out.println("screen: " + mFront.get().getClass().getSimpleName());
        return mFront.get();
    }

    /**
     * Runs the main looper once: answers a new permission request of the front activity (the
     * dialog pauses it; the answer reaches the activity before it resumes) and brings the next
     * activity the app started to the front. Returns the front activity.
     */
    public Activity step() {
        shadowOf(Looper.getMainLooper()).idle();
        if (mFront != null) {
            ShadowActivity.PermissionsRequest request = shadowOf(mFront.get()).getLastRequestedPermission();
            if (request != null && request != mAnswered) {
                mAnswered = request;
                if (grantPermissions) {
                    shadowOf(app()).grantPermissions(request.requestedPermissions);
                }
                mFront.pause();
                int[] results = new int[request.requestedPermissions.length];
                for (int i = 0; i < results.length; i++) {
                    results[i] = app().checkSelfPermission(request.requestedPermissions[i]);
                }
                mFront.get().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
                mFront.resume();
            }
        }
        Intent started = shadowOf(app()).getNextStartedActivity();
        if (started != null && started.getComponent() == null) {
            ResolveInfo info = app().getPackageManager().resolveActivity(started, 0);
            if (info == null || !app().getPackageName().equals(info.activityInfo.packageName)) {
                System.out.println("outside the app: " + started);
                return front();
            }
            started.setClassName(app(), info.activityInfo.name);
        }
        if (started != null) {
            open(started);
        }
        return front();
    }

    /** Steps until the condition holds; false when it does not within ten seconds. */
    public boolean waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + TIMEOUT_MS;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            step();
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
            sleep();
        }
        return true;
    }

    /** Steps until an activity of the given class is in front; returns it, or fails after ten seconds. */
    public <T extends Activity> T waitForScreen(Class<T> type) {
        if (!waitFor(() -> type.isInstance(front()))) {
            throw new AssertionError("no " + type.getSimpleName() + " in front, but " + front());
        }
        return type.cast(front());
    }

    private static void sleep() {
        try {
            Thread.sleep(5);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
