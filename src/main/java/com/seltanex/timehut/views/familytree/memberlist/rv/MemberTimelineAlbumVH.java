/*
 * Shows one album event in a member's timeline list. bindData loads a cover layout asynchronously,
 * asks for the caption through the GetCaptionListener callback, starts polling upload progress,
 * and decides whether to show a VIP storage-overflow panel. Each asynchronous result is checked
 * against the currently bound event id before it touches views, because the holder can be recycled
 * for another event while a request is in flight. The upload-state view's tag holds the event id
 * being polled, and mUploadStateTask holds the one live subscription, which is cancelled before a
 * new one starts. Clicks go through clickAlbum, which either runs a VIP action or opens the album
 * social screen.
 */
package com.seltanex.timehut.views.familytree.memberlist.rv;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.seltanex.timehut.R;
import com.seltanex.timehut.helper.DeviceUtils;
import com.seltanex.timehut.helper.IntentHelper;
import com.seltanex.timehut.helper.ViewHelper;
import com.seltanex.timehut.models.Baby;
import com.seltanex.timehut.models.IMember;
import com.seltanex.timehut.models.NEvents;
import com.seltanex.timehut.network.THDataCallback;
import com.seltanex.timehut.repository.provider.MemberProvider;
import com.seltanex.timehut.repository.server.model.ServerError;
import com.seltanex.timehut.uploader.helpers.THUploadTaskManager;
import com.seltanex.timehut.views.VideoSpace.vipDetail.VIPDetail_PolicyV2_Activity;
import com.seltanex.timehut.views.album.albumBatch.entity.EnterBean;
import com.seltanex.timehut.views.babybook.albumsocial.AlbumSocialActivity;
import com.seltanex.timehut.views.babybook.albumsocial.AlbumSocialEnterBean;
import com.seltanex.timehut.views.familytree.memberlist.beans.MemberTimelineEvent;
import com.seltanex.timehut.views.home.MainHome.helper.UploadStatePool;
import com.seltanex.timehut.views.home.list.beans.MainAlbumBean;
import com.seltanex.timehut.views.home.list.views.MainAlbumLayoutNew;
import com.timehut.thcommon.thread.BaseRxSubscriber;
import com.timehut.thcommon.util.AntiShakeUtils;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MemberTimelineAlbumVH extends MemberTimelineEventVH implements NEvents.GetCaptionListener {
    @BindView(R.id.member_timeline_album_mal)
    public MainAlbumLayoutNew mMAL;

    @BindView(R.id.member_timeline_album_white_view)
    View mWhiteView;

    @BindView(R.id.member_timeline_footer_divider)
    View mCaptionDivider;
    @BindView(R.id.member_timeline_album_caption_tv)
    TextView mCaptionTV;

    @BindView(R.id.member_timeline_album_vip_root)
    ViewGroup mVIPView;
    @BindView(R.id.member_timeline_album_vip_tips_tv)
    TextView mVIPTV;
    @BindView(R.id.member_timeline_album_vip_upgrade_btn)
    TextView mVIPUpgradeBtn;
    @BindView(R.id.member_timeline_album_vip_enter_btn)
    TextView mVIPEnterBtn;

    @BindView(R.id.member_timeline_album_upload_state_root)
    ViewGroup mUploadStateView;
    @BindView(R.id.member_timeline_album_upload_state_tv)
    TextView mUploadStateTV;
    @BindView(R.id.member_timeline_album_upload_state_pb)
    ProgressBar mUploadStatePB;
    @BindView(R.id.member_timeline_album_upload_state_iv)
    ImageView mUploadStateIV;

    /**
     * Current upload-state subscription, or null when no query is running; clearUploadStateQuery
     * cancels it, so each holder has at most one poll live.
     */
    private Subscription mUploadStateTask;

    public MemberTimelineAlbumVH(View itemView) {
        super(itemView);
        // Stores the holder as the item view's tag, so code that only has the view can reach this
        // holder.
        itemView.setTag(this);
    }

    @Override
    public void bindData(MemberTimelineEvent item) {
        super.bindData(item);

        // A missing or inactive event goes to the else branch, which drops the shared timeline
        // list reference and empties the album layout.
        if(mData.getData() != null && mData.getData().active) {
            NEvents events = mData.getData();

            boolean isNewData = true;
            // Tag tag_a remembers the layoutDetailIds last bound to the layout; if the same ids
            // come back (compared case-insensitively), isNewData stays false and clearState is
            // skipped, so the images already shown are kept instead of reset.
            if(mMAL.getTag(R.id.item_view_tag_a) != null && ((String)mMAL.getTag(R.id.item_view_tag_a)).equalsIgnoreCase(events.layoutDetailIds))
            {
                isNewData = false;
            }

            // The transition name is the event id, which clickAlbum later reads back for the
            // shared-element animation.
            ViewHelper.setTransitionName(mMAL, events.id);
            mMAL.setTag(events.id);
            mMAL.setTag(R.id.item_view_tag_a, events.layoutDetailIds);
            if(isNewData) {
                mMAL.clearState();
            }
            events.familyVersionGetCoverBean(new THDataCallback<MainAlbumBean>() {
                @Override
                public void dataLoadSuccess(int requestCode, MainAlbumBean data) {
                    // The holder may have been rebound to another event before the cover arrives;
                    // comparing ids drops a stale cover so it is not drawn over the new item.
                    if(mData == null || mData.getData() == null || !TextUtils.equals(events.id, mData.getData().id)) {
                        return;
                    }
                    mMAL.setData(data, false, getAlbumWidth());
                    // The count is videos plus pictures, for example 3 videos and 12 pictures give
                    // 15.
                    mMAL.setItemCount(events.videos_count + events.pictures_count);
                }

                @Override
                public void dataLoadFail(int requestCode, ServerError error) {

                }
            });

            // Caption and divider start hidden and are shown only when getEventCaption delivers a
            // non-empty caption for this event.
            mCaptionTV.setVisibility(View.GONE);
            mCaptionDivider.setVisibility(View.GONE);
            events.getCaption(this);

            mWhiteView.setVisibility(View.GONE);

            queryUploadState();

            // Overflowed events show the VIP panel; all others hide it, so a recycled holder does
            // not keep the previous event's panel.
            if(checkIsVIPOverflow()) {
                showVIPSpaceOverflow();
            } else {
                mVIPView.setVisibility(View.GONE);
            }
        } else {
            mAllData = null;
            mMAL.setData(null);
        }
    }

    private int getAlbumWidth() {
        // Screen width in pixels minus the pixel value returned for 35dp; if that value is 105, a
        // 1080px screen gives 975.
        return DeviceUtils.screenWPixels - DeviceUtils.dpToPx(35.0);
    }

    @Override
    public void getEventCaption(String eventId, String caption) {
        // Callbacks for any other event id are ignored, since they can arrive after the holder was
        // rebound; literal backslash-n sequences in the caption become real line breaks.
        if(eventId != null && eventId.equals(mData.getData().id)) {
            if(!TextUtils.isEmpty(caption)) {
                mCaptionTV.setText(caption.replace("\\n", "\n"));
                mCaptionTV.setVisibility(View.VISIBLE);
                mCaptionDivider.setVisibility(View.VISIBLE);
            } else {
                mCaptionTV.setVisibility(View.GONE);
                mCaptionDivider.setVisibility(View.GONE);
            }
        }
    }

    private void queryUploadState() {
        boolean disableUploadView = false;
        // A finishing activity gets no upload view and no new poll.
        if(mUploadStateView.getContext() instanceof Activity && ((Activity)mUploadStateView.getContext()).isFinishing()) {
            disableUploadView = true;
        }

        // Queries only when the holder is attached to a position and the upload manager has at
        // least one task; otherwise the view is hidden and any running poll is cancelled.
        if(mData == null || disableUploadView || getLayoutPosition() < 0 || THUploadTaskManager.getInstance().getAllTaskCount() < 1) {
            hideUploadStateView();
        } else {
            // Cancels the previous subscription first, so repeated binds or polls never leave two
            // queries updating the same views.
            clearUploadStateQuery();
            String eventId = mData.getData().id;
            // The tag records which event this poll is for; onNext and the delayed repeat both
            // compare against it.
            mUploadStateView.setTag(eventId);
            // The pool lookup runs on the computation scheduler and the result arrives on the main
            // thread, paired with the event id it was asked for, so onNext can tell whether the
            // view still shows that event.
            mUploadStateTask = Observable.just(eventId)
                    .map(s -> {
                        return new Pair<>(eventId, UploadStatePool.getInstance().requestUploadState(s));
                    })
                    .subscribeOn(Schedulers.computation())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseRxSubscriber<Pair<String, UploadStatePool.HomeUploadStateItem>>() {
                        @Override
                        public void onError(Throwable e) {
                            hideUploadStateView();
                        }

                        @Override
                        public void onNext(Pair<String, UploadStatePool.HomeUploadStateItem> stringHomeUploadStateItemPair) {
                            // A null pair, a cleared tag or no state item for the event hides the
                            // panel and ends polling.
                            if(stringHomeUploadStateItemPair == null || mUploadStateView.getTag() == null || stringHomeUploadStateItemPair.second == null) {
                                hideUploadStateView();
                            } else {
                                String nowEventId = stringHomeUploadStateItemPair.first;

                                if(((String)mUploadStateView.getTag()).equals(nowEventId)) {
                                    // An error state swaps the progress bar for the icon;
                                    // otherwise the bar shows the item's progress value.
                                    if(stringHomeUploadStateItemPair.second.isError) {
                                        mUploadStatePB.setVisibility(View.GONE);
                                        mUploadStateIV.setVisibility(View.VISIBLE);
                                    } else {
                                        mUploadStatePB.setProgress(stringHomeUploadStateItemPair.second.progress);
                                        mUploadStatePB.setVisibility(View.VISIBLE);
                                        mUploadStateIV.setVisibility(View.GONE);
                                    }
                                    mUploadStateTV.setText(stringHomeUploadStateItemPair.second.stateInfo);
                                    mUploadStateView.setVisibility(View.VISIBLE);

                                    // poll again while this event is still bound
                                    mUploadStateView.postDelayed(() -> {
                                        // Runs one second later and repeats only if the holder is
                                        // attached and its tag still equals the bound event id;
                                        // each repeat re-enters queryUploadState, which cancels
                                        // the finished subscription before making a new one.
                                        if(getLayoutPosition() >= 0 && mUploadStateView.getTag() != null && mData != null && mData.getData() != null && mUploadStateView.getTag().equals(mData.getData().id)) {
                                            queryUploadState();
                                        }
                                    }, 1000);
                                } else {
                                    // The holder now shows another event, so this result is
                                    // dropped and the panel hidden.
                                    hideUploadStateView();
                                }
                            }
                        }
                    });
        }
    }

    private void hideUploadStateView() {
        mUploadStateView.setVisibility(View.GONE);
        // Hiding also cancels the query, so a hidden panel is never updated by a late result.
        clearUploadStateQuery();
    }

    private void clearUploadStateQuery() {
        if(mUploadStateTask != null) {
            mUploadStateTask.unsubscribe();
            mUploadStateTask = null;
        }
    }

    @OnClick(R.id.member_timeline_album_upload_state_root)
    void clickToUploading(View view) {
        // Tapping the upload-state panel opens the upload queue screen.
        IntentHelper.startUploadQueueActivity(view.getContext());
    }

    private boolean checkIsVIPOverflow() {
        IMember member = MemberProvider.getInstance().getMemberByBabyId(mData.getData().baby_id);
        // The event counts as overflowed when the baby is not a VIP account and taken_at_gmt is
        // before hidden_before times 1000; for example hidden_before 1000 gives a cutoff of
        // 1000000, so taken_at_gmt 999999 is overflowed. A missing member or baby means no
        // overflow.
        return (member != null && member.getBaby() != null && !member.getBaby().isVipAccount() && mData.getData().taken_at_gmt < member.getBaby().hidden_before * 1000L);
    }

    private void showVIPSpaceOverflow() {
        IMember member = MemberProvider.getInstance().getMemberByBabyId(mData.getData().baby_id);
        Baby baby = member != null ? member.getBaby() : null;
        // Without VIP data there is nothing to show, so the whole panel is hidden.
        if(baby == null || baby.vip == null) {
            mVIPView.setVisibility(View.GONE);
        } else {
            if(TextUtils.isEmpty(baby.vip.tips)) {
                mVIPTV.setVisibility(View.GONE);
            } else {
                String tips = baby.vip.tips;
                // The %{remove_date} placeholder is replaced by the baby's remove_date when it is
                // positive, else by 30; remove_date 7 gives "7", remove_date 0 gives "30".
                if(tips.contains("%{remove_date}")) {
                    int removeDate = 30;
                    if(baby.vip.remove_date > 0) {
                        removeDate = baby.vip.remove_date;
                    }
                    if(removeDate < 1) {
                        removeDate = 1;
                    }

                    tips = tips.replace("%{remove_date}", removeDate + "");
                }
                mVIPTV.setText(tips);
                mVIPTV.setVisibility(View.VISIBLE);
            }

            // Each button is shown only when its text is non-empty, and takes that text as its
            // label.
            if(!TextUtils.isEmpty(baby.vip.btn_renew_show)) {
                mVIPUpgradeBtn.setText(baby.vip.btn_renew_show);
                mVIPUpgradeBtn.setVisibility(View.VISIBLE);
            } else {
                mVIPUpgradeBtn.setVisibility(View.GONE);
            }

            if(!TextUtils.isEmpty(baby.vip.btn_backup_show)) {
                mVIPEnterBtn.setText(baby.vip.btn_backup_show);
                mVIPEnterBtn.setVisibility(View.VISIBLE);
            } else {
                mVIPEnterBtn.setVisibility(View.GONE);
            }

            mVIPView.setVisibility(View.VISIBLE);
        }
    }

    @OnClick({
            R.id.member_timeline_event_header_root,
            R.id.member_timeline_album_mal,
            R.id.member_timeline_album_caption_tv,
            R.id.member_timeline_album_vip_root,
            R.id.member_timeline_album_vip_upgrade_btn,
            R.id.member_timeline_album_vip_enter_btn,
            R.id.album_layout_iv1, R.id.album_layout_iv2, R.id.album_layout_iv3
    })
    void clickAlbum(View view) {
        // A click rejected by the anti-shake check does nothing.
        if(AntiShakeUtils.isInvalidClick(view)) {
            return;
        }

        // While the event is overflowed, only the enter and upgrade buttons act; a click on any
        // other bound view returns without navigating.
        if (checkIsVIPOverflow())
        {
            switch (view.getId()) {
                case R.id.member_timeline_album_vip_enter_btn:
                    EnterBean bean = new EnterBean();
                    // Starts the moment download flow for this event id.
                    bean.launchDownloadMoments(view.getContext(), mData.getData().id);
                    break;
                case R.id.member_timeline_album_vip_upgrade_btn:
                    // Opens the VIP detail screen for the event's baby, passing the fixed source
                    // string.
                    VIPDetail_PolicyV2_Activity.startVIPDetail_PolicyV2_Activity(view.getContext(), mData.getData().baby_id,"expire_no_show");
                    break;
            }
            return;
        }

        // Items flagged as having no social feed get no navigation at all.
        if(mData != null && !mData.isNoSocialFeedItem()) {
            boolean showInp = false;
            Bundle bundle = null;

            switch (view.getId()) {
                case R.id.member_timeline_album_mal:
                    // On Lollipop and later, tapping the album layout builds a shared-element
                    // transition keyed by the layout's transition name; the context is cast to
                    // Activity, so the holder must sit inside an activity.
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        bundle = ActivityOptions.makeSceneTransitionAnimation((Activity) view.getContext(), view, mMAL.getTransitionName()).toBundle();
                    }
                    clickRoot(view.getContext(), showInp, bundle);
                    return;
            }

            List<Pair<View, String>> pairs = new ArrayList<>();
            String newEventId = null;

            if(itemView.findViewById(R.id.album_layout_iv1).getVisibility() == View.VISIBLE) {
                if(DeviceUtils.isUpAsLollipop()) {
                    String ts = itemView.findViewById(R.id.album_layout_iv1).getTransitionName();
                    if(!TextUtils.isEmpty(ts)) {
                        pairs.add(new Pair<>(itemView.findViewById(R.id.album_layout_iv1), ts));
                    }
                }
                if(view.getId() == R.id.album_layout_iv1) {
                    newEventId = (String) itemView.findViewById(R.id.album_layout_iv1).getTag(R.id.item_view_tag_a);
                }
            }
            if(itemView.findViewById(R.id.album_layout_iv2).getVisibility() == View.VISIBLE) {
                if(DeviceUtils.isUpAsLollipop()) {
                    String ts = itemView.findViewById(R.id.album_layout_iv2).getTransitionName();
                    if(!TextUtils.isEmpty(ts)) {
                        pairs.add(new Pair<>(itemView.findViewById(R.id.album_layout_iv2), ts));
                    }
                }
                if(view.getId() == R.id.album_layout_iv2) {
                    newEventId = (String) itemView.findViewById(R.id.album_layout_iv2).getTag(R.id.item_view_tag_a);
                }
            }
            if(itemView.findViewById(R.id.album_layout_iv3).getVisibility() == View.VISIBLE) {
                if(DeviceUtils.isUpAsLollipop()) {
                    String ts = itemView.findViewById(R.id.album_layout_iv3).getTransitionName();
                    if(!TextUtils.isEmpty(ts)) {
                        pairs.add(new Pair<>(itemView.findViewById(R.id.album_layout_iv3), ts));
                    }
                }
                if(view.getId() == R.id.album_layout_iv3) {
                    newEventId = (String) itemView.findViewById(R.id.album_layout_iv3).getTag(R.id.item_view_tag_a);
                }
            }

            switch (((View)view.getParent()).getId()) {
                case R.id.album_layout_iv1:
                case R.id.album_layout_iv2:
                case R.id.album_layout_iv3: {
                    String id = (String) view.getTag(R.id.item_view_tag_a);
                    break;
                }
            }
            // Every tapped view other than the album layout opens the album screen with no
            // transition bundle.
            clickRoot(view.getContext(), showInp, null);
        }
    }

    @Override
    void clickRoot(Context context, boolean showKeyboard)
    {
        // Keeps the parent's two-argument entry point, opening the screen with no transition
        // bundle.
        clickRoot(context, showKeyboard, null);
    }

    void clickRoot(Context context, boolean showKeyboard, Bundle bundle)
    {
        // Opens the album social screen for the bound event, passing its index in the timeline and
        // mAllData so the screen receives the timeline list; bundle may be null.
        AlbumSocialActivity.launchActivity(context, new AlbumSocialEnterBean(mData.getData().id).setShowKeyboard(showKeyboard).setTimelineAllData(mData.getData().indexInTimeline, mAllData).setBundle(bundle));
    }
}
