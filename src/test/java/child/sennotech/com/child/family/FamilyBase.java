package child.sennotech.com.child.family;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import child.sennotech.com.child.AppTest;
import child.sennotech.com.child.MyApplication;
import child.sennotech.com.child.R;

import com.google.gson.JsonObject;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Helpers of the family tests: rows, dialogs, toasts, rulers, and the family on the server. */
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

    static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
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

    /** Adds a child to the logged-in user's family on the server; returns it. */
    static JsonObject addKid(String nickname, String gender) {
        return addKid(MyApplication.userinfo.getUserId(), nickname, gender, "2015-06-01", 120, 25);
    }

    static boolean userStatus(String userId) {
        return user(userId).get("userStatus").getAsBoolean();
    }
}
