package child.sennotech.com.child.widget;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

/** What DatePicker and OptionPicker share: their settings and the popup at the bottom of the screen. */
public abstract class BottomPicker {
    protected final Activity activity;
    protected boolean cycleDisable;
    protected Dialog dialog;
    private boolean canceledOnTouchOutside = true;
    private int animationStyle;

    protected BottomPicker(Activity activity) {
        this.activity = activity;
    }

    public void setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        this.canceledOnTouchOutside = canceledOnTouchOutside;
    }

    public void setAnimationStyle(int animationStyle) {
        this.animationStyle = animationStyle;
    }

    public void setCycleDisable(boolean cycleDisable) {
        this.cycleDisable = cycleDisable;
    }

    /** NumberPicker always shows one item above and one below the chosen one. */
    public void setOffset(int offset) {
    }

    /** Shows the content in a dialog across the bottom of the screen. */
    protected void showAtBottom(View content) {
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(content);
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (animationStyle != 0) {
            window.setWindowAnimations(animationStyle);
        }
        dialog.show();
    }
}
