/*
 * Shows a small loading dialog built entirely in code: a rounded dark panel with a row of pulsing
 * white dots over a message. The Builder collects the context, the message and the cancelable flag
 * and passes them to the private constructor. onCreate builds the views and one repeating alpha
 * animator per dot, and keeps the animators in a list. onStart starts them and onStop cancels
 * them, so the dots pulse only while the dialog is shown. Only onCreate fills the list, and Dialog
 * runs it before the first onStart.
 */
package radio.fm.web.tra.progress;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Loading dialog: a row of spots that light up in turn over a message.
 */
public class SpotsDialog extends Dialog {

    /**
     * With the 150 ms step below, the last of the five dots starts 4 × 150 = 600 ms after the
     * first.
     */
    private static final int SPOTS = 5;
    private final String mMessage;
    private final List<ObjectAnimator> mAnimators = new ArrayList<>();

    private SpotsDialog(Context context, String message, boolean cancelable) {
        super(context);
        mMessage = message;
        setCancelable(cancelable);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pixels per dp; at density 2.0 the 24 dp padding becomes 48 px.
        float dp = getContext().getResources().getDisplayMetrics().density;
        LinearLayout panel = new LinearLayout(getContext());
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setGravity(Gravity.CENTER);
        panel.setPadding((int) (24 * dp), (int) (24 * dp), (int) (24 * dp), (int) (24 * dp));
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xEE333333);
        background.setCornerRadius(12 * dp);
        panel.setBackground(background);

        LinearLayout spots = new LinearLayout(getContext());
        for (int i = 0; i < SPOTS; i++) {
            View spot = new View(getContext());
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(Color.WHITE);
            spot.setBackground(dot);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) (10 * dp), (int) (10 * dp));
            params.setMargins((int) (5 * dp), 0, (int) (5 * dp), 0);
            spots.addView(spot, params);
            // Fades one dot from 20% to full opacity in 500 ms and back, forever; dot i waits i ×
            // 150 ms, so the dots light up one after another.
            ObjectAnimator animator = ObjectAnimator.ofFloat(spot, View.ALPHA, 0.2f, 1f);
            animator.setDuration(500);
            animator.setStartDelay(i * 150L);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.setRepeatMode(ValueAnimator.REVERSE);
            mAnimators.add(animator);
        }
        panel.addView(spots);

        TextView message = new TextView(getContext());
        message.setText(mMessage);
        message.setTextColor(Color.WHITE);
        message.setPadding(0, (int) (16 * dp), 0, 0);
        panel.addView(message);
        setContentView(panel);
        // Makes the window itself see-through, so only the rounded panel shows and not a square
        // behind its corners.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    protected void onStart() {
        super.onStart();
        for (ObjectAnimator animator : mAnimators)
            animator.start();
    }

    @Override
    protected void onStop() {
        // These animators repeat without end, so they have to be cancelled when the dialog goes
        // away.
        for (ObjectAnimator animator : mAnimators)
            animator.cancel();
        super.onStop();
    }

    public static class Builder {
        private Context context;
        private String message;
        private boolean cancelable = true;

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /**
         * The context must be set before this; a message never set leaves the text empty.
         */
        public Dialog build() {
            return new SpotsDialog(context, message, cancelable);
        }
    }
}
