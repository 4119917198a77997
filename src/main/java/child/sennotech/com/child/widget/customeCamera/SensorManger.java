/*
 * A single shared instance that turns accelerometer readings into a "settled after moving" event.
 * initSensorManager must run before registerListener, which resets the reading history and starts
 * readings. Each reading is compared with the one before. A jump on any axis marks moving and
 * stamps the time. The first calm reading more than STILL_MS after the last jump clears moving and
 * calls the listener, unless lockFocus has been called and unLockFocus not yet.
 */
package child.sennotech.com.child.widget.customeCamera;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.SystemClock;

/**
 * Watches the accelerometer for the camera screens: once the phone has moved and then been held
 * still, it tells the listener (which refocuses), unless the focus is locked by a tap or a shot.
 */
public class SensorManger implements SensorEventListener {

    /** A change of any axis above this (m/s²) between two readings counts as moving. */
    private static final float MOVE_THRESHOLD = 1.4f;
    /** Held still this long (ms) after moving counts as settled. */
    private static final long STILL_MS = 500;

    private static SensorManger instance;

    private SensorManager sensorManager;
    private Sensor accelerometer;
    private OnAccelSensorListener listener;
    /**
     * Only suppresses the callback; detection goes on, so a settle that happens while locked is
     * used up and not replayed after unlocking.
     */
    private boolean focusLocked;
    /**
     * False until the first reading after registering; that reading only sets the baseline.
     */
    private boolean hasLast;
    private float lastX, lastY, lastZ;
    private boolean moving;
    /**
     * Time of the last jump, in elapsedRealtime milliseconds.
     */
    private long lastMoveTime;

    public interface OnAccelSensorListener {
        void onAccelSensor();
    }

    public static synchronized SensorManger getIntance() {
        if (instance == null) {
            instance = new SensorManger();
        }
        return instance;
    }

    public void initSensorManager(Context context) {
        // The application context is used so the shared instance holds no activity; the
        // accelerometer stays null on devices without one, and registerListener then does nothing.
        sensorManager = (SensorManager) context.getApplicationContext().getSystemService(Context.SENSOR_SERVICE);
        accelerometer = sensorManager == null ? null : sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
    }

    public void setAccelSensorListener(OnAccelSensorListener listener) {
        this.listener = listener;
    }

    public void registerListener() {
        if (sensorManager != null && accelerometer != null) {
            // Clearing these keeps readings from an earlier registration from being compared with
            // new ones.
            hasLast = false;
            moving = false;
            sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    public void unRegisterListener() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
    }

    public void lockFocus() {
        focusLocked = true;
    }

    public void unLockFocus() {
        focusLocked = false;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() != Sensor.TYPE_ACCELEROMETER) {
            return;
        }
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];
        long now = SystemClock.elapsedRealtime();
        if (hasLast) {
            // The largest single-axis change: readings (0, 9.8, 0) then (1.5, 9.8, 0) give 1.5,
            // above 1.4, so moving.
            float delta = Math.max(Math.abs(x - lastX), Math.max(Math.abs(y - lastY), Math.abs(z - lastZ)));
            if (delta > MOVE_THRESHOLD) {
                moving = true;
                lastMoveTime = now;
            } else if (moving && now - lastMoveTime > STILL_MS) {
                moving = false;
                if (!focusLocked && listener != null) {
                    listener.onAccelSensor();
                }
            }
        }
        // The baseline moves with every reading, so a slow tilt made of small steps never counts
        // as moving.
        lastX = x;
        lastY = y;
        lastZ = z;
        hasLast = true;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
