/*
 * Subclass that wires the annotations of InsoleXHttpService. It injects the application instance
 * and, for the service's lifetime, registers a receiver that forwards connectivity-change
 * broadcasts to onReceiveConnectivityChange.
 */
package child.sennotech.com.child.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import child.sennotech.com.child.MyApplication_;

import org.androidannotations.api.builder.ServiceIntentBuilder;

public final class InsoleXHttpService_ extends InsoleXHttpService {

	private final IntentFilter intentFilter1_ = new IntentFilter();
	/**
	 * Ignores the broadcast's intent and only triggers the parent's connectivity check.
	 */
	private final BroadcastReceiver onReceiveConnectivityChangeReceiver_ = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			onReceiveConnectivityChange();
		}

	}
	;

	/**
	 * Starting the service through this builder targets this subclass, which is the class that
	 * registers the receiver and injects mApplication.
	 */
	public static InsoleXHttpService_.IntentBuilder_ intent(Context context) {
		return new InsoleXHttpService_.IntentBuilder_(context);
	}

	private void init_() {
		mApplication = MyApplication_.getInstance();

		// This action string is the value of ConnectivityManager.CONNECTIVITY_ACTION used in the
		// parent's annotation.
		intentFilter1_.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		registerReceiver(onReceiveConnectivityChangeReceiver_, intentFilter1_);
	}

	@Override
	public void onCreate() {
		// Runs before the parent's onCreate, so mApplication and the receiver are ready when that
		// code runs.
		init_();
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		// Unregisters before the parent's teardown, pairing with the registration in init_.
		unregisterReceiver(onReceiveConnectivityChangeReceiver_);
		super.onDestroy();
	}

	public static class IntentBuilder_
			extends ServiceIntentBuilder<InsoleXHttpService_.IntentBuilder_> {

		public IntentBuilder_(Context context) {
			super(context, InsoleXHttpService_.class);
		}

	}

}
