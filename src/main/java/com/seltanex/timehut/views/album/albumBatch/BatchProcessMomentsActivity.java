/*
 * Shows a grid of moments handed over by launchActivity as a sticky EventBus event and lets the
 * user act on a selection of them. getIntentDataInActivityBase reads that event, and
 * loadDataOnCreate closes the screen when none arrived. The adapter keeps the selection, which
 * changes by tap or drag, and reports back through selectCount and selectAll. Bottom buttons
 * change privacy or date, remove tags or download the selected moments. Each successful server
 * change posts BatchUpdateMomentsInTagEvent.
 */
package com.seltanex.timehut.views.album.albumBatch;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.seltanex.timehut.R;
import com.seltanex.timehut.app.Global;
import com.seltanex.timehut.base.activity.ActivityBase;
import com.seltanex.timehut.helper.DeviceUtils;
import com.seltanex.timehut.helper.statistics.THStatisticsUtils;
import com.seltanex.timehut.models.NMoment;
import com.seltanex.timehut.moment.NEventsFactory;
import com.seltanex.timehut.moment.NMomentDownloadActivity;
import com.seltanex.timehut.repository.provider.UserProvider;
import com.seltanex.timehut.repository.server.factory.ImageTagServiceFactory;
import com.seltanex.timehut.views.ImageTag.tagmanager.bean.TagEntity;
import com.seltanex.timehut.views.album.albumBatch.adapter.BatchProcessMomentsAdapter;
import com.seltanex.timehut.views.album.albumBatch.entity.EnterBean;
import com.seltanex.timehut.views.milestone.event.BatchUpdateMomentsInTagEvent;
import com.seltanex.timehut.views.upload.LocalGallery.PigUploadPermissionActivity;
import com.seltanex.timehut.views.upload.LocalGallery.widget.photo.DragSelectTouchListener;
import com.seltanex.timehut.widgets.DateSelectDialog;
import com.seltanex.timehut.widgets.PressImageView;
import com.seltanex.timehut.widgets.PressTextView;
import com.seltanex.timehut.widgets.THToast;
import com.timehut.thcommon.thread.ThreadHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class BatchProcessMomentsActivity extends ActivityBase implements BatchProcessMomentsAdapter.OnBatchProcessMomentListener {
    /**
     * Read from the sticky event: type picks which bottom controls appear and moments is the list
     * shown. Null means nothing was posted, and loadDataOnCreate then finishes the activity.
     */
    public EnterBean mEnterBean;
    @BindView(R.id.batch_process_moments_top_title_tv)
    TextView mTitleTV;
    @BindView(R.id.batch_process_moments_rv)
    RecyclerView mRV;
    @BindView(R.id.batch_process_moments_bottom_root)
    ConstraintLayout mBottomRoot;
    @BindView(R.id.album_social_multi_bottom_bar_privacy_ps)
    PressTextView mBtnSetPrivacy;
    @BindView(R.id.album_social_multi_bottom_bar_date_btn)
    PressImageView mBtnDate;
    @BindView(R.id.album_social_multi_bottom_bar_delete_btn)
    PressImageView mBtnDelete;
    @BindView(R.id.album_social_multi_bottom_bar_download_lite_btn)
    PressImageView mBtnDownload;
    @BindView(R.id.batch_process_moments_bottom_tv)
    TextView mBtnOnlyDownload;
    @BindView(R.id.batch_process_moments_top_select_all_btn)
    TextView tvSelectAll;
    private BatchProcessMomentsAdapter mAdapter;
    private DateSelectDialog mDateDialog;

    /**
     * One handler serves all seven buttons. Select-all toggles based on the adapter's current
     * state. Both download buttons share a case and stop with a toast when nothing is selected,
     * while privacy, date and delete each do their own empty check.
     */
    @OnClick({R.id.batch_process_moments_bottom_tv, R.id.batch_process_moments_top_select_all_btn, R.id.batch_process_moments_top_cancel_btn, R.id.album_social_multi_bottom_bar_download_lite_btn, R.id.album_social_multi_bottom_bar_privacy_ps, R.id.album_social_multi_bottom_bar_date_btn, R.id.album_social_multi_bottom_bar_delete_btn})
    void clickView(View v) {
        switch (v.getId()) {
            case R.id.batch_process_moments_top_cancel_btn:
                finish();
                break;
            case R.id.batch_process_moments_top_select_all_btn:
                if (mAdapter.isSelectAll())
                    mAdapter.deselectAll();
                else
                    mAdapter.selectAll();
                break;

            case R.id.album_social_multi_bottom_bar_privacy_ps:
                clickPrivacy();
                break;
            case R.id.album_social_multi_bottom_bar_date_btn:
                clickDate();
                break;
            case R.id.album_social_multi_bottom_bar_delete_btn:
                deletePhotos();
                break;
            case R.id.batch_process_moments_bottom_tv:
            case R.id.album_social_multi_bottom_bar_download_lite_btn:
                if (mAdapter.getSelectCount() == 0) {
                    THToast.show(R.string.choose_image);
                    return;
                }
                downloadMoments();
                break;
        }
    }

    @Override
    protected void getIntentDataInActivityBase(Bundle savedInstanceState) {
        // removeStickyEvent reads the bean and clears it at once, so a later launch cannot pick up
        // this one; it returns null when nothing was posted.
        mEnterBean = EventBus.getDefault().removeStickyEvent(EnterBean.class);
    }

    @Override
    protected void initActivityBaseView() {
        hideToolbar();
        setStatusBarColor(R.color.white);

        // Starts as a three-column grid; loadDataOnCreate may replace it with a one-column list
        // once the data size is known.
        final GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        mRV.setLayoutManager(gridLayoutManager);
        mRV.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // The column is the adapter position modulo 3, e.g. position 7 gives 1, the middle
                // column, which gets 5dp on both sides, while the outer columns get 10dp at the
                // screen edge only. Every cell gets 3dp below. With a linear manager each row gets
                // 10dp on both sides.
                if (mRV.getLayoutManager() instanceof GridLayoutManager) {
                    int position = parent.getChildAdapterPosition(view) % 3;
                    if (position == 0) {
                        outRect.set(DeviceUtils.dpToPx(10.0), 0, 0, DeviceUtils.dpToPx(3.0)); //left, top, right, bottom
                    } else if (position == 1) {
                        outRect.set(DeviceUtils.dpToPx(5.0), 0, DeviceUtils.dpToPx(5.0), DeviceUtils.dpToPx(3.0));
                    } else {
                        outRect.set(0, 0, DeviceUtils.dpToPx(10.0), DeviceUtils.dpToPx(3.0));
                    }
                } else {
                    outRect.set(DeviceUtils.dpToPx(10.0), 0, DeviceUtils.dpToPx(10.0), DeviceUtils.dpToPx(3.0));
                }
            }
        });
        // For drag-select the adapter decides at the start whether a drag begins from the pressed
        // position (longClickSelect). After that, each change marks the covered range as selected
        // or unselected.
        DragSelectTouchListener listener = new DragSelectTouchListener().withSelectListener(new DragSelectTouchListener.OnAdvancedDragSelectListener() {
            @Override
            public Boolean onSelectionStarted(int start) {
                return mAdapter.longClickSelect(start);
            }

            @Override
            public void onSelectChange(int start, int end, boolean isSelected) {
                mAdapter.refreshRangeSelect(start, end, isSelected);
            }

            @Override
            public void onSelectionFinished(int end) {

            }
        }).withDebug(false);
        mRV.addOnItemTouchListener(listener);

        mAdapter = new BatchProcessMomentsAdapter();
        mAdapter.setOnBatchProcessMomentListener(this);
        mRV.setAdapter(mAdapter);
        // Sets the title before any selection is made; selectCount takes the number from the
        // adapter, not from its argument.
        selectCount(0);
    }

    @Override
    protected void loadDataOnCreate() {
        if (mEnterBean == null) {
            finish();
            return;
        }

        // Type 1 shows the full bottom bar and type 2 only the download text button; any other
        // value changes no visibility here.
        switch (mEnterBean.type) {
            case 1:
                mBottomRoot.setVisibility(View.VISIBLE);
                break;
            case 2:
                mBtnOnlyDownload.setVisibility(View.VISIBLE);
                break;
        }

        mAdapter.setData(mEnterBean.moments);
        // A single moment gets a one-column list; otherwise a fresh three-column grid is set. With
        // a null list the grid from initActivityBaseView stays.
        if (mEnterBean.moments != null) {
            if (mEnterBean.moments.size() == 1) {
                mRV.setLayoutManager(new LinearLayoutManager(this));
            } else {
                GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
                mRV.setLayoutManager(gridLayoutManager);
            }
        }
    }

    private void clickPrivacy() {
        if (mAdapter.getSelectCount() == 0) {
            THToast.show(Global.getString(R.string.choose_image));
            return;
        }

        // Finds the privacy value shared by all selected moments: the first non-empty value is
        // kept, and the first mismatch clears it to empty and stops, e.g. A, A, B gives empty.
        // Leading empty values are passed over, but an empty value after a non-empty one counts as
        // a mismatch.
        ArrayList<NMoment> list = mAdapter.getSelectList();
        String privacy = "";
        if (list != null && !list.isEmpty()) {
            for (NMoment moment : list) {
                if (TextUtils.isEmpty(privacy)) {
                    privacy = moment.getPrivacy();
                } else {
                    if (!TextUtils.equals(privacy, moment.getPrivacy())) {
                        privacy = "";
                        break;
                    }
                }
            }
        }

        PigUploadPermissionActivity.EnterBean ePrivacy = new PigUploadPermissionActivity.EnterBean();
        ePrivacy.setPrivacy(privacy);
        // If any selected moment's user_id differs from the current user's id, myselfDisable and
        // justMyself are both set on the bean passed to the permission screen.
        boolean disable = false;
        for (NMoment moment : list) {
            if (moment.user_id != UserProvider.getUserId()) {
                disable = true;
                break;
            }
        }
        ePrivacy.myselfDisable = disable;
        ePrivacy.justMyself = disable;

        PigUploadPermissionActivity.launchActivity(this, ePrivacy);
    }

    /**
     * The dialog opens at the taken time of the last selected moment, and that moment's baby_id is
     * used for the whole request. changeDate runs only when the picked time differs from that
     * moment's taken_at_gmt. The time is sent in seconds, e.g. 90000 ms becomes 90.
     */
    public void clickDate() {
        if (mAdapter.getSelectCount() == 0) {
            THToast.show(R.string.choose_image);
            return;
        }

        NMoment moment = mAdapter.getLastSelect();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(moment.taken_at_gmt));
        // The lambda reads mDateDialog when clicked, so the field must hold this dialog until the
        // callback runs; it is cleared after dismissal.
        mDateDialog = new DateSelectDialog(this, R.style.theme_dialog_transparent2, calendar, v -> {
            Date dateSelected = mDateDialog.getDateSelected();
            if (dateSelected.getTime() != moment.taken_at_gmt) {
                changeDate(moment.baby_id, dateSelected.getTime() / 1000);
            }
            mDateDialog.dismiss();
            mDateDialog = null;
        }, moment.baby_id);
        mDateDialog.show();
    }

    private void changeDate(long babyId, long timestamp) {
        ThreadHelper.runOnPrimeThread(() -> {
            showDataLoadProgressDialog();
            // The selected ids are joined with commas and no trailing comma, e.g. ids a, b, c give
            // "a,b,c". One request then carries every id.
            ArrayList<NMoment> list = mAdapter.getSelectList();
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < list.size(); i++) {
                NMoment moment = list.get(i);
                if (i != list.size() - 1) {
                    sb.append(moment.getId());
                    sb.append(",");
                } else {
                    sb.append(moment.getId());
                }
            }

            NEventsFactory.getInstance().updateMultiDate(babyId, sb.toString(), timestamp)
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(s -> {
                        hideProgressDialog();
                        EventBus.getDefault().post(new BatchUpdateMomentsInTagEvent());
                        // Removes exactly the captured list that was sent, even if the selection
                        // changed while the request ran. The screen closes when nothing remains
                        // and switches to one column when one moment remains. On failure only the
                        // progress dialog is hidden and a toast shown.
                        mAdapter.removeAnyMoment(list);
                        THToast.show(R.string.update_success);
                        if (mAdapter.getItemCount() == 0) {
                            finish();
                        } else if (mAdapter.getItemCount() == 1) {
                            mRV.setLayoutManager(new LinearLayoutManager(this));
                        }
                    }, throwable -> {
                        hideProgressDialog();
                        THToast.show(R.string.prompt_modify_fail);
                    });
        });

    }

    private void deletePhotos() {
        if (mAdapter.getSelectCount() == 0) {
            THToast.show(R.string.choose_image);
            return;
        }

        // Only each moment's first tag is used. Its tag_record_id joins a comma list, and its
        // tag_id overwrites earlier ones, so the last tagged moment's tag_id is sent. baby_id is
        // overwritten for every moment, tagged or not. Moments without tags add no record id.
        ArrayList<NMoment> list = mAdapter.getSelectList();
        StringBuilder sb = new StringBuilder();
        long babyId = -1;
        String tagId = "";
        for (int i = 0; i < list.size(); i++) {
            NMoment moment = list.get(i);
            babyId = moment.baby_id;
            List<TagEntity> tags = moment.tags;
            if (tags != null && !tags.isEmpty()) {
                tagId = tags.get(0).tag_id;
                sb.append(tags.get(0).tag_record_id);
                sb.append(",");
            }
        }
        // With no tagged moment, tagId stays empty and the method returns without a request or
        // message.
        if (babyId == -1 || TextUtils.isEmpty(tagId)) return;

        // Every entry is followed by a comma, so substring drops the last one, e.g. "r1,r2,"
        // becomes "r1,r2".
        if (sb.length() > 0) {
            ImageTagServiceFactory.deleteTag(tagId, babyId, sb.substring(0, sb.length() - 1))
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(s -> {
                        hideProgressDialog();
                        EventBus.getDefault().post(new BatchUpdateMomentsInTagEvent());
                        mAdapter.removeAnyMoment(list);
                        THToast.show(R.string.prompt_deleted);
                        if (mAdapter.getItemCount() == 0) {
                            finish();
                        } else if (mAdapter.getItemCount() == 1) {
                            mRV.setLayoutManager(new LinearLayoutManager(this));
                        }
                    }, throwable -> {
                        hideProgressDialog();
                        THToast.show(R.string.prompt_modify_fail);
                    });
        }
    }

    /**
     * The selection count was already checked in clickView before this runs.
     */
    private void downloadMoments() {
        NMomentDownloadActivity.launchActivity(this, mAdapter.getSelectList());
        THStatisticsUtils.recordEventOnlyToOurServer("moment_download", "event");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled. Code 131 closes this screen; code 130 reads the chosen
        // privacy from a sticky PigUploadPermissionActivity.EnterBean and applies it.
        if (resultCode == RESULT_OK) {
            if (requestCode == 131) {
                finish();
            } else if (requestCode == 130) {
                PigUploadPermissionActivity.EnterBean data1 = EventBus.getDefault().removeStickyEvent(PigUploadPermissionActivity.EnterBean.class);
                updatePrivacy(data1);
            }
        }
    }

    private void updatePrivacy(PigUploadPermissionActivity.EnterBean privacy) {
        // Sends one request for all selected moments: their ids joined with commas, the chosen
        // member ids joined the same way, and the baby_id of the last selected moment.
        ArrayList<NMoment> moments = mAdapter.getSelectList();
        StringBuilder sb = new StringBuilder();
        long babyId = -1;
        for (int i = 0; i < moments.size(); i++) {
            NMoment moment = moments.get(i);
            if (i == moments.size() - 1) {
                babyId = moment.baby_id;
                sb.append(moment.getId());
            } else {
                sb.append(moment.getId());
                sb.append(",");
            }
        }
        StringBuilder customerStr = new StringBuilder();
        List<String> list = privacy.customSelectedMembersId;
        if (list != null && !list.isEmpty()) {
            for (int i = 0; i < list.size(); i++) {
                String customer = list.get(i);
                if (i == list.size() - 1) {
                    customerStr.append(customer);
                } else {
                    customerStr.append(customer);
                    customerStr.append(",");
                }
            }
        }

        // babyId stays -1 only when the selection is empty, and then a toast replaces the request.
        if (babyId == -1) {
            THToast.show(R.string.invalidBabyId);
            return;
        }

        showDataLoadProgressDialog();
        ImageTagServiceFactory.updatePrivacy(babyId, sb.toString(), privacy.getPrivacy(), customerStr.toString())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(s -> {
                    hideProgressDialog();
                    EventBus.getDefault().post(new BatchUpdateMomentsInTagEvent());
                    THToast.show(R.string.update_success);
                    // On success the screen closes instead of refreshing the grid as the date and
                    // delete paths do.
                    BatchProcessMomentsActivity.this.finish();
                }, throwable -> {
                    hideProgressDialog();
                    THToast.show(R.string.prompt_modify_fail);
                });
    }

    /**
     * The bean is posted as a sticky event before the start, so it is waiting when the new screen
     * reads it; it never travels inside the Intent.
     */
    public static void launchActivity(Context context, EnterBean bean) {
        Intent intent = new Intent(context, BatchProcessMomentsActivity.class);
        EventBus.getDefault().postSticky(bean);
        context.startActivity(intent);
    }

    @Override
    public int onCreateBase() {
        return R.layout.batch_process_moments_activity;
    }

    @Override
    public void selectCount(int count) {
        // The title shows the adapter's selected count formatted into selected_count.
        mTitleTV.setText(Global.getString(R.string.selected_count, mAdapter.getSelectCount()));
    }

    @Override
    public void selectAll(boolean isAll) {
        // The label flips to deselect while every moment is selected.
        tvSelectAll.setText(isAll ? R.string.deselectAll : R.string.selectAll);
    }
}
