/*
 * Turns a list of row beans into a RecyclerView that shows one event: rows of up to three photos,
 * its tags, caption, like and comment bar, likes, comments, an inline comment input, a no-comments
 * notice and dividers. onCreateViewHolder picks a layout and holder from each bean's itemType, and
 * onBindViewHolder hands the adapter, fragment or layout manager to the holders whose clicks must
 * reach back. The adapter keeps a mode and a set of selected moment ids that photo rows share by
 * reference. The batch actions work on that set against the fragment's current event, and several
 * of them then reload the event, post EventBus changes and switch the activity out of multi-select
 * mode.
 */
package com.seltanex.timehut.views.babybook.albumsocial;

import android.animation.Animator;
import android.app.Activity;
import android.app.ActivityOptions;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.seltanex.timehut.R;
import com.seltanex.timehut.app.Global;
import com.seltanex.timehut.app.GlobalData;
import com.seltanex.timehut.base.BaseViewHolder;
import com.seltanex.timehut.base.DataCallback;
import com.seltanex.timehut.base.activity.ActivityTimeHutInterface;
import com.seltanex.timehut.base.listener.THAnimatorListener;
import com.seltanex.timehut.helper.DateHelper;
import com.seltanex.timehut.helper.DeviceUtils;
import com.seltanex.timehut.helper.ImageLoader.ImageLoaderHelper;
import com.seltanex.timehut.helper.ResourceUtils;
import com.seltanex.timehut.helper.SpanUtils;
import com.seltanex.timehut.helper.StringHelper;
import com.seltanex.timehut.helper.ViewHelper;
import com.seltanex.timehut.helper.statistics.THStatisticsUtils;
import com.seltanex.timehut.models.CommentModel;
import com.seltanex.timehut.models.NEvents;
import com.seltanex.timehut.models.NMoment;
import com.seltanex.timehut.models.event.EventDBEvent;
import com.seltanex.timehut.moment.NEventsFactory;
import com.seltanex.timehut.moment.NMomentDownloadActivity;
import com.seltanex.timehut.network.THDataCallback;
import com.seltanex.timehut.repository.provider.UserProvider;
import com.seltanex.timehut.repository.server.factory.BabybookHomeService;
import com.seltanex.timehut.repository.server.factory.ImageTagServiceFactory;
import com.seltanex.timehut.repository.server.model.LikesModel;
import com.seltanex.timehut.repository.server.model.ServerError;
import com.seltanex.timehut.views.ImageTag.tagmanager.bean.AddTagForServer;
import com.seltanex.timehut.views.ImageTag.tagmanager.bean.AddTagForServerBean;
import com.seltanex.timehut.views.ImageTag.tagmanager.bean.AddTagRspForServer;
import com.seltanex.timehut.views.ImageTag.tagmanager.bean.TagEntity;
import com.seltanex.timehut.views.ImageTag.tagmanager.view.TagFlowView;
import com.seltanex.timehut.views.album.big.NAlbumBigPhotoActivity;
import com.seltanex.timehut.views.album.big.beans.NAlbumBigPhotoEnterBean;
import com.seltanex.timehut.views.album.dataHelper.DataProcessHelper;
import com.seltanex.timehut.views.babybook.event.AlbumEventsChangeEvent;
import com.seltanex.timehut.views.babybook.event.ChangeMomentTakenAtGMTEvent;
import com.seltanex.timehut.views.babybook.home.event.BabybookHomeListDataSetChangeEvent;
import com.seltanex.timehut.views.babybook.widget.BabyBookCmtBar;
import com.seltanex.timehut.views.babybook.widget.BabyBookLikesView;
import com.seltanex.timehut.views.babybook.widget.ThreePhotosView;
import com.seltanex.timehut.views.upload.LocalGallery.PigUploadPermissionActivity;
import com.seltanex.timehut.widgets.NEditCaptionDialog;
import com.seltanex.timehut.widgets.THToast;
import com.timehut.thcommon.thread.BaseRxSubscriber;
import com.timehut.thcommon.thread.ThreadHelper;
import com.timehut.thcommon.util.NetworkUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import velvenor.freedom.tools.LogHelper;

import org.greenrobot.eventbus.EventBus;

import rx.Single;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class AlbumSocialAdapter extends RecyclerView.Adapter<AlbumSocialAdapter.AlbumSocialAdapterItem>{

    /**
     * Host activity, taken from the fragment at construction. The batch actions use it to reach
     * AlbumSocialActivity's progress, tag and multi-select controls, and as the context for
     * launching downloads.
     */
    AppCompatActivity activity;
    AlbumSocialFragment mUI;
    AlbumSocialPresenter mPresenter;
    LinearLayoutManager mLLM;
    /**
     * One bean per row, in display order. getItemViewType reads itemType from it, getItemCount
     * treats a null list as zero rows, and holders and clickLikeBtn index into it directly.
     */
    List<AlbumSocialItemBean> data;
    AlbumSocialShareClickListener albumSocialShareClickListener;

    public static final int MODE_NORMAL = 0;        //正常模式
    public static final int MODE_EXPAND = 1;        //展开模式，当超过9张图的时候的处理
    public static final int MODE_MULTI_SELECT= 2;   //多选模式

    /**
     * Changing to normal or expand mode drops every selected id, while switching into multi-select
     * keeps the set, so an id added just before the switch stays selected. The fragment's
     * refreshData is called afterwards so the rows rebind under the new mode.
     */
    public void switchModeTo(int modeTo) {
        this.mode = modeTo;
        if(modeTo==AlbumSocialAdapter.MODE_NORMAL || modeTo==MODE_EXPAND) {
            this.mSelectedData.clear();
        }
        mUI.refreshData();
    }

    /**
     * True in both expand and multi-select mode, because the test is only for anything other than
     * MODE_NORMAL.
     */
    public boolean isExpandMode() {
        return mode!=MODE_NORMAL;
    }

    /**
     * Current display mode, one of the MODE_ constants. Photo-row holders read it directly, and
     * onThreePhotosViewClick writes MODE_EXPAND straight into it, which skips switchModeTo and so
     * leaves mSelectedData as it was.
     */
    int mode;
    /**
     * Ids of the selected moments. The same set object is placed in every photo row's
     * ThreePhotoBean, so the photo rows and the adapter work on one shared set.
     */
    HashSet<String> mSelectedData;
    /**
     * Starts in normal mode with no selection. The activity is read from the fragment here, so the
     * fragment is expected to be attached when the adapter is created.
     */
    public AlbumSocialAdapter(AlbumSocialFragment UI, AlbumSocialPresenter presenter, LinearLayoutManager llm, AlbumSocialShareClickListener albumSocialShareClickListener) {
        this.mode = MODE_NORMAL;
        this.mSelectedData = new HashSet<>();
        mUI = UI;
        activity = (AppCompatActivity) mUI.getActivity();
        mPresenter = presenter;
        mLLM = llm;
        this.albumSocialShareClickListener = albumSocialShareClickListener;
    }

    /**
     * Maps each view type to its layout and holder. Holders that need the fragment receive it
     * here, while the no-comments and divider rows use the plain base holder because they have no
     * bound fields or clicks.
     */
    @Override
    public AlbumSocialAdapterItem onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        AlbumSocialAdapterItem holder = null;
        switch (viewType) {
            case AlbumSocialItemBean.TYPE_ALBUM_EXPAND:
                view = inflater.inflate(R.layout.album_social_adapter_album_expand_item, parent, false);
                holder = new AlbumSocialAdapterAlbumExpandVH(mUI, view);
                break;
            case AlbumSocialItemBean.TYPE_TAG:
                view = inflater.inflate(R.layout.album_social_adapter_tag_item, parent, false);
                holder = new AlbumSocialAdapterTagVH(view);
                break;
            case AlbumSocialItemBean.TYPE_DESC:
                view = inflater.inflate(R.layout.album_social_adapter_desc_item, parent, false);
                holder = new AlbumSocialAdapterDescVH(mUI, view);
                break;
            case AlbumSocialItemBean.TYPE_SOCIAL_BAR:
                view = inflater.inflate(R.layout.album_social_adapter_social_item, parent, false);
                // The share listener is set at creation, before any bind, because the social
                // holder's bindData shows the share button only when both the bean flag and this
                // listener are present.
                holder = new AlbumSocialAdapterSocialVH(view);
                ((AlbumSocialAdapterSocialVH) holder).albumSocialShareClickListener = albumSocialShareClickListener;
                break;
            case AlbumSocialItemBean.TYPE_LIKE:
                view = inflater.inflate(R.layout.album_social_adapter_like_item, parent, false);
                holder = new AlbumSocialAdapterLikeVH(view);
                break;
            case AlbumSocialItemBean.TYPE_CMT:
                view = inflater.inflate(R.layout.album_social_adapter_cmt_item, parent, false);
                holder = new AlbumSocialAdapterCmtVH(mUI, view);
                break;
            case AlbumSocialItemBean.TYPE_INPUT:
                view = inflater.inflate(R.layout.album_social_adapter_input_item, parent, false);
                holder = new AlbumSocialAdapterInputVH(mUI, view);
                break;
            case AlbumSocialItemBean.TYPE_NO_COMMENTS:
                view = inflater.inflate(R.layout.no_comments_layout, parent, false);
                holder = new AlbumSocialAdapterItem(view);
                break;
            case AlbumSocialItemBean.TYPE_DIVIDER:
                view = inflater.inflate(R.layout.album_social_divider, parent, false);
                holder = new AlbumSocialAdapterItem(view);
                break;
        }
        return holder;
    }

    /**
     * One-shot request to focus the input row. clickCmtBtn on a social row sets it when that row
     * has no fragment, and the next bind of an input row passes it on and clears it, so later
     * rebinds do not take focus again.
     */
    boolean requestInputFocus = false;
    /**
     * Dispatches on the row's type so each holder gets the extra arguments it needs. Description,
     * like, no-comments and divider rows fall to the default case and receive only their bean.
     */
    @Override
    public void onBindViewHolder(AlbumSocialAdapterItem vh, int position) {
        switch (getItemViewType(position)) {
            case AlbumSocialItemBean.TYPE_TAG:
                ((AlbumSocialAdapterTagVH) vh).bindData(activity, data.get(position));
                break;
            case AlbumSocialItemBean.TYPE_ALBUM_EXPAND:
                ((AlbumSocialAdapterAlbumExpandVH) vh).bindData(this, data.get(position));
                break;
            case AlbumSocialItemBean.TYPE_INPUT: {
                ((AlbumSocialAdapterInputVH) vh).bindData(this, data.get(position), requestInputFocus);
                requestInputFocus = false;
            }
                break;
            case AlbumSocialItemBean.TYPE_CMT:
                ((AlbumSocialAdapterCmtVH) vh).bindData(position, data.get(position));
                break;
            case AlbumSocialItemBean.TYPE_SOCIAL_BAR:
                ((AlbumSocialAdapterSocialVH) vh).bindData(position, mUI, mLLM, this, data.get(position));
                break;
            default:
                vh.bindData(data.get(position));
                break;
        }
    }

    @Override
    public int getItemCount() {
        return data!=null ? data.size() : 0;
    }

    /**
     * Returns the bean's itemType unchanged, so the TYPE_ values in AlbumSocialItemBean are the
     * view types that onCreateViewHolder and onBindViewHolder switch on.
     */
    @Override
    public int getItemViewType(int position) {
        return data.get(position).itemType;
    }

    /**
     * Toggles between all and none. If fewer ids are selected than the event has moments, every
     * moment id is added; otherwise, or when the moment list is null, the set is cleared. For
     * example, 2 of 5 selected becomes 5 of 5 with isSelectedAll true, and 5 of 5 becomes 0. The
     * activity's count text and select-all state are then updated and every row rebinds.
     */
    public void clickSelectAll() {
       List<NMoment> list = getEvents().moments;
       boolean isSelectedAll = false;
       if(list!=null && mSelectedData.size() < list.size()) {
           for (NMoment moment : list) {
               mSelectedData.add(moment.getId());
           }
           isSelectedAll = true;
       } else {
           mSelectedData.clear();
       }
       if(activity instanceof AlbumSocialActivity) {
           ((AlbumSocialActivity) activity).setMultiBarText(Global.getString(R.string.selected_count, mSelectedData.size()));
           ((AlbumSocialActivity) activity).isSelectedAll(isSelectedAll);
       }
       notifyDataSetChanged();
    }

    /**
     * Compares sizes only, so 4 selected ids with 4 moments counts as all selected; a null moment
     * list gives false.
     */
    public boolean isSelectedAll() {
        List<NMoment> list = getEvents().moments;
        if(list!=null && list.size()==mSelectedData.size()) {
            return true;
        }
        return false;
    }

    /**
     * Adds the chosen tags to each selected moment that lacks them. With nothing selected it only
     * shows a toast, and with a null or empty tag list it just leaves add-tag mode. Otherwise it
     * shows progress, does the matching on a computation thread and sends at most one request
     * covering all affected moments.
     */
    public void addTags(List<TagEntity> list) {
        if (mSelectedData.isEmpty()) {
            THToast.show(Global.getString(R.string.choose_image));
        } else {
            if (list != null && !list.isEmpty()) {
                if (activity instanceof AlbumSocialActivity) {
                    ((AlbumSocialActivity) activity).showDataLoadProgressDialog();
                }
                // Works on a copy of the selection, so changes to mSelectedData while the
                // background work runs do not change which moments are tagged. The outer Single is
                // subscribed with no subscriber, so it only runs this map on a computation thread,
                // and the map's return value goes unused.
                Single.just(new HashSet<>(mSelectedData))
                        .map(selectedSet -> {
                            long baby_id = getEvents().baby_id;
                            List<AddTagForServerBean> tagForServerList = new ArrayList<>();

                            List<NMoment> newMoments = new ArrayList<>();
                            // Keeps the event's own moment order and leaves out selected ids that
                            // are not in the event's moment list.
                            for (NMoment moment: getEvents().moments) {
                                if (selectedSet.contains(moment.id)) {
                                    newMoments.add(moment);
                                }
                            }

                            //先把数据排除一遍，然后传给服务器
                            for (NMoment moment : newMoments) {
                                // Local moments and moments with an empty id are left out of both
                                // the request and setNeedAddTags.
                                if (moment.isLocal()) {
                                    continue;
                                }
                                if (TextUtils.isEmpty(moment.getId())) {
                                    continue;
                                }
                                List<TagEntity> currMomentTagList = new ArrayList<>();//每个图片需要添加的标签集合
                                Map<String, TagEntity> tagMap = new HashMap<>();
                                for (TagEntity tag : list) {
                                    // A tag is matched by tag_id when it has one and by tag_name
                                    // otherwise, so a tag without an id is compared by its name.
                                    String checkTagName = TextUtils.isEmpty(tag.tag_id) ? tag.tag_name : tag.tag_id;
                                    if (moment.traverseList(checkTagName) < 0) {//如果当前图片没有打此标签
                                        currMomentTagList.add(tag);
                                        // tagMap is keyed by name, so when two tags share a name
                                        // only the later one stays in the map, while
                                        // currMomentTagList keeps both.
                                        tagMap.put(tag.tag_name, tag);
                                    }
                                }
                                if (currMomentTagList.size() > 0) {//打包时，如果单文件没有需要打的标签，就不传了
                                    moment.setNeedAddTags(tagMap);
                                    // taken_at_gmt is divided by 1000 before sending, the same
                                    // scaling changeDateTo applies to its millisecond argument.
                                    AddTagForServerBean addTagForServer = new AddTagForServerBean(moment.getId(), moment.taken_at_gmt / 1000L, currMomentTagList, moment.type);
                                    tagForServerList.add(addTagForServer);
                                }
                            }
                            //如果服务器上添加的动态已经和添加的标签相同，就不走请求
                            if (tagForServerList.size() < 1) {
                                // The activity calls are posted to the UI thread because this map
                                // runs on a computation thread; add-tag mode closes and progress
                                // hides.
                                ThreadHelper.runOnUIThread(() -> {
                                    ((AlbumSocialActivity) activity).showAddTagMode(false);
                                    ((AlbumSocialActivity) activity).hideProgressDialog();
                                });
                                return null;
                            } else {
                                AddTagForServer addTagForServer = new AddTagForServer(baby_id, tagForServerList);
                                // The server call starts inside the map and is observed on the
                                // main thread. On success the whole tag list is added to the
                                // fragment's current event and add-tag mode closes. On failure a
                                // toast is shown and progress hides, but add-tag mode stays open.
                                ImageTagServiceFactory.addTagToMoments(addTagForServer)
                                        .subscribeOn(Schedulers.computation())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(new BaseRxSubscriber<AddTagRspForServer>() {
                                            @Override
                                            public void onError(Throwable e) {
                                                THToast.show(R.string.prompt_add_fail);
                                                if (activity instanceof AlbumSocialActivity) {
                                                    ((AlbumSocialActivity) activity).hideProgressDialog();
                                                }
                                            }

                                            @Override
                                            public void onNext(AddTagRspForServer addTagRspForServer) {
                                                if (activity instanceof AlbumSocialActivity) {
                                                    mUI.getEvent().addTags(list);
                                                    ((AlbumSocialActivity) activity).showAddTagMode(false);
                                                    ((AlbumSocialActivity) activity).hideProgressDialog();
                                                }
                                            }
                                        });
                                return addTagForServer;
                            }
                        })
                        .subscribeOn(Schedulers.computation()).subscribe();

            } else {
                if (activity instanceof AlbumSocialActivity) {
                    ((AlbumSocialActivity) activity).showAddTagMode(false);
                }
            }
        }
    }

    /**
     * Opens the download screen with the currently selected ids and records a statistic; an empty
     * selection only shows a toast.
     */
    public void clickDownload() {
        if(mSelectedData.isEmpty()) {
            THToast.show(Global.getString(R.string.choose_image));
        } else {
            NMomentDownloadActivity.startMomentDownloadActivity(
                    activity,
                    mSelectedData);
            THStatisticsUtils.recordEventOnlyToOurServer("moment_download", "event");
        }
    }

    /**
     * Stars every selected moment. The update runs on a computation thread and returns the updated
     * event, whose id and event_sort are then used on the main thread to reload the data before
     * multi-select mode closes.
     */
    public void clickStar() {
        if(mSelectedData.isEmpty()) {
            THToast.show(Global.getString(R.string.choose_image));
        } else {
            mUI.showDataLoadProgressDialog();
            Single.just(mSelectedData)
                    .map(mSelectedMomentData -> NEventsFactory.getInstance().updateMultiStar(getEvents().id, mSelectedMomentData, true))
                    .subscribeOn(Schedulers.computation())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseRxSubscriber<NEvents>() {
                        @Override
                        public void onNext(NEvents nEvents) {
                            mPresenter.asyncInitDataByEventId(nEvents.id, nEvents.event_sort);
                            if(activity instanceof AlbumSocialActivity) {
                                ((AlbumSocialActivity) activity).showMultiSelectMode(false);
                            }
                            ((AlbumSocialActivity) activity).hideProgressDialog();
                        }
                    });
        }
    }

    /**
     * Deletes the selected moments on the prime thread, then fixes the event's counts locally
     * before reloading. The selected count is taken off pictures_count first, and any shortfall
     * comes off videos_count. For example, 3 pictures, 4 videos and 5 selected gives pictures -2,
     * so videos becomes 2 and pictures 0.
     */
    public void clickDelete() {
        ThreadHelper.runOnPrimeThread(() -> {
            String eventId = getEvents().id;
            NEventsFactory.getInstance().deleteMultiMomentOnServer(eventId, DataProcessHelper.coverClientMomentIdToMomentId(mSelectedData));

            getEvents().isFakeMoments = true;
            getEvents().pictures_count = getEvents().pictures_count - mSelectedData.size();
            if(getEvents().pictures_count<0) {
                getEvents().videos_count += getEvents().pictures_count;
                getEvents().pictures_count = 0;
            }
            // The reload, the change event and the toast all run on the prime thread after the
            // count changes; only the mode switch is posted to the UI thread.
            mPresenter.asyncInitDataByEventId(eventId, getEvents().event_sort);
            EventBus.getDefault().post(new AlbumEventsChangeEvent(eventId));
            THToast.show(R.string.prompt_deleted);
            ThreadHelper.runOnUIThread(() -> {
                if(activity instanceof AlbumSocialActivity) {
                    ((AlbumSocialActivity) activity).showMultiSelectMode(false);
                }
            });
        });
    }

    /**
     * Applies the privacy setting and visible-to ids from enterBean to the selected moments on the
     * prime thread. It then posts an album change for the event, shows a toast and closes
     * multi-select mode on the UI thread.
     */
    public void changePrivacyTo(PigUploadPermissionActivity.EnterBean enterBean) {
        ThreadHelper.runOnPrimeThread(new Runnable() {
            @Override
            public void run() {
                long babyId = getEvents().baby_id;
                String eventId = getEvents().id;
                NEventsFactory.getInstance().updateMultiPrivate(babyId, eventId, DataProcessHelper.coverClientMomentIdToMomentId(mSelectedData), enterBean.getPrivacy(), enterBean.getVisible4Ids(), false);

                EventBus.getDefault().post(new AlbumEventsChangeEvent(eventId));
                THToast.show(R.string.prompt_update_successfully);
                ThreadHelper.runOnUIThread(() -> {
                    if(activity instanceof AlbumSocialActivity) {
                        ((AlbumSocialActivity) activity).showMultiSelectMode(false);
                    }
                });
            }
        });
    }

    /**
     * Reads the fragment's event on every call, so each batch action works on whatever event the
     * fragment holds at that moment.
     */
    private NEvents getEvents() {
        return mUI.getEvent();
    }

    /**
     * Moves the selected moments to a new date on the prime thread. toMs is turned into whole
     * seconds by integer division, so 90,500 ms becomes 90.
     */
    public void changeDateTo(long toMs) {
        ThreadHelper.runOnPrimeThread(new Runnable() {
            @Override
            public void run() {
                long babyId = getEvents().baby_id;
                String eventId = getEvents().id;
                int ts = (int) (toMs / 1000L);

                NEventsFactory.getInstance().updateMultiDate(babyId, eventId, DataProcessHelper.coverClientMomentIdToMomentId(mSelectedData), ts,false);

                getEvents().resetCover();           //不重置不会显示新的封面
                getEvents().getCoverMoments();

                // In the family-tree build, the album change and taken-at change events are
                // posted. Otherwise an EventDBEvent is posted with 1 and a new NEvents that holds
                // only the baby id.
                if(Global.isFamilyTree()) {
                    EventBus.getDefault().post(new AlbumEventsChangeEvent(eventId));
                    EventBus.getDefault().post(new ChangeMomentTakenAtGMTEvent());//使家谱和芝麻开门momentTakenAt最新
                } else {
                    NEvents events = new NEvents();
                    events.baby_id = babyId;
                    EventBus.getDefault().post(new EventDBEvent(1, events));
                }
                // The toast formats the new date from toMs, not from the truncated seconds.
                THToast.show(Global.getString(R.string.dateMultiDone, DateHelper.prettifyDate(new Date(toMs))));
                ThreadHelper.runOnUIThread(() -> {
                    if(activity instanceof AlbumSocialActivity) {
                        ((AlbumSocialActivity) activity).showMultiSelectMode(false);
                    }
                });
            }
        });
    }

    /**
     * Row that shows the event's tags in a TagFlowView that is clickable but not editable and has
     * no moment set.
     */
    public static class AlbumSocialAdapterTagVH extends AlbumSocialAdapterItem {

        @BindView(R.id.album_social_adapter_tag_flow_view_left_divider)
        ViewGroup mLeftDivider;
        @BindView(R.id.album_social_adapter_tagFLowView)
        TagFlowView tagFlowView;

        public AlbumSocialAdapterTagVH(View itemView) {
            super(itemView);
        }

        public void bindData(AppCompatActivity activity, AlbumSocialItemBean bean) {
            super.bindData(bean);
            tagFlowView.setMoment(activity, null);
            tagFlowView.setEditMode(false);
            tagFlowView.setCanClick(true);
            // The tags are copied into a new ArrayList, so the view gets its own list rather than
            // the event's.
            tagFlowView.setDatas(false, new ArrayList<>(bean.events.getTags()));
            tagFlowView.setDataPadding(DeviceUtils.dpToPx(10), 0);
            tagFlowView.setBabyId(bean.events.getBabyId());

            // With no caption the flow view gets 12dp of padding at both top and bottom; with a
            // caption, the bottom padding is 0.
            if(TextUtils.isEmpty(bean.events.caption)) {
                tagFlowView.setPadding(0, DeviceUtils.dpToPx(12), 0, DeviceUtils.dpToPx(12));
            } else {
                tagFlowView.setPadding(0, DeviceUtils.dpToPx(12), 0, 0);
            }
        }
    }

    /**
     * Row of up to three of the event's photos, chosen by expandRow. The holder is its
     * ThreePhotosView's click and long-click listener, and through mAdapter it reads the mode and
     * edits the shared selection.
     */
    public static class AlbumSocialAdapterAlbumExpandVH extends AlbumSocialAdapterItem implements ThreePhotosView.ThreePhotosViewClickListener, ThreePhotosView.ThreePhotosViewLongClickListener {
        @BindView(R.id.album_social_adapter_tag_flow_view_left_divider)
        ViewGroup mLeftDivider;
        @BindView(R.id.album_social_adapter_album_tpv)
        ThreePhotosView tpv;

        AlbumSocialFragment mUI;
        AlbumSocialAdapter mAdapter;

        public AlbumSocialAdapterAlbumExpandVH(AlbumSocialFragment UI, View itemView) {
            super(itemView);
            mUI = UI;
            // Listeners are set once when the holder is made, but mAdapter is only filled in by
            // bindData, so the callbacks rely on the holder having been bound.
            tpv.mListener = this;
            tpv.mLongClickListener = this;
        }

        public void bindData(AlbumSocialAdapter adapter, AlbumSocialItemBean o) {
            super.bindData(o);
            mAdapter = adapter;
            List<NMoment> data = o.events.moments;
            int row = o.expandRow;
            // Auto mode is used only for the first row of an event that has exactly one moment.
            if(row==0 && data!=null && data.size()==1) {
                tpv.setAutoMode(true);
            } else {
                tpv.setAutoMode(false);
            }
            ThreePhotosView.ThreePhotoBean bean = new ThreePhotosView.ThreePhotoBean();
            // The bean shares mSelectedData rather than a copy, so selection changes made in the
            // click handlers are seen when tpv.refresh runs.
            bean.isMultiSelectedMode = mAdapter.mode==MODE_MULTI_SELECT;
            bean.mSelectedData = mAdapter.mSelectedData;
            // Row expandRow shows moments expandRow*3 through expandRow*3+2. For row 1 with 4
            // moments, only slot 0 gets a moment (index 3), and slots past the end are left as the
            // bean has them.
            int beginIndex = o.expandRow * 3;
            if(data != null) {
                for (int i = 0; i < 3; i++) {
                    int dataIndex = beginIndex + i;
                    if (dataIndex < data.size()) {
                        bean.moments[i] = data.get(dataIndex);
                    }
                }
            }
            // In normal mode only, the third row (expandRow 2) carries how many moments exceed
            // nine. For 7 pictures and 5 videos, moreCount is 12 - 9 = 3; in every other case it
            // is 0.
            if(mAdapter.mode==MODE_NORMAL && mData.events.pictures_count + mData.events.videos_count > 9 && mData.expandRow==2) {
                bean.moreCount = mData.events.pictures_count + mData.events.videos_count - 9;
            } else {
                bean.moreCount = 0;
            }
            tpv.setData(bean);
        }

        /**
         * In multi-select mode a tap toggles the moment's id. Otherwise the tap either opens
         * expand mode or opens the big-photo viewer at the tapped moment.
         */
        @Override
        public void onThreePhotosViewClick(int index, String id, boolean isFake) {
            if(mAdapter.mode==MODE_MULTI_SELECT) {
                // An id that is a UUID cannot be selected; only the prompt_uploading toast is
                // shown.
                if(StringHelper.isUUID(id)) {
                    THToast.show(R.string.prompt_uploading);
                    return;
                }
                boolean isCoverMode = (tpv.getContext() instanceof AlbumSocialActivity) && ((AlbumSocialActivity) tpv.getContext()).isSetCoverMode();
                if(mAdapter.mSelectedData.contains(id)) {
                    mAdapter.mSelectedData.remove(id);
                } else {
                    // In set-cover mode a new id is added only while fewer than three are
                    // selected. With three already chosen, a fourth tap changes nothing but still
                    // refreshes the view.
                    if(!isCoverMode || mAdapter.mSelectedData.size()<3) {
                        mAdapter.mSelectedData.add(id);
                    }
                }

                if(tpv.getContext() instanceof AlbumSocialActivity) {
                    // In cover mode the cover menu receives the tapped moment, found by id among
                    // this row's moments, and whether that moment is now selected; m stays null
                    // when no moment matches. Outside cover mode, the activity's count text and
                    // select-all state are updated instead.
                    if(isCoverMode) {
                        //刷新封面设置按钮的标题
                        NMoment m = null;
                        for(NMoment temp : tpv.mData.moments) {
                            if(temp.id!=null && temp.id.equals(id)) {
                                m = temp;
                                break;
                            }
                        }
                        ((AlbumSocialActivity) tpv.getContext()).mSetCoverMenu.setData(m, mAdapter.mSelectedData.contains(id));
                    } else {
                        ((AlbumSocialActivity) tpv.getContext()).setMultiBarText(Global.getString(R.string.selected_count, mAdapter.mSelectedData.size()));
                        ((AlbumSocialActivity) mUI.getActivity()).isSelectedAll(mAdapter.isSelectedAll());
                    }
                }
                tpv.refresh();
            } else {
                // In normal mode the third slot of the third row carries the more count. Tapping
                // it sets MODE_EXPAND directly and asks the fragment to load the event again at
                // its current pager index.
                if(mAdapter.mode==MODE_NORMAL && mData.events.pictures_count + mData.events.videos_count > 9 && mData.expandRow==2 && index==2) {
                    mAdapter.mode = MODE_EXPAND;
                    mAdapter.mUI.loadEvent(mUI.getEnterBean().getEvents(mUI.getVPIndex()));
                } else {
                    if(mData.events.moments==null) {
                        LogHelper.e("数据还没有加载完成，不要着急");
                        return;
                    }
                    Bundle opt = null;
                    // With an Activity context on Lollipop or later, a shared-element transition
                    // from the tapped image is built. If anything throws, opt stays null and the
                    // viewer opens without the transition.
                    try {
                        if (tpv.getContext() instanceof Activity && DeviceUtils.isUpAsLollipop()) {
                            List<Pair<View, String>> list = new ArrayList<>();
                            list.add(new Pair<View, String>(tpv.mFakeIVs[index], tpv.mFakeIVs[index].getTransitionName()));
                            opt = ActivityOptions.makeSceneTransitionAnimation((Activity) tpv.getContext(), list.toArray(new Pair[list.size()])).toBundle();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The start position is expandRow*3+index, so slot 1 of row 2 opens moment 7
                    // of the full list. The viewer's buttons and edit rights follow the fragment's
                    // enter bean.
                    NAlbumBigPhotoActivity.launchActivity(tpv.getContext(), new NAlbumBigPhotoEnterBean(mData.expandRow*3+index, mData.events.moments)
                            .setAllTimelineData(mUI.getVPIndex(), mUI.getEnterBean().getTimelineAllEvents())
                            .setShowTagBtn(mUI.getEnterBean().isAdmin())
                            .setShowSocialBar(mUI.getEnterBean().isShowSocialFunction())
                            .setShowOptionMenu(mUI.getEnterBean().isShowOptionMenu())
                            .setDescCanEdit(!mUI.getEnterBean().isOnlyCanView())
                            .setBundle(opt));
                    THStatisticsUtils.recordEventOnlyToOurServer("timeline_moments_show", mUI.getEnterBean().getFromWhere());
                }
            }
        }

        /**
         * Outside AlbumSocialActivity a long press does nothing. Otherwise, unless the id is a
         * UUID, the id is added (never removed, unlike a tap) and the activity switches into
         * multi-select mode and updates its count and select-all state.
         */
        @Override
        public void onThreePhotosViewLongClick(int index, String id, boolean isFake) {
            if(mUI.getActivity() instanceof AlbumSocialActivity) {
                if(StringHelper.isUUID(id)) {
                    THToast.show(R.string.prompt_uploading);
                    return;
                }

                mAdapter.mSelectedData.add(id);
                ((AlbumSocialActivity) mUI.getActivity()).showMultiSelectMode(true);
                ((AlbumSocialActivity) mUI.getActivity()).setMultiBarText(Global.getString(R.string.selected_count, mAdapter.mSelectedData.size()));
                ((AlbumSocialActivity) mUI.getActivity()).isSelectedAll(mAdapter.isSelectedAll());
            }
        }
    }

    /**
     * Caption row. isExpand belongs to the holder, not to the bean, and decides whether a long
     * caption shows three lines or all of them.
     */
    public static class AlbumSocialAdapterDescVH extends AlbumSocialAdapterItem {
        @BindView(R.id.album_social_adapter_tag_flow_view_left_divider)
        ViewGroup mLeftDivider;
        @BindView(R.id.album_social_adapter_desc_real_root)
        ViewGroup mRealRoot;
        @BindView(R.id.album_social_adapter_desc_root)
        ViewGroup mRoot;
        @BindView(R.id.album_social_adapter_descTV)
        TextView descTV;
        @BindView(R.id.album_social_adapter_moreBtn)
        TextView moreBtn;

        AlbumSocialFragment mUI;
        AlbumSocialItemBean mBean;

        boolean isExpand = false;

        public AlbumSocialAdapterDescVH(AlbumSocialFragment UI, View itemView) {
            super(itemView);
            mUI = UI;
        }

        /**
         * Binds the caption row from the bean's event, or collapses the row when there is nothing
         * to show.
         */
        @Override
        public void bindData(AlbumSocialItemBean o) {
            super.bindData(o);
            mBean = o;
            // Without an event the row is collapsed to zero height and hidden.
            if(mBean.events==null) {
                setRootVisibility(View.GONE);
            } else {
                setRootVisibility(View.VISIBLE);
                // Editing is allowed when there is no fragment, or when the fragment's enter bean
                // permits caption editing.
                boolean canEdit = (mUI==null || mUI.getEnterBean().canEditCaption());
                // An empty caption shows a hint with an edit icon in the hint color if editing is
                // allowed, and hides the row otherwise.
                if (TextUtils.isEmpty(mBean.events.caption)) {
                    if(canEdit) {
                        SpanUtils spanUtils = new SpanUtils()
                                .append(Global.getString(R.string.hint_milestone_description))
                                .appendSpace(5)
                                .appendImage(R.drawable.icon_edit_des_default, 2);
                        descTV.setText(spanUtils.create());
                        descTV.setTextColor(ResourceUtils.getColorResource(R.color.hint));
                    } else {
                        setRootVisibility(View.GONE);
                    }
                } else {
                    // Estimates the line count by measuring the caption, with a short suffix
                    // appended, at 16sp across the screen width minus 12dp. The more button
                    // appears only when this count is above three.
                    int lines = ViewHelper.measureTextViewlineCount(mBean.events.caption+"占位", DeviceUtils.spToPx(16), DeviceUtils.screenWPixels-DeviceUtils.dpToPx(12));
                    moreBtn.setText(isExpand?R.string.collapse:R.string.photoFromTimehut);
                    moreBtn.setVisibility(lines > 3 ? View.VISIBLE : View.GONE);
                    if(!isExpand) {
                        descTV.setMaxLines(3);
                    } else {
                        descTV.setMaxLines(Integer.MAX_VALUE);
                    }
                    // When editing is allowed, the edit icon follows the caption, except while a
                    // caption over three lines is collapsed; then the plain caption is set.
                    if(canEdit) {
                        if(!isExpand && lines>3) {
                            descTV.setText(mBean.events.caption);
                        } else {
                            SpanUtils spanUtils = new SpanUtils()
                                    .append(mBean.events.caption)
                                    .appendSpace(5)
                                    .appendImage(R.drawable.icon_edit_des_default, 2);
                            descTV.setText(spanUtils.create());
                        }
                    } else {
                        descTV.setText(mBean.events.caption);
                    }
                    descTV.setTextColor(ResourceUtils.getColorResource(R.color.timehut_txt_darkGray));
                }
            }
        }

        /**
         * Hiding also forces the row's height to 0 and showing restores WRAP_CONTENT, so a hidden
         * row has zero height as well as being GONE.
         */
        private void setRootVisibility(int visibility) {
            ViewHelper.resetLayoutParams(mRealRoot).setHeight(visibility==View.VISIBLE ? ViewGroup.LayoutParams.WRAP_CONTENT : 0).requestLayout();
            mRealRoot.setVisibility(visibility);
        }

        /**
         * Flips isExpand and rebinds the current data, so the line limit, the button text and the
         * edit icon are worked out again.
         */
        @OnClick(R.id.album_social_adapter_moreBtn)
        void clickBtn() {
            isExpand = !isExpand;
            bindData(mData);
        }

        /**
         * Opens the caption editor when editing is allowed and the event's id is not a UUID. The
         * fragment's comment bar is hidden while the dialog is open, and only the failure callback
         * shows it again. On success the new caption is stored, the row rebinds and the caption is
         * recorded in GlobalData.updateEventsCaptionCache.
         */
        @OnClick(R.id.album_social_adapter_descTV)
        void clickDesc(View v) {
            if (mBean != null && (mUI==null || mUI.getEnterBean().canEditCaption())) {
                NEvents event = mBean.events;
                if(event == null || StringHelper.isUUID(event.id)) {
                    THToast.show(R.string.image_edit_uploading);
                    return;
                }
                // The dialog opens only when the context implements ActivityTimeHutInterface; that
                // context is then used as an AppCompatActivity to get its fragment manager.
                if (v.getContext() instanceof ActivityTimeHutInterface) {
                    mUI.mCmtBar.setVisibility(View.GONE);
                    NEditCaptionDialog.showDialog(((AppCompatActivity) v.getContext()).getSupportFragmentManager(), event, new DataCallback<String>() {
                        @Override
                        public void dataLoadSuccess(String value, Object... args) {
                            mBean.events.caption = value;
                            bindData(mBean);
                            GlobalData.updateEventsCaptionCache = new Pair<>(mBean.events.id, mBean.events.caption);
                        }

                        @Override
                        public void dataLoadFail(Object... args) {
                            if(mUI!=null && mUI.mCmtBar!=null) {
                                AlbumSocialAdapterDescVH.this.mUI.mCmtBar.setVisibility(View.VISIBLE);
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Row holding an inline comment bar that posts a new comment on the event.
     */
    public static class AlbumSocialAdapterInputVH extends AlbumSocialAdapterItem {
        @BindView(R.id.album_social_adapter_cmt_bar)
        BabyBookCmtBar mCmtBar;


        AlbumSocialFragment mUI;
        AlbumSocialAdapter mAdapter;
        public AlbumSocialAdapterInputVH(AlbumSocialFragment UI, View itemView) {
            super(itemView);
            mUI = UI;
        }

        /**
         * Each bind installs a new send listener over the previous one. isNeedET comes from the
         * adapter's one-shot requestInputFocus flag.
         */
        public void bindData(AlbumSocialAdapter adapter, AlbumSocialItemBean o, boolean isNeedET) {
            super.bindData(o);
            mAdapter = adapter;
            mCmtBar.hideEmojiBtn();
            mCmtBar.hideMyAvatar();
            mCmtBar.setAvatar(UserProvider.getUser().profile_picture);
            mCmtBar.setCmtBarListener(new BabyBookCmtBar.BabyBookCmtBarListener() {
                @Override
                public void onCmtBarSendBtnClicked(String text) {
                    // Null, empty or whitespace-only text is rejected before any network check.
                    if (TextUtils.isEmpty(text) || TextUtils.isEmpty(text.trim())) {
                        THToast.show(R.string.prompt_content_empty);
                        return;
                    }

                    if(NetworkUtils.isNetAvailable()) {
                        mAdapter.mUI.showDataLoadProgressDialog();
                        // The send button stays disabled until the request succeeds or fails, so a
                        // second tap cannot post the same text twice.
                        mCmtBar.setSendBtnEnable(false);
                        // The reply target comes from the fragment and is cleared there after a
                        // successful post.
                        NEventsFactory.getInstance().postEventCmts(false, mData.events.id, text, mUI.getReplySomeone(), new THDataCallback<CommentModel>() {
                            @Override
                            public void dataLoadSuccess(int statusCode, CommentModel data) {
                                // On success the comment is cached in the database and the input
                                // is cleared. The comment is placed first in the event's list,
                                // comments_count rises by one, and the fragment refreshes so the
                                // new rows appear.
                                BabybookHomeService.insertCmtsDataToDBToDBAsync(data);
                                mCmtBar.clearContent();
                                mData.events.comments.add(0, data);
                                mData.events.comments_count++;
                                mAdapter.mUI.refreshData();
                                mCmtBar.setSendBtnEnable(true);
                                mUI.clearReplySomeone();
                                mAdapter.mUI.hideProgressDialog();
                                EventBus.getDefault().post(new BabybookHomeListDataSetChangeEvent());
                            }

                            @Override
                            public void dataLoadFail(int statusCode, ServerError error) {
                                THToast.show(R.string.apply_request_failed);
                                mCmtBar.setSendBtnEnable(true);
                                mAdapter.mUI.hideProgressDialog();
                            }
                        });
                    } else {
                        THToast.show(R.string.prompt_network_off);
                    }
                }
            });


            if(isNeedET) {
                mCmtBar.requestFocus4Edit(100);
            }
        }
    }

    /**
     * Row for one comment, picked from the event's comments by cmtIndex; tapping it makes that
     * comment the fragment's reply target.
     */
    public static class AlbumSocialAdapterCmtVH extends AlbumSocialAdapterItem {
        @BindView(R.id.album_social_adapter_cmt_main)
        ViewGroup mTopRoot;
        @BindView(R.id.babybook_cmts_item_bg_root)
        ViewGroup mCmtRoot;
        @BindView(R.id.album_social_adapter_tag_flow_view_left_divider)
        ViewGroup mLeftDivider;
        @BindView(R.id.babybook_cmts_item_root)
        ViewGroup mRoot;
        @BindView(R.id.babybook_cmts_item_avatar_iv)
        ImageView mAvatarIV;
        @BindView(R.id.babybook_cmts_item_name_tv)
        TextView mNameTV;
        @BindView(R.id.babybook_cmts_item_cmt_tv)
        TextView mContentTV;
        @BindView(R.id.babybook_cmts_item_time_tv)
        TextView mTimeTV;
        @BindView(R.id.album_social_adapter_cmt_tv)
        TextView mLiteTV;

        AlbumSocialFragment mUI;
        AlbumSocialItemBean mBean;

        public AlbumSocialAdapterCmtVH(AlbumSocialFragment UI, View itemView) {
            super(itemView);
            mUI = UI;
        }

        public void bindData(int position, AlbumSocialItemBean o) {
            super.bindData(o);
            mBean = o;
            mRoot.setVisibility(View.VISIBLE);
            // cmtIndex must be a valid index into events.comments at bind time.
            CommentModel cmt = mBean.events.comments.get(mBean.cmtIndex);
            // An empty profile picture falls back to the default avatar drawable.
            if(TextUtils.isEmpty(cmt.profile_picture)) {
                mAvatarIV.setImageResource(R.drawable.avatar_male);
            } else {
                ImageLoaderHelper.getInstance().showCircle(cmt.profile_picture, mAvatarIV);
            }
            mTimeTV.setText(DateHelper.getDistanceNowTime(cmt.created_at.getTime()));
            mTimeTV.setVisibility(View.VISIBLE);
            mNameTV.setText(cmt.display_name);
            // A comment with a reply target gets a prefix built from the replyBaby_to string plus
            // a trailing space.
            if(TextUtils.isEmpty(cmt.getReply())) {
                mContentTV.setText(cmt.content);
            } else {
                // bold, colored "reply to" prefix followed by the comment text
                String replyPrefix = Global.getString(R.string.replyBaby_to, cmt.getReply()) + " ";
                SpannableString content = new SpannableString(replyPrefix + cmt.content);
                // Both spans run from 0 to the prefix length, so the trailing space is styled too
                // and the comment content starts unstyled; a 10-character prefix covers characters
                // 0 to 9.
                content.setSpan(new ForegroundColorSpan(ResourceUtils.getColorResource(R.color.reply_text_color)), 0, replyPrefix.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                content.setSpan(new StyleSpan(Typeface.BOLD), 0, replyPrefix.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                mContentTV.setText(content);
            }
        }

        @OnClick(R.id.babybook_cmts_item_root)
        void clickCmt() {
            CommentModel cmt = mBean.events.comments.get(mBean.cmtIndex);
            mUI.replaySb(cmt);
        }
    }

    /**
     * Row listing the event's likes, with avatars 24dp wide.
     */
    public static class AlbumSocialAdapterLikeVH extends AlbumSocialAdapterItem {
        @BindView(R.id.album_social_adapter_tag_flow_view_left_divider)
        ViewGroup mLeftDivider;
        @BindView(R.id.babybook_social_likesView)
        BabyBookLikesView mLikesView;

        public AlbumSocialAdapterLikeVH(View itemView) {
            super(itemView);
        }
        @Override
        public void bindData(AlbumSocialItemBean o) {
            super.bindData(o);
            mLikesView.setAvatarWidth(DeviceUtils.dpToPx(24));
            mLikesView.setLikesData(o.events.likes);
        }
    }

    /**
     * The event's like and comment bar: like and comment counts, a like button, a comment button
     * and an optional share button.
     */
    public static class AlbumSocialAdapterSocialVH extends AlbumSocialAdapterItem {
        @BindView(R.id.album_social_adapter_social_bar)
        ViewGroup mSocialBar;
        @BindView(R.id.album_social_adapter_social_bar_left_divider)
        ViewGroup mSocialBarLeftDivider;
        @BindView(R.id.babybook_social_like_iv)
        ImageView mLikeIV;
        @BindView(R.id.babybook_social_like_count_tv)
        TextView mLikeTV;
        @BindView(R.id.babybook_social_cmt_count_tv)
        TextView mCmtTV;
        @BindView(R.id.babybook_social_shareBtn)
        ViewGroup layoutShareBtn;

        AlbumSocialFragment mUI;
        LinearLayoutManager mLLM;
        AlbumSocialAdapter mAdapter;
        int mIndex;
        AlbumSocialShareClickListener albumSocialShareClickListener;

        public AlbumSocialAdapterSocialVH(View itemView) {
            super(itemView);
        }

        /**
         * The share button shows only when the bean asks for it and a listener was set at
         * creation; otherwise it is hidden and its click listener removed, so a reused holder
         * keeps no old handler. The fragment, position, layout manager and adapter are stored for
         * the click handlers.
         */
        public void bindData(int index, AlbumSocialFragment UI, LinearLayoutManager llm, AlbumSocialAdapter adapter, AlbumSocialItemBean o) {
            super.bindData(o);
            if(o.showShareBtn && albumSocialShareClickListener != null){
                layoutShareBtn.setVisibility(View.VISIBLE);
                layoutShareBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // An event whose id is a UUID cannot be shared yet, so the
                        // image_edit_uploading toast is shown instead.
                        if(StringHelper.isUUID(mData.events.id)) {
                            THToast.show(R.string.image_edit_uploading);
                            return;
                        }
                        if (albumSocialShareClickListener!=null) {
                            albumSocialShareClickListener.onSocialShareClick();
                        }
                    }
                });
            }else {
                layoutShareBtn.setVisibility(View.GONE);
                layoutShareBtn.setOnClickListener(null);
            }
            mUI = UI;
            mIndex = index;
            mLLM = llm;
            mAdapter = adapter;
            showLikesInfo();
            // The comment count comes from the event's comments_count, wrapped together with its
            // id and comments in a BabybookCmtsModel.
            showCmtsInfo(new BabybookHomeService.BabybookCmtsModel(o.events.id, o.events.comments, o.events.comments_count));
        }

        /**
         * A count shows as " · N" only above zero, and zero clears the text. The like icon's
         * imageTag tag records which drawable is shown.
         */
        private void showLikesInfo() {
            if (mData.events.likes_count > 0) {
                mLikeTV.setText(" · " + mData.events.likes_count);
            } else {
                mLikeTV.setText(null);
            }
            if (mData.events.isLike) {
                mLikeIV.setImageResource(R.drawable.babybook_liked);
                mLikeIV.setTag(R.id.imageTag, R.drawable.babybook_liked);
            } else {
                mLikeIV.setImageResource(R.drawable.babybook_like_normal);
                mLikeIV.setTag(R.id.imageTag, R.drawable.babybook_like_normal);
            }
        }

        private void showCmtsInfo(BabybookHomeService.BabybookCmtsModel model) {
            if(model!=null && model.getCmtCount()>0) {
                mCmtTV.setText(" · " + model.getCmtCount());
            } else {
               mCmtTV.setText(null);
            }
        }

        /**
         * Toggles the like at once, before the server answers. The icon changes, scales to 1.2
         * over 200ms and back, and the like and social rows are rebound.
         */
        @OnClick(R.id.babybook_social_likeBtn)
        void clickLikeBtn() {
            if(!NetworkUtils.isNetAvailable()) {
                THToast.show(R.string.prompt_network_off);
            } else {
                if(StringHelper.isUUID(mData.events.id)) {
                    THToast.show(R.string.image_edit_uploading);
                    return;
                }
                mData.events.setIsLike(!mData.events.getIsLike());
                if(mData.events.getIsLike()) {
                    mLikeIV.setImageResource(R.drawable.babybook_liked);
                } else {
                    mLikeIV.setImageResource(R.drawable.babybook_like_normal);
                }

                // A running scale animation is cancelled before the new one starts.
                mLikeIV.animate().cancel();
                mLikeIV.animate().scaleX(1.2f).scaleY(1.2f).setDuration(200).setListener(new THAnimatorListener() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        mLikeIV.animate().scaleX(1.0f).scaleY(1.0f).setListener(new THAnimatorListener() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                mLikeIV.animate().cancel();
                            }
                        }).start();
                    }
                }).start();

                // Starts at row 1 and notifies every like or social-bar row, stopping at the first
                // row whose type is above TYPE_LIKE (comment, input, no-comments, divider). Rows
                // with lower types are passed over, so this relies on like and social rows coming
                // before the comments.
                for(int i=1; i<mAdapter.getItemCount(); i++) {
                    switch (mAdapter.data.get(i).itemType) {
                        case AlbumSocialItemBean.TYPE_LIKE:
                        case AlbumSocialItemBean.TYPE_SOCIAL_BAR:
                            mAdapter.notifyItemChanged(i);
                            break;
                    }
                    if(mAdapter.data.get(i).itemType > AlbumSocialItemBean.TYPE_LIKE) {
                        break;
                    }
                }

                // If the server call fails, only a toast is shown and the local like state stays
                // toggled. On success an album change event is posted for the event.
                NEventsFactory.getInstance().postEventLikeOrDislike(mData.events.id, mData.events.getIsLike(), 2, new THDataCallback<LikesModel>() {
                    @Override
                    public void dataLoadSuccess(int statusCode, LikesModel data) {
                        if(mData != null && mData.events != null) {
                            EventBus.getDefault().post(new AlbumEventsChangeEvent(mData.events.id));
                        }
                    }

                    @Override
                    public void dataLoadFail(int statusCode, ServerError error) {
                        THToast.show(R.string.apply_request_failed);
                    }
                });
            }
        }

        /**
         * With a fragment, this opens the fragment's comment bar. Without one, it asks the first
         * input row after this row to take focus.
         */
        @OnClick(R.id.babybook_social_cmtBtn)
        void clickCmtBtn() {
            if(StringHelper.isUUID(mData.events.id)) {
                THToast.show(R.string.image_edit_uploading);
                return;
            }

            if (mUI != null) {
                if (mUI.mCmtBarRoot.getVisibility() == View.GONE) {
                    // The scroll listener is removed during the programmatic scroll and added back
                    // 500ms later.
                    mUI.mRV.removeOnScrollListener(mUI.mRVScrollListener);

                    // H is the screen height minus 350dp and the status bar, action bar and
                    // keyboard heights; this row is scrolled to sit H pixels from the top.
                    int H = DeviceUtils.screenHPixels - DeviceUtils.dpToPx(350) - DeviceUtils.getDimension(R.dimen.fit_windows_statusbar_height) - DeviceUtils.getActionBarHeight() - DeviceUtils.getKeyboardHeight();
                    mLLM.scrollToPositionWithOffset(mIndex, H);
                    mUI.mCmtBarRoot.setVisibility(View.VISIBLE);
                    mUI.mCmtBar.requestFocus4Edit(300);
                    ThreadHelper.postUIThreadDelayed(() -> mUI.mRV.addOnScrollListener(mUI.mRVScrollListener), 500, TimeUnit.MILLISECONDS);
                } else {
                    // With the bar already showing, focus is requested with no delay.
                    mUI.mCmtBar.requestFocus4Edit(0);
                }
            } else {
                // onBindViewHolder reads this flag, and notifyDataSetChanged makes the input row
                // rebind and take focus. If no input row follows, the flag stays set for a later
                // bind.
                mAdapter.requestInputFocus = true;
                for(int i=mIndex+1; i<mAdapter.getItemCount(); i++) {
                    if(mAdapter.getItemViewType(i)==AlbumSocialItemBean.TYPE_INPUT) {
                        mLLM.scrollToPosition(i);
                        mAdapter.notifyDataSetChanged();
                        break;
                    }
                }
            }
        }
    }

    /**
     * Base holder for every row type. Rows without their own overload are bound through the
     * bindData it inherits from BaseViewHolder.
     */
    public static class AlbumSocialAdapterItem extends BaseViewHolder<AlbumSocialItemBean> {
        public AlbumSocialAdapterItem(View itemView) {
            super(itemView);
        }
    }

    /**
     * Describes one row: its type, the event it shows and, for photo or comment rows, which row or
     * comment. The type values are compared numerically in clickLikeBtn, which stops at types
     * above TYPE_LIKE.
     */
    public static class AlbumSocialItemBean {
        public static final int TYPE_TAG = 4;
        public static final int TYPE_ALBUM_EXPAND = 3;
        public static final int TYPE_DESC = 5;
        public static final int TYPE_SOCIAL_BAR = 6;
        public static final int TYPE_ALBUM = 2;
        public static final int TYPE_LIKE = 7;
        public static final int TYPE_INPUT = 9;
        public static final int TYPE_CMT = 8;
        public static final int TYPE_DIVIDER = 11;
        public static final int TYPE_NO_COMMENTS = 10;

        public int itemType;
        /**
         * Photo row number, with three moments per row; the two-argument constructor sets it to
         * -1.
         */
        public int expandRow;
        /**
         * Index into events.comments for comment rows. No constructor sets it, so it is 0 unless
         * assigned.
         */
        public int cmtIndex;
        public NEvents events;
        /**
         * Whether the social bar may show its share button; false unless set.
         */
        public boolean showShareBtn;
        public AlbumSocialItemBean(int itemType, NEvents events) {
            this(itemType, -1, events);
        }
        public AlbumSocialItemBean(int itemType, int expandRow, NEvents events) {
            this.itemType = itemType;
            this.expandRow = expandRow;
            this.events = events;
        }
    }
}
