/*
 * Draws a progress ring from 0 to 100. A grey background ring is drawn first. The finished part is
 * an arc shaded from the start colour to the end colour, and the percentage is written in the
 * middle. The setters store their value and call invalidate, and getProgress returns the clamped
 * value.
 */
package radio.fm.web.tra._progressbar2;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;

/** Progress ring (0-100) drawn from the start colour to the end colour, with the percentage inside. */
public class CircleProgressBar extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private int progressBackgroundColor = Color.LTGRAY;
    private int progressTextColor = Color.DKGRAY;
    private int progressStartColor = Color.BLUE;
    private int progressEndColor = Color.BLUE;
    private int progress = 0;

    public CircleProgressBar(Context context) {
        super(context);
    }

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProgressBackgroundColor(int color) {
        progressBackgroundColor = color;
        invalidate();
    }

    public void setProgressTextColor(int color) {
        progressTextColor = color;
        invalidate();
    }

    public void setProgressStartColor(int color) {
        progressStartColor = color;
        invalidate();
    }

    public void setProgressEndColor(int color) {
        progressEndColor = color;
        invalidate();
    }

    /**
     * Clamps the value to 0..100 before it is stored and drawn.
     */
    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(progress, 100));
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The stroke is a twelfth of the smaller side, and the oval is inset by half a stroke so
        // the ring stays inside the view. For example, a 240 px square gets a 20 px stroke.
        float stroke = Math.min(getWidth(), getHeight()) / 12f;
        float half = stroke / 2;
        rect.set(half, half, getWidth() - half, getHeight() - half);
        // Clears the gradient left from the previous draw; without this, the background ring would
        // be shaded too.
        paint.setShader(null);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(progressBackgroundColor);
        canvas.drawOval(rect, paint);
        // A SweepGradient starts at 3 o'clock, so the canvas is rotated by -90 degrees below. The
        // arc and its colours then both begin at 12 o'clock.
        paint.setShader(new SweepGradient(rect.centerX(), rect.centerY(), progressStartColor, progressEndColor));
        canvas.save();
        canvas.rotate(-90, rect.centerX(), rect.centerY());
        // The sweep is progress times 3.6 degrees, so 75 covers three quarters of the ring.
        canvas.drawArc(rect, 0, progress * 360f / 100, false, paint);
        // The rotation is undone before the text is drawn so that the text stays upright.
        canvas.restore();
        // Without a shader, the text takes the plain text colour.
        paint.setShader(null);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(progressTextColor);
        paint.setTextSize(Math.min(getWidth(), getHeight()) / 4f);
        paint.setTextAlign(Paint.Align.CENTER);
        // Offsetting the baseline by half of (descent + ascent) centres the text vertically in the
        // ring.
        canvas.drawText(progress + "%", rect.centerX(), rect.centerY() - (paint.descent() + paint.ascent()) / 2, paint);
    }
}
