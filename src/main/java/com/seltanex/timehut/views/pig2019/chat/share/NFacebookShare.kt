/*
 * Shares to the Facebook app. The availability check shows the Facebook prompt toast and fails
 * when the app is missing. shareUrl repeats that check via super and then sends shareDesc as plain
 * text. reallySharePicture adds the photo file as a JPEG stream next to the same text. Each intent
 * targets the Facebook package from DeviceUtils and is started directly from the Builder's
 * activity.
 */
package com.seltanex.timehut.views.pig2019.chat.share

import android.content.Intent

import com.seltanex.timehut.R
import com.seltanex.timehut.helper.DeviceUtils
import com.seltanex.timehut.widgets.THToast

import velvenor.freedom.os.io.FileUtils

class NFacebookShare(shareBean: THNewShareHelper.Builder) : ITHNewShare(shareBean){

    override fun checkShareTypeCanUsable(): Boolean {
        if(!DeviceUtils.isFacebookInstalled()){
            THToast.show(R.string.prompt_exception_Facebook)
            return false
        }

        return true
    }

    override fun shareUrl(): Boolean {
        // The base shareUrl only runs checkShareTypeCanUsable, so a missing app stops here after
        // its toast.
        if(!super.shareUrl()) return false

        val intent = Intent()
        intent.action = Intent.ACTION_SEND
        intent.setPackage(DeviceUtils.getFacebookPackageName())
        intent.putExtra(Intent.EXTRA_TEXT, shareBean.shareDesc);
        intent.type = "text/plain"
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        shareBean.activity.startActivity(intent)
        return true
    }

    override fun reallySharePicture() {
        val intent = Intent()
        intent.action = Intent.ACTION_SEND
        intent.setPackage(DeviceUtils.getFacebookPackageName())
        intent.putExtra(Intent.EXTRA_TEXT, shareBean.shareDesc);
        // The photo is referenced by a file URI built from photoUrl, which sharePicture has
        // already turned into a local path for http sources.
        intent.putExtra(Intent.EXTRA_STREAM, FileUtils.getFileUri(shareBean.photoUrl));
        intent.type = "image/jpeg"
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        shareBean.activity.startActivity(intent)
    }

}
