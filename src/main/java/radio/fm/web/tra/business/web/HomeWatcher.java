package radio.fm.web.tra.business.web;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Tells its listener when the home key is pressed (short: "homekey", long: "recentapps"), from the
 * system's close-dialogs broadcast.
 */
public class HomeWatcher {

    private final Context mContext;
    private final IntentFilter mFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
    private OnHomePressedListener mListener;
    private BroadcastReceiver mRecevier;

    public HomeWatcher(Context context) {
        mContext = context;
    }

    public void setOnHomePressedListener(OnHomePressedListener listener) {
        mListener = listener;
        mRecevier = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String reason = intent.getStringExtra("reason");
                if (mListener == null || reason == null)
                    return;
                if (reason.equals("homekey"))
                    mListener.onHomePressed();
                else if (reason.equals("recentapps"))
                    mListener.onHomeLongPressed();
            }
        };
    }

    /**
     * Registered on the given context, which is the one that unregisters it (MainActivity.onDestroy).
     */
    public void startWatch() {
        if (mRecevier != null)
            mContext.registerReceiver(mRecevier, mFilter);
    }

    public BroadcastReceiver getmRecevier() {
        return mRecevier;
    }
}
