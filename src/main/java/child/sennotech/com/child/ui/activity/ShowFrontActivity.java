/*
 * Shows a captured picture from a file path passed in the intent, sized to the width and height
 * extras, and offers to capture another side. The ImageView is set from the path as a URI, and the
 * same path is also decoded separately into mBitmap. The entry button starts CameraActivity_ for a
 * result with which_side set to "side", and onActivityResult reads the returned path and size only
 * when the result is OK and the request code is 0.
 */
package child.sennotech.com.child.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import child.sennotech.com.child.R;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_show_pic)
public class ShowFrontActivity extends Activity {

    @ViewById(R.id.img)
    protected ImageView img;

    @ViewById(R.id.btn_reset)
    protected Button mBtnReset;
    @ViewById(R.id.btn_entry)
    protected Button mBtnEntry;
    @ViewById(R.id.rl)
    protected RelativeLayout rl;

    private int index;
    private int picHeight;
    private int picWidth;
    private Bitmap mBitmap;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @AfterViews
    protected void initView() {
        // A missing extra yields 0, so the ImageView would be laid out at 0 by 0 pixels.
        picWidth = getIntent().getIntExtra("PIC_WIDTH", 0);
        picHeight = getIntent().getIntExtra("PIC_HEIGHT", 0);
        img.setImageURI(Uri.parse(getIntent().getStringExtra("IMG_PATH")));
        // Replaces the ImageView's params with plain RelativeLayout params of the given pixel
        // size, so any positioning rules from the layout XML no longer apply.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(picWidth, picHeight);
        img.setLayoutParams(layoutParams);
        String path = getIntent().getStringExtra("IMG_PATH");
        // 第一步：读取本地路径，创建一个bitmap
        FileInputStream fis = null;
        // A missing file is caught and logged, leaving mBitmap null; the stream is closed in
        // finally whether or not decoding succeeded.
        try {
            fis = new FileInputStream(path);
            mBitmap = BitmapFactory.decodeStream(fis);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (null != fis) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        mBtnEntry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 0 is the one onActivityResult checks for.
                CameraActivity_.intent(ShowFrontActivity.this)
                        .extra("which_side", "side")
                        .startForResult(0);
            }
        });
        mBtnReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both checks are needed: a cancelled camera returns a non-OK code and may return null
        // data.
        if (resultCode == RESULT_OK && requestCode == 0) {
            String imgPath = data.getStringExtra("IMG_PATH");
            int picWidth = data.getIntExtra("PIC_WIDTH", 0);
            int picHeight = data.getIntExtra("PIC_HEIGHT", 0);
        }
    }
}
