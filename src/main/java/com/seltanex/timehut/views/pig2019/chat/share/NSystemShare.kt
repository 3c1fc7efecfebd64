package com.seltanex.timehut.views.pig2019.chat.share

import android.content.Intent
import android.text.TextUtils

import androidx.core.content.FileProvider

import com.seltanex.timehut.R
import com.seltanex.timehut.app.Global
import com.seltanex.timehut.widgets.THToast

import java.io.File

import velvenor.freedom.os.io.FileUtils

class NSystemShare(shareBean: THNewShareHelper.Builder) : ITHNewShare(shareBean) {

    /**
     * Does not call super, so the availability check is skipped; it would always pass here anyway.
     */
    override fun shareUrl(): Boolean {
        val intent = Intent(Intent.ACTION_SEND)
        intent.type = "text/plain"
        intent.putExtra(Intent.EXTRA_TEXT, shareBean.shareDesc)
        launchShare(intent)
        return true
    }

    override fun checkShareTypeCanUsable(): Boolean {
        return true
    }

    override fun reallySharePicture() {
        val intent = Intent(Intent.ACTION_SEND)
        if (!TextUtils.isEmpty(shareBean.photoUrl)) {
            val type = FileUtils.getMimeType(shareBean.photoUrl)
            intent.type = if (TextUtils.isEmpty(type)) "image/*" else type
            // FileProvider.getUriForFile needs an authority declared in the manifest, and it
            // throws IllegalArgumentException for a file outside that provider's configured paths.
            intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(shareBean.activity, "com.seltanex.timehut.babybook.provider", File(shareBean.photoUrl)))
            launchShare(intent)
        } else {
            THToast.show(R.string.prompt_share_failed)
        }
    }

    private fun launchShare(intent: Intent) {
        try {
            intent.putExtra(Intent.EXTRA_SUBJECT, Global.getString(R.string.app_name))
            // The chooser's result returns to the Builder's activity with request code 600; a
            // failure to start is printed and otherwise ignored.
            shareBean.activity.startActivityForResult(Intent.createChooser(intent, Global.getString(R.string.label_share)), 600)
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }
}
