/*
 * Shows one tag's moments as a paged list under a header with the name, counts and a like and
 * comment bar, and keeps the list current through EventBus events. The launch intent carries an
 * EnterBean as JSON, and its tag id and baby id select what loadPage fetches. loadPage merges
 * server pages into mDetail. showDetail sorts them into the adapter, and freshHeader redraws the
 * header and the menu from tagEntity and mDetail. Events about this tag or baby from other screens
 * reload page 1 or redraw in place, and rename and delete post their own events for other screens.
 */
package com.seltanex.timehut.views.ImageTag.tagDetails;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.seltanex.timehut.R;
import com.seltanex.timehut.app.Global;
import com.seltanex.timehut.base.activity.BaseActivityV2;
import com.seltanex.timehut.models.IMember;
import com.seltanex.timehut.models.NMoment;
import com.seltanex.timehut.network.THDataCallback;
import com.seltanex.timehut.repository.provider.BabyProvider;
import com.seltanex.timehut.repository.provider.MemberProvider;
import com.seltanex.timehut.repository.server.factory.ImageTagServiceFactory;
import com.seltanex.timehut.repository.server.model.LikesModel;
import com.seltanex.timehut.repository.server.model.ServerError;
import com.seltanex.timehut.views.ImageTag.tagDetails.events.TagDetailInsertTagsEvent;
import com.seltanex.timehut.views.ImageTag.tagmanager.TagUtil;
import com.seltanex.timehut.views.ImageTag.tagmanager.bean.TagEntity;
import com.seltanex.timehut.views.ImageTag.tagmanager.event.AddNewTagEvent;
import com.seltanex.timehut.views.ImageTag.tagmanager.widget.EditTagDialog;
import com.seltanex.timehut.views.ImageTag.tagmanager.widget.SelectChannelForTagDialog;
import com.seltanex.timehut.views.ImageTag.upload.event.ImageUploadInTagEvent;
import com.seltanex.timehut.views.album.albumComment.SocialForMomentActivity;
import com.seltanex.timehut.views.album.event.CommentCountChangeEvent;
import com.seltanex.timehut.views.home.MainHome.event.UploadTaskFinishEvent;
import com.seltanex.timehut.views.milestone.adapter.TagDetailAdapter;
import com.seltanex.timehut.views.milestone.bean.TagDetailEntity;
import com.seltanex.timehut.views.milestone.event.BatchDelMomentsInTagEvent;
import com.seltanex.timehut.views.milestone.event.BatchUpdateMomentsInTagEvent;
import com.seltanex.timehut.views.milestone.event.ChangeTagEvent;
import com.seltanex.timehut.views.milestone.event.DelAllMomentInTagEvent;
import com.seltanex.timehut.views.milestone.event.DelOneDayMomentsInTagEvent;
import com.seltanex.timehut.views.shop.bookshelf.EndlessRecyclerOnScrollListener;
import com.seltanex.timehut.views.upload.LocalGallery.SimplePhotoLocalGridActivity;
import com.seltanex.timehut.views.upload.OnlineGallery.OnlineGalleryActivity;
import com.seltanex.timehut.widgets.THToast;
import com.timehut.thcommon.thread.BaseRxSubscriber;

import java.util.List;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * A tag's page: its moments grouped by day (newest first, with the day's caption), the photo and
 * video counts, adding photos, renaming or deleting the tag, and likes and comments in family-tree
 * mode.
 */
public class NTagDetailActivity extends BaseActivityV2 {
    /**
     * Read from the intent in getIntentDataInActivityBase. If it is missing, a placeholder
     * replaces it so that later setup code can still read it.
     */
    private EnterBean mEnterBean;
    /**
     * Starts as the bean's tag, which is null when the screen is opened by id. It is replaced by
     * the tag the server sends with a page, and it is what likes, rename and delete act on.
     */
    private TagEntity tagEntity;
    private TagDetailEntity mDetail;
    private TagDetailAdapter mAdapter;
    /**
     * The last page merged into mDetail. The scroll listener asks for the page after it.
     */
    private int currentPage = 1;

    TextView titleTv;
    TextView countTv;
    TextView emptyTv;
    View addBtn;
    RecyclerView mRV;
    View socialLayout;
    ImageView likeIv;
    TextView likeTv;
    TextView cmtTv;

    public static Intent getLaunchIntent(Context context, EnterBean bean) {
        Intent intent = new Intent(context, NTagDetailActivity.class);
        intent.putExtra("enter_bean", Global.getGson().toJson(bean));
        return intent;
    }

    public static void launchActivity(Context context, EnterBean bean) {
        context.startActivity(getLaunchIntent(context, bean));
    }

    @Override
    protected void getIntentDataInActivityBase(Bundle savedInstanceState) {
        // A missing extra makes fromJson return null, which the check below handles.
        mEnterBean = Global.getGson().fromJson(getIntent().getStringExtra("enter_bean"), EnterBean.class);
        if (mEnterBean == null || TextUtils.isEmpty(mEnterBean.tagId)) {
            // finish() does not stop the rest of creation. A placeholder bean with a null tag id
            // and baby -1 is set so that view setup and canEdit still have a bean to read.
            finish();
            mEnterBean = new EnterBean(null, -1);
        }
        tagEntity = mEnterBean.tag;
    }

    @Override
    public int onCreateBase() {
        return R.layout.activity_n_tag_detail;
    }

    @Override
    protected void initActivityBaseView() {
        // Registered before any event can arrive and unregistered in onDestroy.
        EventBus.getDefault().register(this);
        setTitle(null);
        titleTv = findViewById(R.id.n_tag_detail_title_tv);
        countTv = findViewById(R.id.n_tag_detail_count_tv);
        emptyTv = findViewById(R.id.n_tag_detail_empty_tv);
        addBtn = findViewById(R.id.n_tag_detail_add_btn);
        mRV = findViewById(R.id.n_tag_detail_rv);
        socialLayout = findViewById(R.id.tag_detail_social_view);
        likeIv = findViewById(R.id.babybook_social_like_iv);
        likeTv = findViewById(R.id.babybook_social_like_count_tv);
        cmtTv = findViewById(R.id.babybook_social_cmt_count_tv);

        // Only users who may change the tag see the add button. The same canEdit check decides the
        // adapter's edit mode and the option menu.
        addBtn.setVisibility(canEdit() ? View.VISIBLE : View.GONE);
        addBtn.setOnClickListener(v -> addPhotos());
        findViewById(R.id.babybook_social_likeBtn).setOnClickListener(v -> clickLike());
        findViewById(R.id.babybook_social_cmtBtn).setOnClickListener(v -> {
            if (tagEntity != null)
                SocialForMomentActivity.launchActivity(this, tagEntity.baby_moment_tag_attr_id, true);
        });

        LinearLayoutManager lm = new LinearLayoutManager(this);
        mRV.setLayoutManager(lm);
        mAdapter = new TagDetailAdapter(this);
        mAdapter.setBabyId(mEnterBean.babyId);
        mAdapter.setCanEdit(canEdit());
        mRV.setAdapter(mAdapter);
        // onLoadMore returns loadPage's result, which is false when no further page is due and no
        // request is made.
        mRV.addOnScrollListener(new EndlessRecyclerOnScrollListener(lm, 3) {
            @Override
            public boolean onLoadMore() {
                return loadPage(currentPage + 1);
            }
        });
        // Draws the title from the bean's tag, if there is one, before any data arrives. mDetail
        // is still null, so neither the counts nor the empty text show yet.
        freshHeader();
    }

    @Override
    protected void loadDataOnCreate() {
        showDataLoadProgressDialog();
        loadPage(1);
    }

    /**
     * Page 1 replaces what is shown; a later page is appended and asked for only while the server
     * reports it as the next one.
     */
    private boolean loadPage(int page) {
        // Example: once page 1 reports next_page 2, loadPage(2) goes ahead while loadPage(3)
        // returns false. A page that reports next_page null stops all later requests, and page 1
        // is always allowed.
        if (page > 1 && (mDetail == null || mDetail.next_page == null || mDetail.next_page != page))
            return false;
        addRxTask(ImageTagServiceFactory.getMomentsByTag(page, mEnterBean.tagId, mEnterBean.babyId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseRxSubscriber<TagDetailEntity>() {
                    @Override
                    public void onError(Throwable e) {
                        hideProgressDialog();
                        THToast.show(R.string.load_failed);
                    }

                    @Override
                    public void onNext(TagDetailEntity detail) {
                        hideProgressDialog();
                        if (detail == null)
                            return;
                        // A page without its own tag is given the tag known so far, so the merged
                        // detail keeps it.
                        if (detail.getTag() != null)
                            tagEntity = detail.getTag();
                        else
                            detail.setTag(tagEntity);
                        // The baby id in the response is overwritten with the one the screen was
                        // opened for.
                        detail.baby_id = mEnterBean.babyId;
                        // Earlier moments are put in front so that page order holds: page 2's
                        // moments follow page 1's. For page 1 the old list is simply dropped.
                        if (page > 1 && mDetail != null)
                            detail.getMoments().addAll(0, mDetail.getMoments());
                        // currentPage moves on only after a successful response. After a failure
                        // mDetail is unchanged, so the next scroll asks for the same page again.
                        currentPage = page;
                        mDetail = detail;
                        showDetail();
                    }
                }));
        return true;
    }

    private void showDetail() {
        // Both counts are reset to zero on every redraw, before sortImages runs. The header reads
        // them right after.
        mDetail.picture_count = 0;
        mDetail.video_count = 0;
        mDetail.sortImages();
        mAdapter.setData(mDetail.sortDatas);
        freshHeader();
    }

    private void freshHeader() {
        titleTv.setText(tagEntity != null ? tagEntity.getName() : null);
        // The empty text appears only after a response. Before the first response mDetail is null,
        // so neither the counts nor the empty text show.
        boolean empty = mDetail == null || mDetail.isEmpty();
        countTv.setText(empty ? null : Global.getString(R.string.res_num, mDetail.picture_count, mDetail.video_count));
        emptyTv.setVisibility(mDetail != null && empty ? View.VISIBLE : View.GONE);
        // The bar needs all of these: the bean allows it, the app is in family-tree mode, and the
        // tag has a baby_moment_tag_attr_id, which likes and comments are keyed by.
        boolean social = mEnterBean.showSocialBar && Global.isFamilyTree()
                && tagEntity != null && !TextUtils.isEmpty(tagEntity.baby_moment_tag_attr_id);
        socialLayout.setVisibility(social ? View.VISIBLE : View.GONE);
        if (social) {
            likeIv.setImageResource(tagEntity.isLike() ? R.drawable.babybook_liked : R.drawable.babybook_like_normal);
            // A zero count leaves the text blank. Example: 4 likes shows " · 4".
            likeTv.setText(tagEntity.getTagLikesCount() > 0 ? " · " + tagEntity.getTagLikesCount() : null);
            cmtTv.setText(tagEntity.getTagCmtsCount() > 0 ? " · " + tagEntity.getTagCmtsCount() : null);
        }
        // Rebuilding the menu lets onPrepareOptionsMenu clear it once a unique tag has been
        // loaded.
        supportInvalidateOptionsMenu();
    }

    /**
     * A member who may only view can't change the tag; outside family-tree mode only the user's
     * own babies can be changed.
     */
    private boolean canEdit() {
        // In family-tree mode the decision rests on this baby's member record. A missing member
        // counts as not allowed to edit.
        if (Global.isFamilyTree()) {
            IMember member = MemberProvider.getInstance().getMemberByBabyId(mEnterBean.babyId);
            return member != null && !member.isOnlyCanView();
        }
        return BabyProvider.getInstance().isMyBaby(mEnterBean.babyId);
    }

    private void addPhotos() {
        if (tagEntity == null)
            return;
        SelectChannelForTagDialog.showDialog(getSupportFragmentManager(), new SelectChannelForTagDialog.OnChannelSelectedListener() {
            @Override
            public void onlineSelected() {
                OnlineGalleryActivity.launchActivityForTag(NTagDetailActivity.this, tagEntity, mEnterBean.babyId);
            }

            @Override
            public void localSelected() {
                SimplePhotoLocalGridActivity.launchActivityForTag(NTagDetailActivity.this, tagEntity, mEnterBean.babyId);
            }
        });
    }

    /**
     * The icon and count change once the server agrees.
     */
    private void clickLike() {
        if (tagEntity == null)
            return;
        // The wanted state is taken before the call, and the success handler writes that same
        // value.
        boolean like = !tagEntity.isLike();
        ImageTagServiceFactory.postImageTagLikeOrDislike(tagEntity.baby_moment_tag_attr_id, like, new THDataCallback<LikesModel>() {
            @Override
            public void dataLoadSuccess(int code, LikesModel data) {
                tagEntity.setIsLike(like);
                freshHeader();
            }

            @Override
            public void dataLoadFail(int code, ServerError error) {
                THToast.show(R.string.apply_request_failed);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu exists only for editors whose bean allows it. Two of its items are hidden, and
        // rename and delete are handled in onOptionsItemSelected.
        if (mEnterBean.showOptionMenu && canEdit()) {
            getMenuInflater().inflate(R.menu.tag_detail, menu);
            menu.findItem(R.id.edit_tag).setVisible(false);
            menu.findItem(R.id.edit_photo).setVisible(false);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Height, weight and other unique tags can be neither renamed nor deleted.
        if (tagEntity != null && tagEntity.isUnique())
            menu.clear();
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Without a tag, the rename and delete items fall through to the default handling.
        if (tagEntity != null) {
            if (item.getItemId() == R.id.edit_tag_name) {
                EditTagDialog.showDialog(getSupportFragmentManager(), tagEntity.getName(), this::renameTag);
                return true;
            } else if (item.getItemId() == R.id.delete_tag) {
                new AlertDialog.Builder(this)
                        .setMessage(R.string.tags_delete_confirm)
                        .setNegativeButton(R.string.btn_cancel, null)
                        .setPositiveButton(R.string.delete, (d, w) -> deleteTag())
                        .show();
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    private void renameTag(String name) {
        showDataLoadProgressDialog();
        // The description and icon type are sent as they are, so only the name changes.
        addRxTask(ImageTagServiceFactory.changeTagInfo(mEnterBean.babyId, tagEntity.tag_id, name, tagEntity.tag_desc, tagEntity.icon_type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseRxSubscriber<Object>() {
                    @Override
                    public void onError(Throwable e) {
                        hideProgressDialog();
                        THToast.show(R.string.prompt_modify_fail);
                    }

                    @Override
                    public void onNext(Object o) {
                        hideProgressDialog();
                        // The local name is changed only after the server accepts it.
                        // ChangeTagEvent then carries the updated tag to other screens.
                        tagEntity.tag_name = name;
                        freshHeader();
                        EventBus.getDefault().post(new ChangeTagEvent(tagEntity));
                    }
                }));
    }

    private void deleteTag() {
        showDataLoadProgressDialog();
        ImageTagServiceFactory.deleteRecommendTag(tagEntity.tag_id, mEnterBean.babyId, new THDataCallback<ResponseBody>() {
            @Override
            public void dataLoadSuccess(int code, ResponseBody data) {
                hideProgressDialog();
                // Both events are posted before finish, so subscribers elsewhere learn that the
                // tag and its moments for this baby are gone.
                EventBus.getDefault().post(new DelAllMomentInTagEvent(tagEntity.tag_id, mEnterBean.babyId));
                EventBus.getDefault().post(new AddNewTagEvent());
                finish();
            }

            @Override
            public void dataLoadFail(int code, ServerError error) {
                hideProgressDialog();
                THToast.show(R.string.prompt_deleted_fail);
            }
        });
    }

    /**
     * Picked photos go into the upload queue as moments of this tag and show at once.
     */
    private void postUpload(List<NMoment> nMoments) {
        // Moments returned from the upload queue are appended and re-sorted. Before the first page
        // arrives mDetail is null, and they are skipped here.
        addRxTask(TagUtil.uploadInTag(nMoments, tagEntity, mEnterBean.babyId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseRxSubscriber<List<NMoment>>() {
                    @Override
                    public void onNext(List<NMoment> list) {
                        if (mDetail == null)
                            return;
                        mDetail.getMoments().addAll(list);
                        showDetail();
                    }
                }));
    }

    private boolean isThisTag(String tagId) {
        // The match ignores case, and a null id never matches.
        return tagId != null && tagId.equalsIgnoreCase(mEnterBean.tagId);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TagDetailInsertTagsEvent event) {
        // Another screen put moments into this tag, so the list is reloaded from page 1.
        if (isThisTag(event.tagId))
            loadPage(1);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CommentCountChangeEvent event) {
        if (tagEntity != null && event.id != null && event.id.equals(tagEntity.baby_moment_tag_attr_id)) {
            // The comment count moves by event.count. Example: 3 comments and an event count of 1
            // give 4.
            tagEntity.setTagCmtsCount(tagEntity.getTagCmtsCount() + event.count);
            freshHeader();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ImageUploadInTagEvent event) {
        // Only uploads aimed at this tag are added here.
        if (event.tagEntity != null && isThisTag(event.tagEntity.tag_id))
            postUpload(event.nMoments);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UploadTaskFinishEvent event) {
        // Any finished upload to this baby reloads the list, whatever tag it was for.
        if (event.uploadToBabiesId != null && event.uploadToBabiesId.contains(mEnterBean.babyId))
            loadPage(1);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DelOneDayMomentsInTagEvent event) {
        // This handler and the next two reload page 1 whatever tag the event names.
        loadPage(1);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BatchDelMomentsInTagEvent event) {
        loadPage(1);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BatchUpdateMomentsInTagEvent event) {
        loadPage(1);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register call in initActivityBaseView.
        EventBus.getDefault().unregister(this);
    }

    /**
     * What the screen shows: a tag by id, or a tag already at hand (its id is used). The option
     * menu and the like and comment bar can be turned off.
     */
    public static class EnterBean {
        public String tagId;
        public long babyId;
        public TagEntity tag;
        /**
         * Both flags default to on. The setters return the bean so calls can be chained.
         */
        public boolean showOptionMenu = true;
        public boolean showSocialBar = true;

        public EnterBean(String tagId, long babyId) {
            this.tagId = tagId;
            this.babyId = babyId;
        }

        /**
         * tag must not be null, because its tag_id becomes tagId.
         */
        public EnterBean(long babyId, TagEntity tag) {
            this(tag.tag_id, babyId);
            this.tag = tag;
        }

        public EnterBean setShowOptionMenu(boolean show) {
            showOptionMenu = show;
            return this;
        }

        public EnterBean setShowSocialBar(boolean show) {
            showSocialBar = show;
            return this;
        }
    }
}
