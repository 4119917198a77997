/*
 * Shows the details of one risk in a WebView. It reads the risk id from the launching intent and
 * builds the page address from it. A modal loading dialog is shown before loading starts and is
 * cancelled when a page finishes. Links followed inside the page load in the same WebView and
 * bring the dialog back. JavaScript is enabled, zooming is turned off, and remote debugging is
 * enabled only for debuggable builds on KitKat or later.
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

import child.sennotech.com.child.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_web_view)
public class RiskDetailWebViewActivity extends BaseActivity {
    private final String TAG = RiskDetailWebViewActivity.class.getSimpleName();
    @ViewById(R.id.iv_left)
    ImageView ivLeft;
    @ViewById(R.id.view_left)
    LinearLayout viewLeft;
    @ViewById(R.id.tv_title)
    TextView tvTitle;
    @ViewById(R.id.iv_right)
    ImageView ivRight;
    @ViewById(R.id.view_right)
    LinearLayout viewRight;
    @ViewById(R.id.wvReport)
    WebView wvReport;

    private String riskId;
    private String title;
    protected String type;

    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @AfterViews
    protected void initViews() {
        viewLeft.setVisibility(View.VISIBLE);
        //如果API大于18，可以使用此种方法打开调试
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        //使webView可以执行javascript脚本
        WebSettings webSettings = wvReport.getSettings();

        webSettings.setJavaScriptEnabled(true);
        //使webView可以使用手机端布局
        webSettings.setUseWideViewPort(true);
        //是否支持缩放
        webSettings.setSupportZoom(false);
        // 设置是否显示放大及缩小控件
        webSettings.setBuiltInZoomControls(false);
        // 设置是否显示加载缩放按钮
        webSettings.setDisplayZoomControls(false);
        //web是否以手机的比例显示
        webSettings.setLoadWithOverviewMode(false);

        webSettings.setAppCacheEnabled(false);
        webSettings.setAllowFileAccess(true);

        // The starting intent must carry an extras bundle holding the risk id under the key "id".
        riskId = getIntent().getExtras().getString("id");
        tvTitle.setText("风险详情");
        // 100 sets the initial zoom to 100 percent.
        wvReport.setInitialScale(100);
        //加载网址
        String urlStr = "https://service.example/smarchkid/?type=posture&riskId=" + riskId + "#/riskDetails";
        Log.e("TAG", urlStr);
        // The dialog appears before loadUrl is called and stays up until onPageFinished cancels
        // it.
        progressDialog = ProgressDialog.show(this, null, "正在加载中...");
        progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // A back press while the dialog is up closes both the dialog and this screen;
                // returning false leaves the key event unconsumed.
                if (keyCode == KeyEvent.KEYCODE_BACK
                        && event.getRepeatCount() == 0) {
                    dialog.dismiss();
                    finish();
                }
                return false;
            }
        });
        wvReport.loadUrl(urlStr);
        //重写WebViewClient方法，加载页面s
        wvReport.setWebViewClient(new WebViewClient() {
            //点击页面已有的链接，也是使用本浏览器打开页面
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links followed inside the page reopen the loading dialog and load in this same
                // WebView instead of being handed elsewhere.
                if (progressDialog != null) {
                    progressDialog.show();
                }
                view.loadUrl(url);
                return true;//返回true，必须自己处理网页动射
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                // Runs for every page that finishes, including pages reached through links, and
                // closes the dialog each time.
                progressDialog.cancel();
            }
        });
    }
    @Click(R.id.iv_left)
    public void onClick() {
        finish();
    }
}
