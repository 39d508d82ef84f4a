/*
 * Stops playback when the sleep timer alarm fires. If the radio has started and its fragment
 * exists, the player is released and the play button and ripple are set to look paused. Otherwise
 * a playing recording is paused. Either way, even when nothing plays, TimerManager.cancelTimer
 * then clears the stored time and the countdown notification.
 */
package radio.fm.web.tra.sleeptimer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import radio.fm.web.tra.business.web.EnregistrementFragement;
import radio.fm.web.tra.business.web.MainActivity;
import radio.fm.web.tra.business.web.RadiosFragment;

/**
 * Fired by TimerManager's alarm: pauses the radio or the recording, then clears the timer.
 */
public class PauseMusicReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (MainActivity.isRadioStarted && MainActivity.radiosFragment != null) {
            // As MainActivity pauses on headset unplug (playPause would start a stopped radio).
            MainActivity.radiosFragment.releasePlayer();
            MainActivity.radiosFragment.player_play.setBackground(context.getResources().getDrawable(android.R.drawable.ic_media_play));
            if (RadiosFragment.rippleBackground != null)
                RadiosFragment.rippleBackground.stopRipple();
            RadiosFragment.isPauseClicked = true;
            MainActivity.radiosFragment.player_play.getBackground().setColorFilter(MainActivity.PORTER_FORGROUND);
        } else if (EnregistrementFragement.mediaPlayerEnregistrement != null && EnregistrementFragement.mediaPlayerEnregistrement.isPlaying()) {
            // pause keeps the playback position, so the recording can resume where it stopped.
            EnregistrementFragement.mediaPlayerEnregistrement.pause();
        }
        TimerManager.cancelTimer(context);
    }
}
