/*
 * Edits a single height or weight record. The user types the value in cm, inch, kg or lb, picks
 * the day, sets the privacy of new photos, and manages a photo grid. launchActivity hands the tag
 * detail and the optional record over as a sticky EventBus event, and getIntentDataInActivityBase
 * removes that event so it is read only once. Unit switches and save both convert through
 * toMetric. save runs its server calls in sequence on an io thread and posts
 * AddHeightAndWeightEvent when they succeed. The grid is refilled from the local photo picker
 * through SelectPhotosResult events and read back by save.
 */
package com.seltanex.timehut.views.ImageTag.tagInstance;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.seltanex.timehut.R;
import com.seltanex.timehut.app.Global;
import com.seltanex.timehut.base.activity.BaseActivityV2;
import com.seltanex.timehut.helper.DateHelper;
import com.seltanex.timehut.helper.StringHelper;
import com.seltanex.timehut.models.NMoment;
import com.seltanex.timehut.repository.server.factory.ImageTagServiceFactory;
import com.seltanex.timehut.views.ImageTag.tagmanager.TagUtil;
import com.seltanex.timehut.views.ImageTag.tagmanager.bean.TagEntity;
import com.seltanex.timehut.views.milestone.bean.SpecialTagEntity;
import com.seltanex.timehut.views.milestone.bean.TagDetailEntity;
import com.seltanex.timehut.views.upload.LocalGallery.SimplePhotoLocalGridActivity;
import com.seltanex.timehut.views.upload.LocalGallery.model.MediaEntity;
import com.seltanex.timehut.widgets.DateSelectDialog;
import com.seltanex.timehut.widgets.THToast;
import com.timehut.thcommon.thread.BaseRxSubscriber;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.TreeSet;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Single;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Records one height or weight of a baby, or changes or deletes a record: the value in a unit of
 * the user's choice, the day, who can see it, and photos taken at the measurement. Values are sent
 * in cm or kg.
 */
public class HeightAndWeightFamilyRecordActivity extends BaseActivityV2 {
    @BindView(R.id.height_weight_group_tv1) TextView dataGroupTV;
    @BindView(R.id.height_weight_group_ev1) EditText dataGroupET;
    @BindView(R.id.height_weight_group_unit) TextView dataGroupUnit;
    @BindView(R.id.height_weight_date_tv) TextView dateTV;
    @BindView(R.id.height_weight_privacy_tv) TextView privacyTV;
    @BindView(R.id.height_weight_privacy_root) ViewGroup privacyRoot;
    @BindView(R.id.height_weight_privacy_divider) View privacyDivider;
    @BindView(R.id.height_weight_record_delete_btn) ViewGroup deleteBtn;
    @BindView(R.id.height_weight_upload_tips) View mUploadGuide;
    @BindView(R.id.height_weight_rv) RecyclerView mRV;

    private EnterBean mEnterBean;
    private TagDetailEntity mDetail;
    private SpecialTagEntity mRecord;
    private HeightAndWeightFamilyRecordAdapter mAdapter;
    private boolean isHeight;
    /**
     * The unit the value is typed and shown in. It starts from TagUtil's stored height or weight
     * unit and changes through clickUnitBtn.
     */
    private String mUnit;
    /**
     * Milliseconds. A record's taken_at_gmt is in seconds, so it is multiplied by 1000 when
     * loaded.
     */
    private long mTakenAt;
    /**
     * Toggles between "private" and "public". It applies only to photos added in this session.
     */
    private String mPrivacy = "private";
    private DateSelectDialog mDateDialog;

    /**
     * A new record of the detail's tag and baby.
     */
    public static void launchActivity(Context context, TagDetailEntity detail) {
        launchActivity(context, detail, null);
    }

    /**
     * Changes an existing record of the detail's tag.
     */
    public static void launchActivity(Context context, TagDetailEntity detail, SpecialTagEntity record) {
        EventBus.getDefault().postSticky(new EnterBean(detail, record));
        context.startActivity(new Intent(context, HeightAndWeightFamilyRecordActivity.class));
    }

    @Override
    protected void getIntentDataInActivityBase(Bundle savedInstanceState) {
        // Removing the sticky event means a recreated activity finds nothing and finishes.
        mEnterBean = EventBus.getDefault().removeStickyEvent(EnterBean.class);
        if (mEnterBean == null || mEnterBean.detail == null || mEnterBean.detail.getTag() == null) {
            finish();
            return;
        }
        mDetail = mEnterBean.detail;
        mRecord = mEnterBean.record;
        // Whether this is height or weight comes from the tag id and name. That choice sets the
        // units, the label and the metric base.
        isHeight = TagUtil.isHeightTag(mDetail.getTagId(), mDetail.getTag().tag_name);
        mUnit = isHeight ? TagUtil.getHeightUnit() : TagUtil.getWeightUnit();
        mTakenAt = mRecord != null ? mRecord.taken_at_gmt * 1000L : System.currentTimeMillis();
    }

    @Override
    public int onCreateBase() {
        return R.layout.activity_height_weight_family_record;
    }

    @Override
    protected void initActivityBaseView() {
        // Covers the finish path above, where none of the state was set.
        if (mDetail == null)
            return;
        EventBus.getDefault().register(this);
        setTitle(mDetail.getTag().getTagName());
        dataGroupTV.setText(isHeight ? R.string.myHeight : R.string.myWeight);
        if (mRecord != null)
            dataGroupET.setText(mDetail.coverToUnitValue(mRecord.value, mRecord.valueUnit != null ? mRecord.valueUnit : "", mUnit));
        deleteBtn.setVisibility(mRecord != null ? View.VISIBLE : View.GONE);
        privacyRoot.setVisibility(Global.isFamilyTree() ? View.VISIBLE : View.GONE);
        // The divider follows the privacy row's visibility.
        privacyDivider.setVisibility(privacyRoot.getVisibility());

        mAdapter = new HeightAndWeightFamilyRecordAdapter();
        mRV.setLayoutManager(new GridLayoutManager(this, 3));
        mRV.setAdapter(mAdapter);
        // The record's photos that are already on the server go into the grid as moment cells.
        if (mRecord != null && mRecord.moments != null)
            mAdapter.addData(mRecord.moments);
        freshViews();
    }

    @Override
    protected void loadDataOnCreate() {
    }

    private void freshViews() {
        dataGroupUnit.setText(mUnit);
        dateTV.setText(DateHelper.prettifyDate(new Date(mTakenAt)));
        privacyTV.setText("public".equals(mPrivacy) ? R.string.rdo_visibility_public : R.string.rdo_visibility_private);
        // The adapter's last cell is the add cell, which the loops below skip. A count above 1
        // means at least one photo, so the upload hint is hidden.
        mUploadGuide.setVisibility(mAdapter.getItemCount() > 1 ? View.GONE : View.VISIBLE);
    }

    /**
     * Switches the unit the value is typed in, converting what is typed.
     */
    public void clickUnitBtn(View view) {
        String newUnit;
        // Each tap toggles between the two units of the current kind.
        if (isHeight)
            newUnit = TagUtil.UNIT_CM.equals(mUnit) ? TagUtil.UNIT_INCH : TagUtil.UNIT_CM;
        else
            newUnit = TagUtil.UNIT_KG.equals(mUnit) ? TagUtil.UNIT_LB : TagUtil.UNIT_KG;
        String typed = dataGroupET.getText().toString().trim();
        if (!TextUtils.isEmpty(typed)) {
            // Example: 40 typed in inches and switched to cm. toMetric gives 40 / 0.3937 ≈ 101.6,
            // and coverToUnitValue then converts that from cm into the new unit.
            float metric = toMetric(StringHelper.valueToFloat(typed), mUnit);
            dataGroupET.setText(mDetail.coverToUnitValue(String.valueOf(metric), isHeight ? TagUtil.UNIT_CM : TagUtil.UNIT_KG, newUnit));
        }
        mUnit = newUnit;
        freshViews();
    }

    private static float toMetric(float value, String unit) {
        // 0.3937 inches per cm and 2.2046 lb per kg. cm, kg and any other unit pass through
        // unchanged.
        if (TagUtil.UNIT_INCH.equals(unit))
            return value / 0.3937f;
        if (TagUtil.UNIT_LB.equals(unit))
            return value / 2.2046f;
        return value;
    }

    public void clickPrivacy(View view) {
        mPrivacy = "public".equals(mPrivacy) ? "private" : "public";
        freshViews();
    }

    public void clickDateBtn() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(mTakenAt);
        // On confirm, the picked day replaces mTakenAt and the dialog closes. The callback reads
        // the day through the mDateDialog field.
        mDateDialog = new DateSelectDialog(this, R.style.theme_dialog_transparent2, calendar, v -> {
            mTakenAt = mDateDialog.getDateSelected().getTime();
            freshViews();
            mDateDialog.dismiss();
        }, true, mDetail.baby_id);
        mDateDialog.show();
    }

    public void clickDeleteBtn(View view) {
        // A record with no ids has nothing to delete on the server, so the button does nothing.
        if (mRecord == null || mRecord.tagRecordIds == null || mRecord.tagRecordIds.isEmpty())
            return;
        new AlertDialog.Builder(this)
                .setMessage(R.string.tags_record_delete_confirm)
                .setNegativeButton(R.string.btn_cancel, null)
                .setPositiveButton(R.string.delete, (d, w) -> {
                    showDataLoadProgressDialog();
                    // All of the record's ids go out in one comma-joined request.
                    addRxTask(ImageTagServiceFactory.deleteTag(mDetail.getTagId(), mDetail.baby_id, TextUtils.join(",", mRecord.tagRecordIds))
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new BaseRxSubscriber<retrofit2.Response<String>>() {
                                @Override
                                public void onError(Throwable e) {
                                    hideProgressDialog();
                                    THToast.show(R.string.prompt_deleted_fail);
                                }

                                @Override
                                public void onNext(retrofit2.Response<String> response) {
                                    hideProgressDialog();
                                    // A null or unsuccessful response counts as a failure even
                                    // though onNext ran.
                                    if (response == null || !response.isSuccessful()) {
                                        THToast.show(R.string.prompt_deleted_fail);
                                        return;
                                    }
                                    EventBus.getDefault().post(new AddHeightAndWeightEvent());
                                    finish();
                                }
                            }));
                })
                .show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.save_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_save_btn) {
            save();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The value must be a positive number. A changed record is updated in place (its removed
     * photos leave the tag); a new record without photos is sent on its own; new photos go into the
     * upload queue carrying the value.
     */
    private void save() {
        float value = StringHelper.valueToFloat(dataGroupET.getText().toString().trim());
        // Zero and negative values are rejected before anything is sent.
        if (value <= 0) {
            THToast.show(R.string.tags_value_invalid);
            return;
        }
        float metric = toMetric(value, mUnit);
        // The tag is deep-copied through JSON, so setting the value and the day here leaves
        // mDetail's tag untouched.
        TagEntity tag = Global.getGson().fromJson(Global.getGson().toJson(mDetail.getTag()), TagEntity.class);
        tag.setHeightOrWeightValue(metric);
        tag.setHeightOrWeightDate(mTakenAt);
        List<NMoment> newPhotos = new ArrayList<>();
        List<NMoment> removedPhotos = new ArrayList<>();
        // The last cell, the add cell, is skipped. Cells holding a MediaEntity are local photos
        // not yet uploaded, and each one becomes a moment with the chosen privacy and the domain
        // "tag_record".
        for (int i = 0; i < mAdapter.getItemCount() - 1; i++) {
            HeightAndWeightFamilyRecordAdapter.Bean bean = mAdapter.getDataWithPosition(i);
            if (bean.entity != null) {
                NMoment m = NMoment.createByMediaEntity(bean.entity);
                m.setPrivacy(mPrivacy);
                m.domain = "tag_record";
                newPhotos.add(m);
            }
        }
        // removeMoment holds the ids of record photos taken out of the grid. The matching moments
        // are collected for deletion from the tag.
        if (mRecord != null && mRecord.moments != null && mAdapter.removeMoment != null) {
            for (NMoment m : mRecord.moments) {
                if (mAdapter.removeMoment.contains(m.getId()))
                    removedPhotos.add(m);
            }
        }

        showDataLoadProgressDialog();
        // Each call runs in turn on one io thread, and toBlocking waits for every call to finish.
        // A thrown error reaches the error handler and shows the add-failed toast.
        addRxTask(Single.fromCallable(() -> {
            if (mRecord != null) {
                if (mRecord.tagRecordIds != null) {
                    // Every record id of the changed record gets the new value and day.
                    for (String recordId : mRecord.tagRecordIds)
                        ImageTagServiceFactory.modifyTagInMoment(mDetail.baby_id, recordId, tag).toBlocking().first();
                }
                HashSet<String> removedIds = new HashSet<>();
                for (NMoment m : removedPhotos) {
                    // traverseList gives the index of this tag among the moment's tags, or a
                    // negative value when the tag is absent. The record id at that index is what
                    // deleteTag removes.
                    int i = m.traverseList(mDetail.getTagId());
                    if (i >= 0)
                        removedIds.add(m.getTags().get(i).tag_record_id);
                }
                if (!removedIds.isEmpty())
                    ImageTagServiceFactory.deleteTag(mDetail.getTagId(), mDetail.baby_id, TextUtils.join(",", removedIds)).toBlocking().first();
            } else if (newPhotos.isEmpty()) {
                // A new record without photos is sent as its own detail, with the time in seconds.
                // A null result returns false, which shows the failure toast.
                TagDetailEntity detail = new TagDetailEntity(mDetail.getTagId(), mTakenAt / 1000, mDetail.baby_id, tag);
                if (TagUtil.addHeightOrWeight(detail, String.valueOf(metric), mTakenAt, null, null, null, null) == null)
                    return false;
            }
            // New photos, for either a new or a changed record, go into the upload queue with the
            // copied tag that carries the value and day.
            if (!newPhotos.isEmpty())
                TagUtil.uploadInTag(newPhotos, tag, mDetail.baby_id).toBlocking().first();
            return true;
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ok -> {
                    hideProgressDialog();
                    if (ok) {
                        EventBus.getDefault().post(new AddHeightAndWeightEvent());
                        finish();
                    } else {
                        THToast.show(R.string.prompt_add_fail);
                    }
                }, e -> {
                    hideProgressDialog();
                    THToast.show(R.string.prompt_add_fail);
                }));
    }

    /**
     * The add cell opens the phone's photos with the local photos picked so far.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(HeightAndWeightFamilyRecordAdapter.ClickEvent event) {
        // Taps on photo cells carry a bean and are ignored here. Only the add cell, whose bean is
        // null, opens the picker.
        if (event.bean != null)
            return;
        // The local paths of photos already picked are passed to the picker along with the launch.
        List<String> selected = new ArrayList<>();
        for (int i = 0; i < mAdapter.getItemCount() - 1; i++) {
            HeightAndWeightFamilyRecordAdapter.Bean bean = mAdapter.getDataWithPosition(i);
            if (bean.entity != null)
                selected.add(bean.entity.getLocalPath());
        }
        SimplePhotoLocalGridActivity.launchActivityForHeightOrWeight(this, selected);
    }

    /**
     * The photos picked replace the local photos picked before; photos already on the server stay.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SelectPhotosResult event) {
        // Photos already on the server are kept and earlier local picks are dropped. The picker's
        // set is then added, so picking again does not duplicate photos.
        List<HeightAndWeightFamilyRecordAdapter.Bean> kept = new ArrayList<>();
        for (int i = 0; i < mAdapter.getItemCount() - 1; i++) {
            HeightAndWeightFamilyRecordAdapter.Bean bean = mAdapter.getDataWithPosition(i);
            if (bean.moment != null)
                kept.add(bean);
        }
        mAdapter.setData(kept);
        mAdapter.addData(event.selected);
        freshViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public static class SelectPhotosResult {
        public TreeSet<MediaEntity> selected;

        public SelectPhotosResult(TreeSet<MediaEntity> selected) {
            this.selected = selected;
        }
    }

    /**
     * Carried by the sticky event from launchActivity. record is null for a new record.
     */
    static class EnterBean {
        TagDetailEntity detail;
        SpecialTagEntity record;

        EnterBean(TagDetailEntity detail, SpecialTagEntity record) {
            this.detail = detail;
            this.record = record;
        }
    }
}
