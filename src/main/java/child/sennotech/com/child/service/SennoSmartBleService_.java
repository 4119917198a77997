/*
 * Subclass that wires the annotations of SennoSmartBleService. While the service is alive it
 * registers a receiver that forwards the device-disconnected broadcast to onDeviceDisconnected.
 */
package child.sennotech.com.child.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import org.androidannotations.api.builder.ServiceIntentBuilder;

public final class SennoSmartBleService_ extends SennoSmartBleService {

    private final IntentFilter intentFilter1_ = new IntentFilter();
    /**
     * Ignores the intent's contents and only triggers the parent's handler.
     */
    private final BroadcastReceiver onDeviceDisconnectedReceiver_ = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            onDeviceDisconnected();
        }
    };

    /**
     * Starting the service through this builder targets this subclass, so the disconnect receiver
     * is registered.
     */
    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    private void init_() {
        // The same action string as in the parent's annotation on onDeviceDisconnected.
        intentFilter1_.addAction("com.sennotech.kisscat.ble.BluetoothLeDevice.ACTION_DISCONNECTED");
        registerReceiver(onDeviceDisconnectedReceiver_, intentFilter1_);
    }

    @Override
    public void onCreate() {
        // Registers the receiver before the parent's onCreate runs.
        init_();
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        // Unregisters before the parent's teardown, matching the registration in init_.
        unregisterReceiver(onDeviceDisconnectedReceiver_);
        super.onDestroy();
    }

    public static class IntentBuilder_
            extends ServiceIntentBuilder<SennoSmartBleService_.IntentBuilder_> {

        public IntentBuilder_(Context context) {
            super(context, SennoSmartBleService_.class);
        }
    }
}
