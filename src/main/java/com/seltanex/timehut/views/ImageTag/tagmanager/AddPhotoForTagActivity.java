/*
 * Shows a screen for one tag from which the user can attach photos from the online timeline or the
 * local gallery, rename the tag, or delete it. launchActivity sends height and weight tags to
 * their own screens. For any other tag it posts the TagEntity as a sticky EventBus event, and
 * getIntentDataInActivityBase removes that event and reads it together with the "baby_id" extra.
 * When a picker posts an ImageUploadInTagEvent for this tag, postUpload stores a copy of each
 * moment for upload, starts the upload service and switches to TagDetailActivity. Server and
 * database work runs on the io scheduler through addRxTask, and most results are handled back on
 * the main thread.
 */
package com.seltanex.timehut.views.ImageTag.tagmanager;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.seltanex.timehut.R;
import com.seltanex.timehut.app.Global;
import com.seltanex.timehut.base.activity.ActivityBase;
import com.seltanex.timehut.helper.DateHelper;
import com.seltanex.timehut.helper.ImageLoader.ImageLoaderHelper;
import com.seltanex.timehut.helper.statistics.THStatisticsUtils;
import com.seltanex.timehut.models.Baby;
import com.seltanex.timehut.models.IMember;
import com.seltanex.timehut.models.NMoment;
import com.seltanex.timehut.moment.MomentPostOffice;
import com.seltanex.timehut.repository.db.NMomentUploadedHelperOrm;
import com.seltanex.timehut.repository.db.OfflineDataCacheHelperOrm;
import com.seltanex.timehut.repository.db.dba.ImageTagDaoOfflineDBA;
import com.seltanex.timehut.repository.provider.BabyProvider;
import com.seltanex.timehut.repository.provider.MemberProvider;
import com.seltanex.timehut.repository.provider.UserProvider;
import com.seltanex.timehut.repository.server.factory.ImageTagServiceFactory;
import com.seltanex.timehut.repository.server.model.TagIconsServerBean;
import com.seltanex.timehut.uploader.THUploadService;
import com.seltanex.timehut.uploader.helpers.THUploadTaskManager;
import com.seltanex.timehut.views.ImageTag.tagInstance.height.HeightDetailActivity;
import com.seltanex.timehut.views.ImageTag.tagInstance.weight.WeightDetailActivity;
import com.seltanex.timehut.views.ImageTag.tagmanager.bean.TagEntity;
import com.seltanex.timehut.views.ImageTag.tagmanager.bean.TagEntityForServer;
import com.seltanex.timehut.views.ImageTag.tagmanager.event.AddNewTagEvent;
import com.seltanex.timehut.views.ImageTag.tagmanager.event.AnimateForAddTagEvent;
import com.seltanex.timehut.views.ImageTag.tagmanager.event.ChangeLocalTagEvent;
import com.seltanex.timehut.views.ImageTag.tagmanager.event.DeleteLocalTagEvent;
import com.seltanex.timehut.views.ImageTag.tagmanager.event.TimeLineScrollEvent;
import com.seltanex.timehut.views.ImageTag.tagmanager.widget.EditTagDialog;
import com.seltanex.timehut.views.ImageTag.tagmanager.widget.SelectChannelForTagDialog;
import com.seltanex.timehut.views.ImageTag.upload.event.FinishPhotoGridEvent;
import com.seltanex.timehut.views.ImageTag.upload.event.ImageUploadInTagEvent;
import com.seltanex.timehut.views.milestone.TagDetailActivity;
import com.seltanex.timehut.views.milestone.bean.MilestoneTypeBean;
import com.seltanex.timehut.views.milestone.bean.TagDetailEntity;
import com.seltanex.timehut.views.pig2019.events.THUploadHintNotifyEvent;
import com.seltanex.timehut.views.upload.LocalGallery.SimplePhotoLocalGridActivity;
import com.seltanex.timehut.views.upload.OnlineGallery.OnlineGalleryActivity;
import com.seltanex.timehut.widgets.THToast;
import com.timehut.thcommon.SharedPreferenceProvider;
import com.timehut.thcommon.thread.BaseRxSubscriber;
import com.timehut.thcommon.util.AntiShakeUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import velvenor.freedom.tools.LogHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.Single;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class AddPhotoForTagActivity extends ActivityBase {

    /**
     * These three view fields and the add-photo click are filled in by
     * AddPhotoForTagActivity_ViewBinding from the activity_tag_add_photo layout.
     */
    @BindView(R.id.iv_type_icon)
    public ImageView mMSIcon;
    @BindView(R.id.iv_type_arrow)
    public ImageView typeArrowIv;
    @BindView(R.id.tv_tag_title)
    public TextView mMSTitleTv;

    /**
     * Stays -1 when the launching intent has no "baby_id" extra.
     */
    private long babyId;
    /**
     * Holds the tag id kept from the launch entity, so that onEvent only reacts to uploads for
     * this tag even after freshColor replaces tagEntity.
     */
    private String mTagId;

    /**
     * Filled in the background by preLoadTagIcons, together with upgrade_url.
     */
    private List<MilestoneTypeBean> iconData;
    private TagEntity tagEntity;
    private MilestoneTypeBean newTagIcon;
    private String upgrade_url;

    @Override
    protected void getIntentDataInActivityBase(Bundle savedInstanceState) {
        // Removing the sticky event reads it and clears it at once, so a later launch cannot pick
        // up a stale tag; the result is null when no TagEntity was posted.
        tagEntity = EventBus.getDefault().removeStickyEvent(TagEntity.class);
        babyId = getIntent().getLongExtra("baby_id", -1);

        if(tagEntity != null && !TextUtils.isEmpty(tagEntity.tag_id)) {
            mTagId = tagEntity.tag_id;
        }else{
            finish();
        }
    }

    @Override
    protected void initActivityBaseView() {
        // Registration lets onEvent receive upload events; onDestroy unregisters it.
        EventBus.getDefault().register(this);

        setTitle(null);
        getActionbarBase().setElevation(0);
    }

    @Override
    protected void loadDataOnCreate() {
        // getIntentDataInActivityBase may already have called finish(), but creation continues, so
        // a missing entity is checked here as well.
        if(tagEntity == null)
            return;
        // The name is drawn from local data right away. When no colour is known the full entity is
        // then fetched, and freshColor runs a second time once it arrives.
        freshColor(tagEntity);

        if(TextUtils.isEmpty(tagEntity.tag_color)) {
            getTagEntity(mTagId);
        }

        preLoadTagIcons();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.tag_detail, menu);

        // Only delete is made visible; edit_tag_name is not toggled here but is still handled in
        // onOptionsItemSelected.
        menu.findItem(R.id.delete_tag).setVisible(true);
        menu.findItem(R.id.edit_tag).setVisible(false);
        menu.findItem(R.id.edit_photo).setVisible(false);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        //special item
        boolean rt = super.onOptionsItemSelected(item);
        if (tagEntity != null)
            switch (item.getItemId()) {
                case R.id.edit_tag_name:
                    editTagName();
                    break;
                case R.id.delete_tag:
                    deleteTag();
                    break;
            }
        return rt;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For request code 1 with RESULT_OK, the per-baby "_tag_since" preference is reset to "0"
        // (for baby 42 the key is "42_tag_since"), listeners are told a tag was added, and the
        // screen is replaced by the tag detail screen.
        if(requestCode == 1 && resultCode == RESULT_OK) {
            SharedPreferenceProvider.getInstance().putUserSPString(""+babyId+"_tag_since", "0");
            EventBus.getDefault().post(new AddNewTagEvent());
            TagDetailActivity.launchActivity(AddPhotoForTagActivity.this, tagEntity, babyId, -1);
            finish();
        }
    }

    public void freshColor(TagEntity tagEntity) {
        // The field is replaced even with null, so later menu actions and launches use whatever
        // entity was last shown.
        this.tagEntity = tagEntity;
        if(tagEntity == null)
            return;

        mMSTitleTv.setText(tagEntity.tag_name);
        if (!TextUtils.isEmpty(tagEntity.tag_color)) {
            mMSTitleTv.setTextColor(Color.parseColor(tagEntity.tag_color));
        }

        if(!TextUtils.isEmpty(tagEntity.tag_icon)) {
            ImageLoaderHelper.getInstance().show(tagEntity.tag_icon, mMSIcon);
        }
    }

    public void getTagEntity(String tagId) {
        // When the fetch fails, the error is only logged and the header keeps the local values.
        addRxTask(ImageTagServiceFactory.getTagInfo(tagId, babyId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseRxSubscriber<TagEntityForServer>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);

                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(TagEntityForServer tagEntityForServer) {
                        super.onNext(tagEntityForServer);
                        if(tagEntityForServer != null && tagEntityForServer.tag != null) {
                            freshColor(tagEntityForServer.tag);
                        }
                    }
                }));
    }

    @OnClick(R.id.btn_add_photo)
    void onClick(View view) {
        if(view.getId() == R.id.btn_add_photo) {//添加照片
            THStatisticsUtils.recordEvent(babyId, "tag_new_add_photo");
            // Each option drops repeated taps through AntiShakeUtils on the original button view,
            // records a statistics event and opens the matching picker for this tag and baby.
            SelectChannelForTagDialog.showDialog(getSupportFragmentManager(), new SelectChannelForTagDialog.OnChannelSelectedListener() {
                @Override
                public void onlineSelected() {
                    if(AntiShakeUtils.isInvalidClick(view))
                        return;
                    THStatisticsUtils.recordEvent(babyId, "tag_add_photo_from_timeline", "from","new");
                    OnlineGalleryActivity.launchActivityForTag(AddPhotoForTagActivity.this, tagEntity, babyId);
                }

                @Override
                public void localSelected() {
                    if(AntiShakeUtils.isInvalidClick(view))
                        return;
                    THStatisticsUtils.recordEvent(babyId, "tag_add_photo_from_local", "from","new");
                    SimplePhotoLocalGridActivity.launchActivityForTag(AddPhotoForTagActivity.this, tagEntity, babyId);
                }
            });
        }
    }

    private void deleteTag() {
        // Single.just(0) only serves to run the database delete on the io thread. The row key
        // combines the tag with the baby id.
        addRxTask(Single.just(0)
                .map(integer -> {
                    return ImageTagDaoOfflineDBA.getInstance().deleteDate(tagEntity.generateKeyWithBabyIdForDB(babyId));
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseRxSubscriber<Boolean>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        THToast.show(R.string.prompt_deleted_fail);
                    }

                    @Override
                    public void onNext(Boolean bo) {
                        super.onNext(bo);
                        // Only a true result closes the screen. Both false and null show the same
                        // failure toast as an error does.
                        if(bo != null && bo) {
                            EventBus.getDefault().post(new DeleteLocalTagEvent());
                            finish();
                        }else {
                            THToast.show(R.string.prompt_deleted_fail);
                        }
                    }
                }));
    }

    private void editTagName() {
        EditTagDialog.showDialog(getSupportFragmentManager(), tagEntity.tag_name, (s)->{
            changeTagName(s);
        });
    }

    private void changeTagName(String s) {
        showDataLoadProgressDialog();
        // subscribeOn placed before map still moves the map step, including the blocking server
        // call, onto the io thread.
        addRxTask(Single.just(0)
                .subscribeOn(Schedulers.io())
                .map(integer -> {
                    TagDetailEntity localEntiry = null;
                    List<TagDetailEntity> tagDetailEntityList = ImageTagDaoOfflineDBA.getInstance().findDataById(babyId, tagEntity);
                    if(tagDetailEntityList==null || tagDetailEntityList.size()<=0 || tagDetailEntityList.get(0)==null || tagDetailEntityList.get(0).getTag()==null) {//只有本地没有数据的时候才需要从服务器创建对应的标签数据
                        // The new name s is sent only in this branch. When a local row exists, it
                        // is returned as it is and no server call is made.
                        TagEntityForServer entity = ImageTagServiceFactory.createTagSync(babyId, s);
                        if(entity!=null && entity.tag!=null) {
                            localEntiry = TagDetailEntity.createLocal(babyId, entity.tag);
                            // The old row is removed by the current entity's key before the
                            // server-created entity is added, so the local tag is replaced rather
                            // than duplicated.
                            ImageTagDaoOfflineDBA.getInstance().deleteDate(tagEntity.generateKeyWithBabyIdForDB(babyId));
                            ImageTagDaoOfflineDBA.getInstance().addData(localEntiry);
                        }
                    }else{
                        localEntiry = tagDetailEntityList.get(0);
                    }
                    // Stays null when server creation returned nothing, which leads to the
                    // modify-failure toast.
                    return localEntiry;
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(tagDetailEntity -> {
                    hideProgressDialog();
                    if(tagDetailEntity!=null) {
                        // Decides between the detail screen and this screen by media count:
                        // picture_count 3 plus video_count 0 gives 3, which opens the detail
                        // screen, while 0 plus 0 stays here and only redraws the header.
                        if((tagDetailEntity.picture_count+tagDetailEntity.video_count)>0) {
                            TagDetailActivity.launchActivity(this, tagDetailEntity.getTag(), babyId, -1);
                        }else {
                            freshColor(tagDetailEntity.getTag());
                        }
                        EventBus.getDefault().post(new ChangeLocalTagEvent());
                    }else {
                        THToast.show(R.string.prompt_modify_fail);
                    }
                }, throwable -> {
                    hideProgressDialog();
                    THToast.show(R.string.prompt_modify_fail);
                }));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);
    }


    @Override
    public int onCreateBase() {
        return R.layout.activity_tag_add_photo;
    }

    private void preLoadTagIcons() {
        // No observeOn is applied, so onNext assigns iconData and upgrade_url on the io thread.
        // Errors go to BaseRxSubscriber's default handling.
        addRxTask(ImageTagServiceFactory.getTagIcons()
                .subscribeOn(Schedulers.io())
                .subscribe(new BaseRxSubscriber<TagIconsServerBean>() {
                    @Override
                    public void onNext(TagIconsServerBean tagIconsServerBean) {
                        if (tagIconsServerBean != null) {
                            iconData = tagIconsServerBean.icons;
                            upgrade_url = tagIconsServerBean.upgrade_url;
                        }
                    }
                }));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ImageUploadInTagEvent event){
        // Matches tag ids ignoring case. Events for other tags, or events without an entity, are
        // ignored.
        if(event != null && event.tagEntity!=null && mTagId.equalsIgnoreCase(event.tagEntity.tag_id))
            postUpload(event.nMoments, event.tagEntity);
    }

    public void postUpload(List<NMoment> nMoments, final TagEntity tagEntity) {
        // A null or empty list returns before any dialog is shown.
        if(nMoments == null || nMoments.size() <= 0)
            return;

        // The uncancelable dialog stays up until onError hides it or the screen finishes.
        showWaitingUncancelDialog();
        Observable.just(0)
                .map(integer -> {
                    //返回新增moment的id集合，逗号分隔
                    StringBuilder sbIds = new StringBuilder();

                    Baby baby = BabyProvider.getInstance().getBabyById(babyId);
                    boolean needScrollTo = false;
                    OfflineDataCacheHelperOrm offlineDataCacheHelperOrm = OfflineDataCacheHelperOrm.getHelper();
                    NMomentUploadedHelperOrm nMomentUploadedHelperOrm = NMomentUploadedHelperOrm.getHelper();
                    try {
                        // One timestamp is shared by every moment in the batch.
                        long uploadTime = System.currentTimeMillis();
                        long dateForScroll=0;
                        // A one-element list, so each moment's tag_str becomes a JSON array
                        // holding only this tag.
                        List<TagEntity> tagEntities = new ArrayList<>();
                        tagEntities.add(tagEntity);
                        int maxTagCount=0;
                        for (NMoment uploadItem:nMoments) {
                            uploadItem.clearNeedTags();
                            uploadItem.tag_str = Global.getGson().toJson(tagEntities);
                            // Keeps the latest capture time in the batch; moments taken at 1000
                            // and 5000 leave dateForScroll at 5000.
                            if(uploadItem.taken_at_gmt > dateForScroll) {
                                dateForScroll = uploadItem.taken_at_gmt;
                            }
                            // This counts tags after clearNeedTags, and it is only used to size
                            // the add-tag animation.
                            if(uploadItem.getNotNullTags().size() > maxTagCount)
                                maxTagCount = uploadItem.tags.size();

                            // An empty privacy, or the literal text "null" in any case, becomes
                            // "private".
                            if(TextUtils.isEmpty(uploadItem.getPrivacy())
                                    || "null".equalsIgnoreCase(uploadItem.getPrivacy())){
                                uploadItem.setPrivacy("private");
                            }

                            // The member is looked up per item. When none is found the moment is
                            // skipped, nothing is stored and no id is appended.
                            IMember member = MemberProvider.getInstance().getMemberByBabyId(babyId);
                            if (member != null) {
                                NMoment newAdd = uploadItem.clone();
                                // A fresh UUID serves as both id and client_id of the stored copy.
                                newAdd.id = ""+ UUID.randomUUID();
                                newAdd.client_id = newAdd.id;
                                newAdd.baby_id = member.getBabyId();
                                newAdd.setDateToMoment();
                                newAdd.relation = member.getMRelationship();
                                MomentPostOffice.insertSimpleMoment(offlineDataCacheHelperOrm,
                                        nMomentUploadedHelperOrm,
                                        newAdd);
                                //记录每一张照片的上传创建时间
                                THUploadTaskManager.getInstance().recordUploadTime(newAdd, uploadTime);

                                //状态记录
                                if (!needScrollTo && baby != null && (UserProvider.getUserId() + "").equals(member.getMId()))
                                    needScrollTo = true;
                                // Ids are joined with a leading comma, for example ",a,b"; onNext
                                // only checks whether the result is empty.
                                sbIds.append(",").append(newAdd.id);
                            }
                        }

                        // The timeline scroll and animation events are posted only when the member
                        // matched the current user and the baby was found.
                        if (needScrollTo) {
                            // DateHelper.getMD takes the baby's birthday and the latest capture
                            // date, and its two values are passed on unchanged to
                            // TimeLineScrollEvent.
                            int[] md = DateHelper.getMD(baby.getBirthday(), new Date(dateForScroll));
                            EventBus.getDefault().post(new TimeLineScrollEvent(md[0], md[1]));

                            if(maxTagCount>0) {
                                EventBus.getDefault().post(new AnimateForAddTagEvent(maxTagCount));
                            }
                        }
                    } catch (Exception e) {
                        // An exception stops the loop, but the ids appended before it are still
                        // returned.
                        LogHelper.e("ERROR:" + e);
                    } finally {
                        // The helpers are closed and THUploadService is started even after an
                        // exception, so moments already stored still get uploaded.
                        if (offlineDataCacheHelperOrm != null)
                            offlineDataCacheHelperOrm.close();
                        if (nMomentUploadedHelperOrm != null)
                            nMomentUploadedHelperOrm.close();

                        THUploadService.start();
                    }
                    return sbIds.toString();
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseRxSubscriber<String>() {
                    @Override
                    public void onNext(String sbNewIds) {
                        // An empty id string means nothing was stored. onError(null) then only
                        // hides the dialog, and the navigation below still runs.
                        if (!TextUtils.isEmpty(sbNewIds)) {
                            Global.saveLastUploadPhotoTime(babyId);
                        } else {
                            onError(null);
                        }

                        // Opens the detail screen and posts events so that the photo grid, tag
                        // lists and upload hint react, then this screen closes.
                        TagDetailActivity.launchActivity(AddPhotoForTagActivity.this, tagEntity, babyId, -1);
                        EventBus.getDefault().post(new FinishPhotoGridEvent());
                        EventBus.getDefault().post(new AddNewTagEvent());
                        EventBus.getDefault().post(new THUploadHintNotifyEvent());
                        finish();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // This only hides the dialog; the screen stays open.
                        hideProgressDialog();
                    }
                });
    }

    public static void launchActivity(Context context, TagEntity tagEntity, long babyId) {
        // Height and weight tags go to dedicated screens with user_id set to the baby's member id,
        // and they never reach this activity.
        if(TagUtil.isHeightTag(tagEntity.tag_id, tagEntity.tag_name)) {
            tagEntity.user_id = MemberProvider.getInstance().getMemberIdByBabyId(babyId);
            HeightDetailActivity.launchActivity(context, babyId, tagEntity);
        }
        else if(TagUtil.isWeightTag(tagEntity.tag_id, tagEntity.tag_name)) {
            tagEntity.user_id = MemberProvider.getInstance().getMemberIdByBabyId(babyId);
            WeightDetailActivity.launchActivity(context, babyId, tagEntity);
        }
        else {
            Intent intent = new Intent(context, AddPhotoForTagActivity.class);
            // The sticky post has to happen before startActivity, because the new instance reads
            // and removes the event while it is being created.
            EventBus.getDefault().postSticky(tagEntity);
            intent.putExtra("baby_id", babyId);
            context.startActivity(intent);
        }
    }
}
