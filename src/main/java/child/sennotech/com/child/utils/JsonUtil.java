/*
 * Reads a whole text file from the app's assets into one String through a UTF-8 line reader.
 */
package child.sennotech.com.child.utils;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class JsonUtil {
    private static final String TAG = "JsonUtil";

    /** The whole text of an asset file (UTF-8); empty when it cannot be read. */
    public static String readData(Context context, String fileName) {
        StringBuilder sb = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(
                new InputStreamReader(context.getAssets().open(fileName), "UTF-8"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // readLine drops line endings, so each line gets a newline back; "\r\n" endings
                // come out as "\n" and the text always ends with one.
                sb.append(line).append('\n');
            }
        } catch (IOException e) {
            // A failure partway through keeps the lines already read, so the text may be partial
            // rather than empty.
            Log.e(TAG, "cannot read asset " + fileName, e);
        }
        return sb.toString();
    }
}
