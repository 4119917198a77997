package child.sennotech.com.child.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/**
 * What Android does around the app, under Robolectric: it opens the manifest's launcher activity,
 * brings each activity the app starts to the front, returns to the one below when the front one
 * finishes (handing it the result it asked for), lets the user answer the permission dialog, and
 * runs the main looper while the server's answers arrive on other threads.
 */
public class AppHost {
    private static final long TIMEOUT_MS = 10000;

    /** An open activity, the intent that started it and the request code of its caller (-1: none). */
    private static class Opened {
        final ActivityController<? extends Activity> controller;
        final Intent intent;
        final int requestCode;

        Opened(ActivityController<? extends Activity> controller, Intent intent, int requestCode) {
            this.controller = controller;
            this.intent = intent;
            this.requestCode = requestCode;
        }
    }

    private final Deque<Opened> mStack = new ArrayDeque<>();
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
        return open(intent, -1);
    }

    private Activity open(Intent intent, int requestCode) {
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            if (mFront != null && !mFront.get().isFinishing()) {
                mFront.pause();
            } else if (mFront != null) {
                mStack.pop();
                mFront.pause().stop().destroy();
            }
            mFront = Robolectric.buildActivity(type, intent).setup();
            mStack.push(new Opened(mFront, intent, requestCode));
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException(e);
        }
        System.out.println("screen: " + mFront.get().getClass().getSimpleName());
        return mFront.get();
    }

    /**
     * Runs the main looper once: answers a new permission request of the front activity (the
     * dialog pauses it; the answer reaches the activity before it resumes), brings the next
     * activity the app started to the front, or else, when the front one has finished, goes back
     * to the one below. Returns the front activity.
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
        // the same start, with its request code (both lists are kept in the order of the starts)
        ShadowActivity.IntentForResult forResult = started == null || mFront == null ? null
                : shadowOf(mFront.get()).getNextStartedActivityForResult();
        int requestCode = forResult == null ? -1 : forResult.requestCode;
        if (started != null && started.getComponent() == null) {
            ResolveInfo info = app().getPackageManager().resolveActivity(started, 0);
            if (info == null || !app().getPackageName().equals(info.activityInfo.packageName)) {
                System.out.println("outside the app: " + started);
                return front();
            }
            started.setClassName(app(), info.activityInfo.name);
        }
        if (started != null) {
            open(started, requestCode);
        } else if (mFront != null && mFront.get().isFinishing() && mStack.size() > 1) {
            back();
        }
        return front();
    }

    /** Closes the finished front activity and resumes the one below, with the result it asked for. */
    private void back() {
        Opened done = mStack.pop();
        Activity finished = done.controller.get();
        done.controller.pause().stop().destroy();
        mFront = mStack.peek().controller;
        if (done.requestCode >= 0) {
            shadowOf(mFront.get()).receiveResult(done.intent, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        }
        mFront.resume();
        System.out.println("screen: " + mFront.get().getClass().getSimpleName());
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
