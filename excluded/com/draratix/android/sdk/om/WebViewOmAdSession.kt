/*
 * Builds an open measurement session for a WebView ad when registerAdView is called, using the
 * partner and the JSON in sessionData, then passes it to the shared OmAdSession registration
 * logic. The session is kept in _omAdSessionInstance, which adSession reads, so the interface's
 * default obstruction and end-session methods act on it. createTracker returns a WebViewOmTracker
 * and does not use the volume.
 */
package com.draratix.android.sdk.om

import android.view.View
import android.webkit.WebView
import com.draratix.android.sdk.tracking.TrackingEventSink
import com.draratix.android.sdk.utility.DraraTixLog
import com.draratix.android.sdk.utility.optStringOrNull
import com.iab.omid.library.jungroup.adsession.AdSession
import com.iab.omid.library.jungroup.adsession.AdSessionConfiguration
import com.iab.omid.library.jungroup.adsession.AdSessionContext
import com.iab.omid.library.jungroup.adsession.AdSessionContextType
import com.iab.omid.library.jungroup.adsession.CreativeType
import com.iab.omid.library.jungroup.adsession.ImpressionType
import com.iab.omid.library.jungroup.adsession.Owner
import com.iab.omid.library.jungroup.adsession.Partner
import org.json.JSONObject

/**
 * Open measurement ad session for ads rendered in a WebView.
 */
class WebViewOmAdSession(
    private val partner: Partner,
    private val sessionData: String
) : OmAdSession {

    private var _omAdSessionInstance: AdSession? = null

    override val adSession: AdSession?
        get() = _omAdSessionInstance

    override fun setAdSession(adSession: AdSession?) {
        _omAdSessionInstance = null
    }

    override fun createTracker(videoVolume: Float): TrackingEventSink {
        return WebViewOmTracker()
    }

    override fun registerAdView(adView: View) {
        // sessionData must be valid JSON with a boolean forVideo. Otherwise a JSONException is
        // thrown outside the try, before any session is created.
        val json = JSONObject(sessionData)
        val forVideo = json.getBoolean("forVideo")
        val customData = json.optStringOrNull("customData")
        // For example, forVideo true gives Owner.JAVASCRIPT as the fourth configuration argument,
        // and false gives Owner.NONE.
        val impressionType = when {
            forVideo -> Owner.JAVASCRIPT
            else -> Owner.NONE
        }
        try {
            val partner = partner
            // If adView is not a WebView, this throws a ClassCastException, which the catch below
            // does not handle.
            val webView = adView as WebView
            com.iab.omid.library.jungroup.d.c_2.a(partner, "Partner is null")
            com.iab.omid.library.jungroup.d.c_2.a(webView, "WebView is null")
            // A customData of 257 characters is rejected here and only logged, which leaves
            // _omAdSessionInstance as it was.
            if (customData != null && customData.length > 256) {
                throw IllegalArgumentException("CustomReferenceData is greater than 256 characters")
            }
            val sessionContext = AdSessionContext(
                partner, webView, null, null, null, customData, AdSessionContextType.HTML
            )
            val adSessionConfiguration = AdSessionConfiguration.createAdSessionConfiguration(
                CreativeType.DEFINED_BY_JAVASCRIPT,
                ImpressionType.DEFINED_BY_JAVASCRIPT,
                Owner.JAVASCRIPT,
                impressionType,
                false
            )
            _omAdSessionInstance = AdSession.createAdSession(adSessionConfiguration, sessionContext)
        } catch (e: IllegalArgumentException) {
            DraraTixLog.e("Error creating or configuring open measurement ad session: ${e.localizedMessage}")
        }

        // The default registration runs even if creation failed, and with a null adSession it
        // returns at once.
        super.registerAdView(adView)
        adSession?.a()
    }
}
