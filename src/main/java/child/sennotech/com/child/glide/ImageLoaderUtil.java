package child.sennotech.com.child.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.widget.ImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Loads images into ImageViews through Glide. The placeholder is shown while loading and when the
 * url is empty or fails. The "Cicle" variants crop the image to a circle.
 */
public class ImageLoaderUtil {

    public static void displayImage(String url, ImageView imageView, int placeholderRes) {
        Glide.with(context(imageView)).load(url).placeholder(placeholderRes).error(placeholderRes).into(imageView);
    }

    /**
     * Shows a drawable resource, cropped to a circle when isCircle is true.
     */
    public static void displayImage(int resId, ImageView imageView, boolean isCircle) {
        DrawableRequestBuilder<Integer> request = Glide.with(context(imageView)).load(resId);
        if (isCircle) {
            request = request.transform(new CircleTransform(context(imageView)));
        }
        request.into(imageView);
    }

    public static void displayCicleImage(String url, ImageView imageView, int placeholderRes) {
        Glide.with(context(imageView)).load(url).placeholder(placeholderRes).error(placeholderRes)
                .transform(new CircleTransform(context(imageView))).into(imageView);
    }

    /**
     * As displayCicleImage, but always fetched anew (no memory or disk cache), for avatars that
     * change under the same url.
     */
    public static void displayCicleImageNoCache(String url, ImageView imageView, int placeholderRes) {
        Glide.with(context(imageView)).load(url).placeholder(placeholderRes).error(placeholderRes)
                .skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE)
                .transform(new CircleTransform(context(imageView))).into(imageView);
    }

    /**
     * The application context, so a load answered after the screen closed does not throw.
     */
    private static Context context(ImageView imageView) {
        return imageView.getContext().getApplicationContext();
    }

    /**
     * Crops a bitmap to the largest centred circle; the corners become transparent.
     */
    private static class CircleTransform extends BitmapTransformation {

        CircleTransform(Context context) {
            super(context);
        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
            int size = Math.min(toTransform.getWidth(), toTransform.getHeight());
            Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);
            if (result == null) {
                result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            }
            BitmapShader shader = new BitmapShader(toTransform, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP);
            Matrix matrix = new Matrix();
            matrix.setTranslate(-(toTransform.getWidth() - size) / 2f, -(toTransform.getHeight() - size) / 2f);
            shader.setLocalMatrix(matrix);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setShader(shader);
            float radius = size / 2f;
            new Canvas(result).drawCircle(radius, radius, radius, paint);
            return result;
        }

        @Override
        public String getId() {
            return CircleTransform.class.getName();
        }
    }
}
