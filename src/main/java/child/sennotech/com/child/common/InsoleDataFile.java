/*
 * Turns raw sensor packets into fixed-size binary records and appends them to a file in the app's
 * "report" directory. The constructor creates the directory if needed, opens the file named name +
 * "0" in append mode and writes a single 0xC0 header byte. Because the file is appended to, each
 * reopening adds another header byte. write decodes one little-endian packet, scales its values
 * and appends a 32-byte record. close flushes and releases the stream, then asks the media scanner
 * to index the file. write and close both lock on the stream object.
 */
package child.sennotech.com.child.common;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import child.sennotech.com.child.MyApplication;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class InsoleDataFile {


    private static final int LENGTH_ORIGIN_DATA = 32;
    /**
     * Size of each output record: one 8-byte double for time plus six 4-byte floats, 8 + 6 × 4 =
     * 32.
     */
    private static final int LENGTH_ACC_GYR_DATA = 32;
    private static final int LENGTH_ACC_GYR_QUA_DATA = 48;
    private static final int ROWS_BUFFERED_READ = 100;
    /**
     * Multiplier from a raw acceleration count to the stored value; for example, a raw 209 becomes
     * 209 × 0.00478515625 ≈ 1.0001.
     */
    private static final double ACC_CO = 0.00478515625;
    /**
     * Spreads 4000 across the 16-bit range, 4000 / 65536 = 0.06103515625 per count, so a raw 32767
     * becomes about 1999.94.
     */
    private static final double ANGLE_VELOCITY_CO = 4000.0 / 0x10000;
    private static final double TIME_OFFSET_CO = 0.0003125;

    private final String mFilepath;
    private final Context mContext;
    /**
     * Not final because close sets it to null; it is also the lock object shared by write and
     * close.
     */
    private BufferedOutputStream mOutput;


    public InsoleDataFile(Context context, String name) throws IOException {
        mContext = context;
        File dir = directory();
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException();
        }

        // Append mode keeps earlier records when the same name is reopened.
        File file = new File(dir, name + "0");
        mFilepath = file.getAbsolutePath();
        mOutput = new BufferedOutputStream(new FileOutputStream(file, true));
        // file header byte
        mOutput.write(new byte[]{(byte) 0xC0});
    }

    public static File directory() {
        return new File(MyApplication.instance().getFilesDir(), "report");
    }

    /**
     * Needs at least 16 bytes in data; a shorter array makes ByteBuffer throw
     * BufferUnderflowException, which is not caught here. Must not be called after close, since
     * the lock object is then null.
     */
    public void write(byte[] data) {
        synchronized (mOutput) {
            try {
                ByteBuffer b = ByteBuffer.wrap(data);
                b.order(ByteOrder.LITTLE_ENDIAN);

                int time = b.getInt();
                // getShort sign-extends, so raw values range from -32768 to 32767.
                int angularVelocityX = b.getShort();
                int angularVelocityY = b.getShort();
                int angularVelocityZ = b.getShort();
                int accX = b.getShort();
                int accY = b.getShort();
                int accZ = b.getShort();

                b = ByteBuffer.allocate(LENGTH_ACC_GYR_DATA);
                b.order(ByteOrder.LITTLE_ENDIAN);
                // The raw time count is scaled by 0.01; for example, 12345 is stored as 123.45.
                b.putDouble(time * 0.01);
                b.putFloat((float) (angularVelocityX * ANGLE_VELOCITY_CO));
                b.putFloat((float) (angularVelocityY * ANGLE_VELOCITY_CO));
                b.putFloat((float) (angularVelocityZ * ANGLE_VELOCITY_CO));
                b.putFloat((float) (accX * ACC_CO));
                b.putFloat((float) (accY * ACC_CO));
                b.putFloat((float) (accZ * ACC_CO));

                // Any IOException is swallowed, so a failed write drops that record without
                // notice.
                mOutput.write(b.array());
            } catch (IOException ignore) {
            }
        }
    }

    public void close() {
        // SennoSmart closes the file when its day ends; MainActivity closes it again on leaving.
        if (mOutput == null) {
            return;
        }
        // The stream is closed twice, once in try and again in finally, and then the field is set
        // to null. Any later close therefore returns early and does not broadcast again.
        synchronized (mOutput) {
            try {
                mOutput.close();
            } catch (IOException e) {

            } finally {
                if(mOutput!=null) {
                    try {
                        mOutput.close();
                        mOutput = null;
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                }
            }

        }

        // Runs only on the first close, because a later call returns before reaching this line.
        mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(mFilepath))));

    }

}
