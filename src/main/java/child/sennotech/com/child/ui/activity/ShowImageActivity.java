/*
 * Inflates a layout holding a single ImageView injected as iv; nothing in this class sets its
 * image.
 */
package child.sennotech.com.child.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;

import child.sennotech.com.child.R;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_show_image)
public class ShowImageActivity extends Activity {

    @ViewById(R.id.iv)
    protected ImageView iv;


        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
        }

}
