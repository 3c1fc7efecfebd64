/*
 * Shows the likes and comments of one moment, or of one tag when isTag is set, and sends new
 * comments or replies to it. launchActivity puts the id and flag in the intent,
 * getIntentDataInActivityBase reads them back, initActivityBaseView wires the list, likes view and
 * comment bar, and loadDataOnCreate fetches the entries from the moment or tag service. The
 * fetched list is split: likes go to the likes view and the rest to mCmts, which the adapter reads
 * directly. Tapping a row stores replySomeone, which postCmt turns into the reply id; a sent
 * comment is appended to mCmts and announced with a CommentCountChangeEvent.
 */
package com.seltanex.timehut.views.album.albumComment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.seltanex.timehut.R;
import com.seltanex.timehut.app.Global;
import com.seltanex.timehut.base.activity.BaseActivityV2;
import com.seltanex.timehut.helper.DateHelper;
import com.seltanex.timehut.helper.DeviceUtils;
import com.seltanex.timehut.helper.ImageLoader.ImageLoaderHelper;
import com.seltanex.timehut.helper.ResourceUtils;
import com.seltanex.timehut.models.CommentModel;
import com.seltanex.timehut.moment.NMomentFactory;
import com.seltanex.timehut.network.THDataCallback;
import com.seltanex.timehut.repository.provider.UserProvider;
import com.seltanex.timehut.repository.server.factory.ImageTagServiceFactory;
import com.seltanex.timehut.repository.server.factory.NormalServerFactory;
import com.seltanex.timehut.repository.server.model.LikesModel;
import com.seltanex.timehut.repository.server.model.ServerError;
import com.seltanex.timehut.views.album.event.CommentCountChangeEvent;
import com.seltanex.timehut.views.babybook.widget.BabyBookCmtBar;
import com.seltanex.timehut.views.babybook.widget.BabyBookLikesView;
import com.seltanex.timehut.widgets.THToast;
import com.timehut.thcommon.util.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * The likes and comments of a moment or of a tag on a day, with the bar to comment or to answer a
 * comment (tap it).
 */
public class SocialForMomentActivity extends BaseActivityV2 {
    /** The comment type of a moment. */
    private static final int TYPE_MOMENT = 10;

    /**
     * The moment id, or the tag id when isTag is set; an empty value makes loadDataOnCreate close
     * the screen.
     */
    private String mId;
    private boolean isTag;
    /**
     * Backing list of the adapter: only the non-like entries from the server plus comments sent
     * here; refreshList must follow every change to it.
     */
    private final List<CommentModel> mCmts = new ArrayList<>();
    /**
     * The comment being answered, set in replySb and cleared only after a successful send; null
     * means a new comment.
     */
    private CommentModel replySomeone;

    private RecyclerView mRV;
    private View mEmptyLayout;
    private BabyBookLikesView mLikesView;
    private BabyBookCmtBar mCmtBar;

    /**
     * The extra keys "id" and "isTag" must match the ones read in getIntentDataInActivityBase.
     */
    public static void launchActivity(Context context, String id, boolean isTag) {
        Intent intent = new Intent(context, SocialForMomentActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("isTag", isTag);
        context.startActivity(intent);
    }

    @Override
    protected void getIntentDataInActivityBase(Bundle savedInstanceState) {
        mId = getIntent().getStringExtra("id");
        // A missing flag reads as false, so the moment endpoints are used.
        isTag = getIntent().getBooleanExtra("isTag", false);
    }

    @Override
    public int onCreateBase() {
        return R.layout.activity_social_for_moment;
    }

    @Override
    protected void initActivityBaseView() {
        hideActionBar();
        mRV = findViewById(R.id.cmts_rv);
        mEmptyLayout = findViewById(R.id.empty_layout);
        mLikesView = findViewById(R.id.babybook_social_likesView);
        mCmtBar = findViewById(R.id.babybook_social_cmtBar);
        // Both the close button and the blank area outside the panel finish the screen.
        findViewById(R.id.btn_close).setOnClickListener(v -> finish());
        findViewById(R.id.white_space).setOnClickListener(v -> finish());

        mRV.setLayoutManager(new LinearLayoutManager(this));
        mRV.setAdapter(new RecyclerView.Adapter<CmtsHolder>() {
            @NonNull
            @Override
            public CmtsHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                return new CmtsHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.babybook_cmts_item_black, parent, false));
            }

            @Override
            public void onBindViewHolder(@NonNull CmtsHolder holder, int position) {
                // The click listener is set on every bind so that a recycled row answers the
                // comment it now shows, not one it showed before.
                CommentModel cmt = mCmts.get(position);
                holder.setData(cmt, true);
                holder.itemView.setOnClickListener(v -> replySb(cmt));
            }

            @Override
            public int getItemCount() {
                return mCmts.size();
            }
        });
        mLikesView.setAvatarWidth(DeviceUtils.dpToPx(24));
        mCmtBar.showCurrentUserAvatar();
        // The bar hands the typed text to postCmt when the user sends.
        mCmtBar.setCmtBarListener(this::postCmt);
    }

    @Override
    protected void loadDataOnCreate() {
        // Without an id there is nothing to ask the server for, so the screen closes at once.
        if (TextUtils.isEmpty(mId)) {
            finish();
            return;
        }
        THDataCallback<List<CommentModel>> callback = new THDataCallback<List<CommentModel>>() {
            @Override
            public void dataLoadSuccess(int code, List<CommentModel> data) {
                List<LikesModel> likes = new ArrayList<>();
                // Clearing first makes a repeated load replace the rows instead of adding them
                // twice.
                mCmts.clear();
                if (data != null) {
                    for (CommentModel c : data) {
                        // Likes arrive in the same list as comments; for example a response of 2
                        // likes and 3 comments gives the likes view 2 avatars and the list 3 rows.
                        if (c.isTypeLike())
                            likes.add(c.createLike());
                        else
                            mCmts.add(c);
                    }
                }
                mLikesView.setLikesData(likes);
                refreshList();
            }

            @Override
            public void dataLoadFail(int code, ServerError error) {
                // A failed load still refreshes, so the empty layout is shown instead of a blank
                // panel.
                refreshList();
            }
        };
        if (isTag)
            ImageTagServiceFactory.listComments(mId, true, callback);
        else
            NormalServerFactory.listComments(TYPE_MOMENT, mId, true, callback);
    }

    /**
     * Redraws all rows and shows the empty layout exactly when mCmts has no entries.
     */
    private void refreshList() {
        mRV.getAdapter().notifyDataSetChanged();
        mEmptyLayout.setVisibility(mCmts.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /** Own comments cannot be answered; with no relation to show, the target is kept without a prompt. */
    private void replySb(CommentModel cmt) {
        // Tapping one's own comment changes nothing.
        if (cmt.user_id == UserProvider.getUserId())
            return;
        replySomeone = cmt;
        String relation = cmt.getRelationship();
        // replySomeone is stored either way, but postCmt only uses its id while the bar reports a
        // reply prompt through hasReplySB.
        if (!TextUtils.isEmpty(relation)) {
            mCmtBar.setReplySB(Global.getString(R.string.replyBaby_to, relation));
            mCmtBar.requestFocus4Edit(0);
        }
    }

    private void postCmt(String text) {
        // The trim check also rejects text made only of spaces, e.g. "   " trims to "" and shows
        // the empty-content toast.
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(text.trim())) {
            THToast.show(R.string.prompt_content_empty);
            return;
        }
        // Both checks run before the send button is disabled, so an early return never leaves it
        // off.
        if (!NetworkUtils.isNetAvailable()) {
            THToast.show(R.string.prompt_network_off);
            return;
        }
        // A reply sent after the prompt was cleared goes out as a new comment.
        long replyTo = replySomeone != null && mCmtBar.hasReplySB() ? replySomeone.id : 0;
        // The button stays disabled until the server answers; both callback branches turn it back
        // on, which blocks a second send of the same text meanwhile.
        mCmtBar.setSendBtnEnable(false);
        THDataCallback<CommentModel> callback = new THDataCallback<CommentModel>() {
            @Override
            public void dataLoadSuccess(int code, CommentModel data) {
                mCmtBar.setSendBtnEnable(true);
                mCmtBar.resetAfterSend();
                replySomeone = null;
                mCmts.add(data);
                refreshList();
                // The new comment is the last row, at index size minus one.
                mRV.scrollToPosition(mCmts.size() - 1);
                // The first argument is 1 for a tag and 0 for a moment; the last is the change in
                // the comment count.
                EventBus.getDefault().post(new CommentCountChangeEvent(isTag ? 1 : 0, mId, 1));
            }

            @Override
            public void dataLoadFail(int code, ServerError error) {
                // On failure replySomeone is kept, so sending again still targets the same comment
                // if the prompt remains.
                mCmtBar.setSendBtnEnable(true);
                THToast.show(R.string.apply_request_failed);
            }
        };
        if (isTag)
            ImageTagServiceFactory.postTagCmt(mId, text, replyTo, callback);
        else
            NMomentFactory.getInstance().postMomentCmt(mId, text, replyTo, callback);
    }

    @Override
    public void onBackPressed() {
        // The comment bar decides whether back may leave; when it returns false the press is
        // consumed here.
        if (mCmtBar.isCanBack())
            super.onBackPressed();
    }

    /**
     * A comment row: avatar, name, time and the text, an answer with a bold coloured "reply to"
     * prefix. whiteMode picks dark text for a light panel.
     */
    public static class CmtsHolder extends RecyclerView.ViewHolder {
        private final ImageView mAvatarIv;
        private final TextView mNameTv;
        private final TextView mContentTv;
        private final TextView mTimeTv;

        public CmtsHolder(View itemView) {
            super(itemView);
            mAvatarIv = itemView.findViewById(R.id.babybook_cmts_item_avatar_iv);
            mNameTv = itemView.findViewById(R.id.babybook_cmts_item_name_tv);
            mContentTv = itemView.findViewById(R.id.babybook_cmts_item_cmt_tv);
            mTimeTv = itemView.findViewById(R.id.babybook_cmts_item_time_tv);
        }

        public void setData(CommentModel data, boolean whiteMode) {
            if (TextUtils.isEmpty(data.profile_picture))
                mAvatarIv.setImageResource(R.drawable.avatar_male);
            else
                ImageLoaderHelper.getInstance().showCircle(data.profile_picture, mAvatarIv);
            mNameTv.setText(data.display_name);
            // A comment without a creation time shows no time.
            mTimeTv.setText(data.created_at != null ? DateHelper.getDistanceNowTime(data.created_at.getTime()) : null);
            mNameTv.setTextColor(ResourceUtils.getColorResource(whiteMode ? R.color.timehut_txt_darkGray : R.color.hint));
            mContentTv.setTextColor(ResourceUtils.getColorResource(whiteMode ? R.color.timehut_txt_darkGray : android.R.color.white));
            if (TextUtils.isEmpty(data.getReply())) {
                mContentTv.setText(data.content);
            } else {
                // The trailing space separates the prefix from the text; both spans cover 0 to
                // prefix.length, so with a 10-character prefix only characters 0 to 9 are coloured
                // and bold.
                String prefix = Global.getString(R.string.replyBaby_to, data.getReply()) + " ";
                SpannableString ss = new SpannableString(prefix + data.content);
                ss.setSpan(new ForegroundColorSpan(ResourceUtils.getColorResource(R.color.reply_text_color)), 0, prefix.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                ss.setSpan(new StyleSpan(Typeface.BOLD), 0, prefix.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                mContentTv.setText(ss);
            }
        }
    }
}
