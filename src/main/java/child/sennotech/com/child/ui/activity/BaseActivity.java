/*
 * Base for the app's screens: it keeps the MyApplication instance, shows short toasts, manages one
 * lazily created, non-cancelable progress dialog, and forwards permission results to
 * XPermissionUtils so subclasses get them without overriding.
 */
package child.sennotech.com.child.ui.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import child.sennotech.com.child.MyApplication;
import child.sennotech.com.child.utils.XPermissionUtils;

public class BaseActivity extends AppCompatActivity {
    protected MyApplication mApplication;
    private ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Throws ClassCastException unless the app's Application class is MyApplication.
        mApplication = (MyApplication) getApplication();
    }

    protected void toast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    protected void showProgress(String message) {
        // Created once and reused, so repeated calls only change the message; as it can't be
        // cancelled by the user, each show needs a matching hideProgress.
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setCancelable(false);
        }
        mProgressDialog.setMessage(message);
        mProgressDialog.show();
    }

    protected void hideProgress() {
        // These checks make hideProgress a no-op before any showProgress or when the dialog is
        // already dismissed.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    protected void exitApp() {
        ((MyApplication) getApplication()).finishAllActivities();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Runs after the framework's own handling, so XPermissionUtils sees every result that
        // reaches any subclass.
        XPermissionUtils.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }
}
