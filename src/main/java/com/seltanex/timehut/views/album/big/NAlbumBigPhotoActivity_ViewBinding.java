/*
 * Connects the big-photo activity to its layout. The constructor looks up each view by id, stores
 * it in the activity's fields, and wires clicks on nine views to the activity's handler methods.
 * unbind undoes all of it and may run only once per binding. The nine clickable views are also
 * kept in this object's own fields, because unbind needs them to remove listeners after the
 * activity's fields have been cleared. Construction must happen after the activity's layout is in
 * place, since every lookup is required and throws when a view is absent.
 */
package com.seltanex.timehut.views.album.big;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.timehut.R;

public class NAlbumBigPhotoActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind uses null here to detect a second call.
   */
  private NAlbumBigPhotoActivity target;

  /**
   * Kept only so unbind can detach the listeners; four of these views (back, both like buttons,
   * comment, share) have no field in the activity at all.
   */
  private View descTvView;
  private View descMoreBtnView;
  private View tagBtnView;
  private View menuBtnView;
  private View backBtnView;
  private View socialLikeBtnView;
  private View likeDialogLikeBtnView;
  private View socialCmtBtnView;
  private View socialShareBtnView;

  public NAlbumBigPhotoActivity_ViewBinding(NAlbumBigPhotoActivity target) {
    // Uses the window's decor view as root, so every id below is searched across the whole window
    // content.
    this(target, target.getWindow().getDecorView());
  }

  public NAlbumBigPhotoActivity_ViewBinding(final NAlbumBigPhotoActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing from source or the view is not of the
    // given class; the quoted text names the field in that error message.
    target.flRootView = Utils.findRequiredViewAsType(source, R.id.fl_root_view, "field 'flRootView'", ConstraintLayout.class);
    target.mFakeRoot = Utils.findRequiredViewAsType(source, R.id.album_big_photo_fake_root, "field 'mFakeRoot'", ViewGroup.class);
    target.mFakeIV = Utils.findRequiredViewAsType(source, R.id.album_big_photo_fake_iv, "field 'mFakeIV'", ImageView.class);
    target.mShowNextDayBar = Utils.findRequiredViewAsType(source, R.id.album_big_photo_show_next_day_bar, "field 'mShowNextDayBar'", ViewGroup.class);
    // Both progress views are stored as plain View without a cast, so any view type under these
    // ids is accepted.
    target.mShowNextDayPb = Utils.findRequiredView(source, R.id.album_big_photo_show_next_day_pb, "field 'mShowNextDayPb'");
    target.mShowNextDayTv = Utils.findRequiredViewAsType(source, R.id.album_big_photo_show_next_day_tv, "field 'mShowNextDayTv'", TextView.class);
    target.mShowPreviousDayBar = Utils.findRequiredViewAsType(source, R.id.album_big_photo_show_previous_day_bar, "field 'mShowPreviousDayBar'", ViewGroup.class);
    target.mShowPreviousPb = Utils.findRequiredView(source, R.id.album_big_photo_show_previous_day_pb, "field 'mShowPreviousPb'");
    target.mShowPreviousTv = Utils.findRequiredViewAsType(source, R.id.album_big_photo_show_previous_day_tv, "field 'mShowPreviousTv'", TextView.class);
    target.mVP = Utils.findRequiredViewAsType(source, R.id.album_big_photo_vp, "field 'mVP'", AlbumBigPhotoViewPager.class);
    target.mTitleTV = Utils.findRequiredViewAsType(source, R.id.album_big_photo_title_tv, "field 'mTitleTV'", TextView.class);
    target.mSubTitleTV = Utils.findRequiredViewAsType(source, R.id.album_big_photo_subtitle_tv, "field 'mSubTitleTV'", TextView.class);
    target.mDescRoot = Utils.findRequiredViewAsType(source, R.id.album_big_photo_desc_tv_root, "field 'mDescRoot'", ViewGroup.class);
    // The view is looked up once and then cast, so the same instance serves both the field and the
    // click listener; the message names both uses because either fails if the id is missing.
    view = Utils.findRequiredView(source, R.id.album_big_photo_desc_tv, "field 'mDescTV' and method 'clickDesc'");
    target.mDescTV = Utils.castView(view, R.id.album_big_photo_desc_tv, "field 'mDescTV'", TextView.class);
    descTvView = view;
    // DebouncingOnClickListener ignores a click that follows another click on any such listener
    // before the next frame, so a fast double tap runs the handler once. The listener captures
    // target, which is why unbind removes it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickDesc();
      }
    });
    view = Utils.findRequiredView(source, R.id.album_big_photo_desc_more_btn, "field 'mDescMoreBtn' and method 'clickDescMoreView'");
    target.mDescMoreBtn = Utils.castView(view, R.id.album_big_photo_desc_more_btn, "field 'mDescMoreBtn'", TextView.class);
    descMoreBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // This handler and several others receive the clicked view, while clickDesc, clickTagBtn,
        // clickBack and clickCmtsBtn get no argument.
        target.clickDescMoreView(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.album_big_photo_tag_btn, "field 'mTagBtn' and method 'clickTagBtn'");
    target.mTagBtn = Utils.castView(view, R.id.album_big_photo_tag_btn, "field 'mTagBtn'", ImageView.class);
    tagBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickTagBtn();
      }
    });
    view = Utils.findRequiredView(source, R.id.album_big_photo_menu_btn, "field 'mMoreBtn' and method 'clickMenuBtn'");
    target.mMoreBtn = Utils.castView(view, R.id.album_big_photo_menu_btn, "field 'mMoreBtn'", ImageView.class);
    menuBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickMenuBtn(p0);
      }
    });
    target.mSocialBar = Utils.findRequiredViewAsType(source, R.id.social_layout, "field 'mSocialBar'", ViewGroup.class);
    target.tagListView = Utils.findRequiredViewAsType(source, R.id.view_tag, "field 'tagListView'", RecyclerView.class);
    target.mCmtIv = Utils.findRequiredViewAsType(source, R.id.babybook_social_cmt_iv, "field 'mCmtIv'", ImageView.class);
    target.mLikeIV = Utils.findRequiredViewAsType(source, R.id.babybook_social_like_iv, "field 'mLikeIV'", ImageView.class);
    target.mLikeTV = Utils.findRequiredViewAsType(source, R.id.babybook_social_like_count_tv, "field 'mLikeTV'", TextView.class);
    target.mCmtTV = Utils.findRequiredViewAsType(source, R.id.babybook_social_cmt_count_tv, "field 'mCmtTV'", TextView.class);
    target.mTopLayout = Utils.findRequiredViewAsType(source, R.id.top_layout, "field 'mTopLayout'", RelativeLayout.class);
    target.mLikeDialog = Utils.findRequiredViewAsType(source, R.id.like_dialog_layout, "field 'mLikeDialog'", FrameLayout.class);
    target.mVideoPlayControlBar = Utils.findRequiredViewAsType(source, R.id.album_big_photo_video_control_bar, "field 'mVideoPlayControlBar'", ViewGroup.class);
    // The back button is only wired to a handler; the activity keeps no reference to it.
    view = Utils.findRequiredView(source, R.id.album_big_photo_back_btn, "method 'clickBack'");
    backBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBack();
      }
    });
    // The social-bar like button and the like dialog's button both call clickLikeBtn; the passed
    // view is the only way the handler can tell which one was tapped.
    view = Utils.findRequiredView(source, R.id.babybook_social_likeBtn, "method 'clickLikeBtn'");
    socialLikeBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickLikeBtn(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.like_dialog_likeBtn, "method 'clickLikeBtn'");
    likeDialogLikeBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickLikeBtn(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.babybook_social_cmtBtn, "method 'clickCmtsBtn'");
    socialCmtBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickCmtsBtn();
      }
    });
    view = Utils.findRequiredView(source, R.id.babybook_social_shareBtn, "method 'clickShareBtn'");
    socialShareBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickShareBtn(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // The target is read into a local and the field cleared first, so a second call fails fast
    // with the exception instead of nulling fields again.
    NAlbumBigPhotoActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing these fields drops the activity's references to its views; any activity code
    // touching them after unbind sees null.
    target.flRootView = null;
    target.mFakeRoot = null;
    target.mFakeIV = null;
    target.mShowNextDayBar = null;
    target.mShowNextDayPb = null;
    target.mShowNextDayTv = null;
    target.mShowPreviousDayBar = null;
    target.mShowPreviousPb = null;
    target.mShowPreviousTv = null;
    target.mVP = null;
    target.mTitleTV = null;
    target.mSubTitleTV = null;
    target.mDescRoot = null;
    target.mDescTV = null;
    target.mDescMoreBtn = null;
    target.mTagBtn = null;
    target.mMoreBtn = null;
    target.mSocialBar = null;
    target.tagListView = null;
    target.mCmtIv = null;
    target.mLikeIV = null;
    target.mLikeTV = null;
    target.mCmtTV = null;
    target.mTopLayout = null;
    target.mLikeDialog = null;
    target.mVideoPlayControlBar = null;

    // Listeners are removed before the references are dropped, since each anonymous listener
    // captures the activity and would otherwise keep it reachable from the views.
    descTvView.setOnClickListener(null);
    descTvView = null;
    descMoreBtnView.setOnClickListener(null);
    descMoreBtnView = null;
    tagBtnView.setOnClickListener(null);
    tagBtnView = null;
    menuBtnView.setOnClickListener(null);
    menuBtnView = null;
    backBtnView.setOnClickListener(null);
    backBtnView = null;
    socialLikeBtnView.setOnClickListener(null);
    socialLikeBtnView = null;
    likeDialogLikeBtnView.setOnClickListener(null);
    likeDialogLikeBtnView = null;
    socialCmtBtnView.setOnClickListener(null);
    socialCmtBtnView = null;
    socialShareBtnView.setOnClickListener(null);
    socialShareBtnView = null;
  }
}
