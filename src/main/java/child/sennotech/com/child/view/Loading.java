/*
 * Draws a three-quarter ring in the theme colour and spins the whole view by animating its
 * rotation property through a full turn each second, repeating without end until stopped or
 * detached. The animator is made on the first start and reused after that, so a later start runs
 * it again from zero.
 */
package child.sennotech.com.child.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import child.sennotech.com.child.R;

/**
 * A spinning arc shown while a scan runs: startAnimator turns it, stopAnimator halts it.
 */
public class Loading extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private ObjectAnimator mAnimator;

    public Loading(Context context) {
        this(context, null);
    }

    public Loading(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.STROKE);
        // Four density-independent pixels, e.g. 8 px at density 2.
        mPaint.setStrokeWidth(getResources().getDisplayMetrics().density * 4);
        mPaint.setColor(getResources().getColor(R.color.zhuColor));
    }

    public void startAnimator() {
        if (mAnimator == null) {
            mAnimator = ObjectAnimator.ofFloat(this, "rotation", 0f, 360f);
            mAnimator.setDuration(1000);
            mAnimator.setRepeatCount(ValueAnimator.INFINITE);
            mAnimator.setInterpolator(new LinearInterpolator());
        }
        mAnimator.start();
    }

    public void stopAnimator() {
        if (mAnimator != null) {
            // cancel leaves the view at whatever angle it had reached.
            mAnimator.cancel();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stopping here keeps the endlessly repeating animator from running on after the view
        // leaves the window.
        stopAnimator();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The stroke is centred on the oval's edge, so insetting by a full stroke width keeps all
        // of it inside the view bounds.
        float inset = mPaint.getStrokeWidth();
        mRect.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawArc(mRect, 0, 270, false, mPaint);
    }
}
