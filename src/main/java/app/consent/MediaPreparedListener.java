package app.consent;

import android.media.MediaPlayer;

import com.facebook.consent.AppCore;

/**
 * Sets the owner's soundPrepared flag once the MediaPlayer reports it is prepared.
 */
public final class MediaPreparedListener implements MediaPlayer.OnPreparedListener {
    public final AppCore owner;

    public MediaPreparedListener(AppCore appInstance) {
        super();
        owner = appInstance;
    }

    @Override
    public final void onPrepared(MediaPlayer mediaPlayer) {
        owner.soundPrepared = true;
    }
}
