/*
 * Draws a fill with a sine-wave surface, and optionally a border, entirely in onDraw from the
 * current fields. Each setter stores its value and calls invalidate, so the next frame shows the
 * change. The wave phase is read from the uptime clock at draw time, so the wave moves only when
 * something triggers a redraw.
 */
package radio.fm.web.tra.loading;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * Progress view of the splash screen: a box filled from the bottom up to the progress value
 * (0-100), whose surface is a sine wave. The wave travels one period per animation duration; it
 * is redrawn at each change (no running animation, so nothing spins while idle).
 */
public class WaveLoadingView extends View {

    public enum ShapeType { RECTANGLE }

    private ShapeType shapeType = ShapeType.RECTANGLE;
    private int progressValue = 0;
    /** Wave height in thousandths of the view height. */
    private int amplitudeRatio = 50;
    private float borderWidth = 0;
    private long animDuration = 2000;
    private final Paint wavePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path wavePath = new Path();

    public WaveLoadingView(Context context) {
        this(context, null);
    }

    public WaveLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        wavePaint.setColor(Color.BLUE);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.BLUE);
    }

    public void setShapeType(ShapeType shapeType) {
        this.shapeType = shapeType;
        invalidate();
    }

    public void setAmplitudeRatio(int amplitudeRatio) {
        this.amplitudeRatio = amplitudeRatio;
        invalidate();
    }

    public void setBorderWidth(float borderWidth) {
        this.borderWidth = borderWidth;
        borderPaint.setStrokeWidth(borderWidth);
        invalidate();
    }

    public void setWaveColor(int color) {
        wavePaint.setColor(color);
        invalidate();
    }

    public void setBorderColor(int color) {
        borderPaint.setColor(color);
        invalidate();
    }

    public void setProgressValue(int progressValue) {
        // Clamped so the level stays inside the view: 150 becomes 100 and -5 becomes 0.
        this.progressValue = Math.max(0, Math.min(100, progressValue));
        invalidate();
    }

    public int getProgressValue() {
        return progressValue;
    }

    /** Time of one wave period, in ms. */
    public void setAnimDuration(long animDuration) {
        this.animDuration = animDuration;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth(), h = getHeight();
        if (w == 0 || h == 0) {
            return;
        }
        // The level is measured from the top. With h = 200 and progress 25, level = 200 - 50 =
        // 150, so the fill covers the bottom 50 px.
        float level = h - h * progressValue / 100f;
        // With h = 200 and the default ratio of 50, the amplitude is 10 px above and below the
        // level.
        float amplitude = h * amplitudeRatio / 1000f;
        // Maps the position inside the current period to 0..2π. With a duration of 2000 and uptime
        // % 2000 = 500, the phase is π/2. A duration of zero or less gives a still wave and avoids
        // a division by zero.
        double phase = animDuration > 0 ? 2 * Math.PI * (SystemClock.uptimeMillis() % animDuration) / animDuration : 0;
        wavePath.reset();
        // The path starts at the bottom-left corner, follows the wave, then drops to the
        // bottom-right corner and closes, so the filled area is everything below the surface.
        wavePath.moveTo(0, h);
        // Samples every 4 px, and one sine period spans the whole width. When w is not a multiple
        // of 4 the last sample falls short of w, and lineTo(w, h) closes that gap.
        for (int x = 0; x <= w; x += 4) {
            // At 0 and 100 the surface is flat, so an empty box shows no crests and a full box
            // shows no troughs.
            float y = level + (progressValue > 0 && progressValue < 100 ? amplitude * (float) Math.sin(2 * Math.PI * x / w + phase) : 0);
            // Example of the clamp: h = 200 and progress 98 give level 4, and with amplitude 10 a
            // crest reaches -6, which is drawn at 0.
            wavePath.lineTo(x, Math.max(0, Math.min(h, y)));
        }
        wavePath.lineTo(w, h);
        wavePath.close();
        canvas.drawPath(wavePath, wavePaint);
        if (borderWidth > 0) {
            // The stroke is centred on the rectangle's edges, so insetting by half its width keeps
            // the whole border inside the view.
            float half = borderWidth / 2;
            canvas.drawRect(half, half, w - half, h - half, borderPaint);
        }
    }
}
