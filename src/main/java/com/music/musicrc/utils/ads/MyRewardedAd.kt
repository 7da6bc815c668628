/*
 * Loads and shows a rewarded ad, then tells the caller whether to go on. show puts up the progress
 * dialog and calls load, whose callback always continues into the display logic. That logic either
 * shows the ad with full-screen and reward callbacks attached or, when no ad was loaded, closes
 * the dialog and calls onSuccess. mRewardedAd holds the loaded ad between the load callback and
 * the display, and it is cleared once the ad is on screen.
 */
package com.music.musicrc.utils.ads

import android.app.Activity
import android.app.Dialog
import android.util.Log
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.OnUserEarnedRewardListener
import com.google.android.gms.ads.rewarded.RewardItem
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import com.music.musicrc.R
import com.music.musicrc.utils.Utils
import java.util.Locale

class MyRewardedAd(private val activity: Activity) {
    var TAG = "MyRewardedAd".toUpperCase(Locale.ROOT)
    var mRewardedAd: RewardedAd? = null
    val dialog: Dialog = MyAdsDialog.progressDialog(activity)

    /**
     * On both load success and failure this calls onSuccess, and the caller then checks
     * mRewardedAd.
     */
    private fun load(onClose: () -> Unit, onSuccess: () -> Unit) {
        val adRequest = AdRequest.Builder().build()

        // Each call requests a new ad using the unit id from string resources; the onClose
        // parameter is not used inside load.
        RewardedAd.load(activity, activity.getString(R.string.admob_rewardedAd), adRequest, object: RewardedAdLoadCallback() {
            override fun onAdFailedToLoad(adError: LoadAdError) {
                Log.d(TAG, adError.message)
                mRewardedAd = null
                dialog.dismiss()
                // A failure still goes on through onSuccess with mRewardedAd set to null, so show
                // takes its else branch and the caller proceeds without seeing an ad.
                onSuccess.invoke()
            }

            override fun onAdLoaded(rewardedAd: RewardedAd) {
                Log.d(TAG, "Ad was loaded.")
                mRewardedAd = rewardedAd
                onSuccess.invoke()
            }
        })

    }

    /**
     * onSuccess runs when ads are disabled, loading fails, showing fails, or a reward is earned.
     * onClose runs when the shown ad is closed, with or without a reward.
     */
    fun show(onSuccess: () -> Unit, onClose: () -> Unit) {
        if(!Utils.ACTIVAR_ANUNCIOS){
            onSuccess.invoke()
            return
        }

        dialog.show()
        load(onClose) {
            if(mRewardedAd != null){

                mRewardedAd?.fullScreenContentCallback = object: FullScreenContentCallback() {
                override fun onAdDismissedFullScreenContent() {
                    // Closing the ad runs onClose; if a reward was earned, onSuccess has already
                    // run too, so the caller may get both callbacks.
                    Log.d(TAG, "Ad failed to dismiss.")
                    dialog.dismiss()
                    onClose.invoke()
                }

                override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                    Log.d(TAG, "Ad failed to show.")
                    dialog.dismiss()
                    onSuccess.invoke()
                }

                override fun onAdShowedFullScreenContent() {
                    Log.d(TAG, "Ad showed fullscreen content.")
                    dialog.dismiss()
                    // Dropping the reference once the ad is displayed keeps the same ad from being
                    // shown a second time.
                    mRewardedAd = null
                }
                }

                // onSuccess here runs only when the user earns the reward; closing the ad early
                // leads only to onClose.
                mRewardedAd?.show(activity, object : OnUserEarnedRewardListener {
                    override fun onUserEarnedReward(rewardItem: RewardItem) {
                        onSuccess.invoke()
                        Log.d(TAG, "User earned the reward.")
                    }
                })
            }else{
                // No ad was loaded, so the dialog opened by show is closed here; on the
                // load-failure path this is its second dismiss call.
                dialog.dismiss()
                onSuccess.invoke()
            }
        }

    }
}
