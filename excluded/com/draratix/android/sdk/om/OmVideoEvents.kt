/*
 * Forwards playback callbacks from a TrackingEventSink to an open measurement MediaEvents
 * instance, turning each reported milestone into a named media event on the ad session. Start and
 * click go through public MediaEvents calls. Quartiles, completion, skip, pause and resume each
 * run a check on mediaEvents.a and then send an event name with a null payload. Each forwarding
 * method first logs a debug line and then logs, rather than rethrows, the exceptions it catches.
 * Loading, buffering, progress and fullscreen callbacks are accepted and ignored.
 */
package com.draratix.android.sdk.om

import com.draratix.android.sdk.tracking.TrackingEventSink
import com.draratix.android.sdk.utility.DraraTixLog
import com.iab.omid.library.jungroup.adsession.media.InteractionType
import com.iab.omid.library.jungroup.adsession.media.MediaEvents
import org.json.JSONObject

/**
 * Forwards video tracking events to the open measurement media events.
 */
class OmVideoEvents(
    private val mediaEvents: MediaEvents,
    private val videoDuration: Float,
    private val videoVolume: Float
) : TrackingEventSink {

    /**
     * videoDuration and videoVolume are fixed by the constructor, so every start call on this
     * instance reports the same values.
     */
    override suspend fun onStart() {
        DraraTixLog.d("onStart")
        try {
            // The SDK's argument and state errors are both logged, not rethrown.
            mediaEvents.start(videoDuration, videoVolume)
        } catch (e: IllegalArgumentException) {
            DraraTixLog.e("Error notifying video start with error msg - ${e.localizedMessage}")
        } catch (e: IllegalStateException) {
            DraraTixLog.e("Error notifying video start with error msg - ${e.localizedMessage}")
        }
    }

    override suspend fun onFirstQuartile() {
        DraraTixLog.d("onFirstQuartile")
        try {
            // The check on mediaEvents.a runs before the event is sent, and an
            // IllegalStateException from either call skips the rest and is logged below.
            com.iab.omid.library.jungroup.d.c_2.b(mediaEvents.a)
            com.iab.omid.library.jungroup.b.f_2.a.a(mediaEvents.a.e.c(), "firstQuartile", null as JSONObject?)
        } catch (e: IllegalStateException) {
            DraraTixLog.e("Error notifying video firstQuartile with error msg - ${e.localizedMessage}")
        }
    }

    /**
     * This follows the same pattern as onFirstQuartile with the event name midpoint; only
     * IllegalStateException is caught, so any other exception reaches the caller.
     */
    override suspend fun onMidPoint() {
        DraraTixLog.d("onMidPoint")
        try {
            com.iab.omid.library.jungroup.d.c_2.b(mediaEvents.a)
            com.iab.omid.library.jungroup.b.f_2.a.a(mediaEvents.a.e.c(), "midpoint", null as JSONObject?)
        } catch (e: IllegalStateException) {
            DraraTixLog.e("Error notifying video midpoint with error msg - ${e.localizedMessage}")
        }
    }

    override suspend fun onThirdQuartile() {
        DraraTixLog.d("onThirdQuartile")
        try {
            com.iab.omid.library.jungroup.d.c_2.b(mediaEvents.a)
            com.iab.omid.library.jungroup.b.f_2.a.a(mediaEvents.a.e.c(), "thirdQuartile", null as JSONObject?)
        } catch (e: IllegalStateException) {
            DraraTixLog.e("Error notifying video thirdQuartile with error msg - ${e.localizedMessage}")
        }
    }

    /**
     * This class keeps no playback state, so nothing here stops a later pause or resume from being
     * forwarded after complete.
     */
    override suspend fun onComplete() {
        DraraTixLog.d("onComplete")
        try {
            com.iab.omid.library.jungroup.d.c_2.b(mediaEvents.a)
            com.iab.omid.library.jungroup.b.f_2.a.a(mediaEvents.a.e.c(), "complete", null as JSONObject?)
        } catch (e: IllegalStateException) {
            DraraTixLog.e("Error notifying video complete with error msg - ${e.localizedMessage}")
        }
    }

    /**
     * Unlike the milestones, a click goes through the public adUserInteraction call with
     * InteractionType.CLICK, and both argument and state errors are logged.
     */
    override suspend fun onClick() {
        DraraTixLog.d("onClick")
        try {
            mediaEvents.adUserInteraction(InteractionType.CLICK)
        } catch (e: IllegalStateException) {
            DraraTixLog.e("Error notifying video adUserInteraction with error msg - ${e.localizedMessage}")
        } catch (e: IllegalArgumentException) {
            DraraTixLog.e("Error notifying video adUserInteraction with error msg - ${e.localizedMessage}")
        }
    }

    /**
     * Reporting a skip does not end the ad session itself.
     */
    override suspend fun onSkip() {
        DraraTixLog.d("onSkip")
        try {
            com.iab.omid.library.jungroup.d.c_2.b(mediaEvents.a)
            com.iab.omid.library.jungroup.b.f_2.a.a(mediaEvents.a.e.c(), "skipped", null as JSONObject?)
        } catch (e: IllegalStateException) {
            DraraTixLog.e("Error notifying video skipped with error msg - ${e.localizedMessage}")
        }
    }

    /**
     * Pause and resume are sent as separate named events that carry no position data.
     */
    override suspend fun onPause() {
        DraraTixLog.d("onPause")
        try {
            com.iab.omid.library.jungroup.d.c_2.b(mediaEvents.a)
            com.iab.omid.library.jungroup.b.f_2.a.a(mediaEvents.a.e.c(), "pause", null as JSONObject?)
        } catch (e: IllegalStateException) {
            DraraTixLog.e("Error notifying video pause with error msg - ${e.localizedMessage}")
        }
    }

    override suspend fun onResume() {
        DraraTixLog.d("onResume")
        try {
            com.iab.omid.library.jungroup.d.c_2.b(mediaEvents.a)
            com.iab.omid.library.jungroup.b.f_2.a.a(mediaEvents.a.e.c(), "resume", null as JSONObject?)
        } catch (e: IllegalStateException) {
            DraraTixLog.e("Error notifying video resume with error msg - ${e.localizedMessage}")
        }
    }

    /**
     * From here down, the callbacks are required by TrackingEventSink but produce no open
     * measurement event.
     */
    override suspend fun onLoaded() {
        // unsupported
    }

    override suspend fun onBufferStart() {
        // unsupported
    }

    override suspend fun onBufferFinish() {
        // unsupported
    }

    override suspend fun onProgress(position: Long) {
        // unsupported
    }

    override suspend fun onEnterFullscreen() {
        // unsupported
    }

    override suspend fun onExitFullscreen() {
        // unsupported
    }
}
