/*
 * Displays a server report page in a WebView, built from uuid, type and title extras plus the
 * logged-in user's id. initViews configures the WebView, shows a progress dialog and loads the
 * URL. The WebViewClient keeps every followed link inside this WebView and shows the dialog again,
 * and onPageFinished cancels it. Pressing Back while the dialog is up dismisses it and closes the
 * activity, and the header's left arrow also finishes it.
 */
package child.sennotech.com.child.ui.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import child.sennotech.com.child.MyApplication;
import child.sennotech.com.child.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_web_view)
public class WebViewActivity extends BaseActivity {


    private final String TAG = WebViewActivity.class.getSimpleName();

    @ViewById(R.id.wvReport)
    WebView wvReport;
    @ViewById(R.id.tv_title)
    TextView tvTitle;
    @ViewById(R.id.iv_left)
    ImageView ivLeft;
    @ViewById(R.id.iv_right)
    ImageView ivRight;
    @ViewById(R.id.view_left)
    LinearLayout viewLeft;
    @ViewById(R.id.view_right)
    LinearLayout viewRight;
    protected String type;
    private String title;
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @AfterViews
    protected void initViews() {

        viewLeft.setVisibility(View.VISIBLE);

        // Remote WebView debugging is turned on only on API 19 and above and only when the app's
        // debuggable flag is set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        WebSettings webSettings = wvReport.getSettings();
        //设置支持javascript
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setSupportZoom(false);//不支持缩放
        webSettings.setBuiltInZoomControls(false);//关闭内置的缩放控件
        webSettings.setDisplayZoomControls(false);//若上面是false，则该WebView不可缩放，这个不管设置什么都不能缩放。
        webSettings.setLoadWithOverviewMode(false);
        webSettings.setAppCacheEnabled(false);     //不缓存
        webSettings.setAllowFileAccess(true); //设置允许访问文件数据
        // getExtras() returns null when the intent carries no extras, so callers must pass at
        // least one; a missing title leaves the header text empty.
        Bundle extras = getIntent().getExtras();
        String uuid = extras.getString("uuid");
        type = extras.getString("type");
        title = extras.getString("title");
        tvTitle.setText(title);
        Log.e(TAG, "uuid=" + uuid + ",type=" + type);
        wvReport.setInitialScale(100);
        // A null type falls back to PA11, while a null uuid is concatenated as the text "null";
        // e.g. uuid abc and no type give the query uuid=abc&type=PA11&userId= followed by the user
        // id.
        String url = "https://m.kidapp.example/kid/?uuid=" + uuid + "&type=" + (type == null ? "PA11" : type) + "&userId=" + MyApplication.userinfo.getUserId();
        Log.e("TAG", url);
        // The dialog goes up before loading starts and stays until onPageFinished cancels it.
        progressDialog = ProgressDialog.show(this, null, "正在加载中...");
        progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                // Only the first back-key event counts, so auto-repeat is ignored; returning false
                // leaves the key unconsumed for the dialog's own handling.
                if (keyCode == KeyEvent.KEYCODE_BACK
                        && event.getRepeatCount() == 0) {
                    dialog.dismiss();
                    WebViewActivity.this.finish();
                }
                return false;
            }
        });
        // loadUrl and the page callbacks both run on the main thread, so the client set below is
        // registered before any callback for this load arrives.
        wvReport.loadUrl(url);

        wvReport.setWebViewClient(new WebViewClient() {
            // 在当前WebView中打开链接，不跳出浏览器
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the URL here and returning true keeps navigation inside this WebView;
                // the dialog is shown again for each followed link.
                if (progressDialog != null) {
                    progressDialog.show();
                }
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url,
                                      Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Cancels the dialog after each page finishes; cancelling a dialog that is already
                // hidden does nothing.
                progressDialog.cancel();
            }

        });

    }

    @Click(R.id.iv_left)
    public void onClick() {
        finish();
    }


}
