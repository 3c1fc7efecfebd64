/*
 * Shows a panel listing the comments and likes on a moment, or on an image tag when isTagMode is
 * set, and lets the user post a comment or reply to one. initView binds the views, builds the
 * adapter and comment bar, then calls loadCmtData, whose success callback refreshData splits the
 * server list into likes and plain comments. Sending goes from the comment bar listener to a
 * server post, and its success callback runs refreshCmt to append the new comment locally.
 * momentId and whiteMode are read inside initView, so showDialog sets them before show.
 * replySomeone holds the reply target from clickCmtItem until the next successful post.
 */
package com.seltanex.timehut.views.pig2019.comment;

import android.animation.ValueAnimator;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.seltanex.timehut.R;
import com.seltanex.timehut.app.Global;
import com.seltanex.timehut.base.BaseDialog;
import com.seltanex.timehut.base.BaseHolder;
import com.seltanex.timehut.base.activity.ActivityBase;
import com.seltanex.timehut.base.activity.BaseActivityV2;
import com.seltanex.timehut.helper.DateHelper;
import com.seltanex.timehut.helper.DeviceUtils;
import com.seltanex.timehut.helper.ImageLoader.ImageLoaderHelper;
import com.seltanex.timehut.helper.ResourceUtils;
import com.seltanex.timehut.models.CommentModel;
import com.seltanex.timehut.moment.NMomentFactory;
import com.seltanex.timehut.network.THDataCallback;
import com.seltanex.timehut.repository.provider.UserProvider;
import com.seltanex.timehut.repository.server.factory.BabybookHomeService;
import com.seltanex.timehut.repository.server.factory.ImageTagServiceFactory;
import com.seltanex.timehut.repository.server.factory.NormalServerFactory;
import com.seltanex.timehut.repository.server.model.LikesModel;
import com.seltanex.timehut.repository.server.model.ServerError;
import com.seltanex.timehut.views.album.albumComment.SocialForMomentActivity;
import com.seltanex.timehut.views.album.event.CommentCountChangeEvent;
import com.seltanex.timehut.views.album.event.ShowNAlbumBigPhotoEvent;
import com.seltanex.timehut.views.babybook.widget.BabyBookCmtBar;
import com.seltanex.timehut.views.babybook.widget.BabyBookLikesView;
import com.seltanex.timehut.views.milestone.base.BaseRecyclerAdapter;
import com.seltanex.timehut.widgets.THToast;
import com.timehut.thcommon.thread.ThreadHelper;
import com.timehut.thcommon.util.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

import velvenor.freedom.tools.KeyboardUtil;

import org.greenrobot.eventbus.EventBus;

public class CommentDialog extends BaseDialog {

    @BindView(R.id.babybook_social_cmtBar)
    BabyBookCmtBar mCmtBar;
    @BindView(R.id.cmts_rv)
    RecyclerView mRV;
    @BindView(R.id.empty_layout)
    LinearLayout emptyLayout;
    @BindView(R.id.cmtRoot)
    LinearLayout mCmtRoot;
    @BindView(R.id.white_space)
    View whiteSpace;
    @BindView(R.id.babybook_social_likesView)
    BabyBookLikesView mLikesView;
    @BindView(R.id.title_tv)
    TextView titleTv;
    @BindView(R.id.empty_tv)
    TextView emptyTv;
    @BindView(R.id.empty_iv)
    ImageView emptyIcon;
    @BindView(R.id.btn_close)
    ImageView closeBtn;

    /**
     * Created in initView with the whiteMode value at that moment; later changes to whiteMode do
     * not restyle the rows.
     */
    CmtsAdapter mAdapter;

    /**
     * Comment being replied to; its id is sent as the reply target, and 0 is sent when this is
     * null.
     */
    private CommentModel replySomeone;

    /**
     * Holds non-like comments only, in server order, with newly posted comments appended; its size
     * is the count written back after a moment post.
     */
    List<CommentModel> mCmtsList;
    /**
     * Rebuilt from the like entries on every non-empty refreshData.
     */
    private BabybookHomeService.BabybookLikesModel mLikeModel;

    String momentId;
    private long babyId;

    private String tagId;
    /**
     * When true, loading and posting go through ImageTagServiceFactory with tagId instead of the
     * moment calls.
     */
    private boolean isTagMode;
    private boolean isBacking = false;
    /**
     * Chooses between the white palette and the black-style bar with the black_60_top_corner_10
     * background, both in refreshMode and in each row.
     */
    private boolean whiteMode;

    public void setMomentId(String momentId) {
        this.momentId = momentId;
    }

    public void setWhiteMode(boolean whiteMode) {
        this.whiteMode = whiteMode;
    }

    /**
     * This variant makes the dialog non-cancelable, so the back key does not close it and closing
     * goes through onClick.
     */
    public static void showDialog(FragmentManager fm, String id) {
        CommentDialog dialog = new CommentDialog();
        dialog.setMomentId(id);
        dialog.setCancelable(false);
        dialog.show(fm);
    }

    public static void showDialog(FragmentManager fm, String id, boolean whiteMode) {
        CommentDialog dialog = new CommentDialog();
        dialog.setMomentId(id);
        dialog.setWhiteMode(whiteMode);
        dialog.show(fm);
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        // Passes the full screen width and half the screen height to the base dialog, e.g. 1080 by
        // 960 on a 1080x1920 screen; onStart later sets the window params to MATCH_PARENT.
        setCustomWidthAndHeight(DeviceUtils.screenWPixels, DeviceUtils.screenHPixels / 2);
        ButterKnife.bind(this, view);

        mRV.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new CmtsAdapter(whiteMode);
        mAdapter.setOnItemClickListener((position, data) -> clickCmtItem(data));
        mRV.setAdapter(mAdapter);
        mLikesView.setAvatarWidth(DeviceUtils.dpToPx(24));
        mLikesView.setIconWidth(DeviceUtils.dpToPx(20));
        // Must run after ButterKnife.bind, because it styles the bound views.
        refreshMode();
        this.mCmtBar.setAvatar(UserProvider.getUser().profile_picture);

        mCmtBar.mEmojiBtnListener = () -> mCmtBar.requestFocus4Edit(0);
        // Pads the bottom of the panel by the keyboard height plus 50 dp while the emoji panel is
        // open, and by 55 dp otherwise, so the bar does not cover the list.
        mCmtBar.mEmojiStateListener = isEmojiShow -> {
            if (isEmojiShow) {
                mCmtRoot.setPadding(0, 0, 0, KeyboardUtil.getKeyboardHeight() + DeviceUtils.dpToPx(50));
            } else {
                mCmtRoot.setPadding(0, 0, 0, DeviceUtils.dpToPx(55));
            }
        };

        // Blank or whitespace-only text only shows a toast, and going offline stops the send;
        // otherwise the send button stays disabled until a callback re-enables it, either through
        // refreshCmt or in dataLoadFail, so one tap cannot post twice.
        mCmtBar.setCmtBarListener(text -> {
            if (!TextUtils.isEmpty(text) && !TextUtils.isEmpty(text.trim())) {
                if (!NetworkUtils.isNetAvailable()) {
                    THToast.show(R.string.prompt_network_off);
                    return;
                }

                mCmtBar.setSendBtnEnable(false);
                if (isTagMode) {
                    ImageTagServiceFactory.postTagCmt(tagId, text, null == replySomeone ? 0 : replySomeone.id, new THDataCallback<CommentModel>() {
                        @Override
                        public void dataLoadSuccess(int code, CommentModel data) {
                            refreshCmt(data);
                        }

                        @Override
                        public void dataLoadFail(int code, ServerError error) {
                            THToast.show(R.string.apply_request_failed);
                            mCmtBar.setSendBtnEnable(true);
                        }
                    });
                } else {
                    NMomentFactory.getInstance().postMomentCmt(momentId, text, null == replySomeone ? 0 : replySomeone.id, new THDataCallback<CommentModel>() {
                        @Override
                        public void dataLoadSuccess(int code, CommentModel data) {
                            refreshCmt(data);
                            // refreshCmt has already appended the new comment, so the size passed
                            // here includes it; the lambda reads mCmtsList when it runs on the
                            // minor thread, not when it is queued.
                            ThreadHelper.runOnMinorThread(
                                    () -> NMomentFactory.getInstance().updateCmtState(null, momentId, null == mCmtsList ? 0 : mCmtsList.size()));
                        }

                        @Override
                        public void dataLoadFail(int code, ServerError error) {
                            THToast.show(R.string.apply_request_failed);
                            mCmtBar.setSendBtnEnable(true);
                        }
                    });
                }
            } else {
                THToast.show(R.string.prompt_content_empty);
            }
        });

        // Loading and the slide-in animation run only when there is an id to load for.
        if (TextUtils.isEmpty(momentId) && TextUtils.isEmpty(tagId)) {

        } else {
            loadCmtData();
            // Slide the comment panel up from the bottom once it has been laid out
            getDialog().getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @SuppressWarnings("deprecation")
                @Override
                public void onGlobalLayout() {
                    // The listener removes itself first, so the slide-in runs once and not on
                    // every later layout pass.
                    getDialog().getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(this);

                    // The panel starts shifted down by its own height and animates back to 0 over
                    // 250 ms, e.g. from 800 px to 0.
                    int viewH = mCmtRoot.getHeight();
                    mCmtRoot.setTranslationY(viewH);
                    ValueAnimator va = ValueAnimator.ofInt(viewH, 0);
                    va.setDuration(250);
                    va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            int y = (int) animation.getAnimatedValue();
                            mCmtRoot.setTranslationY(y);
                        }
                    });
                    va.start();
                }
            });
        }
    }

    /**
     * White mode gives a white panel with dark gray text and black close and empty icons; the
     * other branch keeps the layout's text colors and only restyles the bar, the outer space and
     * the panel background.
     */
    private void refreshMode() {
        if (whiteMode) {
            whiteSpace.setBackgroundResource(R.color.black_30);
            mCmtRoot.setBackgroundResource(android.R.color.white);
            titleTv.setTextColor(ResourceUtils.getColorResource(R.color.timehut_txt_darkGray));
            emptyTv.setTextColor(ResourceUtils.getColorResource(R.color.timehut_txt_darkGray));
            closeBtn.setImageResource(R.drawable.close_black);
            emptyIcon.setImageResource(R.drawable.icon_no_comments);
        } else {
            mCmtBar.setBlackStyle();
            whiteSpace.setBackgroundResource(R.color.transparent);
            mCmtRoot.setBackgroundResource(R.drawable.black_60_top_corner_10);
        }
    }

    private void showLikesInfo(BabybookHomeService.BabybookLikesModel model) {
        this.mLikesView.setLikesData(model.list);
    }

    private void showCmtsInfo(List<CommentModel> cmtList) {
        mAdapter.setData(cmtList);
    }

    public void clearReplySomeone() {
        this.replySomeone = null;
    }

    /**
     * Runs after a successful post: it clears the input, appends the comment, re-enables send,
     * hides the empty view and drops the reply target.
     */
    final void refreshCmt(CommentModel model) {
        mCmtBar.clearContent();
        if (this.mCmtsList != null) {
            mCmtsList.add(model);
        } else {
            // An anonymous ArrayList subclass whose initializer block adds the single posted
            // comment.
            mCmtsList = new ArrayList<CommentModel>() {
                {
                    add(model);
                }
            };
        }
        showCmtsInfo(mCmtsList);
        this.mCmtBar.setSendBtnEnable(true);
        this.emptyLayout.setVisibility(View.GONE);
        clearReplySomeone();

        // The event is keyed by momentId, or by tagId when momentId is empty.
        EventBus.getDefault().post(new CommentCountChangeEvent(0, !TextUtils.isEmpty(momentId) ? momentId : tagId, 1));
    }

    /**
     * Both failure callbacks do nothing, so the panel keeps whatever it showed before.
     */
    private void loadCmtData() {
        if (isTagMode) {
            ImageTagServiceFactory.listComments(tagId, true, new THDataCallback<List<CommentModel>>() {
                @Override
                public void dataLoadSuccess(int code, List<CommentModel> data) {
                    refreshData(data);
                }

                @Override
                public void dataLoadFail(int code, ServerError error) {

                }
            });
        } else {
            NormalServerFactory.listComments(10, momentId, true, new THDataCallback<List<CommentModel>>() {
                @Override
                public void dataLoadSuccess(int code, List<CommentModel> data) {
                    refreshData(data);
                }

                @Override
                public void dataLoadFail(int code, ServerError error) {

                }
            });
        }
    }

    /**
     * A null or empty result shows the empty view, focuses the edit field and returns, leaving
     * mCmtsList and the likes view unchanged.
     */
    private void refreshData(List<CommentModel> listCmt) {
        if (null == listCmt || listCmt.size() < 1) {
            this.emptyLayout.setVisibility(View.VISIBLE);
            mCmtBar.requestFocus4Edit(0);
            return;
        }

        List<LikesModel> likeLsit = new ArrayList<>();
        if (this.mCmtsList == null) {
            this.mCmtsList = new ArrayList<>();
        }
        // Cleared so that a reload replaces the comments instead of appending to them.
        this.mCmtsList.clear();
        // Likes come back in the same list as comments; split them apart
        for (CommentModel cmt : listCmt) {
            if (cmt.isTypeLike()) {
                likeLsit.add(cmt.createLike());
            } else {
                this.mCmtsList.add(cmt);
            }
        }

        this.mLikeModel = new BabybookHomeService.BabybookLikesModel(null, likeLsit, false);
        showLikesInfo(mLikeModel);

        showCmtsInfo(mCmtsList);

        // The empty state depends on comments alone, e.g. a result of 3 likes and 0 comments shows
        // the likes row and the empty view together.
        emptyLayout.setVisibility(this.mCmtsList.size() > 0 ? View.GONE : View.VISIBLE);
    }

    /**
     * Taps on null data or on the user's own comment are ignored.
     */
    private void clickCmtItem(CommentModel data) {
        if (null == data) {
            return;
        }

        if (data.user_id == UserProvider.getUserId()) {
            return;
        }

        // If the bar is empty or shows no reply label, any earlier reply target is dropped.
        if (TextUtils.isEmpty(this.mCmtBar.getText()) || !this.mCmtBar.hasReplySB()) {
            clearReplySomeone();
        }

        // Tapping the current reply target again keeps the existing state.
        if (null != this.replySomeone && data.id == replySomeone.id) {
            return;
        }

        this.replySomeone = data;

        // When the relationship is empty, replySomeone is still set but no label is shown, so the
        // next tap clears it through the hasReplySB check.
        String reply = data.getRelationship();
        if (!TextUtils.isEmpty(reply)) {
            this.mCmtBar.setReplySB(Global.getString(R.string.replyBaby_to, reply));
            this.mCmtBar.requestFocus4Edit(0);
        }
    }

    @Override
    public int getLayoutInflate() {
        return R.layout.activity_social_for_moment;
    }

    /**
     * The close button and the outer white_space share one handler: it posts
     * ShowNAlbumBigPhotoEvent, hides the keyboard through whichever base activity hosts the
     * dialog, then dismisses.
     */
    @OnClick({R.id.btn_close, R.id.white_space})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_close:
            case R.id.white_space:
                EventBus.getDefault().post(new ShowNAlbumBigPhotoEvent());
                if (getActivity() instanceof BaseActivityV2) {
                    ((BaseActivityV2) getActivity()).hideSoftInput(mCmtBar.getEditText());
                } else if (getActivity() instanceof ActivityBase) {
                    ((ActivityBase) getActivity()).hideSoftInput(mCmtBar.getEditText());
                }
                // dismissAllowingStateLoss lets the dialog close even after the activity has saved
                // its state.
                dismissAllowingStateLoss();
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // Outside touches do not cancel the dialog, so leaving goes through the close handler and
        // its event.
        getDialog().setCanceledOnTouchOutside(false);
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Makes the dialog window fill the screen in both directions.
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
    }

    /**
     * Fills one comment row: a circular avatar or a default avatar, name, content and a time
     * relative to now.
     */
    public static class CmtsHolder extends BaseHolder {
        @BindView(R.id.babybook_cmts_item_avatar_iv)
        ImageView mAvatarIv;
        @BindView(R.id.babybook_cmts_item_cmt_tv)
        TextView mContentTv;
        @BindView(R.id.babybook_cmts_item_time_tv)
        TextView mTimeTv;
        @BindView(R.id.babybook_cmts_item_name_tv)
        TextView mNameTv;

        public CmtsHolder(View itemView) {
            super(itemView);
        }

        public void setData(CommentModel data, boolean whiteMode) {
            // A null comment leaves the row showing whatever it was last bound to.
            if (null == data) {
                return;
            }

            if (TextUtils.isEmpty(data.profile_picture)) {
                this.mAvatarIv.setImageResource(R.drawable.avatar_male);
            } else {
                ImageLoaderHelper.getInstance().showCircle(data.profile_picture, this.mAvatarIv);
            }
            mNameTv.setText(data.display_name);
            mContentTv.setText(data.content);
            mTimeTv.setText(DateHelper.getDistanceNowTime(data.created_at.getTime()));

            // Name and content colors are set on every bind, because a recycled row may have held
            // other colors.
            mNameTv.setTextColor(ResourceUtils.getColorResource(whiteMode ? R.color.timehut_txt_darkGray : R.color.hint));
            mContentTv.setTextColor(ResourceUtils.getColorResource(whiteMode ? R.color.timehut_txt_darkGray : android.R.color.white));
            // Without a reply the content is shown as it is; with one it is prefixed with the
            // formatted reply-to label.
            if (TextUtils.isEmpty(data.getReply())) {
                mContentTv.setText(data.content);
            } else {
                String relation = Global.getString(R.string.replyBaby_to, data.getReply());
                // The trailing space is part of the prefix, so both spans cover it, e.g. a
                // 9-character label gives spans over [0, 10) and the content starts at index 10.
                relation = relation + " ";
                String cmtStr = relation + data.content;
                SpannableString ss = new SpannableString(cmtStr);
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(ResourceUtils.getColorResource(R.color.reply_text_color));
                ss.setSpan(colorSpan, 0, relation.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
                ss.setSpan(boldSpan, 0, relation.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                mContentTv.setText(ss);
            }
        }
    }

    /**
     * Every row uses the babybook_cmts_item_black layout, and row colors follow the whiteMode
     * passed at construction; onCreate and onBind use SocialForMomentActivity.CmtsHolder.
     */
    private static class CmtsAdapter extends BaseRecyclerAdapter<CommentModel> {
        boolean whiteMode;

        public CmtsAdapter(boolean isWhiteMode) {
            whiteMode = isWhiteMode;
        }

        @Override
        public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.babybook_cmts_item_black, parent, false);
            return new SocialForMomentActivity.CmtsHolder(view);
        }

        @Override
        public void onBind(RecyclerView.ViewHolder holder, int position, CommentModel data) {
            ((SocialForMomentActivity.CmtsHolder) holder).setData(data, whiteMode);
        }
    }
}
