// Stand-in for Luban (top.zibin.luban.Luban, an image compressor no registry serves). launch()
// compresses on a background thread: an image larger than ignoreBy KB is decoded (halved until its
// longer side is at most 1920 px) and saved again as JPEG (quality 60) in the target folder (the
// cache folder when none is set); a smaller one is handed back as it is. The listener is called on
// the main thread.
package top.zibin.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class Luban {
    private static final int MAX_SIDE = 1920;
    private static final int QUALITY = 60;

    public static Builder with(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context context;
        private File file;
        private int ignoreByKb = 100;
        private String targetDir;
        private OnCompressListener listener;

        Builder(Context context) {
            this.context = context;
        }

        public Builder load(File file) {
            this.file = file;
            return this;
        }

        public Builder ignoreBy(int kb) {
            ignoreByKb = kb;
            return this;
        }

        public Builder setTargetDir(String targetDir) {
            this.targetDir = targetDir;
            return this;
        }

        public Builder setCompressListener(OnCompressListener listener) {
            this.listener = listener;
            return this;
        }

        public void launch() {
            final Handler main = new Handler(Looper.getMainLooper());
            final File source = file;
            final File dir = targetDir != null ? new File(targetDir) : context.getCacheDir();
            final long limit = ignoreByKb * 1024L;
            final OnCompressListener callback = listener;
            if (callback != null) {
                main.post(callback::onStart);
            }
            new Thread(() -> {
                try {
                    if (!source.isFile()) {
                        throw new FileNotFoundException(source.getPath());
                    }
                    File result = source.length() <= limit ? source : compress(source, dir);
                    if (callback != null) {
                        main.post(() -> callback.onSuccess(result));
                    }
                } catch (Exception e) {
                    if (callback != null) {
                        main.post(() -> callback.onError(e));
                    }
                }
            }, "Luban").start();
        }

        private static File compress(File source, File dir) throws IOException {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(source.getAbsolutePath(), options);
            int side = Math.max(options.outWidth, options.outHeight);
            options.inSampleSize = 1;
            // Plain halving down to a 1920 px long side; Luban itself works out the sample size
            // with its own formula from the image's aspect ratio and long side, so the output
            // sizes differ.
            while (side / options.inSampleSize > MAX_SIDE) {
                options.inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            // The decoded bitmap is saved without turning it by the JPEG's EXIF orientation,
            // unlike Luban, which rotates JPEG sources before saving them.
            Bitmap bitmap = BitmapFactory.decodeFile(source.getAbsolutePath(), options);
            if (bitmap == null) {
                throw new IOException("not an image: " + source);
            }
            if (!dir.isDirectory() && !dir.mkdirs()) {
                throw new IOException("cannot create folder " + dir);
            }
            File out = new File(dir, System.currentTimeMillis() + ".jpg");
            try (OutputStream stream = new FileOutputStream(out)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, stream);
            } finally {
                bitmap.recycle();
            }
            return out;
        }
    }
}
