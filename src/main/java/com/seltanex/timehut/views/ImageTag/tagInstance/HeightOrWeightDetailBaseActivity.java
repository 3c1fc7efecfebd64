/*
 * Drives a height or weight tag detail screen whose concrete subclasses supply the default tag id
 * and icon. It takes the TagEntity from a sticky EventBus event and the baby id from the intent,
 * draws a header from whatever tag it has, then loads the tag detail from the server, first
 * fetching the tag info when not in family-tree mode. Once a detail arrives, the header is redrawn
 * from it and a HeightRecordFragment is attached once. The header button hands the loaded detail
 * to HeightAndWeightFamilyRecordActivity.
 */
package com.seltanex.timehut.views.ImageTag.tagInstance;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.seltanex.timehut.R;
import com.seltanex.timehut.app.Global;
import com.seltanex.timehut.base.activity.BaseActivityV2;
import com.seltanex.timehut.models.IMember;
import com.seltanex.timehut.repository.provider.BabyProvider;
import com.seltanex.timehut.repository.provider.MemberProvider;
import com.seltanex.timehut.repository.server.factory.ImageTagServiceFactory;
import com.seltanex.timehut.views.ImageTag.tagInstance.height.HeightRecordFragment;
import com.seltanex.timehut.views.ImageTag.tagmanager.bean.TagEntity;
import com.seltanex.timehut.views.ImageTag.tagmanager.bean.TagEntityForServer;
import com.seltanex.timehut.views.milestone.bean.TagDetailEntity;
import com.seltanex.timehut.widgets.PressTextView;
import com.seltanex.timehut.widgets.THToast;
import com.timehut.thcommon.thread.BaseRxSubscriber;

import org.greenrobot.eventbus.EventBus;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public abstract class HeightOrWeightDetailBaseActivity extends BaseActivityV2 {
    private TagEntity tagEntity;
    private long babyId;
    private String mTagId;
    private TagDetailEntity mTagDetail;
    @BindView(R.id.tag_height_detail_family_tree_root) ViewGroup familyHeader;
    @BindView(R.id.tag_height_detail_family_tree_iv) ImageView familyHeaderIcon;
    @BindView(R.id.tag_height_detail_family_tree_title) TextView familyHeaderTitle;
    @BindView(R.id.tag_height_detail_family_tree_unit) TextView familyHeaderUnit;
    @BindView(R.id.tag_height_detail_family_tree_desc) TextView familyHeaderDesc;
    @BindView(R.id.tag_height_detail_family_tree_btn) PressTextView familyHeaderBtn;
    HeightRecordFragment fragment;

    @Override
    public int onCreateBase() {
        return R.layout.activity_tag_height_detail;
    }

    @Override
    protected void getIntentDataInActivityBase(Bundle savedInstanceState) {
        // removeStickyEvent both reads and clears the event, so a later screen won't pick up the
        // same tag; it returns null when none was posted, and the subclass's default id is then
        // used.
        tagEntity = EventBus.getDefault().removeStickyEvent(TagEntity.class);
        babyId = getIntent().getLongExtra("baby_id", -1L);
        if (tagEntity != null)
            mTagId = tagEntity.tag_id;
        else
            mTagId = getDefaultTagId();
    }

    @Override
    protected void initActivityBaseView() {
        setTitle(null);
        hideActionBarShadow();
    }

    @Override
    protected void loadDataOnCreate() {
        // The first draw uses whatever tag came with the intent; with none, the default icon and
        // prompt text show, and no fragment is made because mTagDetail is still null.
        refreshDetailWithTag(tagEntity);
        familyHeaderBtn.setVisibility(canEdit() ? View.VISIBLE : View.GONE);

        if (Global.isFamilyTree()) {
            queryFromServer();
        } else {
            // This lookup uses getDefaultTagId rather than mTagId, and the result does not change
            // mTagId; a null response leaves the screen without a detail query.
            ImageTagServiceFactory.getTagInfo(getDefaultTagId(), babyId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseRxSubscriber<TagEntityForServer>() {
                        @Override
                        public void onNext(TagEntityForServer entityForServer) {
                            if (entityForServer != null) {
                                tagEntity = entityForServer.tag;
                                queryFromServer();
                            }
                        }
                    });
        }
        // Results are observed on the main thread, so no callback can run before this dialog is
        // shown.
        showDataLoadProgressDialog();
    }

    public abstract int getDefaultTagIconRes();

    public abstract String getDefaultTagId();

    public boolean canEdit() {
        boolean flag = true;
        // A family-tree member that can't be found leaves flag at true; outside family-tree mode
        // only the user's own baby is editable.
        if (Global.isFamilyTree()) {
            IMember member = MemberProvider.getInstance().getMemberByBabyId(babyId);
            if (member != null)
                flag = !member.isOnlyCanView();
        } else {
            flag = BabyProvider.getInstance().isMyBaby(babyId);
        }
        return flag;
    }

    private void queryFromServer() {
        ImageTagServiceFactory.getMomentsByTag(1, mTagId, babyId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseRxSubscriber<TagDetailEntity>() {
                    // Any failure closes the screen without a message, while a null result below
                    // shows a toast first.
                    @Override
                    public void onError(Throwable e) {
                        finish();
                    }

                    @Override
                    public void onNext(TagDetailEntity tagDetailEntity) {
                        mTagDetail = tagDetailEntity;
                        if (mTagDetail == null) {
                            hideProgressDialog();
                            THToast.show(R.string.load_failed);
                            finish();
                        } else {
                            // The server's tag wins when present; otherwise the detail is given
                            // the local tag, so both agree before the header is redrawn.
                            if (tagDetailEntity.getTag() != null)
                                tagEntity = tagDetailEntity.getTag();
                            else
                                tagDetailEntity.setTag(tagEntity);
                            tagDetailEntity.baby_id = babyId;
                            if (tagEntity != null)
                                tagDetailEntity.initForSpecial(tagEntity.tag_name);
                            // mTagDetail is now set, so this redraw takes the detail's latest
                            // value and date and also attaches the fragment.
                            refreshDetailWithTag(tagEntity);
                        }
                    }
                });
    }

    /**
     * Precondition: mTagDetail is loaded and sortDatas has at least one entry; an empty value
     * leaves the first entry unchanged.
     */
    public void checkFirstData(String value) {
        if (!TextUtils.isEmpty(value)) {
            mTagDetail.sortDatas.get(0).value = value;
        }
    }

    public void refreshDetailWithTag(TagEntity tagEntity) {
        if (tagEntity == null) {
            familyHeaderIcon.setImageResource(getDefaultTagIconRes());
            familyHeaderTitle.setText(R.string.myHeight);
            familyHeaderDesc.setText(R.string.add_height_data_with_right_btn);
        } else {
            tagEntity.setTagIcon(familyHeaderIcon);
            String time = tagEntity.getUpdateFormatTime();
            // A loaded detail overrides the tag's update time and title: before the query returns,
            // the header shows the tag's own text, and after it, the latest recorded value.
            if (mTagDetail != null) {
                time = mTagDetail.getLatestDateFormatTime();
                familyHeaderTitle.setText(mTagDetail.getLatestData());
            } else
                tagEntity.setText(familyHeaderTitle);
            // An empty time falls back to the add-data prompt.
            familyHeaderDesc.setText(TextUtils.isEmpty(time) ? Global.getString(R.string.add_height_data_with_right_btn) : time);
            initFragment(tagEntity);
        }
        familyHeaderIcon.setVisibility(View.GONE);
    }

    private void initFragment(TagEntity tagEntity) {
        // The fragment is created only once, and only after a detail has loaded;
        // commitAllowingStateLoss lets this run from a network callback after the activity's state
        // was saved, where commit would throw.
        if (fragment == null) {
            if (mTagDetail != null) {
                fragment = HeightRecordFragment.newInstance();
                getSupportFragmentManager().beginTransaction().replace(R.id.layout_container, fragment).commitAllowingStateLoss();
            }
        }
    }

    public long getBabyId() {
        return babyId;
    }

    public String getTagId() {
        return mTagId;
    }

    public TagEntity getTagEntity() {
        return tagEntity;
    }

    public TagDetailEntity getServerTagShell() {
        return mTagDetail;
    }

    public void setServerTagShell(TagDetailEntity tagShell) {
        mTagDetail = tagShell;
    }

    @OnClick({R.id.tag_height_detail_family_tree_btn})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tag_height_detail_family_tree_btn:
                // Before the detail loads, the button does nothing.
                if(mTagDetail == null)
                    return;

                mTagDetail.baby_id = babyId;
                if(Global.isFamilyTree()) {
                    if (mTagDetail.getTag() != null) {
                        // In family-tree mode, the tag's user_id is overwritten with this baby's
                        // member id before launching.
                        mTagDetail.getTag().user_id = MemberProvider.getInstance().getMemberIdByBabyId(babyId);
                    }
                }
                HeightAndWeightFamilyRecordActivity.launchActivity(view.getContext(), mTagDetail);
                break;
        }
    }
}
