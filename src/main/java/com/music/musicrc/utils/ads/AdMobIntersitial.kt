/*
 * Shows an interstitial ad and then runs the caller's callback, pausing playback while the ad is
 * on screen. Each showAds call loads a fresh ad behind a non-cancelable progress dialog. Once the
 * ad loads, the player is paused and the ad shown. When the ad is dismissed, fails to show or
 * fails to load, the dialog is closed, onClose runs and the player is sent PLAY. With
 * Utils.ACTIVAR_ANUNCIOS off, onClose runs at once and nothing else happens.
 */
package com.music.musicrc.utils.ads

import android.app.Activity
import android.app.Dialog
import android.util.Log
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.music.musicrc.R
import com.music.musicrc.service.PlayerService
import com.music.musicrc.utils.Utils
import java.util.Locale

class AdMobIntersitial(private val activity: Activity) {
    val TAG = "AdMobIntersitial".toUpperCase(Locale.ROOT)
    val dialog: Dialog = MyAdsDialog.progressDialog(activity)
    var mInterstitialAd: InterstitialAd? = null

    fun showAds(onClose: () -> Unit) {
        if(!Utils.ACTIVAR_ANUNCIOS){
            onClose.invoke()
            return
        }

        dialog.show()
        val adRequest = AdRequest.Builder().build()
        // The ad unit id comes from string resources, and the result arrives later in a callback,
        // so the dialog stays up until one of the branches below dismisses it.
        InterstitialAd.load(activity, activity.getString(R.string.codigo_interstitial), adRequest, object : InterstitialAdLoadCallback() {
            override fun onAdFailedToLoad(adError: LoadAdError) {
                Log.d(TAG, adError.message)
                dialog.dismiss()
                onClose.invoke()
                // A PLAY action is sent on load failure too, although no PAUSE was sent on this
                // path.
                PlayerService.setAction(activity, activity.packageName + ".action.PLAY", 0)
                mInterstitialAd = null
            }

            override fun onAdLoaded(interstitialAd: InterstitialAd) {
                Log.d(TAG, "Ad was loaded.")
                mInterstitialAd = interstitialAd
                mInterstitialAd?.fullScreenContentCallback = object: FullScreenContentCallback() {
                    override fun onAdDismissedFullScreenContent() {
                        dialog.dismiss()
                        onClose.invoke()
                        PlayerService.setAction(activity, activity.packageName + ".action.PLAY", 0)
                    }

                    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                        dialog.dismiss()
                        onClose.invoke()
                        PlayerService.setAction(activity, activity.packageName + ".action.PLAY", 0)
                    }

                    override fun onAdShowedFullScreenContent() {
                        Log.d(TAG, "show")
                        mInterstitialAd = null
                    }
                }
                // The player is paused before the ad is shown so that audio stops under it; the
                // matching PLAY comes from the dismiss or show-failure callback.
                PlayerService.setAction(activity, activity.packageName + ".action.PAUSE", 0)
                mInterstitialAd!!.show(activity)
            }
        })
    }
}
