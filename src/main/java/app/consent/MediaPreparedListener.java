package app.consent;

import android.media.MediaPlayer;

import com.facebook.consent.h_2;

/**
 * Sets the owner's soundPrepared flag once the MediaPlayer reports it is prepared.
 */
public final class MediaPreparedListener implements MediaPlayer.OnPreparedListener {
    public final h_2 owner;

    public MediaPreparedListener(h_2 appInstance) {
        super();
        owner = appInstance;
    }

    @Override
    public final void onPrepared(MediaPlayer mediaPlayer) {
        owner.soundPrepared = true;
    }
}
