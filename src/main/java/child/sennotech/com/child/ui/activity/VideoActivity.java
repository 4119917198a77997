/*
 * Video screen that inflates its layout without a window title and does no setup after views are
 * bound. Its only behaviour is cancelling, in onDestroy, any OkGo requests tagged with this
 * activity.
 */
package child.sennotech.com.child.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

import child.sennotech.com.child.R;

import com.lzy.okgo.OkGo;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.WindowFeature;

/**
 * 视频页面
 */
@EActivity(R.layout.activity_video)
@WindowFeature(Window.FEATURE_NO_TITLE)
public class VideoActivity extends Activity {

    private final String TAG = VideoActivity.class.getSimpleName();



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @AfterViews
    protected void initViews() {


    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        OkGo.getInstance().cancelTag(this);    // 页面销毁时取消本页的网络请求
    }

}
