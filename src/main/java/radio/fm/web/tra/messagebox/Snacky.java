package radio.fm.web.tra.messagebox;

import android.app.Activity;
import android.graphics.Color;

import com.google.android.material.snackbar.Snackbar;

/**
 * Snackbars in a fixed style over an activity's content.
 */
public class Snacky {

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private Activity activity;

        public Builder setActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        /**
         * An error snackbar (white text on red); the caller sets its text and duration and shows it.
         */
        public Snackbar error() {
            return Snackbar.make(activity.findViewById(android.R.id.content), "", Snackbar.LENGTH_LONG)
                    .setBackgroundTint(Color.parseColor("#D32F2F"))
                    .setTextColor(Color.WHITE);
        }
    }
}
