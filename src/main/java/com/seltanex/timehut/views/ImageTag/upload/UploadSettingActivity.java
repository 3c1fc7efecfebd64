/*
 * Lets the user choose which family members a batch of photo moments or a diary is posted to, and
 * with what privacy, then passes the result on. The launchers post an EnterBean as a sticky
 * EventBus event and start the screen. getIntentDataInActivityBase takes that event back off the
 * bus and sets a default privacy, and loadDataOnCreate then builds the member list and the privacy
 * list. Each selection change reruns checkUploadBtnEnable, which controls the button and the
 * myself-only privacy limit. On upload, a diary goes on to UploadDiaryActivity as a sticky event,
 * while moments are cloned once per chosen member and queued for upload on an io thread.
 */
package com.seltanex.timehut.views.ImageTag.upload;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.seltanex.timehut.R;
import com.seltanex.timehut.app.Global;
import com.seltanex.timehut.app.GlobalData;
import com.seltanex.timehut.base.activity.AppCompatBaseActivity;
import com.seltanex.timehut.base.activity.BaseActivityV2;
import com.seltanex.timehut.helper.statistics.StatisticsKeys;
import com.seltanex.timehut.helper.statistics.THStatisticsUtils;
import com.seltanex.timehut.models.IMember;
import com.seltanex.timehut.models.NMoment;
import com.seltanex.timehut.moment.MomentPostOffice;
import com.seltanex.timehut.monitor.THMonitorUtils;
import com.seltanex.timehut.repository.db.NMomentUploadedHelperOrm;
import com.seltanex.timehut.repository.db.OfflineDataCacheHelperOrm;
import com.seltanex.timehut.repository.db.dba.UploadTimeDBA;
import com.seltanex.timehut.repository.db.models.UploadTimeDTO;
import com.seltanex.timehut.repository.provider.BabyProvider;
import com.seltanex.timehut.repository.provider.MemberProvider;
import com.seltanex.timehut.repository.provider.UserProvider;
import com.seltanex.timehut.uploader.THUploadService;
import com.seltanex.timehut.views.ImageTag.tagmanager.event.AnimateForAddTagEvent;
import com.seltanex.timehut.views.ImageTag.tagmanager.event.TimeLineScrollEvent;
import com.seltanex.timehut.views.ImageTag.upload.adapter.AddTagUploaderAdapter;
import com.seltanex.timehut.views.ImageTag.upload.event.FinishPhotoGridEvent;
import com.seltanex.timehut.views.ImageTag.upload.event.UploadPostEvent;
import com.seltanex.timehut.views.VideoSpace.vipDetail.VIPDetail_PolicyV2_Activity;
import com.seltanex.timehut.views.diary.UploadDiaryActivity;
import com.seltanex.timehut.views.diary.events.DiaryPostEvent;
import com.seltanex.timehut.views.home.list.presenters.HomeNotificationHintPresenter;
import com.seltanex.timehut.views.pig2019.widgets.Pig2019AIHelper;
import com.seltanex.timehut.views.upload.LocalGallery.PigUploadPermissionActivity;
import com.seltanex.timehut.views.upload.LocalGallery.adapter.PigUploadPermissionAdapter;
import com.seltanex.timehut.widgets.THToast;
import com.timehut.thcommon.SharedPreferenceProvider;
import com.timehut.thcommon.thread.BaseRxSubscriber;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import velvenor.freedom.tools.LogHelper;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class UploadSettingActivity extends BaseActivityV2 {

    @BindView(R.id.upload_btn)
    TextView uploadBtn;
    @BindView(R.id.num_tv)
    TextView numTv;
    @BindView(R.id.RVMembers)
    RecyclerView mUploaderRV;
    @BindView(R.id.upload_to_tv)
    TextView mUploadTitle;
    @BindView(R.id.show_more_tv)
    TextView showMoreTv;
    @BindView(R.id.upload_setting_privacy_rv)
    RecyclerView mPrivacyRV;

    /**
     * Carries a moment list or a diary into the screen. Each constructor sets only one of the two,
     * and getIntentDataInActivityBase checks the diary first.
     */
    public static class EnterBean {
        public List<NMoment> moments;
        public DiaryPostEvent diary;

        public EnterBean(List<NMoment> list) {
            moments = list;
        }

        public EnterBean(DiaryPostEvent diary) {
            this.diary = diary;
        }
    }

    AddTagUploaderAdapter mUploaderAdapter;
    PigUploadPermissionAdapter mPrivacyAdapter;

    /**
     * getIntentDataInActivityBase sets at most one of these two. A non-null diary switches the
     * title, the button text and postUpload to the diary path.
     */
    List<NMoment> moments;
    DiaryPostEvent diary;
    /**
     * Handed to mPrivacyAdapter in initPrivacyView and read back in postUpload. There it is saved
     * to preferences and, for a diary, attached to it.
     */
    PigUploadPermissionActivity.EnterBean familyPrivacy;

    private static final String DEFAULT_PRIVACY = "public";

    /**
     * Member listed first and preselected; orderMemberList resolves it only when it is needed.
     */
    IMember currentUser;
    /**
     * orderMemberList adds currentUser here, and initUploaderView then copies this set into the
     * adapter as the starting selection.
     */
    HashSet<IMember> initSelected = new HashSet<>();

    @Override
    protected void getIntentDataInActivityBase(Bundle bundle) {
        // removeStickyEvent reads the bean and clears it, so a later launch cannot pick up stale
        // data. With no bean, or a bean holding neither payload, the screen closes at once.
        EnterBean bean = EventBus.getDefault().removeStickyEvent(UploadSettingActivity.EnterBean.class);
        if(bean == null || (bean.diary == null && bean.moments == null) ) {
            finish();
            return;
        }
        // A diary keeps any privacy it already carries. Moments, and a diary without privacy,
        // start from the stored default below.
        if(bean.diary != null) {
            diary = bean.diary;
            familyPrivacy = bean.diary.mFamilyPrivacy;
        } else {
            moments = bean.moments;
        }

        if(familyPrivacy == null) {
            familyPrivacy = new PigUploadPermissionActivity.EnterBean();
            // The last choice is stored as a word under PrivacySpinner_privacy. An empty value or
            // the text "null" falls back to public.
            String privacy = SharedPreferenceProvider.getInstance().getUserSPString("PrivacySpinner_privacy", DEFAULT_PRIVACY);
            if(TextUtils.isEmpty(privacy) || "null".equalsIgnoreCase(privacy)) {
                privacy = DEFAULT_PRIVACY;
            }
            // Maps the word to a type code: public gives 0, private 1, myself 2, and any other
            // stored word 3. For example, a stored "private" gives type 1.
            switch (privacy) {
                case "public":
                    familyPrivacy.type = 0;
                    break;
                case "private":
                    familyPrivacy.type = 1;
                    break;
                case "myself":
                    familyPrivacy.type = 2;
                    break;
                default:
                    familyPrivacy.type = 3;
                    break;
            }
        }
    }

    @Override
    protected void initActivityBaseView() {
        setTitle(R.string.setting);
    }

    /**
     * Posts the bean as a sticky event before starting, because the new screen reads it from the
     * bus rather than from the Intent. From an AppCompatBaseActivity it starts for a result with
     * request code 8003, and onClick later sets RESULT_OK; from any other Context no result comes
     * back.
     */
    public static void launchActivity(Context context, List<NMoment> momentList) {
        Intent i = new Intent(context, UploadSettingActivity.class);
        UploadSettingActivity.EnterBean bean = new UploadSettingActivity.EnterBean(momentList);
        EventBus.getDefault().postSticky(bean);

        if(context instanceof AppCompatBaseActivity) {
            ((AppCompatBaseActivity)context).startActivityForResult(i, 8003);
        }
        else {
            context.startActivity(i);
        }
    }
    /**
     * Diary version of the launcher above, with the same sticky-event handoff and the same request
     * code.
     */
    public static void launchActivity(Context context, DiaryPostEvent diary) {
        Intent i = new Intent(context, UploadSettingActivity.class);
        UploadSettingActivity.EnterBean bean = new UploadSettingActivity.EnterBean(diary);
        EventBus.getDefault().postSticky(bean);

        if(context instanceof AppCompatBaseActivity) {
            ((AppCompatBaseActivity)context).startActivityForResult(i, 8003);
        }
        else {
            context.startActivity(i);
        }
    }

    @Override
    protected void loadDataOnCreate() {
        // Both lists must exist before checkUploadBtnEnable runs, because it reads
        // mUploaderAdapter and calls mPrivacyAdapter.
        initUploaderView();
        initPrivacyView();
        checkUploadBtnEnable();

        if(diary != null) {
            mUploadTitle.setText(R.string.diary_for_sb);
            uploadBtn.setText(R.string.post_right_now);
            numTv.setText(R.string.header_detail_diary);
        }
        else {
            mUploadTitle.setText(R.string.upload_to_which_baby);
            uploadBtn.setText(R.string.upload_now);
            // Shows how many moments there are, or zero when the list is missing.
            numTv.setText(Global.getString(R.string.picture_num, (moments != null ? moments.size() : 0)));
        }
    }

    @Override
    public int onCreateBase() {
        return R.layout.activity_upload_setting;
    }

    private void initUploaderView() {
        // When no member can upload, mUploaderAdapter stays null, and checkUploadBtnEnable then
        // keeps the button disabled.
        Collection<IMember> members = MemberProvider.getInstance().getCanUploadMembers();
        if( members == null || members.size() == 0)
            return;

        mUploaderRV.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // orderMemberList must run before the next line, because it is what fills initSelected.
        mUploaderAdapter = new AddTagUploaderAdapter(orderMemberList(members), true);
        mUploaderAdapter.setSelectedMember(new ArrayList<>(initSelected));
        mUploaderRV.setAdapter(mUploaderAdapter);
        mUploaderAdapter.setChangeListener((position, member) -> checkUploadBtnEnable());
    }

    private void initPrivacyView() {
        mPrivacyRV.setLayoutManager(new LinearLayoutManager(this));
        mPrivacyAdapter = new PigUploadPermissionAdapter(familyPrivacy);
        mPrivacyRV.setAdapter(mPrivacyAdapter);
    }

    /**
     * With nothing selected, the button is disabled and privacy is limited to myself. Otherwise
     * the button is enabled, and the myself-only limit stays unless some selected member is not
     * myself and returns true from isAdopted. For example, selecting only the user's own entry
     * keeps the limit, and adding such a member lifts it.
     */
    private void checkUploadBtnEnable() {
        if(mUploaderAdapter == null || ((mUploaderAdapter.getSelectedMember() == null || mUploaderAdapter.getSelectedMember().isEmpty())
                && mUploaderAdapter.getSelectedMember().size() <= 0)) {
            uploadBtn.setEnabled(false);
            mPrivacyAdapter.setMyselfPrivacyJustMyself(true);
            return;
        }

        uploadBtn.setEnabled(true);
        boolean needSetMyself = true;
        for(IMember m : mUploaderAdapter.getSelectedMember()) {
            if(m != null && !m.isMyself() && m.isAdopted()) {
                needSetMyself = false;
                break;
            }
        }
        mPrivacyAdapter.setMyselfPrivacyJustMyself(needSetMyself);
    }

    /**
     * Passes when a member is selected; otherwise it passes when a diary exists or the moment list
     * is not empty.
     */
    private boolean checkPost() {
        if (mUploaderAdapter != null && !mUploaderAdapter.getSelectedMember().isEmpty())
            return true;

        return diary != null || moments.size() != 0;
    }

    /**
     * Picks the member to list first: the one named by GlobalData.gDefaultToUploaderMemberId,
     * otherwise the member last uploaded to, which onClick saves. If neither is found, the members
     * come back in their given order and nothing is preselected. Otherwise the list is currentUser
     * followed by the server timeline order, and the members argument is not used.
     */
    private List<IMember> orderMemberList(Collection<IMember> members) {
        if(currentUser == null)
            currentUser = MemberProvider.getInstance().getMemberById(GlobalData.gDefaultToUploaderMemberId);

        Set<String> ids = new HashSet<>();
        if(currentUser == null) {
            String latestId = SharedPreferenceProvider.getInstance().getUserSPString("LATEST_UPLOAD_MEMBER_ID", null);
            if(latestId != null)
                currentUser = MemberProvider.getInstance().getMemberById(latestId);
        }
        if(currentUser == null)
            return new ArrayList<>(members);

        List<IMember> list = new ArrayList<>();
        initSelected.add(currentUser);
        list.add(currentUser);
        ids.add(currentUser.getMId());
        // ids keeps each member once, so currentUser is not repeated when it also appears in the
        // server order. Unknown ids and members that cannot upload are skipped.
        for(String id : MemberProvider.getInstance().getServerTimelineSort()) {
            if(ids.contains(id))
                continue;

            IMember m = MemberProvider.getInstance().getMemberById(id);
            if( m == null || !m.canUpload())
                continue;

            list.add(m);
            ids.add(m.getMId());
        }

        // The show-more link appears only when there are more than three entries. The early return
        // above leaves it untouched.
        showMoreTv.setVisibility(list.size() > 3 ? View.VISIBLE : View.GONE);

        return list;
    }

    @OnClick({R.id.show_more_tv, R.id.upload_btn})
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.show_more_tv) {
            showMoreTv.setVisibility(View.GONE);
            // Hides the link and lets the adapter show every member.
            mUploaderAdapter.expandList();
        } else if (id == R.id.upload_btn) {
            if (!checkPost())
                return;

            List<IMember> members = mUploaderAdapter.getSelectedMember();

            // If any selected member's baby needs payment, the user is sent to the VIP policy
            // screen and nothing is posted. Otherwise the first selected member is saved, so
            // orderMemberList can put it first next time.
            if(members != null && members.size() > 0) {
                for(IMember m : members) {
                    if(m != null && m.getBaby() != null && m.getBaby().isNeedMoney()) {
                        VIPDetail_PolicyV2_Activity.startVIPDetail_PolicyV2_Activity(
                                UploadSettingActivity.this,
                                m.getBaby().getId(),
                                "post_photos");
                        return;
                    }
                }
                SharedPreferenceProvider.getInstance().putUserSPString("LATEST_UPLOAD_MEMBER_ID", members.get(0).getMId());
            }

            // Records how many members were chosen and the privacy type. The last setting decides
            // whether the event also goes to the app's own server.
            THStatisticsUtils.Builder.newInstance()
                    .setBabyId(-1).setEventName("upload_set_click_upload")
                    .addParameter("number", mUploaderAdapter.getSelectedMember() != null ? ""+mUploaderAdapter.getSelectedMember().size() : "")
                    .addParameter("privacy", mPrivacyAdapter.getPrivacyType())
                    .setPostTo(3, GlobalData.postStatisticsDataToOurServer && StatisticsKeys.isNeedPostToServer("upload_set_click_upload"))
                    .build().post();
            if (diary == null && GlobalData.isFromMyselfTimeAIGuide) {
                THStatisticsUtils.recordEvent("upload_self_preview_set_click_upload");
            }
            // RESULT_OK is set before posting, so a caller that used request code 8003 sees
            // success. For moments, UploadPostEvent goes out while the background insert is still
            // running.
            setResult(RESULT_OK);
            postUpload();

            EventBus.getDefault().post(new UploadPostEvent());
        }
    }

    /**
     * Saves the privacy choice first, so it becomes the default that getIntentDataInActivityBase
     * reads next time.
     */
    public void postUpload() {
        familyPrivacy.saveCustomMembers();
        SharedPreferenceProvider.getInstance().putUserSPString("PrivacySpinner_privacy", familyPrivacy.getPrivacy());

        if (diary != null) {
            // The diary takes the selected members and the baby of the first one, then reaches
            // UploadDiaryActivity as a sticky event, the same way this screen got its bean. The
            // action_from extra is passed on, and the default uploader id is cleared so it no
            // longer decides who is listed first.
            diary.toMembers = mUploaderAdapter.getSelectedMember();
            if (diary.toMembers.size() > 0)
                diary.moment.baby_id = MemberProvider.getInstance().getBabyIdByMemberId(diary.toMembers.get(0).getMId());
            diary.mFamilyPrivacy = familyPrivacy;
            EventBus.getDefault().postSticky(diary);

            Intent intent = new Intent(this, UploadDiaryActivity.class);
            intent.putExtra("action_from", getIntent().getBooleanExtra("action_from", false));
            startActivity(intent);
            GlobalData.gDefaultToUploaderMemberId = null;
            finish();
            return;
        }

        // The dialog cannot be cancelled while the moments are written on an io thread. onError
        // hides it; on success, finish closes the screen.
        showWaitingUncancelDialog();

        // Returns true when there are moments and null when moments is null. A null result makes
        // onNext call onError(null).
        Observable.just(0).map(ignored -> {
            if(moments != null) {
                THStatisticsUtils.recordEventOnlyToOurServer("A_family_upload_photos_count", "" + moments.size());
                OfflineDataCacheHelperOrm offlineHelper = OfflineDataCacheHelperOrm.getHelper();
                NMomentUploadedHelperOrm uploadedHelper = NMomentUploadedHelperOrm.getHelper();
                try {
                    // maxTagCount, withSelf and latest collect what the timeline events after the
                    // loop need. currentTime is one timestamp shared by every upload recorded in
                    // this batch.
                    int maxTagCount = 0;
                    boolean withSelf = false;
                    long latest = 0;
                    long currentTime = System.currentTimeMillis();
                    for (NMoment m : moments) {
                        //清理空白的tag并再次同步下字段
                        m.clearNeedTags();
                        m.tag_str = Global.getGson().toJson(m.tags);

                        if (m.taken_at_gmt > latest)
                            latest = m.taken_at_gmt;

                        // Keeps the largest tag count of any moment, which later becomes the
                        // animation count.
                        if (m.getNotNullTags().size() > maxTagCount)
                            maxTagCount = m.tags.size();

                        // Moments without their own uploaders take the screen's selection, and
                        // each uploader gets its own clone.
                        if (m.uploaders == null || m.uploaders.size() == 0)
                            m.uploaders = mUploaderAdapter.getSelectedMember();
                        if (m.uploaders != null)
                            for (IMember member : m.uploaders) {
                                // Each clone gets a new random id, also used as its client_id,
                                // plus the member's baby id, so one photo sent to two members
                                // becomes two separate moments. For example, 3 moments sent to 2
                                // members insert 6 moments.
                                NMoment toUpload = m.clone();
                                toUpload.id = "" + UUID.randomUUID();
                                toUpload.client_id = toUpload.id;
                                toUpload.baby_id = member.getBabyId();
                                toUpload.setDateToMoment();
                                // The screen's privacy is applied only when the moment was not
                                // given its own privacy or its privacy is empty.
                                if( !m.hasEditPrivacy || TextUtils.isEmpty(m.getPrivacy())) {
                                    toUpload.setPrivacy(mPrivacyAdapter.getBean());
                                }

                                MomentPostOffice.insertSimpleMoment(offlineHelper, uploadedHelper, toUpload);

                                recordUploadTime(member, toUpload, currentTime);

                                // The user id is turned into a string so it can be compared with
                                // getMId.
                                if (!withSelf && (UserProvider.getUserId() + "").equals(member.getMId()))
                                    withSelf = true;
                            }
                    }

                    //刚才的上传如何有自己，则需要刷新下timeline了
                    if (withSelf) {
                        // Scrolls to the newest taken_at_gmt among the moments. The tag animation
                        // is sent only when some moment still has tags.
                        EventBus.getDefault().post(new TimeLineScrollEvent(latest));

                        if (maxTagCount > 0)
                            EventBus.getDefault().post(new AnimateForAddTagEvent(maxTagCount));
                    }
                } catch (Exception ignore) {
                    // A failure part way through is logged and passed on to onError, so the screen
                    // stays open. Moments inserted before it stay queued.
                    LogHelper.e("ERROR:" + ignore);
                    throw new RuntimeException(ignore);
                } finally {
                    if (offlineHelper != null)
                        offlineHelper.close();
                    if (uploadedHelper != null)
                        uploadedHelper.close();
                    THUploadService.start();
                    HomeNotificationHintPresenter.getInstance().refresh();
                    new THMonitorUtils().reportUserUpload(moments.size());
                }

                // Calls Pig2019AIHelper.setAIReaded for each selected member once all moments are
                // queued. If the loop threw, this step is skipped.
                if (mUploaderAdapter.getSelectedMember() != null) {
                    for(IMember m : mUploaderAdapter.getSelectedMember()) {
                        Pig2019AIHelper.setAIReaded(m.getMId());
                    }
                }
                return true;
            }
            return null;
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseRxSubscriber<Boolean>() {
                    @Override
                    public void onNext(Boolean o) {
                        // A null result means there were no moments. Nothing is saved, and
                        // onError(null) hides the dialog without a toast, but the screen still
                        // closes below.
                        if(o != null) {
                            Global.saveLastUploadPhotoTime(BabyProvider.getInstance().getCurrentBabyId());
                        } else
                            onError(null);

                        // Clears the default uploader id and tells the photo grid to close before
                        // this screen ends.
                        GlobalData.gDefaultToUploaderMemberId = null;
                        EventBus.getDefault().post(new FinishPhotoGridEvent());

                        finish();
                    }

                    @Override
                    public void onError(Throwable e) {
                        hideProgressDialog();
                        // e is null when onNext found no moments; only a real failure is reported.
                        if (e != null)
                            THToast.show(R.string.apply_request_failed);
                    }
                });
    }

    /**
     * Writes one row per inserted moment, holding the clone's client_id, the member's baby id and
     * the shared batch time.
     */
    private void recordUploadTime(IMember member, NMoment moment, long currentTime) {
        UploadTimeDTO dto = new UploadTimeDTO();
        dto.client_id = moment.client_id;
        dto.baby_id = member.getBabyId();
        dto.time = currentTime;
        UploadTimeDBA.getInstance().addData(dto);
    }

}
