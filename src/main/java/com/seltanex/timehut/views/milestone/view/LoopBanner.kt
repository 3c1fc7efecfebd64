/*
 * Shows a looping banner of TagTheme images in a RollPagerView, and a tap on a page opens that
 * theme's open URL in a web view. Both constructors inflate the same layout through initView,
 * which also installs the click listener. setData stores the theme list and installs a new
 * SimpleLoopAdapter. The click listener and the adapter both read that shared themes field, so a
 * later setData changes what they see.
 */
package com.seltanex.timehut.views.milestone.view

import android.content.Context
import android.net.Uri
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout

import com.jude.rollviewpager.RollPagerView
import com.jude.rollviewpager.adapter.StaticPagerAdapter
import com.seltanex.timehut.R
import com.seltanex.timehut.helper.ImageLoader.ImageLoaderHelper
import com.seltanex.timehut.helper.SwitchToUriHelper
import com.seltanex.timehut.views.milestone.bean.TagTheme

class LoopBanner : RelativeLayout {
    private var loopView: RollPagerView? = null
    private var themes: List<TagTheme>? = null

    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attrRes: AttributeSet) : super(context, attrRes) {
        initView()
    }

    fun initView() {
        val v = LayoutInflater.from(context).inflate(R.layout.view_loop_banner, this)
        loopView = v.findViewById(R.id.view_pager)
        // The listener receives the page position; with a null list or an empty open URL, the tap
        // does nothing.
        loopView?.setOnItemClickListener {
            val theme = themes?.get(it)
            val url = theme?.getTheme_open_url()
            if (!TextUtils.isEmpty(url)) {
                SwitchToUriHelper.openSafeWebView(context, Uri.parse(url))
            }
        }
    }

    fun setData(themes: List<TagTheme>?) {
        this.themes = themes
        // A new adapter is set on every call so the page count and images follow the new list.
        loopView?.setAdapter(SimpleLoopAdapter())
        // With exactly one theme there is nothing to page through, so the hint view is removed.
        if (null != themes && 1 == themes.size) {
            loopView?.setHintView(null)
        }
    }

    private inner class SimpleLoopAdapter : StaticPagerAdapter() {
        override fun getView(container: ViewGroup?, position: Int): View {
            val image = ImageView(container?.context)
            image.scaleType = ImageView.ScaleType.FIT_XY
            // -1 is MATCH_PARENT for both width and height, so the FIT_XY image fills the page.
            image.layoutParams = ViewGroup.LayoutParams(-1, -1)
            ImageLoaderHelper.getInstance().show(themes?.get(position)?.getTheme_image_url(), image)
            return image
        }

        override fun getCount(): Int {
            // A null theme list yields zero pages.
            return themes?.size ?: 0
        }
    }
}
