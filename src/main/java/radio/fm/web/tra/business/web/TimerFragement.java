/*
 * Runs a sleep-timer page. A NumberPicker of 1 to 180 minutes feeds TimerManager.setTimer, a
 * cancel button calls TimerManager.cancelTimer, and the tick runnable shows the time TimerManager
 * reports. Every change goes through refresh, which restarts the tick chain; detaching stops it.
 */
package radio.fm.web.tra.business.web;

import android.content.Context;
import android.widget.Button;
import android.widget.NumberPicker;
import android.widget.TextView;

import de.greenrobot.event.EventBus;


import radio.fm.web.tra.sleeptimer.CountdownNotifier;
import radio.fm.web.tra.sleeptimer.TimerManager;
import radio.fm.web.tra.utils.Keys;
import radio.tunisie.fm.web.R;

/**
 * Sleep timer page: pick minutes, start or cancel; shows the time left.
 */
public class TimerFragement extends NavigatorPage {

    private TextView timer_remaining;
    private TextView timer_minutes_label;
    private NumberPicker timer_minutes;
    private Button timer_start;
    private Button timer_cancel;
    private final EventBus mBus;

    /**
     * Refreshes the time left every second while a timer runs.
     */
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // Asks TimerManager for the time left on each run, so the display follows timers set
            // or cancelled elsewhere.
            long remaining = TimerManager.getRemainingTime(getContext());
            timer_remaining.setText(CountdownNotifier.format(remaining));
            timer_cancel.setEnabled(remaining > 0);
            // Stops rescheduling once nothing is left, so the chain ends with the timer.
            if (remaining > 0)
                postDelayed(this, 1000);
        }
    };

    public TimerFragement(Context context, final EventBus bus) {
        super(context);
        mBus = bus;
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.timer_fragement, this);
        timer_remaining = findViewById(R.id.timer_remaining);
        timer_minutes_label = findViewById(R.id.timer_minutes_label);
        timer_minutes = findViewById(R.id.timer_minutes);
        timer_start = findViewById(R.id.timer_start);
        timer_cancel = findViewById(R.id.timer_cancel);
        timer_minutes.setMinValue(1);
        timer_minutes.setMaxValue(180);
        timer_minutes.setValue(30);
        timer_start.setOnClickListener(v -> {
            // Converts minutes to milliseconds in long arithmetic: 30 gives 1,800,000 ms.
            TimerManager.setTimer(getContext(), timer_minutes.getValue() * 60000L);
            refresh();
        });
        timer_cancel.setOnClickListener(v -> {
            TimerManager.cancelTimer(getContext());
            refresh();
        });
        refresh();
    }

    private void refresh() {
        // Drops any pending tick first, so only one chain of once-a-second updates runs however
        // often refresh is called.
        removeCallbacks(tick);
        tick.run();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getActivity().showBanner();
        getActivity().selectedFragment = "TimerFragement";
        // The colours are swapped against the theme: the page takes the foreground colour and its
        // texts take the background colour.
        setBackgroundColor(MainActivity.SELECTED_THEME_FORGROUND);
        timer_remaining.setTextColor(MainActivity.SELECTED_THEME_BACKGROUND);
        timer_minutes_label.setTextColor(MainActivity.SELECTED_THEME_BACKGROUND);
        timer_start.setText(Keys.VALIDER2);
        timer_cancel.setText(Keys.ANNULER);
        refresh();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the tick so that no updates are posted while the page is off screen.
        removeCallbacks(tick);
        super.onDetachedFromWindow();
    }

}
