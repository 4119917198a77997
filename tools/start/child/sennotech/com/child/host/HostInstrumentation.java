package child.sennotech.com.child.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.app.Service;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowInstrumentation;

/**
 * The host's part in binding a service (robolectric.properties registers it): Android creates the
 * service named by the intent once and hands its binder to every connection; Robolectric alone
 * hands a null binder.
 */
@Implements(Instrumentation.class)
public class HostInstrumentation extends ShadowInstrumentation {
    private final Map<String, IBinder> mBinders = new HashMap<>();

    @Override
    protected boolean bindService(Intent intent, ServiceConnection connection, int flags) {
        String name = intent.getComponent().getClassName();
        IBinder binder = mBinders.get(name);
        if (binder == null) {
            // the host device has Bluetooth LE
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                    .setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
            try {
                Service service = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent)
                        .create().get();
                binder = service.onBind(intent);
            } catch (ClassNotFoundException e) {
                return false;
            }
            mBinders.put(name, binder);
        }
        IBinder bound = binder;
        new Handler(Looper.getMainLooper()).post(() -> connection.onServiceConnected(intent.getComponent(), bound));
        return true;
    }
}
