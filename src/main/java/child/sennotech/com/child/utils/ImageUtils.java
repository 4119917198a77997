package child.sennotech.com.child.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.Log;

import child.sennotech.com.child.Constant;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Photos of the camera screens: turning the camera's picture upright and writing it as a JPEG.
 */
public class ImageUtils {

    /**
     * Turns the picture by Constant.degree, the phone's orientation that the camera screens keep
     * (90 when held upright, as the back camera's sensor lies landscape).
     */
    public static Bitmap RotateImage(Bitmap bitmap) {
        if (Constant.degree % 360 == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(Constant.degree);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Writes the bitmap as a JPEG of the given quality to path, creating its folder. Returns
     * false when the file cannot be written.
     */
    public static boolean saveJPGE_After(Context context, Bitmap bitmap, String path, int quality) {
        File file = new File(path);
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        } catch (IOException e) {
            Log.e("ImageUtils", "cannot write " + path, e);
            return false;
        }
    }
}
