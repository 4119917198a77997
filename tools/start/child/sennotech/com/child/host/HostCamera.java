package child.sennotech.com.child.host;

import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

/**
 * The phone's camera (robolectric.properties registers it): Robolectric's camera only records what
 * the app asks; this one also answers as a camera does, later on the main looper: a focus request
 * with "focused", a picture with the JPEG of what is in front of the lens. It zooms (0..30).
 */
@Implements(Camera.class)
public class HostCamera extends ShadowCamera {
    /** What is in front of the lens: the JPEG every picture gives (empty until a scene is set). */
    public static byte[] scene = new byte[0];
    /** The camera the app opened last. */
    public static Camera opened;

    @RealObject
    private Camera camera;

    @Implementation
    protected static Camera open(int cameraId) {
        opened = ShadowCamera.open(cameraId);
        Camera.Parameters parameters = opened.getParameters();
        if (parameters.get("max-zoom") == null) {
            parameters.set("zoom-supported", "true");
            parameters.set("max-zoom", 30);
            parameters.set("zoom", 0);
        }
        return opened;
    }

    @Implementation
    protected void autoFocus(Camera.AutoFocusCallback callback) {
        super.autoFocus(callback);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (hasRequestedAutoFocus()) {
                invokeAutoFocusCallback(true, camera);
            }
        });
    }

    @Implementation
    protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
        byte[] picture = scene.clone();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (shutter != null) {
                shutter.onShutter();
            }
            if (raw != null) {
                raw.onPictureTaken(null, camera);
            }
            if (jpeg != null) {
                jpeg.onPictureTaken(picture, camera);
            }
        });
    }
}
