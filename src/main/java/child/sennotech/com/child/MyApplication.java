/*
 * Sets up process-wide state when the app starts and keeps it in statics that the rest of the code
 * reads, such as the logged-in user and the chosen child. onCreate publishes the instance,
 * configures OkGo and Realm, begins tracking activities, and binds the BLE service. The service
 * handle is only set once the binding callback runs, so getSennoSmartBleService returns null
 * before then and after a disconnect.
 */
package child.sennotech.com.child;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;

import child.sennotech.com.child.model.Child;
import child.sennotech.com.child.model.OtherMember;
import child.sennotech.com.child.model.UserBean;
import child.sennotech.com.child.service.SennoSmartBleService;
import child.sennotech.com.child.service.SennoSmartBleService_;

import com.lzy.okgo.OkGo;

import io.realm.Realm;
import io.realm.RealmConfiguration;

import java.util.ArrayList;
import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

import org.androidannotations.annotations.EApplication;

@EApplication
public class MyApplication extends Application {
    /**
     * The one setting that points every OkGo request at another server (scheme, host and port
     * replaced, path kept), such as the server stand-in on this machine: http://127.0.0.1:8080.
     * Unset, requests go where the code says.
     */
    public static final String SERVER_PROPERTY = "child.server";

    /** The chosen child; kidId 0 until the family has one. */
    public static Child childinfo = new Child();
    public static UserBean.DataBean userinfo;
    public static OtherMember otherMember;
    public static boolean isLogined;

    private static MyApplication sInstance;
    /**
     * Changed only by the lifecycle callbacks registered in onCreate, so it holds exactly the
     * activities that have been created and not yet destroyed.
     */
    private final List<Activity> mActivities = new ArrayList<>();
    private SennoSmartBleService mSennoSmartBleService;

    private final ServiceConnection mBleConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Runs asynchronously some time after bindService, and again after each reconnect.
            mSennoSmartBleService = ((SennoSmartBleService.LocalBinder) service).getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mSennoSmartBleService = null;
        }
    };

    public static MyApplication instance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        OkGo.getInstance().init(this);
        String server = System.getProperty(SERVER_PROPERTY);
        if (server != null && !server.isEmpty()) {
            // HttpUrl.get throws on a malformed value, so a bad property stops app start. The
            // interceptor keeps each request's path and query and swaps only scheme, host and
            // port: a request for /user/login on any host goes to the property's host and port.
            HttpUrl target = HttpUrl.get(server);
            OkGo.getInstance().setOkHttpClient(new OkHttpClient.Builder()
                    .addInterceptor(chain -> chain.proceed(chain.request().newBuilder()
                            .url(chain.request().url().newBuilder()
                                    .scheme(target.scheme()).host(target.host()).port(target.port()).build())
                            .build()))
                    .build());
        }
        Realm.setDefaultConfiguration(new RealmConfiguration.Builder(this).build());
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                mActivities.add(activity);
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                mActivities.remove(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }
        });
        // BIND_AUTO_CREATE creates the service if it isn't running; the handle comes back later
        // through mBleConnection.
        bindService(SennoSmartBleService_.intent(this).get(), mBleConnection, Context.BIND_AUTO_CREATE);
    }

    /** Null until the service is bound. */
    public SennoSmartBleService getSennoSmartBleService() {
        return mSennoSmartBleService;
    }

    /** Ends every activity of the app that is still open. */
    public void finishAllActivities() {
        // Iterates a copy because onActivityDestroyed removes entries from mActivities, which
        // would otherwise disturb the loop.
        for (Activity activity : new ArrayList<>(mActivities)) {
            activity.finish();
        }
    }
}
