package child.sennotech.com.child.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.hardware.SensorManager;
import android.util.AttributeSet;
import android.view.View;

/**
 * The level indicator over the camera preview: a dial at the screen's centre, the true horizon
 * across it (green once the phone is level, as the camera screens count it: under one degree) and
 * a dot that rolls the way gravity pulls, across and out of the screen.
 */
public class MyClock extends View {

    private static final int LEVEL_COLOR = Color.parseColor("#4CAF50");

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float centerX = -1;
    private float centerY = -1;
    private float ax, az;
    private float degree;

    public MyClock(Context context) {
        super(context);
    }

    public MyClock(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyClock(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** The dial's centre is the middle of a screen of this size. */
    public void setCircleCenter(int screenWidth, int screenHeight) {
        centerX = screenWidth / 2f;
        centerY = screenHeight / 2f;
    }

    /** Gravity along the phone's axes (m/s²). */
    public void setacc(float ax, float ay, float az) {
        this.ax = ax;
        this.az = az;
    }

    /** The phone's tilt in degrees, positive when it leans left. */
    public void setDegress(float degree) {
        this.degree = degree;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = centerX < 0 ? getWidth() / 2f : centerX;
        float cy = centerY < 0 ? getHeight() / 2f : centerY;
        float radius = Math.min(getWidth(), getHeight()) / 4f;
        boolean level = (int) Math.abs(degree) == 0;

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(cx, cy, radius, paint);
        canvas.drawLine(cx - radius * 1.2f, cy, cx - radius, cy, paint);
        canvas.drawLine(cx + radius, cy, cx + radius * 1.2f, cy, paint);

        paint.setColor(level ? LEVEL_COLOR : Color.WHITE);
        canvas.save();
        canvas.rotate(degree, cx, cy);
        canvas.drawLine(cx - radius, cy, cx + radius, cy, paint);
        canvas.restore();

        float bx = Math.max(-1, Math.min(1, -ax / SensorManager.GRAVITY_EARTH)) * radius;
        float by = Math.max(-1, Math.min(1, az / SensorManager.GRAVITY_EARTH)) * radius;
        paint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(cx + bx, cy + by, radius / 8, paint);
    }
}
