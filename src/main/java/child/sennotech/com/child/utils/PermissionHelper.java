package child.sennotech.com.child.utils;

import android.hardware.Camera;

/**
 * Some systems report the camera permission as held while they still refuse the camera, so
 * isCameraEnable tries to open it.
 */
public class PermissionHelper {

    public static boolean isCameraEnable() {
        Camera camera = null;
        try {
            camera = Camera.open();
            return camera != null;
        } catch (RuntimeException e) {
            return false;
        } finally {
            if (camera != null) {
                camera.release();
            }
        }
    }
}
