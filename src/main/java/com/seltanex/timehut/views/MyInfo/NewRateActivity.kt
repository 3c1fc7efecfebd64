/*
 * Shows a five-star rating screen whose confirm button label depends on the chosen score.
 * initActivityBaseView wires the buttons and stars and reads the "from" extra into fromWhere.
 * loadDataOnCreate then records the entry event with it and hides the skip button for
 * "feedback_with_new_user". Tapping a star sets rate and animates the stars. Confirm and skip both
 * post UserRatedEvent, set the marked state (true on confirm, false on skip) and finish. Only
 * confirm hands rate and source on to CommonRateHelper. The companion builds the launching Intent
 * that carries the "from" extra.
 */
package com.seltanex.timehut.views.MyInfo

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.ImageView

import com.seltanex.timehut.R
import com.seltanex.timehut.base.activity.BaseActivityV2
import com.seltanex.timehut.helper.DeviceUtils
import com.seltanex.timehut.helper.ViewHelper
import com.seltanex.timehut.helper.statistics.THStatisticsUtils
import com.seltanex.timehut.repository.server.factory.UserServerFactory
import com.seltanex.timehut.views.MyInfo.event.UserRatedEvent
import com.seltanex.timehut.widgets.PressImageView
import com.seltanex.timehut.widgets.PressTextView

import org.greenrobot.eventbus.EventBus

class NewRateActivity : BaseActivityV2() {
    var fromWhere: String? = null

    /**
     * Chosen score: 0 until the first star tap, then 1 to 5 as set by clickStar.
     */
    var rate: Int = 0
    /**
     * The five stars in order, so index i is star i+1; clickStar relies on this order to light
     * stars below rate.
     */
    var stars: Array<ImageView>? = null

    override fun onCreateBase(): Int {
        return R.layout.new_rate_activity
    }

    override fun getIntentDataInActivityBase(savedInstanceState: Bundle?) {

    }

    override fun initActivityBaseView() {
        findViewById<PressTextView>(R.id.new_rate_confirm_btn).setOnClickListener { clickConfirmBtn() }
        findViewById<PressTextView>(R.id.new_rate_skip_btn).setOnClickListener { clickSkipBtn() }
        findViewById<PressImageView>(R.id.new_rate_back).setOnClickListener { onBackPressed() }
        // Pushes the back button below the status bar by its height, since loadDataOnCreate makes
        // the status bar transparent over the content.
        ViewHelper.resetLayoutParams(findViewById<PressImageView>(R.id.new_rate_back)).setTopMargin(DeviceUtils.statusBarHeight).requestLayout()

        stars = arrayOf(findViewById<PressImageView>(R.id.new_rate_star1), findViewById<PressImageView>(R.id.new_rate_star2), findViewById<PressImageView>(R.id.new_rate_star3), findViewById<PressImageView>(R.id.new_rate_star4), findViewById<PressImageView>(R.id.new_rate_star5))

        stars!!.forEach { star ->
            star.setOnClickListener { clickStar(star) }
        }
        // Null when the launching Intent has no "from" extra; both the statistics event and
        // clickConfirmBtn pass it on as is.
        fromWhere = intent.getStringExtra("from")
    }

    override fun loadDataOnCreate() {
        hideActionBar()
        setStatusBarDarkTheme()
        setStatusBarTransparentWithoutNavBar()

        THStatisticsUtils.recordEventOnlyToOurServer("enter_rating_page", fromWhere)
        // Callers coming from this source get no skip button, so they can only rate or go back.
        if("feedback_with_new_user" == fromWhere)
            findViewById<PressTextView>(R.id.new_rate_skip_btn).visibility = View.GONE
    }

    fun clickStar(v: View) {
        // A view id that is not a star keeps the previous rate.
        rate = when (v.id) {
            R.id.new_rate_star1 -> 1
            R.id.new_rate_star2 -> 2
            R.id.new_rate_star3 -> 3
            R.id.new_rate_star4 -> 4
            R.id.new_rate_star5 -> 5
            else -> rate
        }
        // Scores 4 and 5 get the go_to_rate label, 1 to 3 get go_to_tucao; for example, tapping
        // star 3 gives rate 3 and the go_to_tucao label.
        findViewById<PressTextView>(R.id.new_rate_confirm_btn).setText(if (rate > 3) R.string.go_to_rate else R.string.go_to_tucao)

        findViewById<PressTextView>(R.id.new_rate_confirm_btn).visibility = View.VISIBLE

        // Stars below rate light up with the animation and the rest reset; for example, rate 3
        // animates indexes 0 to 2 and resets 3 and 4.
        for (i in 0..4) {
            if (i < rate) {
                starAnim(i, stars!![i])
            } else {
                stars!![i].setImageResource(R.drawable.rate_star_unselected)
            }
        }
    }

    fun starAnim(index: Int, v: ImageView) {
        // Cancels any running property animation on this star before it is restyled and animated
        // again.
        v.animate().cancel()
        v.setImageResource(R.drawable.rate_star_selected)
        // Loaded fresh for each star; with the delay below, index 0 starts at once and index 4
        // starts 200 ms later.
        val animation = AnimationUtils.loadAnimation(this, R.anim.scale_and_back)
        // Stagger the star animations one after another
        v.postDelayed({ v.startAnimation(animation) }, (index * 50).toLong())
    }

    fun clickConfirmBtn() {
        // The event is posted before finish so subscribers learn the rating page was closed by
        // confirming.
        EventBus.getDefault().post(UserRatedEvent())
        CommonRateHelper.getInstance().jumpWithRate(this, rate, fromWhere)
        UserServerFactory.setMarkedState(true)
        finish()
    }

    fun clickSkipBtn() {
        // Reads the "from" extra again from the Intent instead of using fromWhere.
        THStatisticsUtils.recordEventOnlyToOurServer("rating_page_click_event", intent.getStringExtra("from"), "skip")
        EventBus.getDefault().post(UserRatedEvent())
        UserServerFactory.setMarkedState(false)
        finish()
    }

    companion object {

        /**
         * Puts fromWhere under the "from" key that initActivityBaseView reads back.
         */
        fun getIntent(context: Context,fromWhere:String):Intent{
            val intent = Intent(context,NewRateActivity::class.java)
            intent.putExtra("from",fromWhere)
            return intent
        }

        fun launchActivity(context: Context,fromWhere: String) {
            val intent = getIntent(context,fromWhere)
            context.startActivity(intent)
        }
    }
}
