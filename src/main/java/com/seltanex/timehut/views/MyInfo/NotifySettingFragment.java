/*
 * Shows six notification switches and keeps them in sync with a NotificationSettingModel. On
 * create, a cached model is read on an IO thread, shown on the main thread, and then the server
 * copy is requested; each server response replaces the model, is saved in the background and
 * redrawn. Tapping a row toggles its switch, and a switch change sends one field to the server
 * through editHandler. The mNeedUpload flag separates user changes from switch states set by
 * refreshSetting, so redrawing never triggers uploads.
 */
package com.seltanex.timehut.views.MyInfo;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;

import butterknife.BindView;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.seltanex.timehut.R;
import com.seltanex.timehut.base.fragment.FragmentBase;
import com.seltanex.timehut.network.THDataCallback;
import com.seltanex.timehut.repository.provider.UserProvider;
import com.seltanex.timehut.repository.server.factory.SettingServerFactory;
import com.seltanex.timehut.repository.server.model.NotificationSettingModel;
import com.seltanex.timehut.repository.server.model.ServerError;
import com.timehut.thcommon.thread.BaseRxSubscriber;
import com.timehut.thcommon.util.AntiShakeUtils;

import velvenor.freedom.os.executor.BackTaskEngine;
import velvenor.freedom.tools.LogHelper;

import rx.Single;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class NotifySettingFragment extends FragmentBase {

    /**
     * fansMobileBtn drives push_buddy_update and familyMobileBtn drives push_buddy_request, as
     * both refreshSetting and onSwitchChanged map them.
     */
    @BindView(R.id.swtBuddyUpdateMobile)
    Switch fansMobileBtn;

    @BindView(R.id.swtBuddyRequestMobile)
    Switch familyMobileBtn;

    /**
     * Maps to mail_upload for users without a phone number and to push_upload otherwise.
     */
    @BindView(R.id.swtNewMomentMobile)
    Switch momentMobileBtn;

    @BindView(R.id.swtNewCaptionMobile)
    Switch captionMobileBtn;

    @BindView(R.id.swtNewComLikeMobile)
    Switch likeMobileBtn;

    @BindView(R.id.swtTITP)
    Switch todayInPast;

    // False while switches are set from code, so those changes are not sent to the server
    private boolean mNeedUpload = false;

    /**
     * Null until the cached model has been read; every server response replaces it with a new
     * instance.
     */
    private NotificationSettingModel settings;

    /**
     * Row taps only toggle the switch; the resulting checked-change event is what sends the update
     * to the server.
     */
    @OnClick({R.id.ll_setting_buddy_update, R.id.ll_setting_family_fans_request, R.id.ll_setting_new_caption, R.id.ll_setting_new_comment_and_like, R.id.ll_setting_today, R.id.ll_setting_upload_new_moment})
    public void onViewClicked(View view) {
        // Until a model is loaded there is nothing to change, so taps are ignored.
        if (null == settings)
            return;
        // Repeated taps flagged by the anti-shake check are dropped, so one fast double tap does
        // not toggle twice.
        if (AntiShakeUtils.isInvalidClick(view)) {
            return;
        }
        switch (view.getId()) {
            case R.id.ll_setting_new_comment_and_like:
                likeMobileBtn.toggle();
                break;
            case R.id.ll_setting_family_fans_request:
                familyMobileBtn.toggle();
                break;
            case R.id.ll_setting_buddy_update:
                fansMobileBtn.toggle();
                break;
            case R.id.ll_setting_new_caption:
                captionMobileBtn.toggle();
                break;
            case R.id.ll_setting_upload_new_moment:
                momentMobileBtn.toggle();
                break;
            case R.id.ll_setting_today:
                todayInPast.toggle();
                break;
        }
    }

    /**
     * Each case writes the new value into settings and sends only that field; editHandler then
     * replaces settings with the model it receives.
     */
    @OnCheckedChanged({R.id.swtTITP, R.id.swtBuddyUpdateMobile, R.id.swtBuddyRequestMobile, R.id.swtNewMomentMobile, R.id.swtNewCaptionMobile, R.id.swtNewComLikeMobile})
    void onSwitchChanged(CompoundButton compoundButton, boolean isChecked) {
        LogHelper.e("id:" + compoundButton.getId() + "====>check:" + isChecked + "====>needNetwork:" + mNeedUpload);

        // False during refreshSetting and after onPause, so programmatic setChecked calls and
        // changes made while paused are not sent.
        if(!mNeedUpload)
            return;

        switch (compoundButton.getId()) {
            case R.id.swtNewMomentMobile:
                // TextUtils.isEmpty treats both null and an empty phone as absent; for example a
                // user with no phone stores the value in mail_upload.
                if(TextUtils.isEmpty(UserProvider.getUser().phone)) {
                    settings.mail_upload = isChecked;
                    SettingServerFactory.putSetting4MailUpload(settings.mail_upload, editHandler);
                } else {
                    settings.push_upload = isChecked;
                    SettingServerFactory.putSetting4PushUpload(settings.push_upload, editHandler);
                }
                break;
            case R.id.swtNewCaptionMobile:
                settings.push_new_caption = isChecked;
                SettingServerFactory.putSetting4PushNewCaption(settings.push_new_caption, editHandler);
                break;
            case R.id.swtNewComLikeMobile:
                settings.push_comment_like = isChecked;
                SettingServerFactory.putSetting4PushCommentLike(settings.push_comment_like, editHandler);
                break;
            case R.id.swtBuddyRequestMobile:
                settings.push_buddy_request = isChecked;
                SettingServerFactory.putSetting4PushBuddyRequest(settings.push_buddy_request, editHandler);
                break;
            case R.id.swtBuddyUpdateMobile:
                settings.push_buddy_update = isChecked;
                SettingServerFactory.putSetting4PushBuddyUpdate(settings.push_buddy_update, editHandler);
                break;
            case R.id.swtTITP:
                settings.push_yesteryear_moment = isChecked;
                SettingServerFactory.putSetting4PushYesteryearMoment(settings.push_yesteryear_moment, editHandler);
                break;
        }
    }

    /**
     * Handles the full settings fetch started after the cached model is shown.
     */
    private THDataCallback<NotificationSettingModel> notifySettingHandler = new THDataCallback<NotificationSettingModel>() {
        @Override
        public void dataLoadSuccess(int statusCode, NotificationSettingModel data) {
            settings = data;
            // authentications is cleared before the model is stored locally or displayed.
            settings.authentications = null;
            // The lambda reads the settings field when it runs, so if a newer response has
            // replaced it by then, the newer model is the one saved.
            BackTaskEngine.getInstance().submit(() -> settings.saveNotificationSettingModel());
            refreshSetting();
        }

        @Override
        public void dataLoadFail(int errorCode, ServerError error) {
        }
    };

    /**
     * Receives the model after a single-field update and makes it the new local state, redrawing
     * all switches from it.
     */
    private THDataCallback<NotificationSettingModel> editHandler = new THDataCallback<NotificationSettingModel>() {
        @Override
        public void dataLoadSuccess(int statusCode, NotificationSettingModel data) {
            settings = data;
            settings.authentications = null;
            BackTaskEngine.getInstance().submit(() -> settings.saveNotificationSettingModel());
            refreshSetting();
        }

        @Override
        public void dataLoadFail(int errorCode, ServerError error) {
        }
    };

    @Override
    public int onCreateBase() {
        return R.layout.myinfo_notifysetting_fragment;
    }

    @Override
    protected void initActivityBaseView() {

    }

    @Override
    protected void getIntentDataInActivityBase(Bundle savedInstanceState) {

    }

    /**
     * The cache read returns null only to move the result to the main thread; the work is the side
     * effect on settings.
     */
    @Override
    protected void loadDataOnCreate() {
        Single.just(0).map(integer -> {
            settings = NotificationSettingModel.getNotificationSettingModel();
            return null;
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseRxSubscriber<Object>() {
                    @Override
                    public void onNext(Object o) {
                        // The fragment may have been detached while the IO read ran, in which case
                        // nothing is drawn or fetched.
                        if(getActivity() == null)
                            return;

                        refreshSetting();

                        // Fetched after drawing the cached values, so the switches show quickly
                        // and are then corrected by the server response.
                        SettingServerFactory.getSettings(notifySettingHandler);
                    }
                });
    }

    /**
     * Returns early while settings is null, leaving mNeedUpload unchanged.
     */
    private void refreshSetting() {

        if(null == settings)
            return;

        // Cleared before the switches are set and restored afterwards, so the checked-change
        // events these calls cause are ignored.
        mNeedUpload = false;

        setNotiSettingState(momentMobileBtn, TextUtils.isEmpty(UserProvider.getUser().phone) ? settings.mail_upload : settings.push_upload);
        setNotiSettingState(captionMobileBtn, settings.push_new_caption);
        setNotiSettingState(likeMobileBtn, settings.push_comment_like);
        setNotiSettingState(familyMobileBtn, settings.push_buddy_request);
        setNotiSettingState(fansMobileBtn, settings.push_buddy_update);
        setNotiSettingState(todayInPast, settings.push_yesteryear_moment);

        mNeedUpload = true;
    }

    /**
     * Uploads stay off after a pause until the next refreshSetting turns them back on.
     */
    @Override
    public void onPause() {
        super.onPause();
        mNeedUpload = false;
    }

    /**
     * Skips a null switch, so a call made before binding or after unbinding does nothing.
     */
    public void setNotiSettingState(Switch swt, boolean enable) {
        if(null == swt)
            return;
        swt.setTag(enable);
        // CompoundButton notifies its listener only when the state actually changes, so setting an
        // unchanged value raises no event.
        swt.setChecked(enable);
    }
}
