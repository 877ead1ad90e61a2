package com.draratix.android.sdk.om

import android.view.View
import com.draratix.android.sdk.tracking.TrackingEventSink
import com.draratix.android.sdk.utility.DraraTixLog
import com.iab.omid.library.jungroup.adsession.AdSession
import com.iab.omid.library.jungroup.adsession.FriendlyObstructionPurpose
import com.iab.omid.library.jungroup.adsession.l_2
import java.util.Collections

/**
 * Open measurement ad session with default implementations of the common session logic.
 */
interface OmAdSession {

    /**
     * The OpenMeasurement SDK AdSession instance.
     */
    val adSession: AdSession?

    /**
     * Registers a friendly obstruction with the session.
     * @param friendlyObstruction The obstruction view to be added.
     * @param purpose The purpose of registering the obstruction.
     * @param detailedReason The detailed reason for registering the obstruction if needed.
     */
    fun addFriendlyObstruction(
        friendlyObstruction: View,
        purpose: FriendlyObstructionPurpose,
        detailedReason: String?
    ) {
        try {
            adSession?.addFriendlyObstruction(friendlyObstruction, purpose, detailedReason)
        } catch (e: IllegalArgumentException) {
            DraraTixLog.e("Error registering obstruction with error msg - ${e.localizedMessage}")
        }
    }

    /**
     * Clears all the friendly obstructions registered with the session.
     */
    fun clearObstructions() {
        // A null session makes this a no-op; a non-null session that is not an l_2 throws
        // ClassCastException here.
        val session = adSession as l_2? ?: return
        // endSession sets g to true, so obstructions are left alone once the session has ended.
        if (!session.g) {
            session.c.clear()
        }
    }

    /**
     * Ends the session.
     */
    fun endSession() {
        val session = adSession as l_2?
        if (session != null && !session.g) {
            session.d.clear()
            if (!session.g) {
                session.c.clear()
            }
            // Set before the finish event and registry removal, so a second endSession call skips
            // this whole block.
            session.g = true
            com.iab.omid.library.jungroup.b.f_2.a.a(session.e.c(), "finishSession")
            val registry = com.iab.omid.library.jungroup.b.a_2.c
            // Read before removal so the shutdown below runs only when this call turns the
            // registry from active to inactive, not on every end.
            val wasActive = registry.b()
            registry.a.remove(session)
            registry.b.remove(session)
            // Stop the tree walker and observers once the last active session is gone
            if (wasActive && !registry.b()) {
                val manager = com.iab.omid.library.jungroup.b.g_2.a()
                val walker = com.iab.omid.library.jungroup.walking.b_2.g
                val handler = com.iab.omid.library.jungroup.walking.b_2.i
                if (handler != null) {
                    // The pending callback k is removed before the handler is dropped, so no
                    // further walk is scheduled.
                    handler.removeCallbacks(com.iab.omid.library.jungroup.walking.b_2.k)
                    com.iab.omid.library.jungroup.walking.b_2.i = null
                }
                walker.a.clear()
                com.iab.omid.library.jungroup.walking.b_2.h.post(com.iab.omid.library.jungroup.walking.a_2(walker))
                val state = com.iab.omid.library.jungroup.b.b_2.d
                state.a = false
                state.b = false
                state.c = null
                val observer = manager.d
                observer.a.contentResolver.unregisterContentObserver(observer)
            }
            // session.e is released last because the finish event above still reads it.
            session.e.b()
            session.e = null
        }
        // Runs even when there was no session or it had already ended.
        setAdSession(null)
    }

    /**
     * Sets the ad session instance
     * @param adSession Instance of the ad session as received form the OpenMeasurement SDK
     */
    fun setAdSession(adSession: AdSession?)

    /**
     * Registers an obstruction that should be removed with the session.
     * @param friendlyObstruction The obstruction view
     */
    fun removeFriendlyObstruction(friendlyObstruction: View) {
        try {
            val session = adSession as l_2?
            if (session != null && !session.g) {
                if (friendlyObstruction == null) {
                    throw IllegalArgumentException("FriendlyObstruction is null")
                }
                // A null result leaves the obstruction list unchanged.
                val obstruction = session.a(friendlyObstruction)
                if (obstruction != null) {
                    session.c.remove(obstruction)
                }
            }
        } catch (e: IllegalArgumentException) {
            DraraTixLog.e("Error removing registered obstruction with error msg - ${e.localizedMessage}")
        }
    }

    /**
     * Creates a TrackingEventSink object that will be used to fire video tracking events
     * @param videoVolume The volume the content video is set to play at
     */
    fun createTracker(videoVolume: Float): TrackingEventSink

    /**
     * Register the ad's view with the session
     * @param adView the view rendering the ad
     */
    fun registerAdView(adView: View) {
        val session = adSession as l_2? ?: return
        if (!session.g) {
            com.iab.omid.library.jungroup.d.c_2.a(adView, "AdView is null")
            // Registering the same view again does nothing; only a new view resets the timestamp
            // and the state to idle.
            if (session.b() !== adView) {
                session.d = com.iab.omid.library.jungroup.e.a_2(adView)
                val publisher = session.e
                publisher.e = System.nanoTime()
                publisher.d = com.iab.omid.library.jungroup.publisher.a_2.a_3.AD_STATE_IDLE
                // Any other session still holding this view lets go of it
                val sessions = Collections.unmodifiableCollection(com.iab.omid.library.jungroup.b.a_2.c.a)
                if (sessions != null && !sessions.isEmpty()) {
                    for (other in sessions as Collection<l_2>) {
                        if (other !== session && other.b() === adView) {
                            other.d.clear()
                        }
                    }
                }
            }
        }
    }
}
