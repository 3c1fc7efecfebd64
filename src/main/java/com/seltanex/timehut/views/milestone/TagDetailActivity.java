/*
 * Shows one photo tag of a baby as a vertical list or grid of its moments, with a header row and,
 * in family-tree mode, like and comment counts. launchActivity sends most tags here as a sticky
 * EventBus event, which getIntentData consumes. initView depends on getIntentData having run
 * first, because it reads baby and babyId. loadData then starts a TagDetailHelper that fetches the
 * detail in the background. The public mTagDetail field, freshListView and freshHeader are the
 * entry points for filling the list, and each assumes mTagDetail has been set.
 */
package com.seltanex.timehut.views.milestone;

import android.animation.Animator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.seltanex.timehut.R;
import com.seltanex.timehut.app.Global;
import com.seltanex.timehut.base.activity.ActivityBase;
import com.seltanex.timehut.base.listener.THAnimatorListener;
import com.seltanex.timehut.helper.ResourceUtils;
import com.seltanex.timehut.helper.statistics.THStatisticsUtils;
import com.seltanex.timehut.models.Baby;
import com.seltanex.timehut.models.IMember;
import com.seltanex.timehut.network.THDataCallback;
import com.seltanex.timehut.repository.provider.BabyProvider;
import com.seltanex.timehut.repository.provider.MemberProvider;
import com.seltanex.timehut.repository.server.factory.ImageTagServiceFactory;
import com.seltanex.timehut.repository.server.model.LikesModel;
import com.seltanex.timehut.repository.server.model.ServerError;
import com.seltanex.timehut.repository.server.model.TagIconsServerBean;
import com.seltanex.timehut.views.ImageTag.tagInstance.height.HeightDetailActivity;
import com.seltanex.timehut.views.ImageTag.tagInstance.weight.WeightDetailActivity;
import com.seltanex.timehut.views.ImageTag.tagmanager.AddPhotoForTagActivity;
import com.seltanex.timehut.views.ImageTag.tagmanager.TagUtil;
import com.seltanex.timehut.views.ImageTag.tagmanager.bean.TagEntity;
import com.seltanex.timehut.views.ImageTag.tagmanager.widget.SelectChannelForTagDialog;
import com.seltanex.timehut.views.album.albumComment.SocialForMomentActivity;
import com.seltanex.timehut.views.milestone.adapter.NewTagDetailAdapter;
import com.seltanex.timehut.views.milestone.adapter.listener.OnChildClickListener;
import com.seltanex.timehut.views.milestone.bean.MilestoneTypeBean;
import com.seltanex.timehut.views.milestone.bean.TagDetailEntity;
import com.seltanex.timehut.views.milestone.bean.TagDetailItemBean;
import com.seltanex.timehut.views.upload.LocalGallery.SimplePhotoLocalGridActivity;
import com.seltanex.timehut.views.upload.OnlineGallery.OnlineGalleryActivity;
import com.seltanex.timehut.widgets.THToast;
import com.timehut.thcommon.thread.BaseRxSubscriber;
import com.timehut.thcommon.util.NetworkUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import rx.schedulers.Schedulers;

@Deprecated
public class TagDetailActivity extends ActivityBase {
    public static final int REQUEST_CODE_SELECT_REMOTE_IMAGE_FOR_TAG = 1;

    @BindView(R.id.tag_detail_rv)
    RecyclerView mImageRV;
    @BindView(R.id.tag_detail_social_view)
    ViewGroup socialLayout;
    @BindView(R.id.babybook_social_like_iv)
    ImageView mLikeIV;
    @BindView(R.id.babybook_social_like_count_tv)
    TextView mLikeTV;
    @BindView(R.id.babybook_social_cmt_count_tv)
    TextView mCmtTV;
    NewTagDetailAdapter mAdapter;
    public TagDetailEntity mTagDetail;
    private TagDetailHelper mHelper;
    private List<MilestoneTypeBean> iconData;
    private String upgrade_url;

    /**
     * Index passed in by the caller. It is handed unchanged to the helper for batch edit and
     * delete, and stays -1 when the extra is missing.
     */
    private int position = -1;
    /**
     * Chooses between the list and grid sorts of mTagDetail in freshListView. The adapter's mode
     * is kept in step by switchViewArrangement.
     */
    private boolean isListMode = true;

    private String mTagId;
    private long babyId;
    private TagEntity tagEntity;
    private Baby baby;

    /**
     * Created once and reused, so the contains() check in freshListView finds the same object and
     * never inserts a second header.
     */
    TagDetailItemBean headerBean;
    @OnClick(R.id.babybook_social_likeBtn)
    void clickLikeBtn(){
        if(!NetworkUtils.isNetAvailable()){
            THToast.show(R.string.prompt_network_off);
            return;
        }

        // The current drawable id comes from the view tag that showLikesInfo records. If nothing
        // was recorded, the icon is not swapped here.
        Object targetRes = mLikeIV.getTag(R.id.imageTag);
        if (targetRes != null) {
            int redId = ((Integer) targetRes);
            if (R.drawable.babybook_like_normal == redId) {
                mLikeIV.setImageResource(R.drawable.babybook_liked);
            } else {
                mLikeIV.setImageResource(R.drawable.babybook_like_normal);
            }
        }

        // Cancelling first keeps a quick second tap from stacking another pair of listeners on a
        // running animation.
        mLikeIV.animate().cancel();
        mLikeIV.animate().scaleX(1.2f).scaleY(1.2f).setDuration(200).setListener(new THAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                mLikeIV.animate().scaleX(1f).scaleY(1f).setListener(new THAnimatorListener() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        mLikeIV.animate().cancel();

                        // Example: liked with 5 likes becomes not liked, isLike() is then false,
                        // and the count drops to 4.
                        tagEntity.baby_moment_tag_attr_is_like = !tagEntity.baby_moment_tag_attr_is_like;
                        tagEntity.baby_moment_tag_attr_likes_count = tagEntity.baby_moment_tag_attr_likes_count + (tagEntity.isLike() ? 1 : -1);
                        showLikesInfo();
                    }
                }).start();
            }
        }).start();

        ImageTagServiceFactory.postImageTagLikeOrDislike(tagEntity.baby_moment_tag_attr_id, !tagEntity.isLike(), new THDataCallback<LikesModel>() {
            @Override
            public void dataLoadSuccess(int flag, LikesModel data) {
            }

            @Override
            public void dataLoadFail(int reqId, ServerError e) {
                THToast.show(R.string.apply_request_failed);

                // On failure the same toggle runs again to undo the local change, for example 4
                // back to 5, and a toast reports the error.
                tagEntity.baby_moment_tag_attr_is_like = !tagEntity.baby_moment_tag_attr_is_like;
                tagEntity.baby_moment_tag_attr_likes_count = tagEntity.baby_moment_tag_attr_likes_count + (tagEntity.isLike() ? 1 : -1);
                showLikesInfo();
            }
        });
    }
    @OnClick(R.id.babybook_social_cmtBtn)
    void clickCmtBtn(){
        SocialForMomentActivity.launchActivity(this, tagEntity.baby_moment_tag_attr_id, true);
    }

    @Override
    public int onCreateBase() {
        return R.layout.activity_tag_detail;
    }

    @Override
    protected void getIntentDataInActivityBase(Bundle savedInstanceState) {
        getIntentData();
    }

    @Override
    protected void initActivityBaseView() {
        initActionBar();
        initView();
    }

    @Override
    protected void loadDataOnCreate() {
        loadData();
    }

    private void initActionBar() {
        setToolbarOverlay(false);
        getActionbarBase().setBackgroundColor(R.color.white);
        getActionbarBase().setTitle(null);
        getActionbarBase().setHomeAsUpIndicator(ResourceUtils.getDrawableWithColorRes(R.drawable.btn_header_back_normal, R.color.colorPrimary));
        getActionbarBase().setElevation(0f);
    }

    /**
     * The sticky TagEntity is removed as it is read, so it is consumed once and not delivered
     * again to a later instance. Its tag_id takes precedence over the "id" extra, which
     * launchActivity never sets. With neither of them, the screen finishes.
     */
    private void getIntentData() {
        mTagId = getIntent().getStringExtra("id");
        babyId = getIntent().getLongExtra("baby_id", -1);
        position = getIntent().getIntExtra("index", -1);
        tagEntity = EventBus.getDefault().removeStickyEvent(TagEntity.class);
        if (tagEntity != null)
            mTagId = tagEntity.tag_id;
        if (tagEntity == null && TextUtils.isEmpty(mTagId)) {
            finish();
            return;
        }

        // A missing baby_id (default -1) or any non-positive value falls back to the current baby.
        // Otherwise the baby is looked up by id.
        if (babyId <= 0) {
            babyId = BabyProvider.getInstance().getCurrentBabyId();
            baby = BabyProvider.getInstance().getCurrentBaby();
        }else baby = BabyProvider.getInstance().getBabyById(babyId);
    }

    private void loadData() {
        // The helper is built with the tag id and baby resolved in getIntentData.
        mHelper = new TagDetailHelper(this, mTagId, babyId);
        // Counts from the passed entity are drawn before the fetch, so they show while the
        // progress dialog is up.
        if (tagEntity != null) {
            freshSocialView(tagEntity);
            mHelper.setTagEntity(tagEntity);
        }

        showDataLoadProgressDialog();
        mHelper.startBackgroundGetData();
        preLoadTagIcons();

        THStatisticsUtils.recordEventOnlyToOurServer("tag_detail_show", tagEntity != null ? tagEntity.tag_name : null);
    }

    private void initView() {
        // A large view cache and a fixed size keep rebuilt rows cheap. Nested scrolling is off
        // because the list scrolls on its own.
        mImageRV.setItemViewCacheSize(50);
        mImageRV.setItemAnimator(new DefaultItemAnimator());
        mImageRV.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mImageRV.setHasFixedSize(true);
        mImageRV.setNestedScrollingEnabled(false);
        mAdapter = new NewTagDetailAdapter(this, baby,listener);
        // Edit rights depend on babyId, which getIntentData has already set.
        mAdapter.setCanEdit(canEdit());
        mAdapter.setListMode(true);
        mImageRV.setAdapter(mAdapter);

        freshSocialLayout();
    }

    /**
     * The count shows as " · 5" only when the like flag is known and the count is above zero;
     * otherwise the text is cleared. The drawable id is also stored in the view tag so
     * clickLikeBtn can tell which icon is showing.
     */
    private void showLikesInfo() {
        if (tagEntity != null && tagEntity.baby_moment_tag_attr_is_like != null && tagEntity.baby_moment_tag_attr_likes_count > 0)
            mLikeTV.setText(" · " + tagEntity.baby_moment_tag_attr_likes_count);
        else
            mLikeTV.setText(null);

        if (tagEntity != null && tagEntity.isLike()) {
            mLikeIV.setImageResource(R.drawable.babybook_liked);
            mLikeIV.setTag(R.id.imageTag, R.drawable.babybook_liked);
        } else {
            mLikeIV.setImageResource(R.drawable.babybook_like_normal);
            mLikeIV.setTag(R.id.imageTag, R.drawable.babybook_like_normal);
        }
    }

    private void showCmtsInfo() {
        // A null or zero comment count clears the text.
        if (tagEntity != null && tagEntity.baby_moment_tag_attr_comments_count != null && tagEntity.baby_moment_tag_attr_comments_count > 0)
            mCmtTV.setText(" · " + tagEntity.baby_moment_tag_attr_comments_count);
        else
            mCmtTV.setText(null);
    }

    /**
     * The entity is always stored, but counts are drawn only in family-tree mode, the only mode
     * where freshSocialLayout shows the bar. A null entity is ignored and the previous one is
     * kept.
     */
    public void freshSocialView(TagEntity entity) {
        if (entity == null) return;
        tagEntity = entity;

        if (Global.isFamilyTree()) {
            showCmtsInfo();
            showLikesInfo();
        }
    }

    private void freshSocialLayout(){
        // The like and comment bar appears only in family-tree mode, for a known tag that is not
        // medical.
        if (Global.isFamilyTree()&&tagEntity!=null&&!tagEntity.isMedical()) {
            socialLayout.setVisibility(View.VISIBLE);
        } else {
            socialLayout.setVisibility(View.GONE);
        }
    }

    /**
     * In family-tree mode the member for the baby must exist and must not be view-only. Otherwise
     * the baby must exist and be managed by the user. An unknown member or baby gives false.
     */
    private boolean canEdit() {
        if (Global.isFamilyTree()) {
            IMember member = MemberProvider.getInstance().getMemberByBabyId(babyId);
            if (member != null) return !member.isOnlyCanView();
            else return false;
        } else {
            Baby baby = BabyProvider.getInstance().getBabyById(babyId);
            return baby != null && baby.isManager();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu is inflated only for editors. edit_tag_name shows in family-tree mode, and
        // edit_tag and edit_photo show in the other mode.
        if (canEdit()) {
            getMenuInflater().inflate(R.menu.o_tag_detail, menu);
            menu.findItem(R.id.edit_tag_name).setVisible(Global.isFamilyTree());
            menu.findItem(R.id.edit_tag).setVisible(!Global.isFamilyTree());
            menu.findItem(R.id.edit_photo).setVisible(!Global.isFamilyTree());
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // No edit_tag_name item means the menu was never inflated, so there is nothing to adjust.
        if (menu.findItem(R.id.edit_tag_name) == null)
            return super.onPrepareOptionsMenu(menu);

        // A unique tag ends up with an empty menu, delete included.
        if (tagEntity != null && tagEntity.isUnique()) {
            menu.findItem(R.id.edit_tag_name).setVisible(false);
            menu.findItem(R.id.edit_tag).setVisible(false);
            menu.clear();
        }else{
            // edit_photo is not touched here, so it keeps the visibility set in
            // onCreateOptionsMenu.
            menu.findItem(R.id.edit_tag_name).setVisible(Global.isFamilyTree());
            menu.findItem(R.id.edit_tag).setVisible(!Global.isFamilyTree());
        }

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean isConsumed = super.onOptionsItemSelected(item);
        // Actions need the helper, the entity and the loaded detail. Until the detail arrives, a
        // selection does nothing beyond the superclass, and the superclass result is returned
        // either way.
        if (mHelper != null && tagEntity != null && mTagDetail != null)
            switch (item.getItemId()) {
                case R.id.edit_tag_name:
                case R.id.edit_tag:
                    mHelper.editTagName();
                    break;
                case R.id.edit_photo:
                    if (mHelper != null && tagEntity != null && mTagDetail != null)
                        mHelper.batchEditMomentsInTag(mTagDetail, position);
                    break;
                case R.id.delete_tag:
                    mHelper.deleteTag(position, mTagDetail.tagRecordIds, mTagDetail.getMoments());
                    break;
            }

        return isConsumed;
    }

    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        // Show icons in the overflow menu via the hidden MenuBuilder API
        if (featureId == Window.FEATURE_ACTION_BAR && menu != null) {
            // MenuBuilder is matched by simple class name and its setOptionalIconsVisible is
            // called through reflection. Any exception is swallowed, so icons simply stay hidden.
            if (menu.getClass().getSimpleName().equals("MenuBuilder")) {
                try {
                    Method m = menu.getClass().getDeclaredMethod("setOptionalIconsVisible", boolean.class);
                    m.setAccessible(true);
                    m.invoke(menu, true);
                } catch (Exception e) {
                }
            }
        }
        return super.onMenuOpened(featureId, menu);

    }

    /**
     * The header is always adapter position 0. mTagDetail must be non-null here, because its tag
     * is used to redraw the social counts.
     */
    public void freshHeader(){
        mAdapter.notifyItemChanged(0);
        freshSocialView(mTagDetail.tag);
    }
    public void freshListView(){
        if (mTagDetail == null) return;
        // The tag is synced both ways. A tag from the server replaces the local entity, and a
        // detail without a tag receives the local one.
        if (mTagDetail.getTag() != null) {
            freshTagEntity(mTagDetail.getTag());
        } else {
            mTagDetail.setTag(tagEntity);
        }
        if (headerBean == null) headerBean = new TagDetailItemBean(0, mTagDetail);
        mAdapter.getItemCount();
        List<TagDetailItemBean> adapterData = null;
        // Special tags are sorted by value using the current tag name. Other tags use the plain
        // list or grid ordering.
        if (isListMode) {
            if(mTagDetail.isSpecial())
                adapterData = mTagDetail.getSortForListByValue(tagEntity.tag_name);
            else adapterData = mTagDetail.getSortForList();
        }
        else adapterData = mTagDetail.getSortForGrid();
        // An empty result on an ID card or medical tag still shows the header plus an item of type
        // 6. Any other empty tag goes to jumpToEmptyPage and leaves the adapter unchanged.
        if (adapterData == null || adapterData.size() == 0) {
            if (mTagDetail.tag.isIdCard() || mTagDetail.tag.isMedical()) {
                adapterData = new ArrayList<>();
                adapterData.add(new TagDetailItemBean(6, mTagDetail));
                adapterData.add(0, headerBean);
                mAdapter.setData(adapterData);
            } else {
                jumpToEmptyPage();
                return;
            }
        } else {
            // The header is prepended only when the sorted data does not already hold this same
            // header object.
            if (adapterData.contains(headerBean)) {
                mAdapter.setData(adapterData);
            } else {
                adapterData.add(0, headerBean);
                mAdapter.setData(adapterData);
            }
        }

        mAdapter.setTagDetailEntity(mTagDetail);
        freshSocialView(tagEntity);
    }

    /**
     * The parameter only gates the call. The entity actually adopted is mTagDetail.tag. Edit
     * rights, bar visibility and the menu are refreshed, and invalidating the menu reruns
     * onPrepareOptionsMenu so a unique tag clears it.
     */
    private void freshTagEntity(TagEntity entity) {
        if (entity != null) {
            tagEntity = mTagDetail.tag;
            mAdapter.setCanEdit(canEdit());
            freshSocialLayout();
            supportInvalidateOptionsMenu();
        }
    }

    /**
     * The adapter mode is set before freshListView so the rebuilt data and the row layout agree.
     */
    private void switchViewArrangement(boolean isListMode) {
        this.isListMode = isListMode;
        mAdapter.setListMode(this.isListMode);
        freshListView();
    }

    private void jumpToEmptyPage() {
        // The add-photo screen opens, and this one finishes, only in family-tree mode or for the
        // current baby. Otherwise an empty tag just keeps whatever the list showed.
        if (Global.isFamilyTree() || babyId == BabyProvider.getInstance().getCurrentBabyId()) {
            AddPhotoForTagActivity.launchActivity(this, tagEntity, babyId);
            finish();
        }
    }

    public static void launchActivity(Context context, TagEntity tag, long babyId, int position) {
        // Height and weight tags go to their own screens. user_id is first set to the member id
        // for the baby. The tag must be non-null.
        if(TagUtil.isHeightTag(tag.tag_id, tag.tag_name)) {
            tag.user_id = MemberProvider.getInstance().getMemberIdByBabyId(babyId);
            HeightDetailActivity.launchActivity(context, babyId, tag);
        }
        else if(TagUtil.isWeightTag(tag.tag_id, tag.tag_name)) {
            tag.user_id = MemberProvider.getInstance().getMemberIdByBabyId(babyId);
            WeightDetailActivity.launchActivity(context, babyId, tag);
        }else {
            Intent intent = new Intent(context, TagDetailActivity.class);
            intent.putExtra("index", position);
            intent.putExtra("baby_id", babyId);
            // The sticky event is posted before startActivity, so it is already waiting when the
            // new instance reads it in getIntentData.
            EventBus.getDefault().postSticky(tag);
            context.startActivity(intent);
        }
    }

    private void preLoadTagIcons(){
        // The icon request is subscribed on the computation scheduler. A null result leaves
        // iconData and upgrade_url unchanged.
        addRxTask(ImageTagServiceFactory.getTagIcons().subscribeOn(Schedulers.computation())
                .subscribe(new BaseRxSubscriber<TagIconsServerBean>() {
                    @Override
                    public void onNext(TagIconsServerBean beans) {
                        if(beans!=null) {
                            iconData = beans.icons;
                            upgrade_url = beans.upgrade_url;
                        }
                    }
                }));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The helper is released only if loadData got far enough to create it.
        if (mHelper != null)
            mHelper.destory();
    }

    OnChildClickListener listener = new OnChildClickListener() {
        @Override
        public void onChildClick(int position, int viewId) {
            // Clicks are ignored until a tag entity is known, since every branch either uses it or
            // rebuilds the list from it.
            if(tagEntity == null) return;

            switch (viewId){
                case R.id.grid_iv:
                    // Each toggle acts only when the mode actually changes.
                    if (isListMode)
                        switchViewArrangement(false);
                    break;
                case R.id.list_iv:
                    if (!isListMode) {
                        // Cached list data is cleared before switching back, so the list ordering
                        // is rebuilt rather than reused.
                        mTagDetail.clearListData();
                        switchViewArrangement(true);
                    }
                    break;
                case R.id.tv_medical_add_photo:
                case R.id.tv_add_photo:{
                    THStatisticsUtils.recordEvent("tag_add_photo");

                    // Family-tree mode offers a choice between timeline photos and local photos.
                    // The other mode goes straight to the online gallery.
                    if(Global.isFamilyTree()){
                        SelectChannelForTagDialog.showDialog(getSupportFragmentManager(), new SelectChannelForTagDialog.OnChannelSelectedListener() {
                            @Override
                            public void onlineSelected() {
                                THStatisticsUtils.recordEvent(babyId, "tag_add_photo_from_timeline", "from", "old");
                                OnlineGalleryActivity.launchActivityForTag(TagDetailActivity.this, tagEntity, babyId);
                            }

                            @Override
                            public void localSelected() {
                                THStatisticsUtils.recordEvent(babyId, "tag_add_photo_from_local", "from", "old");
                                SimplePhotoLocalGridActivity.launchActivityForTag(TagDetailActivity.this, tagEntity, babyId);
                            }
                        });
                    }else {
                        OnlineGalleryActivity.launchActivityForTag(TagDetailActivity.this, tagEntity, babyId);
                    }
                }
                    break;
            }
        }
    };
}
