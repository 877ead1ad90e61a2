/*
 * Manages at most one Open Measurement ad session at a time: either a web view session built from
 * session data, or a native session that also needs the measurement script. initialize launches a
 * coroutine in the injected scope that loads the script on ioDispatcher and stores it in omSdkJs.
 * The result arrives later, and startNativeSession fails until it is non-empty. adSession is the
 * shared state: the start methods set it only when it is null, the obstruction calls act on it if
 * present, and endSession ends and clears it. The start, obstruction and end methods assert the
 * main thread.
 */
package com.draratix.android.sdk.om

import android.content.Context
import android.view.View
import android.webkit.WebView
import com.draratix.android.sdk.assert_.ThreadAssert
import com.draratix.android.sdk.model.vast.VastAd
import com.draratix.android.sdk.network.NetworkController
import com.draratix.android.sdk.tracking.TrackingEventSink
import com.draratix.android.sdk.utility.DraraTixLog
import com.iab.omid.library.jungroup.adsession.FriendlyObstructionPurpose
import com.iab.omid.library.jungroup.adsession.Partner
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONException

/**
 * Implementation of [OpenMeasurementController] to manage an [OmAdSession].
 *
 * @param omPartner [Partner] required to start an ad session.
 * */
internal class DefaultOpenMeasurementController(
    val omPartner: Partner,
    val networkController: NetworkController,
    val assert: ThreadAssert,
    val omSdkUrl: String,
    val context: Context,
    val coroutineScope: CoroutineScope,
    val ioDispatcher: CoroutineDispatcher
) : OpenMeasurementController, CoroutineScope by coroutineScope {

    /**
     * Holds the one active session; while it is non-null, both start methods refuse to create
     * another until endSession clears it.
     */
    private var adSession: OmAdSession? = null
    /**
     * Script text set by initialize; it stays null if the fetch fails, and then startNativeSession
     * returns false.
     */
    private var omSdkJs: String? = null

    /**
     * The fetch is asynchronous, so a native start made before it completes just returns false;
     * calling this again launches another fetch that overwrites omSdkJs.
     */
    fun initialize() {
        launch {
            // Loading runs on ioDispatcher, and the assignment happens back in the scope's own
            // context.
            omSdkJs = withContext(ioDispatcher) {
                FetchOmSdkJsLibraryAction(
                    omSdkUrl,
                    this@DefaultOpenMeasurementController,
                    context
                ).execute()
            }
        }
    }

    override fun startSession(sessionData: String, webView: WebView) {
        assert.runningOnMainThread()

        // A second start while a session is active is ignored, and the existing session is kept.
        if (adSession != null) {
            DraraTixLog.d("Existing Ad Session already exists.")
            return
        }

        // A JSONException thrown while creating the session leaves adSession null and is only
        // logged.
        try {
            val session = WebViewOmAdSession(omPartner, sessionData)
            adSession = session
            session.registerAdView(webView)
        } catch (exception: JSONException) {
            DraraTixLog.d("Error starting js om ad session - ${exception.localizedMessage}")
        }
    }

    override fun startNativeSession(adView: View, vastAd: VastAd, customData: String): Boolean {
        assert.runningOnMainThread()

        if (adSession != null) {
            DraraTixLog.d("Existing Ad Session already exists.")
            return false
        }
        // Native sessions need the fetched script; both null (fetch not finished or failed) and an
        // empty string refuse the start.
        if (omSdkJs.isNullOrEmpty()) {
            DraraTixLog.d("OM JS does not exist or is empty")
            return false
        }

        try {
            // The null check above is what the !! relies on.
            val session = NativeAdSession(omPartner, omSdkJs!!, vastAd, customData, assert)
            adSession = session
            session.registerAdView(adView)
        } catch (exception: JSONException) {
            DraraTixLog.d("Error starting native om ad session - ${exception.localizedMessage}")
            return false
        }

        // Reached only when the session was created and the view registered without a
        // JSONException.
        return true
    }

    override fun registerFriendlyObstruction(
        friendlyObstruction: View,
        purpose: FriendlyObstructionPurpose,
        reasonText: String?
    ) {
        assert.runningOnMainThread()

        // With no active session this does nothing; an IllegalArgumentException from the session
        // is logged, not rethrown.
        try {
            adSession?.addFriendlyObstruction(friendlyObstruction, purpose, reasonText)
        } catch (exception: IllegalArgumentException) {
            DraraTixLog.e("Error registering obstruction with error msg - ${exception.localizedMessage}")
        }
    }

    override fun removeFriendlyObstruction(friendlyObstruction: View) {
        assert.runningOnMainThread()

        try {
            adSession?.removeFriendlyObstruction(friendlyObstruction)
        } catch (exception: IllegalArgumentException) {
            DraraTixLog.e("Error removing registered obstruction with error msg - ${exception.localizedMessage}")
        }
    }

    override fun clearFriendlyObstructions() {
        assert.runningOnMainThread()

        try {
            // Same pattern: no session means no effect, and an IllegalArgumentException is only
            // logged.
            adSession?.clearObstructions()
        } catch (exception: IllegalArgumentException) {
            DraraTixLog.e("Error removing all friendly obstruction with error msg - ${exception.localizedMessage}")
        }
    }

    override fun endSession() {
        // With no session this only leaves adSession null; clearing it lets the next start call
        // create a new session.
        assert.runningOnMainThread()
        adSession?.endSession()
        adSession = null
    }

    override fun getVideoEvents(videoDuration: Float): TrackingEventSink {
        // Not main-thread asserted; callers always get a sink, either the session's tracker for
        // this duration or NoOpAdSession.
        return adSession?.createTracker(videoDuration) ?: NoOpAdSession()
    }

    /**
     * Fallback sink whose every callback returns immediately with no side effects.
     */
    class NoOpAdSession() : TrackingEventSink {
        override suspend fun impressionOccurred() {}
        override suspend fun adDurationChange(timeFromStart: Long) {}
        override suspend fun loaded() {}
        override suspend fun start() {}
        override suspend fun firstQuartile() {}
        override suspend fun midpoint() {}
        override suspend fun thirdQuartile() {}
        override suspend fun complete() {}
        override suspend fun pause() {}
        override suspend fun resume() {}
        override suspend fun bufferStart() {}
        override suspend fun bufferFinish() {}
        override suspend fun skipped() {}
        override suspend fun volumeChange() {}
        override suspend fun playerStateChange() {}
    }
}
