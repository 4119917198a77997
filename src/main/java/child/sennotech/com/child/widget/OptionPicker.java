/*
 * Holds the items and a chosen index until show builds the dialog in code. The wheel's values are
 * the indices 0 to items.length - 1, with the items shown as their labels. OK reads the wheel's
 * index back into selectedIndex and reports it with its text, while Cancel only closes the dialog.
 */
package child.sennotech.com.child.widget;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

/** A popup at the bottom of the screen with one NumberPicker wheel of texts and 取消 / 确定. */
public class OptionPicker extends BottomPicker {

    public interface OnOptionPickListener {
        void onOptionPicked(int index, String item);
    }

    /**
     * Shown in the given order; the wheel's index i is items[i].
     */
    private final String[] items;
    private int selectedIndex;
    private OnOptionPickListener onOptionPickListener;

    public OptionPicker(Activity activity, String[] items) {
        super(activity);
        this.items = items;
    }

    /** NumberPicker draws its own divider. */
    public void setDividerRatio(float ratio) {
    }

    /** NumberPicker draws no shadow. */
    public void setShadowColor(int color, int alpha) {
    }

    public void setSelectedIndex(int index) {
        // Clamped into the items' range only when show runs, so an index past the end shows the
        // last item.
        selectedIndex = index;
    }

    /** NumberPicker keeps the theme's text size. */
    public void setTextSize(int size) {
    }

    public void setOnOptionPickListener(OnOptionPickListener listener) {
        onOptionPickListener = listener;
    }

    public void show() {
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xFFFFFFFF);
        final NumberPicker wheel = new NumberPicker(activity);
        wheel.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        wheel.setDisplayedValues(items);
        wheel.setMinValue(0);
        // The wheel's values are the array indices, so the value read on OK indexes items
        // directly.
        wheel.setMaxValue(items.length - 1);
        // e.g. with three items, a selected index of 5 shows index 2 and -1 shows index 0.
        wheel.setValue(Math.max(0, Math.min(items.length - 1, selectedIndex)));
        wheel.setWrapSelectorWheel(!cycleDisable);

        LinearLayout bar = new LinearLayout(activity);
        Button cancel = new Button(activity);
        cancel.setText("取消");
        cancel.setOnClickListener(v -> dialog.dismiss());
        Button ok = new Button(activity);
        ok.setText("确定");
        ok.setOnClickListener(v -> {
            dialog.dismiss();
            selectedIndex = wheel.getValue();
            if (onOptionPickListener != null) {
                // selectedIndex is stored, so a later show opens on the last picked item.
                onOptionPickListener.onOptionPicked(selectedIndex, items[selectedIndex]);
            }
        });
        bar.addView(cancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(ok, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(bar);
        root.addView(wheel);

        showAtBottom(root);
    }
}
