/*
 * Builds the progress dialog that both ad classes show while an ad loads, inflated from the
 * dialog_ads layout on a transparent window.
 */
package com.music.musicrc.utils.ads

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.Window
import com.music.musicrc.R

class MyAdsDialog {
    companion object {
        fun progressDialog(context: Context): Dialog {
            val dialog = Dialog(context)
            val view = LayoutInflater.from(context).inflate(R.layout.dialog_ads, null)
            dialog.setContentView(view)
            // With cancel turned off, back presses and outside taps cannot close the dialog, so
            // only the ad callbacks dismiss it.
            dialog.setCancelable(false)
            val window: Window = dialog.window!!
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            return dialog
        }
    }
}
