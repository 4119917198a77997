package child.sennotech.com.child.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import child.sennotech.com.child.R;
import child.sennotech.com.child.utils.MeasureUtils;

/**
 * A horizontal progress bar that writes its value as a percentage of max to the right of the bar.
 */
public class CustomHorizontalProgresWithNum extends ProgressBar {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CustomHorizontalProgresWithNum(Context context) {
        this(context, null);
    }

    public CustomHorizontalProgresWithNum(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
        mPaint.setColor(getResources().getColor(R.color.axis_font));
        mPaint.setTextSize(MeasureUtils.dip2px(context, 12));
        mPaint.setTextAlign(Paint.Align.RIGHT);
        // room for the number right of the bar
        setPadding(getPaddingLeft(), getPaddingTop(), MeasureUtils.dip2px(context, 40), getPaddingBottom());
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int percent = getMax() > 0 ? getProgress() * 100 / getMax() : 0;
        float y = (getHeight() - mPaint.ascent() - mPaint.descent()) / 2;
        canvas.drawText(percent + "%", getWidth(), y, mPaint);
    }
}
