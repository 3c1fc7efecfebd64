/*
 * Shows the moments of one tag in a three-column grid and lets the user switch between a view mode
 * and an edit mode, where selected moments can be downloaded, deleted or shared in a batch. The
 * baby id and tag id arrive as intent extras. loadDataOnCreate creates a CertificateHelper and
 * starts a background fetch, and refreshList later pushes the public model field into the adapter.
 * The adapter reports the current selection through the listener field, which keeps selectedList
 * and the title in step. isEditMode decides what the manage button and the back key do.
 */
package com.seltanex.timehut.views.ImageTag.certificate;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.seltanex.timehut.R;
import com.seltanex.timehut.app.Global;
import com.seltanex.timehut.base.activity.ActivityBase;
import com.seltanex.timehut.helper.DeviceUtils;
import com.seltanex.timehut.helper.ViewHelper;
import com.seltanex.timehut.models.NMoment;
import com.seltanex.timehut.views.ImageTag.certificate.adapter.CertificateCategoryAdapter;
import com.seltanex.timehut.views.ImageTag.tagmanager.bean.TagEntity;
import com.seltanex.timehut.views.milestone.bean.TagDetailEntity;
import com.seltanex.timehut.widgets.THToast;

import java.util.List;

/**
 * 证件类标签单独界面
 */
public class CertificateManageActivity extends ActivityBase {

    public static final String TAG = "CertificateManageActivity";

    @BindView(R.id.rv_category)
    RecyclerView mCategoryRV;

    @BindView(R.id.bottom_layout)
    ViewGroup mBatchView;

    @BindView(R.id.back_btn)
    View backBtn;

    @BindView(R.id.manage_btn)
    TextView manageBtn;

    @BindView(R.id.title_tv)
    TextView titleTv;

    /**
     * Holds -1 when the intent carries no baby_id extra.
     */
    long babyId;
    String tagId;
    CertificateHelper mHelper;
    CertificateCategoryAdapter mAdapter;
    public TagDetailEntity model;
    public TagEntity tagEntity;
    List<NMoment> selectedList;
    boolean needShowManage = true;
    boolean isEditMode;

    /**
     * The extra keys here must match the ones read in getIntentDataInActivityBase.
     */
    public static void launchActivity(Context context, long babyId, String id) {
        Intent intent = new Intent(context, CertificateManageActivity.class);
        intent.putExtra("baby_id", babyId);
        intent.putExtra("id", id);
        context.startActivity(intent);
    }

    @Override
    protected void getIntentDataInActivityBase(Bundle savedInstanceState) {
        babyId = getIntent().getLongExtra("baby_id", -1);
        tagId = getIntent().getStringExtra("id");
        // With no tag id there is nothing to load, so the screen closes.
        if(TextUtils.isEmpty(tagId)) {
            finish();
        }
    }

    @Override
    public int onCreateBase() {
        return R.layout.activity_certificate_manage;
    }

    @Override
    protected void initActivityBaseView() {
        hideToolbar();
        ViewHelper.removeRecyclerViewAnim(mCategoryRV);
        mCategoryRV.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Each cell gets a 6dp gap on its top and left and none on its right or bottom.
                int space = DeviceUtils.dpToPx(6f);
                outRect.set(space, space, 0, 0);
            }
        });
        mCategoryRV.setLayoutManager(new GridLayoutManager(this, 3));
        mCategoryRV.setHasFixedSize(true);
        // listener is a field initializer, so it already exists by the time the adapter is built
        // here.
        mAdapter = new CertificateCategoryAdapter(this, babyId, listener);
        mCategoryRV.setAdapter(mAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every resume drops back to view mode, which also discards an edit in progress; the null
        // check covers a resume before the adapter exists.
        if(mAdapter != null) {
            showViewMode();
        }
    }

    @Override
    protected void loadDataOnCreate() {
        mHelper = new CertificateHelper(this, tagId, babyId);
        showDataLoadProgressDialog();
        mHelper.startBackgroundGetData();
    }

    private void clickMenu() {
        // The manage button toggles between the two modes.
        if(isEditMode) {
            showViewMode();
        } else {
            showEditMode();
        }
    }

    public void showEditMode() {
        isEditMode = true;
        manageBtn.setText(Global.getString(R.string.btn_cancel));
        mAdapter.setEditMode(isEditMode);
        mBatchView.setVisibility(View.VISIBLE);
        backBtn.setVisibility(View.GONE);
        // A null selection counts as 0. selectedList is not cleared when leaving edit mode, so
        // re-entering shows the last count the adapter reported.
        freshTitle(Global.getString(R.string.selected_count, selectedList != null ? selectedList.size() : 0));
    }

    public void showViewMode() {
        isEditMode = false;
        manageBtn.setText(Global.getString(R.string.manage));
        mAdapter.setEditMode(isEditMode);
        mBatchView.setVisibility(View.GONE);
        backBtn.setVisibility(View.VISIBLE);
        freshTitle(null);
        // Re-evaluates whether the manage button should appear at all.
        refreshMenu();
    }

    private void freshTitle(String s) {
        titleTv.setText(s);
    }

    @OnClick({R.id.back_btn, R.id.manage_btn})
    void onMenuClick(View view) {
        switch (view.getId()) {
            case R.id.back_btn:
                // Calls the base back handling directly and skips this class's edit-mode check;
                // the button is hidden in edit mode anyway.
                super.onBackPressed();
                break;
            case R.id.manage_btn:
                clickMenu();
                break;
        }
    }

    @OnClick({R.id.delete_btn, R.id.download_btn, R.id.share_btn})
    void onClick(View view) {
        // An empty or missing selection only shows a toast, and no helper call is made.
        if(selectedList == null || selectedList.isEmpty()) {
            THToast.show(Global.getString(R.string.choose_image));
            return;
        }

        if (mHelper == null) {
            return;
        }
        switch (view.getId()) {
            case R.id.download_btn:
                mHelper.downloadMoments(selectedList);
                break;
            case R.id.delete_btn:
                mHelper.deleteMoments(selectedList);
                break;
            case R.id.share_btn:
                mHelper.shareMoments(selectedList);
                break;
        }
    }

    public void refreshList() {
        // model is not assigned anywhere in this class, and a null model leaves the screen
        // unchanged.
        if(model == null) {
            return;
        }
        tagEntity = model.getTag();
        mAdapter.setTagDetailEntity(model);
        refreshMenu();
    }

    private void refreshMenu() {
        // The manage button appears only when the model has at least one moment. This expects
        // getMoments() to return a non-null list.
        needShowManage = (model != null) && !model.getMoments().isEmpty();
        manageBtn.setVisibility(needShowManage ? View.VISIBLE : View.GONE);
    }

    CertificateCategoryAdapter.OnAddClickListener listener = new CertificateCategoryAdapter.OnAddClickListener() {
        @Override
        public void onPlusClick() {
            // A tap on plus is ignored until refreshList has set tagEntity from the model.
            if (mHelper == null || tagEntity == null) {
                return;
            }
            mHelper.addPhoto(tagEntity);
        }

        @Override
        public void onSelected(List<NMoment> momentList) {
            // Keeps the adapter's list reference as given, and the batch buttons act on this same
            // list.
            selectedList = momentList;
            freshTitle(Global.getString(R.string.selected_count, selectedList !=  null ? selectedList.size() : 0));
        }
    };

    @Override
    public void onBackPressed() {
        // In edit mode, back leaves edit mode instead of closing the screen.
        if(isEditMode) {
            showViewMode();
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(mHelper != null) {
            // The helper is released after the base teardown, and only if loadDataOnCreate created
            // it.
            mHelper.destory();
        }
    }
}
