/*
 * Values map to x positions at a fixed spacing per unit, measured from the centre. A drag is
 * measured from the down event's point and the value held then, not step by step, so rounding
 * never builds up over many moves. The parent is asked not to intercept, so a scrolling container
 * does not take the drag. onDraw draws only the ticks whose x falls inside the view, with longer
 * ticks every 5 and 10 units and labels on the tens.
 */
package child.sennotech.com.child.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import child.sennotech.com.child.R;

/**
 * A horizontal ruler with one tick a unit. The value under the centre mark changes as the user drags
 * the ruler sideways, whole units only and kept between min and max; each change is called back.
 */
public class ScaleRulerView extends View {

    public interface OnValueChangeListener {
        void onValueChange(float value);
    }

    private final Paint mTickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mMarkPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Pixels per unit: 10 dp, e.g. 30 px at density 3.
     */
    private final float mSpacing;
    private float mValue;
    private float mMax = 100;
    private float mMin;
    /**
     * The finger's x and the value at the last down event; every move is computed against these
     * two.
     */
    private float mDownX;
    private float mDownValue;
    private OnValueChangeListener mListener;

    public ScaleRulerView(Context context) {
        this(context, null);
    }

    public ScaleRulerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mSpacing = 10 * density;
        mTickPaint.setColor(getResources().getColor(R.color.grey_font));
        mTickPaint.setStrokeWidth(density);
        mTickPaint.setTextSize(12 * density);
        mTickPaint.setTextAlign(Paint.Align.CENTER);
        mMarkPaint.setColor(getResources().getColor(R.color.zhuColor));
        mMarkPaint.setStrokeWidth(3 * density);
    }

    /** Sets the value shown under the centre mark and the range the user may drag within. */
    public void initViewParam(float value, float max, float min) {
        mMax = max;
        mMin = min;
        // Clamped, so a starting value outside the range shows as the nearest bound.
        mValue = Math.max(min, Math.min(max, value));
        invalidate();
    }

    public void setValueChangeListener(OnValueChangeListener listener) {
        mListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mDownValue = mValue;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                // Dragging to the left brings higher numbers under the mark.
                float value = Math.round(mDownValue - (event.getX() - mDownX) / mSpacing);
                // The rounded value, e.g. spacing 30 px, down at 50, finger 95 px to the left: 50
                // + 95 / 30 = 53.17, which rounds to 53; this line then clamps it into min..max.
                value = Math.max(mMin, Math.min(mMax, value));
                // The listener fires only when the whole-unit value really changes, not on every
                // move event.
                if (value != mValue) {
                    mValue = value;
                    invalidate();
                    if (mListener != null) {
                        mListener.onValueChange(mValue);
                    }
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centre = getWidth() / 2f;
        float height = getHeight();
        // Starts at the first whole unit at or above min, e.g. min 0.5 gives 1.
        for (int v = (int) Math.ceil(mMin); v <= mMax; v++) {
            float x = centre + (v - mValue) * mSpacing;
            if (x < 0 || x > getWidth()) {
                continue;
            }
            // Half the view's height on multiples of 10, a third on multiples of 5, a fifth
            // otherwise; e.g. in a 60 px view, 30, 20 and 12 px.
            float tick = v % 10 == 0 ? height / 2 : (v % 5 == 0 ? height / 3 : height / 5);
            canvas.drawLine(x, 0, x, tick, mTickPaint);
            if (v % 10 == 0) {
                canvas.drawText(String.valueOf(v), x, height - mTickPaint.getTextSize() / 2, mTickPaint);
            }
        }
        // The centre mark reaches one spacing below the longest ticks, so it stands out from them.
        canvas.drawLine(centre, 0, centre, height / 2 + mSpacing, mMarkPaint);
    }
}
