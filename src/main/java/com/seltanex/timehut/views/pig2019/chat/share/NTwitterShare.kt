/*
 * Shares through the Twitter app by pinning each ACTION_SEND intent to its package. A link goes
 * out as plain text carrying the description, and a picture goes out as a JPEG stream together
 * with that description. checkShareTypeCanUsable stops the share with a toast when Twitter is not
 * installed. shareUrl runs the base class check first.
 */
package com.seltanex.timehut.views.pig2019.chat.share

import android.content.Intent

import com.seltanex.timehut.R
import com.seltanex.timehut.helper.DeviceUtils
import com.seltanex.timehut.widgets.THToast

import velvenor.freedom.os.io.FileUtils

/**
 * Shares to Twitter, like the other N*Share classes: each intent is pinned to the Twitter package.
 */
class NTwitterShare(shareBean: THNewShareHelper.Builder) : ITHNewShare(shareBean) {

    override fun checkShareTypeCanUsable(): Boolean {
        if (!DeviceUtils.isTwitterInstalled()) {
            THToast.show(R.string.prompt_exception_Twitter)
            return false
        }
        return true
    }

    override fun shareUrl(): Boolean {
        // When the base check returns false, the share ends and no intent is sent.
        if (!super.shareUrl()) return false

        val intent = Intent()
        intent.action = Intent.ACTION_SEND
        intent.setPackage(DeviceUtils.getTwitterPackageName())
        intent.putExtra(Intent.EXTRA_TEXT, shareBean.shareDesc)
        intent.type = "text/plain"
        shareBean.activity.startActivity(intent)
        return true
    }

    override fun reallySharePicture() {
        val intent = Intent()
        intent.action = Intent.ACTION_SEND
        intent.setPackage(DeviceUtils.getTwitterPackageName())
        intent.putExtra(Intent.EXTRA_TEXT, shareBean.shareDesc)
        intent.putExtra(Intent.EXTRA_STREAM, FileUtils.getFileUri(shareBean.photoUrl))
        intent.type = "image/jpeg"
        // Lets the receiving app read the URI passed in EXTRA_STREAM.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        shareBean.activity.startActivity(intent)
    }
}
