/*
 * Builds the read-mode footer under a diary: a post line from time and relation, a like count, and
 * one inflated row per comment. Each bind rebuilds the comment rows from scratch. The click
 * listeners only post EventBus events, so replying and commenting are left to whichever screen
 * subscribes to ClickCmtsEvent and ReplyCmtsEvent. The focus and destroy hooks are empty.
 */
package com.seltanex.timehut.widgets.RichEditor.rv.viewholder;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.seltanex.timehut.R;
import com.seltanex.timehut.helper.DateHelper;
import com.seltanex.timehut.helper.ImageLoader.ImageLoaderHelper;
import com.seltanex.timehut.models.CommentModel;
import com.seltanex.timehut.views.diary.events.ClickCmtsEvent;
import com.seltanex.timehut.views.diary.events.ReplyCmtsEvent;
import com.seltanex.timehut.widgets.RichEditor.rv.data.RichFooterDataModel;

import org.greenrobot.eventbus.EventBus;

import java.util.Date;

/**
 * Likes and comments under a diary being read. Tapping a comment asks the screen to reply to it
 * (ReplyCmtsEvent); tapping "write a comment" asks it to open the comment bar (ClickCmtsEvent).
 */
public class RichSocialFooterViewHolder extends RichBaseViewHolder<RichFooterDataModel> {
    private final TextView mPostTV;
    private final TextView mLikesTV;
    private final ViewGroup mCmtsLayout;

    public RichSocialFooterViewHolder(View itemView) {
        super(itemView);
        mPostTV = itemView.findViewById(R.id.rich_footer_postTV);
        mLikesTV = itemView.findViewById(R.id.rich_footer_likesTV);
        mCmtsLayout = itemView.findViewById(R.id.rich_footer_cmtsLayout);
        itemView.findViewById(R.id.rich_footer_cmtBtn).setOnClickListener(v -> EventBus.getDefault().post(new ClickCmtsEvent()));
    }

    @Override
    public void bindData(RichFooterDataModel data, boolean isEditMode) {
        super.bindData(data, isEditMode);
        // postAt is read as epoch milliseconds. Zero or less gives an empty time, so with a
        // relation set the line is just the relation followed by two spaces.
        String post = data.postAt > 0 ? DateHelper.prettifyDate(new Date(data.postAt)) : "";
        if (!TextUtils.isEmpty(data.relation)) {
            post = data.relation + "  " + post;
        }
        mPostTV.setText(post);

        // A missing like model or list counts as zero likes, which hides the count line entirely.
        int likes = data.mLikeModel != null && data.mLikeModel.list != null ? data.mLikeModel.list.size() : 0;
        mLikesTV.setText(itemView.getContext().getString(R.string.widgets_likes_count, likes));
        mLikesTV.setVisibility(likes > 0 ? View.VISIBLE : View.GONE);

        // Rows from the earlier bind are removed first because the holder is reused; without this,
        // comments would pile up on every bind. A null comment list leaves the layout empty.
        mCmtsLayout.removeAllViews();
        if (data.cmtsModel == null) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(itemView.getContext());
        for (CommentModel cmt : data.cmtsModel) {
            // The row is inflated against the layout but not attached, so it takes its layout
            // params from it; addView below attaches it.
            View row = inflater.inflate(R.layout.rich_footer_cmt_item, mCmtsLayout, false);
            ImageView avatarIV = row.findViewById(R.id.rich_footer_cmt_avatarIV);
            // A comment without a picture URL shows the default avatar.
            if (TextUtils.isEmpty(cmt.profile_picture)) {
                avatarIV.setImageResource(R.drawable.avatar_male);
            } else {
                ImageLoaderHelper.getInstance().showCircle(cmt.profile_picture, avatarIV);
            }
            ((TextView) row.findViewById(R.id.rich_footer_cmt_nameTV)).setText(cmt.display_name);
            // A reply prefixes the content with the formatted reply-to text and a single space.
            String content = TextUtils.isEmpty(cmt.getReply()) ? cmt.content
                    : itemView.getContext().getString(R.string.replyBaby_to, cmt.getReply()) + " " + cmt.content;
            ((TextView) row.findViewById(R.id.rich_footer_cmt_contentTV)).setText(content);
            ((TextView) row.findViewById(R.id.rich_footer_cmt_timeTV)).setText(
                    cmt.created_at != null ? DateHelper.getDistanceNowTime(cmt.created_at.getTime()) : null);
            // Each lambda keeps its own loop comment, so a tap reports the comment of that row.
            row.setOnClickListener(v -> EventBus.getDefault().post(new ReplyCmtsEvent(cmt)));
            mCmtsLayout.addView(row);
        }
    }

    @Override
    public void clearFocus() {
    }

    @Override
    public void requestFocus() {
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
    }

    @Override
    public void onDestroy() {
    }
}
