/*
 * Shows a scrollable, grouped list of moments so the user can review them, set privacy and then
 * upload them or attach them to a tag. The data arrives as a sticky AddTagActivityEnterEvent that
 * launchActivity posts and getIntentDataInActivityBase removes. When local MediaEntity photos are
 * given, they are first turned into NMoment objects on an io thread. AddTagHelper groups the
 * moments for NewUploadWithTagAdapter, and freshNum keeps the counters and buttons in step with
 * the list. Clicks then go one of three ways: AddTagHelper.postUpload, UploadSettingActivity, or
 * EventBus events for tag uploads. A non-null tagEntity switches the screen into tag mode.
 */
package com.seltanex.timehut.views.ImageTag.upload;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.SharedElementCallback;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.seltanex.timehut.R;
import com.seltanex.timehut.app.Global;
import com.seltanex.timehut.app.GlobalData;
import com.seltanex.timehut.base.activity.ActivityBase;
import com.seltanex.timehut.helper.DateHelper;
import com.seltanex.timehut.helper.DeviceUtils;
import com.seltanex.timehut.helper.ImageLoader.ImageLoaderHelper;
import com.seltanex.timehut.helper.ResourceUtils;
import com.seltanex.timehut.helper.ViewHelper;
import com.seltanex.timehut.helper.statistics.THStatisticsUtils;
import com.seltanex.timehut.models.Baby;
import com.seltanex.timehut.models.IMember;
import com.seltanex.timehut.models.NMoment;
import com.seltanex.timehut.models.base.Lnglat;
import com.seltanex.timehut.repository.provider.BabyProvider;
import com.seltanex.timehut.repository.provider.MemberProvider;
import com.seltanex.timehut.repository.provider.UserProvider;
import com.seltanex.timehut.views.ImageTag.tagmanager.bean.TagEntity;
import com.seltanex.timehut.views.ImageTag.upload.adapter.NewUploadWithTagAdapter;
import com.seltanex.timehut.views.ImageTag.upload.bean.UploadBaseModel;
import com.seltanex.timehut.views.ImageTag.upload.event.AddTagActivityEnterEvent;
import com.seltanex.timehut.views.ImageTag.upload.event.EditMomentEvent;
import com.seltanex.timehut.views.ImageTag.upload.event.FinishPhotoGridEvent;
import com.seltanex.timehut.views.ImageTag.upload.event.ImageUploadInTagEvent;
import com.seltanex.timehut.views.VideoSpace.vipDetail.VIPDetail_PolicyV2_Activity;
import com.seltanex.timehut.views.upload.LocalGallery.PigUploadPermissionActivity;
import com.seltanex.timehut.views.upload.LocalGallery.model.MediaEntity;
import com.seltanex.timehut.widgets.PrivacySpinner;
import com.seltanex.timehut.widgets.adapter.AdapterCrashLLM;
import com.timehut.thcommon.SharedPreferenceProvider;
import com.timehut.thcommon.thread.BaseRxSubscriber;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Single;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class AddTagActivity extends ActivityBase {
    @BindView(R.id.album_rv)
    RecyclerView albumRV;
    @BindView(R.id.num_tv)
    TextView numTv;
    @BindView(R.id.privacy_spinner)
    PrivacySpinner permissionPS;
    @BindView(R.id.add_tag_fake_privacy_spinner)
    TextView privacyTV;

    @BindView(R.id.activity_add_tag_upload_btn)
    TextView uploadBtn;
    @BindView(R.id.tv_done)
    TextView doneTv;
    @BindView(R.id.upload_guide_location_root)
    ViewGroup mLocationRoot;
    @BindView(R.id.done_layout)
    ViewGroup mBottomMenu4Normal;
    @BindView(R.id.add_tag_activity_bottom_menu_4_family_tree)
    ViewGroup mBottomMenu4FamilyTree;
    @BindView(R.id.avatar_iv)
    ImageView avatarIv;

    @BindView(R.id.tag_layout)
    ViewGroup tagLayout;
    @BindView(R.id.tag_title_layout)
    ViewGroup tagTitleLayout;
    @BindView(R.id.iv_tag_icon)
    ImageView tagIconIv;
    @BindView(R.id.tv_tag_name)
    TextView tagNameTv;

    /**
     * mHelper is created in initView. setData skips grouping while it is null, and onDestroy
     * releases it.
     */
    LinearLayoutManager mLM;
    NewUploadWithTagAdapter mAdapter;
    AddTagHelper mHelper;
    @BindView(R.id.tvLocationCount)
    TextView tvLocationCount;

    /**
     * Only read here, inside the exit shared-element callback, to find the outer row that holds
     * the image being returned to.
     */
    public int lastClickAdapterPosition;

    private AddTagActivityEnterEvent mEnterBean;
    /**
     * The working list that every action reads. When photos is given, it is replaced by the
     * converted list once the background mapping finishes.
     */
    List<NMoment> moments;
    List<Baby> babies;
    /**
     * Non-null only when the caller passed local media. It decides whether initView converts the
     * items first or calls setData right away.
     */
    List<MediaEntity> photos;
    List<IMember> members;
    private Bundle mReenterState;
    private String privacyKey;
    /**
     * Stays -1 when the activity was started through the overload that does not put a baby_id
     * extra.
     */
    private long babyId;
    /**
     * Non-null means tag mode: the tag header and tag bottom bar are shown, and the tag_upload_btn
     * path is used.
     */
    private TagEntity tagEntity;

    @Override
    protected void getIntentDataInActivityBase(Bundle savedInstanceState) {
        babyId = getIntent().getLongExtra("baby_id", -1);
        // removeStickyEvent returns the event and clears it so it is not delivered again. If none
        // was posted, it returns null and all lists stay null, so setData's freshNum ends the
        // activity.
        mEnterBean = EventBus.getDefault().removeStickyEvent(AddTagActivityEnterEvent.class);
        if(mEnterBean != null) {
            moments = mEnterBean.nMoments;
            babies = mEnterBean.babies;
            photos = mEnterBean.localPhotos;
            members = mEnterBean.members;
            tagEntity = mEnterBean.tagEntity;
        }
    }

    @Override
    public int onCreateBase() {
        return R.layout.activity_add_tag;
    }

    @Override
    protected void initActivityBaseView() {
        hideActionbarShadow();
        // Outside family tree mode, the status bar is white and the location row is hidden.
        // freshNum also hides the location count there.
        if(!Global.isFamilyTree()) {
            setStatusBarColor(R.color.white);
            mLocationRoot.setVisibility(View.GONE);
        }
        getActionbarBase().setTitle(R.string.btn_edit);

        // Shared-element exit callbacks exist only from API 21, so older devices use the default
        // transition.
        if(Build.VERSION.SDK_INT >= 21) {
            setExitSharedElementCallback(new SharedElementCallback(){

                @Override
                public void onMapSharedElements(List<String> names, Map<String, View> sharedElements) {
                    // mReenterState is filled by onActivityReenter. It is only acted on when the
                    // user moved to a different picture in the returning screen, that is, when
                    // start and current positions differ.
                    if(mReenterState != null) {
                        int startingPosition = mReenterState.getInt("start_position");
                        int currentPosition = mReenterState.getInt("current_position");
                        if(startingPosition != currentPosition){
                            RecyclerView.LayoutManager lm = albumRV.getLayoutManager();
                            View view = lm.findViewByPosition(lastClickAdapterPosition);
                            // The map is cleared first. If any lookup below finds no view, the
                            // transition runs with no shared element instead of animating back to
                            // the wrong image.
                            sharedElements.clear();
                            if(view != null) {
                                // Each outer row holds its own nested RecyclerView under the same
                                // id album_rv, so the image is located in two steps: row, then
                                // inner position.
                                RecyclerView rv = view.findViewById(R.id.album_rv);
                                if(rv != null) {
                                    View rvView = rv.getLayoutManager().findViewByPosition(currentPosition);
                                    if(rvView != null) {
                                        View view1 = rvView.findViewById(R.id.imageView);
                                        if(view1 != null) {
                                            sharedElements.put(names.get(0), view1);
                                        }
                                    }
                                }
                            }
                        }
                        // Reset after one use so later transitions map names normally.
                        mReenterState = null;
                    }
                }
            });
        }
        initView();
    }

    private void initView() {
        mLM = new AdapterCrashLLM(this);
        albumRV.setItemAnimator(new DefaultItemAnimator());
        albumRV.setLayoutManager(mLM);
        mAdapter = new NewUploadWithTagAdapter(this, tagEntity);
        // The baby list is handed to the adapter by assignment rather than through its
        // constructor.
        mAdapter.mUpladBabies = babies;
        albumRV.setAdapter(mAdapter);
        mHelper = new AddTagHelper(this);

        if(Global.isFamilyTree()) {
            mBottomMenu4FamilyTree.setVisibility(View.VISIBLE);
            mBottomMenu4Normal.setVisibility(View.GONE);
            // Counts moments if present, otherwise photos, and 0 if both are null. For example, 5
            // local photos show 5 before the conversion has produced any moments.
            numTv.setText(Global.getString(R.string.picture_num, (moments == null && photos == null) ? 0 : (moments != null ? moments : photos).size()));
        } else {
            mBottomMenu4FamilyTree.setVisibility(View.GONE);
            mBottomMenu4Normal.setVisibility(View.VISIBLE);
        }

        if(photos == null) {
            setData();
        }else {
            showDataLoadProgressDialog();
            // 把MediaEntity转成NMoment
            Single<List<NMoment>> moments = Single.just(photos).map(mediaEntities -> {
                List<NMoment> tempMoments = new ArrayList<>();
                // Uses the same stored privacy key as initPrivacy. An empty value or the literal
                // "null" falls back to private.
                String spPrivacy = SharedPreferenceProvider.getInstance().getUserSPString("PrivacySpinner_privacy", "private");
                if (TextUtils.isEmpty(spPrivacy) || "null".equalsIgnoreCase(spPrivacy)) {
                    spPrivacy = "private";
                }
                for (MediaEntity entity : photos) {
                    // isQueryLocation is set true even when no GPS data is found, so a file is
                    // never read twice for location.
                    if (!entity.isQueryLocation) {
                        entity.isQueryLocation = true;
                        Lnglat lnglat = ViewHelper.getGPSInfoByFilePath(entity.getLocalPath());
                        if (lnglat != null) {
                            entity.setLatitude(lnglat.lat);
                            entity.setLongitude(lnglat.lng);
                        }
                    }
                    NMoment moment = NMoment.createByMediaEntity(entity);
                    moment.setPrivacy(spPrivacy);
                    tempMoments.add(moment);
                }
                return tempMoments;
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());

            BaseRxSubscriber<List<NMoment>> subscriber = new BaseRxSubscriber<List<NMoment>>() {
                @Override
                public void onNext(List<NMoment> data) {
                    // The local Single is also named moments and shadows the field, so the field
                    // is reached through AddTagActivity.this.
                    AddTagActivity.this.moments = data;

                    setData();

                    hideProgressDialog();
                }
            };

            addRxTask(moments.subscribe(subscriber));
        }
        // Registers for EditMomentEvent and FinishPhotoGridEvent. onDestroy unregisters.
        EventBus.getDefault().register(this);
        initTagLayout();
    }

    public void setData() {
        // With an empty or null list nothing is regrouped, but freshNum still runs and finishes
        // the activity.
        if(mHelper != null && moments != null && moments.size() > 0) {
            List<UploadBaseModel> data = mHelper.getListData(moments);
            // headerData is filled by getListData. More than one header entry puts the adapter
            // into its multi-day mode.
            mAdapter.setMoreThanOneDay(mHelper.headerData.size() > 1);
            mAdapter.setData(data);
            mAdapter.setAllData(moments);
        }

        freshNum();
    }

    public void freshNum() {
        // finish() does not return early, so the rest still runs: the counter shows 0 and both
        // upload buttons are disabled.
        if(moments == null || moments.size() == 0) {
            finish();
        }
        numTv.setText(Global.getString(R.string.picture_num, moments != null ? moments.size() : 0));
        doneTv.setEnabled(moments != null && moments.size() != 0);
        uploadBtn.setEnabled(moments != null && moments.size() != 0);

        // position counts items that have a location. For example, 4 moments of which 3 have a
        // non-null latlng show 3.
        int position = 0;
        if(Global.isFamilyTree()){
            if(moments != null){
                for(NMoment m : moments){
                    if (m.getLatlng() != null){
                        ++position;
                    }
                }
            } else if (photos != null){
                for(MediaEntity e : photos){
                    if(e.getLongitude() != 0 || e.getLatitude() != 0){
                        ++position;
                    }
                }
            }
            tvLocationCount.setVisibility(View.VISIBLE);
            tvLocationCount.setText(ResourceUtils.getString(R.string.moment_has_location_count, position));
        } else {
            tvLocationCount.setVisibility(View.GONE);
        }
    }

    public void listExpandOrCollapse(int position, boolean show) {
        // Delegates to the adapter, which owns the expanded or collapsed state of each group.
        mAdapter.listExpandOrCollapse(position, show);
    }

    /**
     * Family tree privacy choice. initPrivacy creates it lazily from the stored type,
     * onActivityResult's 130 case replaces it, and it is applied to moments in updateMomentsForTag
     * and by the upload button.
     */
    PigUploadPermissionActivity.EnterBean mPrivacyBean;

    private void initTagLayout() {
        if(tagEntity != null) {
            hideToolbar();
            tagTitleLayout.setVisibility(View.VISIBLE);
            showAvatar();
            // In tag mode the bottom padding is 95dp, against 50dp otherwise, so the last row is
            // not hidden under the taller tag bar.
            albumRV.setPadding(0, 0, 0, DeviceUtils.dpToPx(95));
            // Hides the family tree bottom menu that initView may have just shown, since tag mode
            // has its own bar.
            mBottomMenu4FamilyTree.setVisibility(View.GONE);
            tagLayout.setVisibility(View.VISIBLE);

            freshColor(tagEntity);
            initPrivacy();
        } else {
            albumRV.setPadding(0, 0, 0, DeviceUtils.dpToPx(50));
            tagLayout.setVisibility(View.GONE);
        }
    }

    private void showAvatar() {
        // Prefers the member linked to babyId and falls back to the current user's member looked
        // up by the user id as a string. If neither exists, no avatar is shown.
        IMember member = MemberProvider.getInstance().getMemberByBabyId(babyId);
        if(member == null) {
            member = MemberProvider.getInstance().getMemberById(UserProvider.getUserId() + "");
        }
        if(member != null) {
            member.showMemberAvatar(avatarIv);
        }
    }

    private void freshColor(TagEntity tag_entity){
        if(!TextUtils.isEmpty(tag_entity.tag_color)) {
            // Color.parseColor throws IllegalArgumentException for a string it cannot parse, and
            // that would happen here during setup.
            tagNameTv.setTextColor(Color.parseColor(tag_entity.tag_color));
        }
        if(!TextUtils.isEmpty(tag_entity.tag_icon)) {
            ImageLoaderHelper.getInstance().show(tag_entity.tag_icon, tagIconIv, R.drawable.icon_tag_default_yellow, null);
        } else {
            tagIconIv.setImageResource(R.drawable.icon_tag_default_yellow);
        }
        tagNameTv.setText(tag_entity.tag_name);
    }

    private void initPrivacy() {
        if(Global.isFamilyTree()) {
            if(mPrivacyBean == null) {
                mPrivacyBean = new PigUploadPermissionActivity.EnterBean();
                // The type defaults to 1 when the user has never stored one.
                int type = SharedPreferenceProvider.getInstance().getUserSPInt("mission_default_permission_type", 1);
                mPrivacyBean.type = type;
            }

            privacyTV.setText(mPrivacyBean.getSimpleDesc());
            privacyTV.setVisibility(View.VISIBLE);
            permissionPS.setVisibility(View.GONE);
        } else {
            // Outside family tree mode, privacy is a string key from the same stored preference.
            // It falls back to private on an empty or "null" value, and the listener keeps
            // privacyKey current as the user picks.
            privacyKey = SharedPreferenceProvider.getInstance().getUserSPString("PrivacySpinner_privacy", "private");
            if (TextUtils.isEmpty(privacyKey) || "null".equalsIgnoreCase(privacyKey)) {
                privacyKey = "private";
            }
            permissionPS.setCustomTheme();
            permissionPS.hidePublic(true);
            permissionPS.setOnPrivacySelectListener(key -> {
                privacyKey = key;
            });

            permissionPS.setSelected(privacyKey);
        }
    }

    private void updateMomentsForTag() {
        // Without moments or a tag, the activity ends here and the moments are left unchanged.
        if(moments == null || moments.size() == 0 || tagEntity == null){
            finish();
            return;
        }

        boolean addCaption = false;
        // Clears the tag's earlier state before day descriptions are collected from the moments
        // again.
        tagEntity.reset();
        for(NMoment m : moments) {
            // Moments whose privacy was edited one by one keep it. All others take the screen-wide
            // choice: mPrivacyBean in family tree mode, privacyKey otherwise.
            if(!m.hasEditPrivacy) {
                if(Global.isFamilyTree()) {
                    m.setPrivacy(mPrivacyBean);
                } else {
                    m.setPrivacy(this.privacyKey);
                }
            }

            // A caption moves from the moment onto the tag as a description keyed by the formatted
            // taken date, and is then removed from the moment.
            if(!TextUtils.isEmpty(m.event_caption)) {
                addCaption = true;
                tagEntity.putDayDesc(DateHelper.simpleFormat(m.taken_at_gmt), m.event_caption);
                m.event_caption = null;
            }
            m.domain = "tag_record";
        }
        // Recorded at most once per call, however many moments had captions.
        if(addCaption){
            THStatisticsUtils.recordEvent(null, "tag_selected_photos_add_caption", "family", Global.isFamilyTree() ? "family" : "normal");
        }
    }

    @OnClick({R.id.tv_done, R.id.activity_add_tag_upload_btn, R.id.back_btn, R.id.add_tag_fake_privacy_spinner, R.id.tag_upload_btn})
    public void onClick(View view){
        switch (view.getId()){
            case R.id.add_tag_fake_privacy_spinner:
                // Opens the permission screen with the current bean. onActivityResult's 130 case
                // reads the chosen bean back from a sticky event.
                PigUploadPermissionActivity.launchActivity(this, mPrivacyBean);
                break;
            case R.id.back_btn:
                super.onBackPressed();
                break;
            case R.id.tv_done:
                // When moments is null, the number parameter is sent as an empty string.
                THStatisticsUtils.recordEvent(babyId, "upload_multi_photos_upload", "number", "" + (moments != null ? moments.size() : ""), "family", Global.isFamilyTree() ? "family" : "normal");
                if(mHelper != null && moments != null) {
                    mHelper.postUpload(moments, babies);
                }
                // Marks the result OK without finishing, so the screen stays open.
                setResult(RESULT_OK);
                break;
            case R.id.activity_add_tag_upload_btn:{
                //upload_edit_photos_tags
                HashSet<Object> tags = new HashSet<>();
                if(moments != null) {
                    for (NMoment m : moments) {
                        // Same privacy rule as updateMomentsForTag, applied before the moments are
                        // handed to UploadSettingActivity.
                        if (!m.hasEditPrivacy) {
                            if (Global.isFamilyTree()) {
                                m.setPrivacy(mPrivacyBean);
                            } else {
                                m.setPrivacy(this.privacyKey);
                            }
                        }
                        // 隐私为空时改为私密
                        if (TextUtils.isEmpty(m.getPrivacy()) || "null".equalsIgnoreCase(m.getPrivacy())) {
                            m.setPrivacy("private");
                        }

                        if (m.tags != null) {
                            for (TagEntity e : m.tags) {
                                tags.add(e.tag_id);
                            }
                        }
                    }
                }
                if (GlobalData.isFromMyselfTimeAIGuide){
                    THStatisticsUtils.recordEvent(null, "upload_self_preview_edit_photos_upload", "family", Global.isFamilyTree() ? "family" : "normal");
                }

                THStatisticsUtils.recordEvent(null, "upload_edit_photos_tags", "number", "" + tags.size(), "family", Global.isFamilyTree() ? "family" : "normal");
                THStatisticsUtils.recordEvent(null, "upload_edit_photos_upload", "number", ""+(moments != null ? moments.size() : ""), "family", Global.isFamilyTree() ? "family" : "normal");
                //添加Tag数量 upload_edit_photos_tags & 上传数量 upload_edit_photos_upload
                UploadSettingActivity.launchActivity(this, moments);
                break;
            }
            case R.id.tag_upload_btn: {
                Baby baby;
                if(Global.isFamilyTree()) {
                    // In family tree mode the baby comes from the member for babyId. Otherwise it
                    // comes from BabyProvider.
                    baby = MemberProvider.getInstance().getMemberByBabyId(babyId).getBaby();
                } else {
                    baby = BabyProvider.getInstance().getBabyById(babyId);
                }
                // Babies that need payment go to the VIP detail screen, and the method returns
                // before any moment is changed or any event is posted.
                if(baby.isNeedMoney()) {
                    VIPDetail_PolicyV2_Activity.startVIPDetail_PolicyV2_Activity(this, baby.getId(), "post_photos");
                    return;
                }
                THStatisticsUtils.recordEvent(null, "tag_slected_photos_add_done", "family", Global.isFamilyTree() ? "family" : "normal");
                // Runs before the posts so the moments in ImageUploadInTagEvent already carry
                // privacy, the tag_record domain and cleared captions.
                updateMomentsForTag();
                // This activity also subscribes to FinishPhotoGridEvent, so the post ends this
                // screen as well as any photo grid listening.
                EventBus.getDefault().post(new FinishPhotoGridEvent());
                EventBus.getDefault().post(new ImageUploadInTagEvent(tagEntity, moments));
            }

                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityReenter(int resultCode, Intent data) {
        super.onActivityReenter(resultCode, data);
        // The extras are copied into a Bundle that the exit shared-element callback reads once on
        // the next mapping.
        mReenterState = new Bundle(data.getExtras());
    }

    @Override
    protected void loadDataOnCreate() {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EditMomentEvent event) {
        // The moments are edited in place, so a full refresh is enough for the rows to show the
        // change.
        mAdapter.notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FinishPhotoGridEvent event) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if(mHelper != null) {
            mHelper.destory();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            // 309 is the same request code launchActivity uses. An OK result here only refreshes
            // the rows.
            case 309:
                if(resultCode == RESULT_OK) {
                    mAdapter.notifyDataSetChanged();
                }
                break;
            case 130:
                if(resultCode == RESULT_OK) {
                    // The permission screen's choice is taken from a sticky event, not from the
                    // Intent, and that also clears the event.
                    mPrivacyBean = EventBus.getDefault().removeStickyEvent(PigUploadPermissionActivity.EnterBean.class);
                    privacyTV.setText(mPrivacyBean.getSimpleDesc());
                }
                break;
            case 8003:
                if(resultCode == RESULT_OK) {
                    // Passes an OK result on to this activity's caller but keeps this screen open.
                    setResult(RESULT_OK);
                }
                break;
        }
    }

    public static void launchActivity(Context context, List<NMoment> moments, List<Baby> babies) {
        Intent intent = new Intent(context, AddTagActivity.class);
        // Posted before starting so getIntentDataInActivityBase can remove it. No baby_id is put,
        // so babyId stays -1.
        EventBus.getDefault().postSticky(new AddTagActivityEnterEvent(moments, babies));
        // Only an AppCompatActivity context can receive a result, under request code 309. Other
        // contexts start the screen without one.
        if(context instanceof AppCompatActivity) {
            ((AppCompatActivity)context).startActivityForResult(intent, 309);
        } else {
            context.startActivity(intent);
        }
    }
    /**
     * Takes a complete event, which may carry local photos, members and a tag, together with the
     * baby id that showAvatar and tag_upload_btn need.
     */
    public static void launchActivity(Context context, AddTagActivityEnterEvent event, long babyId) {
        Intent intent = new Intent(context, AddTagActivity.class);
        EventBus.getDefault().postSticky(event);
        intent.putExtra("baby_id", babyId);
        if(context instanceof AppCompatActivity) {
            ((AppCompatActivity)context).startActivityForResult(intent, 309);
        } else {
            context.startActivity(intent);
        }
    }
}
