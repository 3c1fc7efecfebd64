/*
 * Provides the shared behavior of member timeline event rows. It fills the header with an age or
 * date line and the author, and the footer with comment and like counts and the like icon. Before
 * filling, bindData applies a pending global delete or update for the bound event once and then
 * clears that global, so later bindings are unaffected. Footer taps post a like, open the event
 * through the subclass's clickRoot with comment focus, or share the event as an album. Subclasses
 * supply clickRoot and their own content.
 */
package com.seltanex.timehut.views.familytree.memberlist.rv;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.seltanex.timehut.R;
import com.seltanex.timehut.app.Global;
import com.seltanex.timehut.app.GlobalData;
import com.seltanex.timehut.base.BaseViewHolder;
import com.seltanex.timehut.base.activity.ActivityTimeHutInterface;
import com.seltanex.timehut.helper.ImageLoader.ImageLoaderHelper;
import com.seltanex.timehut.models.IMember;
import com.seltanex.timehut.models.NEvents;
import com.seltanex.timehut.models.NMoment;
import com.seltanex.timehut.moment.NEventsFactory;
import com.seltanex.timehut.network.THDataCallback;
import com.seltanex.timehut.repository.provider.MemberProvider;
import com.seltanex.timehut.repository.provider.UserProvider;
import com.seltanex.timehut.repository.server.model.LikesModel;
import com.seltanex.timehut.repository.server.model.ServerError;
import com.seltanex.timehut.views.album.dataHelper.DataProcessHelper;
import com.seltanex.timehut.views.familytree.memberlist.beans.MemberTimelineEvent;
import com.seltanex.timehut.views.pig2019.chat.share.ShareManager;
import com.seltanex.timehut.widgets.THToast;
import com.timehut.thcommon.util.AntiShakeUtils;

import java.util.List;

public abstract class MemberTimelineEventVH extends BaseViewHolder<MemberTimelineEvent> {
    /**
     * These are set only by the three-argument bindData, which stores them before running the
     * one-argument binding.
     */
    public List<NEvents> mAllData;
    public int position;

    @BindView(R.id.member_timeline_event_header_root)
    ViewGroup mHeader;
    @BindView(R.id.member_timeline_event_header_left_divider)
    View leftDivider;
    @BindView(R.id.member_timeline_event_header_title_tv)
    TextView mTitleTV;
    @BindView(R.id.member_timeline_event_header_sub_title_tv)
    TextView mSubTitleTV;
    @BindView(R.id.member_timeline_event_header_author_tv)
    TextView mAuthorTV;

    @BindView(R.id.member_timeline_footer_cmt_tv)
    TextView mCmtTV;
    @BindView(R.id.member_timeline_footer_like_tv)
    TextView mLikeTV;
    @BindView(R.id.member_timeline_footer_like_icon)
    ImageView mLikeIV;


    public MemberTimelineEventVH(View itemView) {
        super(itemView);
    }

    public void bindData(int position,MemberTimelineEvent data, List<NEvents> mAllData) {
        this.position = position;
        this.mAllData = mAllData;
        bindData(data);
    }
    @Override
    public void bindData(MemberTimelineEvent data) {
        super.bindData(data);
        // The pending delete id is consumed by the first holder bound to a matching event; it
        // marks that event inactive, and subclasses can check that flag to hide content.
        if (GlobalData.gEventsDeleteId != null && data != null && data.getData() != null) {
            if(GlobalData.gEventsDeleteId.equals(data.getData().id)) {
                data.getData().active = false;
                GlobalData.gEventsDeleteId = null;
            }
        }

        // A pending update for this event replaces the event data and is then cleared, so the
        // replacement is applied only once.
        if(GlobalData.updateEventInAlbumSocial != null && GlobalData.updateEventInAlbumSocial.getId() != null
                && GlobalData.updateEventInAlbumSocial.getId().equals(data.getData().id)) {
            data.setData(GlobalData.updateEventInAlbumSocial.getData());
            GlobalData.updateEventInAlbumSocial = null;
        }
        // With a birthday age, the title shows the age and the subtitle shows " · " plus the date;
        // without one, the title shows the date and the subtitle is cleared.
        if(!TextUtils.isEmpty(data.getBirthdayAgeStr())) {
            mTitleTV.setText(data.getBirthdayAgeStr());
            mSubTitleTV.setText(" · "+data.getPhotoDateStr());
        } else {
            mTitleTV.setText(data.getPhotoDateStr());
            mSubTitleTV.setText(null);
        }
        mAuthorTV.setText(data.getAuthor());
        // A count of 3 shows as "· 3"; a count of zero or less clears the text.
        mCmtTV.setText(data.getCmtCount()>0? "· "+ data.getCmtCount():null);
        mLikeTV.setText(data.getLikeCount()>0 ? "· "+data.getLikeCount():null);
        int tmpId = data.isMeLiked() ? R.drawable.babybook_liked : R.drawable.babybook_like_normal;
        mLikeIV.setImageResource(tmpId);
        // The shown drawable id is also stored on the icon under the imageTag key.
        mLikeIV.setTag(R.id.imageTag,tmpId);
    }

    @OnClick({R.id.member_timeline_footer_like_tv, R.id.member_timeline_footer_like_icon})
    void clickLikeBtn(View view) {
        // Each footer handler first returns early when AntiShakeUtils rejects the tap, then skips
        // diary guide items.
        if (AntiShakeUtils.isInvalidClick(view)) {
            return;
        }
        if(mData.getData().isDiaryGuide()){
            return;
        }
        // Events that isUploaded reports as not uploaded cannot be liked.
        if (!DataProcessHelper.isUploaded(mData.getData().id, true)){
            return;
        }
        // The request asks for the opposite of the current like state. On success, the liked state
        // is taken from whether the returned like belongs to the current user, and the text, icon
        // and stored event are refreshed from it. On failure, only a toast is shown.
        Global.postEventLike(mLikeIV,R.drawable.babybook_like_normal, R.drawable.babybook_liked, mData.getData().id, !mData.isMeLiked(), false, new THDataCallback<LikesModel>() {
            @Override
            public void dataLoadSuccess(int code, LikesModel msg) {
                mData.setMeLiked(msg!=null && msg.user_id == UserProvider.getUserId());
                mLikeTV.setText(mData.getLikeCount()>0 ? "· "+mData.getLikeCount():null);
                mLikeIV.setImageResource(mData.isMeLiked() ? R.drawable.babybook_liked : R.drawable.babybook_like_normal);
                NEventsFactory.getInstance().asyncUpdateLikeState(mData.getData().id, mData.getLikeCount(), mData.isMeLiked(), false);
            }

            @Override
            public void dataLoadFail(int code, ServerError msg) {
                THToast.show(R.string.apply_request_failed);
            }
        });
    }

    @OnClick({R.id.member_timeline_footer_cmt_tv, R.id.member_timeline_footer_cmt_icon})
    void clickCmtBtn(View view) {
        if (AntiShakeUtils.isInvalidClick(view)) {
            return;
        }
        if(mData.getData().isDiaryGuide()){
            return;
        }
        if (!DataProcessHelper.isUploaded(mData.getData().id, true)){
            return;
        }
        // A comment tap goes through the same entry point as a body tap, but with cmt set to true.
        clickRoot(view.getContext(), true);
    }

    @OnClick(R.id.member_timeline_footer_share_icon)
    void clickShareBtn(View view) {
        if (AntiShakeUtils.isInvalidClick(view)) {
            return;
        }
        if(mData.getData().isDiaryGuide()){
            return;
        }
        IMember member = MemberProvider.getInstance().getMemberByBabyId(mData.getData().baby_id);
        // Falls back to a generic name string when no member matches the event's baby id.
        String name = member!=null ? member.getMDisplayName() :Global.getString(R.string.cap_ta);
        String title = Global.getString(R.string.sbs_album, name);
        // Uses the first cover moment; with no cover moment the cover image is null.
        String coverImg = mData.getData().getCoverMoments().isEmpty() ? null
                : mData.getData().getCoverMoments().get(0).getPicture(ImageLoaderHelper.IMG_WIDTH_SMALL);
        // The share count is pictures plus videos.
        int count = mData.getData().pictures_count + mData.getData().videos_count;
        String urlParam = mData.getData().id;

        // The view's context must implement ActivityTimeHutInterface, or this cast throws.
        ShareManager.shareAlbum((ActivityTimeHutInterface) view.getContext(), title, coverImg, count,urlParam);
    }

    /**
     * Opens the event's detail; cmt is true when the user tapped a comment control.
     */
    abstract void clickRoot(Context context, boolean cmt);
}
