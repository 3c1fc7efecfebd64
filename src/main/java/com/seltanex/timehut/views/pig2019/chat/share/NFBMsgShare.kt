/*
 * Shares to the Messenger app. checkShareTypeCanUsable shows a toast and refuses when Messenger is
 * not installed. shareUrl runs that check through the base class, then sends shareDesc as plain
 * text. reallySharePicture sends shareDesc together with the photo file as a JPEG stream. Both
 * intents are pinned to the Messenger package from DeviceUtils and started directly, without a
 * chooser.
 */
package com.seltanex.timehut.views.pig2019.chat.share

import android.content.Intent

import com.seltanex.timehut.R
import com.seltanex.timehut.helper.DeviceUtils
import com.seltanex.timehut.widgets.THToast

import velvenor.freedom.os.io.FileUtils

class NFBMsgShare(shareBean: THNewShareHelper.Builder) : ITHNewShare(shareBean){

    override fun checkShareTypeCanUsable(): Boolean {
        if(!DeviceUtils.isFacebookMessageInstalled()){
            THToast.show(R.string.non_install_fbmsg)
            return false
        }

        return true
    }

    override fun shareUrl(): Boolean {
        // The base check shows the not-installed toast, so returning false here needs no further
        // message.
        if(!super.shareUrl()) return false

        val intent = Intent()
        intent.action = Intent.ACTION_SEND
        intent.setPackage(DeviceUtils.getMessengerPackageName())
        intent.putExtra(Intent.EXTRA_TEXT, shareBean.shareDesc);
        intent.type = "text/plain"
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        shareBean.activity.startActivity(intent)
        return true
    }

    override fun reallySharePicture() {
        val intent = Intent()
        intent.action = Intent.ACTION_SEND
        intent.setPackage(DeviceUtils.getMessengerPackageName())
        intent.putExtra(Intent.EXTRA_TEXT, shareBean.shareDesc);
        // photoUrl is a file path by now, because sharePicture replaces an http URL with the
        // downloaded file before calling this.
        intent.putExtra(Intent.EXTRA_STREAM, FileUtils.getFileUri(shareBean.photoUrl));
        intent.type = "image/jpeg"
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        shareBean.activity.startActivity(intent)
    }

}
