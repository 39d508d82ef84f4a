/*
 * Draws a donut that shows progress from 0 to 100 in four layers: a filled inner disc, a full
 * unfinished ring, an arc for the finished part and the percentage text. Each setter stores its
 * value and calls invalidate, so onDraw repaints with the new state.
 */
package radio.fm.web.tra._progressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/** Donut progress (0-100): filled inner disc, unfinished ring, finished arc and the percentage. */
public class AdCircleProgress extends View {

    /**
     * One Paint is reused for every layer, so each layer sets its own style and colour first.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private int finishedStrokeColor = Color.rgb(66, 145, 241);
    private int unfinishedStrokeColor = Color.rgb(204, 204, 204);
    private int innerBackgroundColor = Color.TRANSPARENT;
    private int textColor = Color.rgb(66, 145, 241);
    private int progress = 0;

    public AdCircleProgress(Context context) {
        super(context);
    }

    public AdCircleProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFinishedStrokeColor(int color) {
        finishedStrokeColor = color;
        invalidate();
    }

    public void setUnfinishedStrokeColor(int color) {
        unfinishedStrokeColor = color;
        invalidate();
    }

    public void setInnerBackgroundColor(int color) {
        innerBackgroundColor = color;
        invalidate();
    }

    public void setTextColor(int color) {
        textColor = color;
        invalidate();
    }

    public void setAdProgress(int progress) {
        // Clamps the value to 0..100, so 150 shows 100% and -5 shows 0%.
        this.progress = Math.max(0, Math.min(progress, 100));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The ring is a tenth of the smaller side, and the oval is inset by half a stroke so the
        // ring stays inside the view. For example, a 200x200 view gets a 20 px stroke and an oval
        // from 10 to 190.
        float stroke = Math.min(getWidth(), getHeight()) / 10f;
        float half = stroke / 2;
        rect.set(half, half, getWidth() - half, getHeight() - half);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(innerBackgroundColor);
        canvas.drawOval(rect, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(unfinishedStrokeColor);
        canvas.drawOval(rect, paint);
        paint.setColor(finishedStrokeColor);
        // Starts at 12 o'clock (-90 degrees) and sweeps clockwise by progress times 3.6 degrees,
        // so 25 gives a quarter circle.
        canvas.drawArc(rect, -90, progress * 360f / 100, false, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(textColor);
        paint.setTextSize(Math.min(getWidth(), getHeight()) / 4f);
        paint.setTextAlign(Paint.Align.CENTER);
        // Drawing at half of (descent + ascent) below the centre puts the middle of the text, not
        // its baseline, at the centre.
        canvas.drawText(progress + "%", getWidth() / 2f, getHeight() / 2f - (paint.descent() + paint.ascent()) / 2, paint);
    }
}
