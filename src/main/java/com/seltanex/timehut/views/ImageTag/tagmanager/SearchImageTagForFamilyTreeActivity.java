/*
 * Lets a user search one baby's tags and create a new one, then either opens the new tag's detail
 * page or hands the tag to the moment being tagged. Intent extras are read first and views and the
 * EventBus registration are set up next. loadLocalData then fetches the first page of tags, later
 * pages load as the list scrolls, and every page is merged into mData. Typing filters the adapter
 * and stores the text in key, which the create button passes to createTag. A posted
 * SendSelectedTagEvent also reaches this activity's own onEvent, which closes it; onDestroy
 * unregisters from the bus.
 */
package com.seltanex.timehut.views.ImageTag.tagmanager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.seltanex.timehut.R;
import com.seltanex.timehut.app.Global;
import com.seltanex.timehut.base.activity.BaseActivityV2;
import com.seltanex.timehut.helper.StringHelper;
import com.seltanex.timehut.helper.statistics.THStatisticsUtils;
import com.seltanex.timehut.network.THDataCallback;
import com.seltanex.timehut.repository.provider.MemberProvider;
import com.seltanex.timehut.repository.provider.UserProvider;
import com.seltanex.timehut.repository.server.factory.ImageTagServiceFactory;
import com.seltanex.timehut.repository.server.model.ServerError;
import com.seltanex.timehut.views.ImageTag.tagDetails.NTagDetailActivity;
import com.seltanex.timehut.views.ImageTag.tagmanager.adapter.SearchTagAdapter;
import com.seltanex.timehut.views.ImageTag.tagmanager.bean.NAllTagServerBean;
import com.seltanex.timehut.views.ImageTag.tagmanager.bean.NTagServerBean;
import com.seltanex.timehut.views.ImageTag.tagmanager.bean.TagEntity;
import com.seltanex.timehut.views.ImageTag.tagmanager.bean.TagEntityForServer;
import com.seltanex.timehut.views.ImageTag.tagmanager.event.AddNewTagEvent;
import com.seltanex.timehut.views.ImageTag.tagmanager.event.SendSelectedTagEvent;
import com.seltanex.timehut.views.ImageTag.tagmanager.widget.ImageTagDialog;
import com.seltanex.timehut.views.ImageTag.upload.AddTagActivity;
import com.seltanex.timehut.views.ImageTag.upload.UploadEditActivity;
import com.seltanex.timehut.views.album.big.NAlbumBigPhotoActivity;
import com.seltanex.timehut.views.milestone.bean.TagDetailEntity;
import com.seltanex.timehut.views.shop.bookshelf.EndlessRecyclerOnScrollListener;
import com.seltanex.timehut.widgets.SimpleTextWatcher;
import com.seltanex.timehut.widgets.THToast;
import com.timehut.thcommon.thread.BaseRxSubscriber;
import com.timehut.thcommon.thread.ThreadHelper;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Single;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class SearchImageTagForFamilyTreeActivity extends BaseActivityV2 {

    @BindView(R.id.history_title_tv)
    TextView historyTitleTv;
    @BindView(R.id.history_divide)
    View divideView;
    @BindView(R.id.txtSearch)
    EditText searchET;
    @BindView(R.id.btn_create)
    TextView btnCreate;
    @BindView(R.id.tag_rv)
    RecyclerView mTagRV;
    @BindView(R.id.ll_search)
    RelativeLayout searchLayout;

    /**
     * Latest text of the search box, stored in afterTextChanged; onClick reads it to decide
     * whether and what to create.
     */
    String key;
    /**
     * Moment being tagged; when empty, a created tag opens its detail page instead of being sent
     * to a moment.
     */
    String momentId;
    String tagSource;
    long babyId;
    String from;
    boolean tagForBatch;
    /**
     * All tags loaded so far, with each new page merged in; its next_page decides whether another
     * page can be requested.
     */
    NAllTagServerBean mData;
    SearchTagAdapter mAdapter;
    /**
     * Page last requested, compared with mData.next_page so that a page already being fetched is
     * not requested twice.
     */
    private String currentPage = "1";

    @Override
    protected void getIntentDataInActivityBase(Bundle savedInstanceState) {
        from = getIntent().getStringExtra("from");
        tagSource = getIntent().getStringExtra("tag_source");
        momentId = getIntent().getStringExtra("id");
        tagForBatch = getIntent().getBooleanExtra("extra_boolean", false);
        babyId = getIntent().getLongExtra("baby_id", -1);
        // A negative or missing baby_id falls back to the baby linked to the current user's member
        // id.
        if(babyId < 0)
            babyId = MemberProvider.getInstance().getBabyIdByMemberId(""+UserProvider.getUserId());
    }

    @Override
    public int onCreateBase() {
        return R.layout.activity_add_imagetag_for_family_tree;
    }

    @Override
    protected void initActivityBaseView() {
        // Registered here and unregistered in onDestroy, so onEvent can close this screen once a
        // tag has been sent.
        EventBus.getDefault().register(this);
        setTitle(R.string.title_add_tag);

        mTagRV.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new SearchTagAdapter();
        mAdapter.setMomentId(momentId);
        mAdapter.setBabyId(babyId);
        mAdapter.setTagSource(tagSource);
        mTagRV.setAdapter(mAdapter);

        searchET.addTextChangedListener(textWatcher);

        // When the source activity's name ends with Pig2019MainActivity, the history section is
        // hidden and the search field gets focus and the keyboard 500 ms later.
        if(this.tagSource != null && this.tagSource.endsWith("Pig2019MainActivity")) {
            findViewById(R.id.search_img_tag_activity_history_root).setVisibility(View.GONE);
            ThreadHelper.postUIThreadDelayed(()->{
                searchET.requestFocus();
                showSoftInput(searchET);
            }, 500, TimeUnit.MILLISECONDS);
        }

        // The search key only hides the keyboard and consumes the action; filtering already
        // happens as the text changes.
        searchET.setOnEditorActionListener((v, actionId, event) -> {
            if(actionId == EditorInfo.IME_ACTION_SEARCH) {
                hideSoftInput();
                return true;
            }
            return false;
        });

        // Coming from the tag main page hides the history header, divider and list; the text
        // watcher applies the same rule when the box is emptied.
        historyTitleTv.setVisibility(fromCreate()?View.GONE:View.VISIBLE);
        divideView.setVisibility(fromCreate()?View.GONE:View.VISIBLE);

        mTagRV.setVisibility(fromCreate() ? View.GONE : View.VISIBLE);

        THStatisticsUtils.recordEvent(babyId, "tag_input_name_enter", "from", from);

        // Near the end of the list (threshold 3) the next page is requested; the listener gets
        // true only when a request was actually started.
        mTagRV.addOnScrollListener(new EndlessRecyclerOnScrollListener((LinearLayoutManager) mTagRV.getLayoutManager(), 3){
            @Override
            public boolean onLoadMore() {
                return loadLocalData();
            }
        });
    }

    @Override
    protected void loadDataOnCreate() {
        loadLocalData();
    }

    /**
     * Starts fetching the next page of tags and returns true only if a request was sent. For
     * example, with mData.next_page "2" and currentPage "1", currentPage becomes "2" and page 2 is
     * fetched. Until that page arrives, next_page still equals currentPage, so repeated scroll
     * calls return false. A null next_page means there are no more pages.
     */
    private boolean loadLocalData() {
        // Without a valid baby there is nothing to fetch, so the progress dialog is only
        // dismissed.
        if(currentPage == null || babyId <= 0) {
            hideProgressDialog();
            return false;
        }
        else {
            if ((mData == null || mData.next_page != null)
                    && (mData == null || !mData.next_page.equals(currentPage))) {
                // Kept so a failed request can roll currentPage back; next_page then differs again
                // and the next scroll retries the same page.
                final String previousPage = currentPage;
                currentPage = (mData == null) ? "1" : mData.next_page;
                addRxTask(ImageTagServiceFactory.getNAllTagsWithoutLocation(babyId, currentPage == null ? "1" : currentPage).subscribeOn(Schedulers.computation())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new BaseRxSubscriber<NAllTagServerBean>() {
                            @Override
                            public void onError(Throwable e) {
                                currentPage = previousPage;
                                hideProgressDialog();
                            }

                            @Override
                            public void onNext(NAllTagServerBean nAllTagServerBean) {
                                NAllTagServerBean previous = mData;
                                mData = nAllTagServerBean;
                                if (mData != null) {
                                    // A later page adds its tags after those already listed.
                                    if (previous != null && previous.tags != null) {
                                        if (mData.tags == null)
                                            mData.tags = new ArrayList<>();
                                        // The response holds a single page. Prepending the earlier
                                        // tags keeps the list in order, and recommend_tags from an
                                        // earlier page are kept when a later page omits them.
                                        mData.tags.addAll(0, previous.tags);
                                        if (mData.recommend_tags == null)
                                            mData.recommend_tags = previous.recommend_tags;
                                    }
                                    // Every recommended and listed bean, including those carried
                                    // over from earlier pages, is stamped with the current baby
                                    // id.
                                    if (mData.recommend_tags != null) {
                                        for (NTagServerBean bean : mData.recommend_tags) {
                                            bean.l_babyId = babyId;
                                        }
                                    }
                                    if (mData.tags != null) {
                                        for (NTagServerBean bean : mData.tags) {
                                            bean.l_babyId = babyId;
                                        }
                                    }
                                }
                                if (mAdapter != null)
                                    mAdapter.setDatas(mData);
                                hideProgressDialog();
                            }
                        }));
                return true;
            } else {
                hideProgressDialog();
                return false;
            }
        }
    }

    @OnClick({R.id.btn_create})
    public void onClick(View v) {
        if(v.getId() == R.id.btn_create) {
            // Names longer than 24 characters are refused with a toast before any statistic is
            // recorded or request is sent.
            if(key != null && key.length()>24){
                THToast.show(R.string.mission_create_size_too_long);
                return;
            }

            THStatisticsUtils.recordEvent(babyId, "tag_input_name_create", "from", from);

            hideSoftInput();
            // Empty text still records the statistic and hides the keyboard, but nothing is
            // created.
            if(!TextUtils.isEmpty(key))
                createTag(key);
        }
    }

    /**
     * When a moment is set, height and weight names skip server creation and go straight to the
     * measurement dialog. Every other name is created on the server first and then passed to
     * processResult.
     */
    private void createTag(String name) {
        if (!TextUtils.isEmpty(momentId)) {
            if (TagUtil.isHeightTag(name)) {
                createHeightOrWeightTag(true, babyId, null);
                return;
            } else if (TagUtil.isWeightTag(name)) {
                createHeightOrWeightTag(false, babyId, null);
                return;
            }
        }

        showDataLoadProgressDialog();
        ImageTagServiceFactory.createTag(babyId, name, new THDataCallback<TagEntityForServer>() {
            @Override
            public void dataLoadSuccess(int code, TagEntityForServer bean) {
                hideProgressDialog();
                if (bean != null) {
                    if (bean.tag != null) {
                        // A created height or weight tag gets the fixed default id for the account
                        // region in place of the id the server returned.
                        if (TagUtil.isHeightTag(bean.tag.tag_name))
                            bean.tag.tag_id = TagUtil.getHeightDefaultID(Global.isOverseaAccount());
                        else if (TagUtil.isWeightTag(bean.tag.tag_name))
                            bean.tag.tag_id = TagUtil.getWeightDefaultID(Global.isOverseaAccount());
                        processResult(bean.tag);
                    }
                }
            }

            @Override
            public void dataLoadFail(int code, ServerError error) {
                hideProgressDialog();
                THToast.show(R.string.prompt_create_fail);
            }
        });
    }

    /**
     * Without a moment, opens the tag detail page; otherwise posts the tag for the current moment.
     */
    private void processResult(TagEntity tagEntity) {
        // In family-tree mode the tag's user_id becomes the member id linked to this baby.
        if(Global.isFamilyTree())
            tagEntity.user_id = MemberProvider.getInstance().getMemberIdByBabyId(babyId);

        if(TextUtils.isEmpty(momentId)) {
            NTagDetailActivity.launchActivity(this, new NTagDetailActivity.EnterBean(babyId, tagEntity));
            EventBus.getDefault().post(new AddNewTagEvent());
            finish();
        }
        else {
            // AddNewTagEvent is skipped when momentId is a UUID. The SendSelectedTagEvent posted
            // next also reaches onEvent here, which finishes the activity.
            if (!TextUtils.isEmpty(momentId) && !StringHelper.isUUID(momentId)) {
                EventBus.getDefault().post(new AddNewTagEvent());
            }
            EventBus.getDefault().post(new SendSelectedTagEvent(momentId, tagEntity, tagSource));
        }
    }
    /**
     * Shows the height or weight dialog for babyId and fetches the default tag first when entity
     * is null or has no field info. Confirming the dialog either saves the value directly or, for
     * a UUID moment, sends the tag back to the moment.
     */
    public void createHeightOrWeightTag(boolean isHeight, long babyId, TagEntity entity)
    {
        showDataLoadProgressDialog();

        Single.just(entity)
                .map((Func1<TagEntity, TagEntity>) tagEntity -> {
                    // getTagInfoDirect returns its result synchronously, so it runs inside map on
                    // the computation scheduler and not on the main thread.
                    if(tagEntity == null || tagEntity.tag_field_info == null) {
                        return ImageTagServiceFactory.getTagInfoDirect(isHeight ? TagUtil.getHeightDefaultID(Global.isOverseaAccount()) : TagUtil.getWeightDefaultID(Global.isOverseaAccount()), babyId).tag;
                    } else {
                        return tagEntity;
                    }
                })
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseRxSubscriber<TagEntity>() {
                    @Override
                    public void onError(Throwable e) {
                        hideProgressDialog();
                        THToast.show(R.string.prompt_create_fail);
                    }

                    @Override
                    public void onNext(TagEntity tagEntity) {
                        if(tagEntity != null) {
                            // The dialog starts from a zero value, and the tag is attached to the
                            // member linked to babyId.
                            tagEntity.setHeightOrWeightValue(0);
                            tagEntity.user_id = MemberProvider.getInstance().getMemberIdByBabyId(babyId);

                            hideProgressDialog();
                            ImageTagDialog.showHeightDialog(getSupportFragmentManager(), tagEntity, System.currentTimeMillis(), new ImageTagDialog.OnResultListener() {
                                public void modifyClick(final TagEntity tagEntity)
                                {
                                    showDataLoadProgressDialog();
                                    ThreadHelper.runOnPrimeThread(() -> {
                                        // For a moment id that is not a UUID, the value, unit and
                                        // date chosen in the dialog are saved through
                                        // addHeightOrWeight. processResult runs only when saving
                                        // returns non-null, and the screen closes either way.
                                        if (!StringHelper.isUUID(momentId)) {
                                            TagDetailEntity detailEntity = new TagDetailEntity(tagEntity.tag_id, -1, tagEntity);
                                            detailEntity.baby_id = babyId;
                                            if (TagUtil.addHeightOrWeight(detailEntity, tagEntity.getHeightOrWeightValue(tagEntity.getHeightOrWeightUnit()), tagEntity.getHeightOrWeightDate(), null, null, null, null) != null) {
                                                processResult(tagEntity);
                                            }
                                            hideProgressDialog();
                                            finish();
                                        } else {
                                            // For a UUID moment the tag is only sent back; the
                                            // screen closes in onEvent when this event arrives.
                                            EventBus.getDefault().post(new SendSelectedTagEvent(momentId, tagEntity, tagSource));
                                        }
                                    });
                                }
                            });
                        } else {
                            hideProgressDialog();
                            THToast.show(R.string.prompt_create_fail);
                        }
                    }
                });
    }

    /**
     * Any SendSelectedTagEvent, whoever posts it, dismisses the progress dialog and closes this
     * screen on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SendSelectedTagEvent event) {
        hideProgressDialog();
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * A null from yields false, because the comparison is made on the constant.
     */
    public boolean fromCreate() {
        return "tag_mainpage".equalsIgnoreCase(from);
    }

    /**
     * Opens the screen with forBatch set to false.
     */
    public static void launchActivity(Context context, String momentId, long fromBaby, long toBaby)
    {
        launchActivity(context, momentId, fromBaby, toBaby, false);
    }

    public static void launchActivity(Context context, String momentId, long fromBaby, long toBaby, boolean forBatch)
    {
        Intent intent = new Intent(context, SearchImageTagForFamilyTreeActivity.class);
        intent.putExtra("from", getSource(context));
        intent.putExtra("id", momentId);
        intent.putExtra("baby_id", toBaby);
        intent.putExtra("extra_boolean", forBatch);
        // The caller's local class name becomes tag_source only when the context is an Activity;
        // initActivityBaseView checks its suffix.
        if(context instanceof Activity)
            intent.putExtra("tag_source", ((Activity) context).getLocalClassName());
        context.startActivity(intent);
    }

    /**
     * Maps the launching screen to the label stored as from, which is used for statistics and
     * fromCreate; any other context yields null.
     */
    private static String getSource(Context context) {
        if(context instanceof NAlbumBigPhotoActivity) {
            return "single_edit";
        }
        if(context instanceof AddTagActivity) {
            return "upload_multi";
        }
        else if(context instanceof UploadEditActivity) {
            return "upload_single";
        }
        return null;
    }

    private TextWatcher textWatcher = new SimpleTextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Non-empty text shows the create button and hides the history header and divider.
            // Empty text hides the button and restores the header, divider and list unless the
            // screen came from the tag main page. In both cases the adapter is then filtered by
            // the text.
            if(!TextUtils.isEmpty(s)) {
                btnCreate.setVisibility(View.VISIBLE);
                historyTitleTv.setVisibility(View.GONE);
                divideView.setVisibility(View.GONE);
            }
            else {
                btnCreate.setVisibility(View.GONE);
                mTagRV.setVisibility(fromCreate() ? View.GONE : View.VISIBLE);
                historyTitleTv.setVisibility(fromCreate() ? View.GONE : View.VISIBLE);
                divideView.setVisibility(fromCreate() ? View.GONE : View.VISIBLE);
            }
            mAdapter.getFilter().filter(s);
        }

        @Override
        public void afterTextChanged(Editable s) {
            super.afterTextChanged(s);
            // key holds the text as it stands after each edit, so onClick sees the current
            // contents of the box.
            key = (s != null ? s.toString() : null);
        }
    };
}
