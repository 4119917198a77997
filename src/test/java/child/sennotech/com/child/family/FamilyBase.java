package child.sennotech.com.child.family;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import child.sennotech.com.child.AppTest;
import child.sennotech.com.child.MyApplication;
import child.sennotech.com.child.R;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Base64;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Helpers of the family tests: clicks, rows, dialogs, toasts, and the server's side read over HTTP. */
public abstract class FamilyBase extends AppTest {

    /** Waits until the toast has been shown (others may follow it at once). */
    protected boolean toast(String text) {
        return host.waitFor(() -> ShadowToast.showedToast(text));
    }

    /** The question dialog on screen (the main screen may have shown its own dialog too). */
    protected AlertDialog question() {
        AlertDialog[] shown = new AlertDialog[1];
        assertTrue(host.waitFor(() -> {
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog instanceof AlertDialog && dialog.isShowing()) {
                    shown[0] = (AlertDialog) dialog;
                }
            }
            return shown[0] != null;
        }));
        return shown[0];
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** The user picks a date in the birthday picker (month from 0). */
    static void pickBirthday(Activity activity, int year, int month, int day) {
        click(activity, R.id.tv_birthday);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
    }

    /** Drags a ruler sideways by dx pixels (to the left brings higher values). */
    static void drag(View ruler, float dx) {
        long now = SystemClock.uptimeMillis();
        ruler.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 500, 10, 0));
        ruler.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 500 + dx, 10, 0));
    }

    static AlertDialog latestDialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Lets the screens' delayed work (member management reads the BLE service after a second) run. */
    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Adds a child to the logged-in user's family on the server; returns it. */
    static JsonObject addKid(String nickname, String gender) throws IOException {
        return JsonParser.parseString(post("/api/v1/kids", new FormBody.Builder()
                .add("userId", MyApplication.userinfo.getUserId()).add("nickname", nickname).add("gender", gender)
                .add("birth", "2015-06-01").add("height", "120").add("weight", "25").build()))
                .getAsJsonObject().getAsJsonObject("data");
    }

    /** The user's id, read from the token the server gives at login. */
    static String userIdOf(String phone, String password) throws IOException {
        String token = JsonParser.parseString(post("/api/v1/token", new FormBody.Builder().add("username", phone)
                .add("password", password).build())).getAsJsonObject().getAsJsonObject("data").get("token").getAsString();
        return JsonParser.parseString(new String(Base64.getUrlDecoder().decode(token.split("\\.")[1]), StandardCharsets.UTF_8))
                .getAsJsonObject().get("id").getAsString();
    }

    static boolean userStatus(String userId) {
        try {
            return user(userId).get("userStatus").getAsBoolean();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    static JsonArray kids(String familyId) throws IOException {
        return JsonParser.parseString(get("/api/v1/kids/list/" + familyId)).getAsJsonObject().getAsJsonArray("data");
    }

    static JsonObject user(String userId) throws IOException {
        return JsonParser.parseString(get("/api/v1/users/" + userId)).getAsJsonObject().getAsJsonObject("data");
    }

    static String get(String path) throws IOException {
        try (okhttp3.Response response = new OkHttpClient().newCall(
                new Request.Builder().url(server.url() + path).build()).execute()) {
            return response.body().string();
        }
    }
}
