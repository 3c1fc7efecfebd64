/*
 * Binds the base timeline holder's header and footer views to its fields and attaches click
 * listeners. The comment text and comment icon both call clickCmtBtn, the like text and like icon
 * both call clickLikeBtn, and the share icon calls clickShareBtn. Every view that carries a
 * listener is kept in a field, so unbind can detach it and drop the reference. Each lookup
 * requires the id to be present in the row layout, so each row layout must contain all these
 * views.
 */
package com.seltanex.timehut.views.familytree.memberlist.rv;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.timehut.R;

public class MemberTimelineEventVH_ViewBinding implements Unbinder {
    private MemberTimelineEventVH target;

    private View cmtTvView;
    private View likeTvView;
    private View likeIconView;
    private View cmtIconView;
    private View shareIconView;

    public MemberTimelineEventVH_ViewBinding(final MemberTimelineEventVH target, View source) {
        this.target = target;

        target.mHeader = Utils.findRequiredViewAsType(source, R.id.member_timeline_event_header_root, "field 'mHeader'", ViewGroup.class);
        target.leftDivider = Utils.findRequiredView(source, R.id.member_timeline_event_header_left_divider, "field 'leftDivider'");
        target.mTitleTV = Utils.findRequiredViewAsType(source, R.id.member_timeline_event_header_title_tv, "field 'mTitleTV'", TextView.class);
        target.mSubTitleTV = Utils.findRequiredViewAsType(source, R.id.member_timeline_event_header_sub_title_tv, "field 'mSubTitleTV'", TextView.class);
        target.mAuthorTV = Utils.findRequiredViewAsType(source, R.id.member_timeline_event_header_author_tv, "field 'mAuthorTV'", TextView.class);
        // One lookup serves both the mCmtTV field and the click listener; the view is then cast to
        // TextView for the field.
        cmtTvView = Utils.findRequiredView(source, R.id.member_timeline_footer_cmt_tv, "field 'mCmtTV' and method 'clickCmtBtn'");
        target.mCmtTV = Utils.castView(cmtTvView, R.id.member_timeline_footer_cmt_tv, "field 'mCmtTV'", TextView.class);
        cmtTvView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickCmtBtn(v);
            }
        });
        likeTvView = Utils.findRequiredView(source, R.id.member_timeline_footer_like_tv, "field 'mLikeTV' and method 'clickLikeBtn'");
        target.mLikeTV = Utils.castView(likeTvView, R.id.member_timeline_footer_like_tv, "field 'mLikeTV'", TextView.class);
        likeTvView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickLikeBtn(v);
            }
        });
        likeIconView = Utils.findRequiredView(source, R.id.member_timeline_footer_like_icon, "field 'mLikeIV' and method 'clickLikeBtn'");
        target.mLikeIV = Utils.castView(likeIconView, R.id.member_timeline_footer_like_icon, "field 'mLikeIV'", ImageView.class);
        likeIconView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickLikeBtn(v);
            }
        });
        // The comment and share icons get only listeners, with no field on the holder.
        cmtIconView = Utils.findRequiredView(source, R.id.member_timeline_footer_cmt_icon, "method 'clickCmtBtn'");
        cmtIconView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickCmtBtn(v);
            }
        });
        shareIconView = Utils.findRequiredView(source, R.id.member_timeline_footer_share_icon, "method 'clickShareBtn'");
        shareIconView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickShareBtn(v);
            }
        });
    }

    @Override
    public void unbind() {
        MemberTimelineEventVH target = this.target;
        // A second unbind throws here, because the first one nulled the target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mHeader = null;
        target.leftDivider = null;
        target.mTitleTV = null;
        target.mSubTitleTV = null;
        target.mAuthorTV = null;
        target.mCmtTV = null;
        target.mLikeTV = null;
        target.mLikeIV = null;

        // Listeners are detached before the view references are dropped, so detached row views no
        // longer call back into the holder.
        cmtTvView.setOnClickListener(null);
        cmtTvView = null;
        likeTvView.setOnClickListener(null);
        likeTvView = null;
        likeIconView.setOnClickListener(null);
        likeIconView = null;
        cmtIconView.setOnClickListener(null);
        cmtIconView = null;
        shareIconView.setOnClickListener(null);
        shareIconView = null;
    }
}
