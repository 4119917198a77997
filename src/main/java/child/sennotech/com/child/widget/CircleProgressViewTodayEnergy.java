/*
 * Draws an energy dial: a filled inner disc with the progress value and the unit 千卡 at its centre,
 * and an optional caption below. When the ring flag is set, it also draws a ring whose coloured
 * arc sweeps mProgress / mMaxProgress of a full turn, with 5-pixel ticks around its edge. It reads
 * the CircleProgressView styled attributes once, in the constructor. setProgress and
 * setProgressNotInUiThread change the value and request a redraw, while setMaxProgress and
 * setDescribeText wait for the next one. All draw steps share one Paint and one RectF and reset
 * what they use.
 */
package child.sennotech.com.child.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import child.sennotech.com.child.R;
import child.sennotech.com.child.utils.MeasureUtils;

public class CircleProgressViewTodayEnergy extends View {
    private static final String TAG = "CircleProgressView";

    /**
     * mProgress is both the number shown and the arc's numerator over mMaxProgress; e.g. 450 of
     * 1000 sweeps 162 degrees.
     */
    private int mMaxProgress = 100;
    private int mProgress = 0;

    private final Context mContext;
    private final RectF mRectF;
    private final Paint mPaint;
    private final int numTextColor;
    private final int describeTextColor;
    private int innerCircleColor;
    private int outerRaceColor;
    private int outerRaceFillColor;
    private int dotColor;
    private boolean ishowOuter;
    private int numTextSize;
    private int describeTextSize;
    private String describeText;
    private int innerCircleRectF;//内部圆边距
    private int outerRaceRectF;//环边距
    private int dotNum;//点点数
    private int dotWidth;//点点宽带
    private int mTxtStrokeWidth;//字体宽带
    private int mCircleLineStrokeWidth;  //圆线画笔宽度


    public CircleProgressViewTodayEnergy(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        mRectF = new RectF();
        mPaint = new Paint();

        // The attributes come from the CircleProgressView styleable, so layouts set the same
        // attribute names as for that view.
        TypedArray type = getContext().obtainStyledAttributes(attrs, R.styleable.CircleProgressView);
        numTextColor = type.getColor(R.styleable.CircleProgressView_numTextColor, getResources().getColor(R.color.white));
        describeTextColor = type.getColor(R.styleable.CircleProgressView_describeTextColor, getResources().getColor(R.color.orange));
        innerCircleColor = type.getColor(R.styleable.CircleProgressView_innerCircleColor, getResources().getColor(R.color.grey));
        outerRaceColor = type.getColor(R.styleable.CircleProgressView_outerRaceColor, getResources().getColor(R.color.grey));
        outerRaceFillColor = type.getColor(R.styleable.CircleProgressView_outerRaceFillColor, getResources().getColor(R.color.orange));
        dotColor = type.getColor(R.styleable.CircleProgressView_dotColor, getResources().getColor(R.color.orange));
        ishowOuter = type.getBoolean(R.styleable.CircleProgressView_ishowOuterRace, false);
        numTextSize = (int) type.getDimension(R.styleable.CircleProgressView_numTextSize, 14);
        describeTextSize = (int) type.getDimension(R.styleable.CircleProgressView_describeTextSize, 12);
        describeText = type.getString(R.styleable.CircleProgressView_describeText);

        // The second read wins: without the attribute, the ring and ticks are drawn.
        ishowOuter = type.getBoolean(R.styleable.CircleProgressView_ishowOuterRace, true);
        // The margin and width fallbacks pass through MeasureUtils.dip2px, whereas the text-size
        // fallbacks above are raw numbers.
        innerCircleRectF = (int) type.getDimension(R.styleable.CircleProgressView_innerCircleRectF, MeasureUtils.dip2px(mContext, 30));
        outerRaceRectF = (int) type.getDimension(R.styleable.CircleProgressView_outerRaceRectF, MeasureUtils.dip2px(mContext, 10));
        dotNum = type.getInt(R.styleable.CircleProgressView_dotNum, 12);
        dotWidth = (int) type.getDimension(R.styleable.CircleProgressView_dotWidth, MeasureUtils.dip2px(mContext, 4));
        mTxtStrokeWidth = (int) type.getDimension(R.styleable.CircleProgressView_mTxtStrokeWidth, MeasureUtils.dip2px(mContext, 1));//字体粗细
        mCircleLineStrokeWidth = (int) type.getDimension(R.styleable.CircleProgressView_mCircleLineStrokeWidth, MeasureUtils.dip2px(mContext, 4));
        type.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        // Drawing uses a square of the shorter side anchored at the top-left; e.g. a 300 by 200
        // view draws in 200 by 200.
        if (width != height) {
            width = Math.min(width, height);
            height = width;
        }
        mPaint.setAntiAlias(true);//消除锯齿

        // The disc comes first, then the text, then the ring and ticks, so later layers cover
        // earlier ones.
        painInnerCicle(canvas, width, height);
        paintProgressText(canvas, width, height);
        if (ishowOuter) {
            paintOuterRcae(canvas, width, height);
            paintScale(canvas, width, height, width / 2);
        }
    }


    /**
     * 画内部圆
     *
     * @param canvas
     * @param width
     * @param height
     */
    private void painInnerCicle(Canvas canvas, int width, int height) {
        mPaint.setColor(innerCircleColor);
        canvas.drawColor(Color.TRANSPARENT);
        mPaint.setStrokeWidth(0);
        mPaint.setStyle(Paint.Style.FILL);

        mRectF.left = innerCircleRectF;
        mRectF.top = innerCircleRectF;
        // E.g. width 200 and margin 30 give a disc spanning 30 to 170.
        mRectF.right = width - innerCircleRectF;
        mRectF.bottom = height - innerCircleRectF;

        canvas.drawArc(mRectF, -90, 360, false, mPaint);
    }


    /**
     * 画外环
     *
     * @param canvas
     * @param width
     * @param height
     */
    private void paintOuterRcae(Canvas canvas, int width, int height) {

        mPaint.setColor(outerRaceColor);
        canvas.drawColor(Color.TRANSPARENT);
        mPaint.setStrokeWidth(mCircleLineStrokeWidth);
        mPaint.setStyle(Paint.Style.STROKE);//设置空心
        //画圆环区域位置
        mRectF.left = mCircleLineStrokeWidth / 2 + outerRaceRectF;//左上角x
        mRectF.top = mCircleLineStrokeWidth / 2 + outerRaceRectF;//左上角y
        mRectF.right = width - mCircleLineStrokeWidth / 2 - outerRaceRectF; //右下角x
        mRectF.bottom = height - mCircleLineStrokeWidth / 2 - outerRaceRectF;//右下角y

        canvas.drawArc(mRectF, 0, 360, false, mPaint);  //画外环底色
        mPaint.setColor(outerRaceFillColor);
        // The arc starts at 3 o'clock and runs clockwise; the float division lets partial values
        // such as 1 of 3 sweep 120 degrees.
        canvas.drawArc(mRectF, 0, 360 * (((float) mProgress) / ((float) mMaxProgress)), false, mPaint);  //根据进度画圆弧
    }

    /**
     * 文字进度
     *
     * @param canvas

     */
    private void paintProgressText(Canvas canvas, int width, int height) {
        mPaint.setStrokeWidth(mTxtStrokeWidth);
        // Shows the raw progress followed by the unit, not a share of mMaxProgress.
        String numTextStr = mProgress + "千卡";
        int numTextWidth;

        mPaint.setTextSize(numTextSize);
        mPaint.setColor(numTextColor);
        numTextWidth = (int) mPaint.measureText(numTextStr, 0, numTextStr.length());   //测量字体宽度，我们需要根据字体的宽度设置在圆环中间
        mPaint.setStyle(Paint.Style.FILL);
        // Half the measured width is subtracted to centre the text. height / 2 is the baseline, so
        // the text sits just above the centre.
        canvas.drawText(numTextStr, width / 2 - numTextWidth / 2, height / 2, mPaint);   //画出千卡数值

        if (!TextUtils.isEmpty(describeText)) {
            mPaint.setStrokeWidth(mTxtStrokeWidth);
            String describeTextStr = describeText;
            int describeTextWidth;
            mPaint.setTextSize(describeTextSize);
            mPaint.setColor(describeTextColor);
            describeTextWidth = (int) mPaint.measureText(describeTextStr, 0, describeTextStr.length());
            mPaint.setStyle(Paint.Style.FILL);
            // The caption baseline is height / 7 below the centre, e.g. 30 pixels for a height of
            // 210.
            canvas.drawText(describeTextStr, width / 2 - describeTextWidth / 2, height / 2 + (height / 7), mPaint);   //画出提示文字
        }
    }


    /**
     * 画刻度
     *
     * @param canvas
     * @param width
     * @param height
     * @param mRadius       mRadius是从圆心到圆环的半径,画刻度比较的方便我们从圆心开始画
     */
    private void paintScale(Canvas canvas, int width, int height, int mRadius) {
        // The save here and the restore after the loop keep the translation and rotations from
        // reaching any later drawing on this canvas.
        canvas.save();
        canvas.translate(width / 2, height / 2);
        mPaint.setStrokeWidth(5);//线宽
        // One tick per dot, spread evenly around the circle; a dot count of 0 draws none.
        for (int i = 0; i < dotNum; i++) {
            mPaint.setStrokeWidth(5);
            mPaint.setColor((dotColor));
            canvas.drawLine(0, -mRadius, 0, -mRadius + dotWidth, mPaint);
            // Turns the canvas by 360 / dotNum degrees per tick, 30 for the default 12, so the
            // ticks start at 12 o'clock and go clockwise.
            canvas.rotate(360f / dotNum);
        }
        //这个只用于画刻度，画完之后我们需要把canvas状态恢复
        canvas.restore();
    }

    /**
     * 获取进度的最大值
     *
     * @return
     */
    public int getMaxProgress() {
        return mMaxProgress;
    }

    /**
     * 设置进度的最大值
     *
     * @param maxProgress
     */
    public void setMaxProgress(int maxProgress) {
        // The new maximum shows only after setProgress or another redraw.
        mMaxProgress = maxProgress;
    }

    public void setProgress(int mProgress) {
        this.mProgress = mProgress;
        invalidate();
    }


    public void setProgressNotInUiThread(int progress) {
        this.mProgress = progress;
        // postInvalidate may be called from any thread; the invalidate in setProgress belongs on
        // the UI thread.
        postInvalidate();
    }


    public String getDescribeText() {
        return describeText;
    }

    public void setDescribeText(String describeText) {
        // Takes effect on the next draw; no redraw is requested.
        this.describeText = describeText;
    }

}
