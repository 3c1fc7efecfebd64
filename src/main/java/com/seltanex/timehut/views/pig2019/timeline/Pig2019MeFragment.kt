/*
 * Shows the signed-in user's profile header above a bottom sheet of menu buttons.
 * initActivityBaseView routes every button through clickBtns, which drops repeated taps and then
 * opens an activity, runs a version check or starts an avatar change. refreshPersonalInfo fills
 * the avatar, blurred background, name line and VIP badge from the member found by the user id. It
 * runs on first load, after a new avatar is picked and on a MemberUpdateEvent for the user.
 * EventBus delivery is limited to the span between onViewCreated and onDestroyView. An avatar
 * change updates the local member, refreshes the view, broadcasts the change and uploads the file.
 */
package com.seltanex.timehut.views.pig2019.timeline

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.seltanex.timehut.R
import com.seltanex.timehut.app.Global
import com.seltanex.timehut.base.fragment.BaseFragmentV2
import com.seltanex.timehut.helper.DeviceUtils
import com.seltanex.timehut.helper.ImageLoader.ImageLoaderHelper
import com.seltanex.timehut.helper.IntentHelper
import com.seltanex.timehut.helper.UpdateChecker
import com.seltanex.timehut.helper.ViewHelper
import com.seltanex.timehut.models.IMember
import com.seltanex.timehut.network.THDataCallback
import com.seltanex.timehut.repository.provider.MemberProvider
import com.seltanex.timehut.repository.provider.UserProvider
import com.seltanex.timehut.repository.server.factory.UserServerFactory
import com.seltanex.timehut.repository.server.model.ServerError
import com.seltanex.timehut.repository.server.model.VersionInfo
import com.seltanex.timehut.views.MyInfo.MyInfoSettingActivity
import com.seltanex.timehut.views.MyInfo.NewRateActivity
import com.seltanex.timehut.views.MyInfo.edit.EditUserInfoActivity
import com.seltanex.timehut.views.MyInfo.feedback.FeedbackHistoryActivity
import com.seltanex.timehut.views.VideoSpace.vipDetail.VIPDetail_PolicyV2_Activity
import com.seltanex.timehut.views.familytree.events.MemberUpdateEvent
import com.seltanex.timehut.views.pig2019.user.AccountSecurityActivity
import com.seltanex.timehut.widgets.THToast
import com.seltanex.timehut.views.upload.LocalGallery.widget.SinglePhotoSelectActivity
import com.timehut.thcommon.util.AntiShakeUtils

import velvenor.freedom.media.recorder.GetMediaContent.GetMediaActivity
import velvenor.freedom.os.io.FileUtils

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class Pig2019MeFragment : BaseFragmentV2() {

    /**
     * Held as a field so the callback built in questNewVersion can reach the checker it belongs
     * to. Each press of the version button replaces it.
     */
    var updateChecker: UpdateChecker? = null
    override fun getIntentDataInActivityBase(savedInstanceState: Bundle?) {}
    override fun initActivityBaseView() {
        // Moves the title down by the status bar height so it is not drawn under the status bar.
        ViewHelper.resetLayoutParams(requireView().findViewById<View>(R.id.pig_mine_title))
            .setTopMargin(DeviceUtils.statusBarHeight).requestLayout()
        val tvVersion = requireView().findViewById<TextView>(R.id.pig_mine_version_tv)
        tvVersion.text = "V1.1"
        requireView().findViewById<View>(R.id.pig_mine_avatar_iv).setOnClickListener { v ->
            clickBtns(
                v
            )
        }
        requireView().findViewById<View>(R.id.pig_mine_name_tv).setOnClickListener { v ->
            clickBtns(
                v
            )
        }
        requireView().findViewById<View>(R.id.pig_mine_vip_btn).setOnClickListener { v ->
            clickBtns(
                v
            )
        }
        requireView().findViewById<View>(R.id.pig_mine_version_btn).setOnClickListener { v ->
            clickBtns(
                v
            )
        }
        requireView().findViewById<View>(R.id.pig_mine_upload_queue_btn).setOnClickListener { v ->
            clickBtns(
                v
            )
        }
        requireView().findViewById<View>(R.id.pig_mine_account_btn).setOnClickListener { v ->
            clickBtns(
                v
            )
        }
        requireView().findViewById<View>(R.id.pig_mine_rate_btn).setOnClickListener { v ->
            clickBtns(
                v
            )
        }
        requireView().findViewById<View>(R.id.pig_mine_setting_btn).setOnClickListener { v ->
            clickBtns(
                v
            )
        }
        requireView().findViewById<View>(R.id.pig_mine_feedback_btn).setOnClickListener { v ->
            clickBtns(
                v
            )
        }


        // Example: on a 2000 px tall screen where dpToPx(250.0) returns 750, the peek height is
        // 1250 px. The scroll view's minimum height is set to the same value, so the sheet is
        // never shorter than its peek.
        var behavior: BottomSheetBehavior<ScrollView> =
            BottomSheetBehavior.from<ScrollView>(requireView().findViewById(R.id.pig_mine_scroll))
        behavior.peekHeight = DeviceUtils.screenHPixels - DeviceUtils.dpToPx(250.0)
        requireView().findViewById<ScrollView>(R.id.pig_mine_scroll)
            .setMinimumHeight(behavior.peekHeight)
    }

    override fun loadDataOnCreate() {
        refreshPersonalInfo()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Paired with unregister in onDestroyView, so onEvent only runs while requireView() in
        // refreshPersonalInfo can succeed.
        EventBus.getDefault().register(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }

    /**
     * The getter repeats the lookup on every access, so one refreshPersonalInfo call looks the
     * member up several times.
     */
    private val myself: IMember
        get() = MemberProvider.getInstance().getMemberById(UserProvider.getUserId().toString())

    private fun refreshPersonalInfo() {
        // With no user signed in, a default avatar is shown and the name text is cleared.
        if (UserProvider.hasUser()) {
            myself!!.showMemberAvatar(requireView().findViewById(R.id.pig_mine_avatar_iv))
            if (!TextUtils.isEmpty(myself!!.getMAvatar())) ImageLoaderHelper.getInstance()
                .showBlur(
                    myself!!.getMAvatar(),
                    requireView().findViewById(R.id.pig_mine_personal_bg)
                )
            // The name line is the nickname, or the display name if there is no nickname, plus the
            // phone or email on a second line when present. Example: nickname "Mia" and phone
            // "123" give "Mia\n123".
            val sb = StringBuffer()
            if (!TextUtils.isEmpty(myself!!.getMNickName())) {
                sb.append(myself!!.getMNickName())
            } else {
                sb.append(myself!!.getMDisplayName())
            }
            if (!TextUtils.isEmpty(myself!!.getPhoneOrEmail())) sb.append("\n" + myself!!.getPhoneOrEmail())
            requireView().findViewById<TextView>(R.id.pig_mine_name_tv).text = sb.toString()
            myself!!.showVIPDiamond(requireView().findViewById<ImageView>(R.id.pig_mine_vip_iv))
        } else {
            requireView().findViewById<ImageView>(R.id.pig_mine_avatar_iv)
                .setImageResource(R.drawable.avatar_female)
            requireView().findViewById<TextView>(R.id.pig_mine_name_tv).text = null
        }
    }

    /**
     * Nothing else is called on the checker here, so the result only arrives through the callback.
     * A success first stores the version info, then shows a toast with either the new version name
     * or the no-update message.
     */
    private fun questNewVersion() {
        updateChecker = UpdateChecker(
            activity,
            object : THDataCallback<VersionInfo?>() {
                override fun dataLoadSuccess(code: Int, list: VersionInfo?) {
                    if (updateChecker != null) {
                        updateChecker!!.updateNewVersion(list)
                    }
                    if (updateChecker!!.updateVersion()) {
                        THToast.show(
                            Global.getString(
                                R.string.label_aboutus_new,
                                updateChecker?.newVersionName
                            )
                        )
                    } else {
                        THToast.show(Global.getString(R.string.dlg_update_about_message_no))
                    }
                }

                // A failed check shows nothing to the user.
                override fun dataLoadFail(code: Int, error: ServerError?) {}
            },
            true
        )
    }

    private fun clickBtns(view: View) {
        // Taps that AntiShakeUtils judges too quick on the same view are dropped before any
        // navigation.
        if (AntiShakeUtils.isInvalidClick(view)) return
        when (view.id) {
            R.id.pig_mine_avatar_iv -> changeAvatar()
            R.id.pig_mine_name_tv -> EditUserInfoActivity.launchActivity(view.context)
            R.id.pig_mine_vip_btn -> {
                VIPDetail_PolicyV2_Activity.startVIPDetail_PolicyV2_Activity(
                    view.context,
                    -1,
                    "family_settings"
                )
            }
            R.id.pig_mine_version_btn -> questNewVersion()
            R.id.pig_mine_upload_queue_btn -> IntentHelper.startUploadQueueActivity(view.context)
            R.id.pig_mine_account_btn -> AccountSecurityActivity.launchActivity(view.context)
            R.id.pig_mine_rate_btn -> NewRateActivity.launchActivity(view.context, "setting")
            R.id.pig_mine_setting_btn -> MyInfoSettingActivity.launchActivity(view.context)
            R.id.pig_mine_feedback_btn -> FeedbackHistoryActivity.launchActivity(view.context)
            else -> {}
        }
    }

    private fun changeAvatar() {
        GetMediaActivity.launchToSquareActivity(this, SinglePhotoSelectActivity.SIMPLE_PHOTO_LOCAL_GRID_REQUEST)
    }

    /**
     * resultCode is not checked. The gate is only the request code plus an existing file at the
     * "output" extra.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == GetMediaActivity.REQUEST_GET_MEDIA) {
            val savePath: String? = data?.getStringExtra("output")
            if (FileUtils.isFileExists(savePath)) {
                // The new path is set before refreshing so the refresh shows it. The event then
                // tells other subscribers about the change. The upload gets a null callback, so
                // its outcome is not handled here.
                myself!!.setMAvatar(savePath)
                refreshPersonalInfo()
                // This fragment is itself a subscriber, so it may refresh a second time when
                // onEvent gets this event.
                EventBus.getDefault().post(MemberUpdateEvent(myself))
                UserServerFactory.updateAvatar(savePath, null)
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: MemberUpdateEvent) {
        // Updates for other members are ignored, and so are events with a null member.
        if (event.member != null && event.member.isMyself()) {
            refreshPersonalInfo()
        }
    }

    override fun onCreateBase(): Int {
        return R.layout.pig_2019_mine_fragment
    }

    override fun lazyLoad(): Boolean {
        return true
    }

    companion object {
        /**
         * The arguments bundle is empty. It is attached only so the fragment has a non-null
         * arguments object.
         */
        fun newInstance(): Fragment {
            val args = Bundle()
            val fragment = Pig2019MeFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
