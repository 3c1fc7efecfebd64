/*
 * Collects what to share and sends it to one platform-specific sharer. A Builder holds the
 * platform key, the share Type, the activity and optional photo URL, web URL, title and content.
 * The companion factories each create a Builder preset for one Type and fill only the field that
 * Type needs. share() then picks an ITHNewShare implementation from the platform string, hands it
 * the builder itself, and calls the method matching the Type. build() returns a bare helper that
 * carries none of the builder's data.
 */
package com.seltanex.timehut.views.pig2019.chat.share

import androidx.appcompat.app.AppCompatActivity

class THNewShareHelper private constructor() {


    class Builder(internal var platform: String, internal var type: Type, internal var activity: AppCompatActivity) {
        internal var photoUrl: String? = null
        internal var webUrl: String? = null
        internal var title: String? = null
        internal var content: String? = null

        fun build(): THNewShareHelper {
            return THNewShareHelper()
        }

        fun share() {
            // Platform keys are matched exactly, and any other string falls through to
            // NSystemShare.
            val share: ITHNewShare = when (platform) {
                "facebook" -> NFacebookShare(this)
                "SHARE_INSTAGRAM" -> NInstagramShare(this)
                "SHARE_TWITTER" -> NTwitterShare(this)
                "message" -> NFBMsgShare(this)
                else -> NSystemShare(this)
            }
            // Each implementation gets the whole builder, so it can read whichever fields its
            // share method needs.
            when (type) {
                Type.SINGLE_PHOTO -> share.sharePicture()
                Type.WEB_URL -> share.shareUrl()
                Type.TEXT -> share.shareText()
            }
        }

        fun setTitle(title: String?): Builder {
            this.title = title
            return this
        }

        fun setContent(content: String?): Builder {
            this.content = content
            return this
        }

        /**
         * Example: title "A", content "B" and web URL "u" give "A B u". Title "A" with empty
         * content gives "A " with a trailing space. An empty title gives "" whatever else is set.
         * The local var shadows the field, hence this.webUrl below.
         */
        val shareDesc: String
            get() {
                var webUrl = ""
                if (!title.isNullOrEmpty()) {
                    webUrl += "$title "
                    // The URL is only appended when there is content as well
                    if (!content.isNullOrEmpty()) {
                        webUrl += "$content "
                        if (!this.webUrl.isNullOrEmpty()) {
                            webUrl += this.webUrl
                        }
                    }
                }
                return webUrl
            }

    }

    companion object {
        fun shareSinglePhoto(
            activity: AppCompatActivity,
            platform: String,
            photo: String
        ): Builder {
            val builder = Builder(platform, Type.SINGLE_PHOTO, activity)
            builder.photoUrl = photo
            return builder
        }

        fun shareText(
            activity: AppCompatActivity,
            platform: String,
            title: String?,
            content: String?
        ): Builder {
            val builder = Builder(platform, Type.TEXT, activity)
            builder.title = title
            builder.content = content
            return builder
        }

        /**
         * Only webUrl is set here, so shareDesc stays empty unless setTitle and setContent are
         * also called.
         */
        fun shareUrl(activity: AppCompatActivity, platform: String, url: String): Builder {
            val builder = Builder(platform, Type.WEB_URL, activity)
            builder.webUrl = url
            return builder
        }
    }

    enum class Type {
        SINGLE_PHOTO, WEB_URL, TEXT
    }
}
