// The phone's audio output (a device's part): Robolectric's stock AudioTrack counts every written
// frame as played at once; this one plays them at the clock's pace, as a speaker does.
package radio.tunisie.fm.web;

import android.media.AudioTrack;
import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAudioTrack;

@Implements(AudioTrack.class)
public class PacedAudioTrack extends ShadowAudioTrack {

    @RealObject
    AudioTrack track;
    private long playedBefore;
    private long playingSince = -1;

    @Implementation
    @Override
    protected void play() {
        super.play();
        playingSince = SystemClock.uptimeMillis();
    }

    @Implementation
    protected void pause() {
        playedBefore = clockFrames();
        playingSince = -1;
    }

    private long clockFrames() {
        return playedBefore + (playingSince < 0 ? 0 : (SystemClock.uptimeMillis() - playingSince) * track.getSampleRate() / 1000);
    }

    @Implementation
    @Override
    protected int getPlaybackHeadPosition() {
        return (int) Math.min(super.getPlaybackHeadPosition(), clockFrames());
    }
}
