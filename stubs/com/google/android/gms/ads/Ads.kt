// A plain stand-in for the mobile ads service, which is not rebuilt here: only the members that
// MainActivity calls. No ad is fetched or shown; an interstitial is ready once loaded and closes
// at once when shown.
package com.google.android.gms.ads

import android.content.Context
import android.util.AttributeSet
import android.view.View

object MobileAds {
    fun initialize(context: Context, appId: String) {}
}

class AdRequest {
    class Builder {
        fun build() = AdRequest()
    }
}

enum class AdSize { BANNER }

abstract class AdListener {
    open fun onAdClosed() {}
}

class AdView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    var adSize: AdSize? = null
    var adUnitId: String? = null

    fun loadAd(request: AdRequest) {}
}

class InterstitialAd(context: Context) {
    var adUnitId: String? = null
    var adListener: AdListener? = null
    private var loaded = false

    /**
     * Here loading completes at once; the real loadAd fetches asynchronously, so readiness comes
     * later or never.
     */
    fun loadAd(request: AdRequest) {
        loaded = true
    }

    fun isLoaded() = loaded

    fun show() {
        loaded = false
        adListener?.onAdClosed()
    }
}
