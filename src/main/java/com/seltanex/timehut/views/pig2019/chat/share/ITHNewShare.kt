/*
 * Serves as the base for share targets that all read and write one THNewShareHelper.Builder.
 * Subclasses supply an availability check and the actual picture share. shareText falls back to
 * shareUrl, whose base version only runs that check. sharePicture first downloads an http photo to
 * the cache folder on a background thread. It then swaps photoUrl for the local path and calls
 * reallySharePicture on the UI thread.
 */
package com.seltanex.timehut.views.pig2019.chat.share

import android.text.TextUtils

import com.timehut.thcommon.thread.ThreadHelper

import velvenor.freedom.os.io.FileUtils
import velvenor.freedom.os.io.IOHelper

abstract class ITHNewShare(val shareBean: THNewShareHelper.Builder) {

    open fun shareText(): Boolean {
        return shareUrl()
    }

    open fun shareUrl(): Boolean {
        if (!checkShareTypeCanUsable()) return false
        return true
    }

    abstract fun checkShareTypeCanUsable():Boolean

    fun sharePicture(): Boolean {
        if (!checkShareTypeCanUsable()) return false

        // Remote pictures are downloaded to the cache folder first, then shared from there
        if(!TextUtils.isEmpty(shareBean.photoUrl) && shareBean.photoUrl!!.startsWith("http")){
            ThreadHelper.runOnPrimeThread {
                // The cache file name is the URL text after the last slash; for example,
                // ".../a/b.jpg" is saved as the cache folder plus "b.jpg".
                val file = FileUtils.saveWebUrlToFile(shareBean.photoUrl, IOHelper.getCacheFolder() + shareBean.photoUrl?.substring(shareBean.photoUrl!!.lastIndexOf("/") + 1))
                if (FileUtils.isFileExists(file)) {
                    shareBean.photoUrl = file.absolutePath
                    ThreadHelper.runOnUIThread {
                        reallySharePicture()
                    }
                }
            }

            // Returns true before the download finishes; if no file exists afterwards, nothing is
            // shared.
            return true
        }

        reallySharePicture()
        return true
    }

    abstract fun reallySharePicture()

}
