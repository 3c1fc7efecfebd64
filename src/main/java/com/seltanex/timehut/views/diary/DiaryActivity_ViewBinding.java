/*
 * Connects DiaryActivity's fields to views in its layout and routes the clicks of eight of them to
 * target.onClick. The one-argument constructor binds against the window's decor view, so the
 * activity's content must already be set when binding happens. Each click view is also kept in a
 * field of its own so that unbind can remove its listener. unbind clears every bound field, then
 * detaches and forgets those eight views; calling it twice throws.
 */
package com.seltanex.timehut.views.diary;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.timehut.R;
import com.seltanex.timehut.views.babybook.widget.BabyBookCmtBar;
import com.seltanex.timehut.widgets.PressImageView;
import com.seltanex.timehut.widgets.PressTextView;
import com.seltanex.timehut.widgets.RichEditor.RichEditorView;

public class DiaryActivity_ViewBinding implements Unbinder {
  private DiaryActivity target;
  /**
   * The eight views that get click listeners, kept only so unbind can detach them.
   */
  private View viewAudioBtn;
  private View viewPhotoBtn;
  private View viewVideoBtn;
  private View viewBackBtn;
  private View viewBackBtnIv;
  private View viewDoneBtn;
  private View viewEditBtn;
  private View viewMoreBtn;

  public DiaryActivity_ViewBinding(DiaryActivity target) {
    // The decor view holds the whole window, so lookups can find any view of the content layout.
    this(target, target.getWindow().getDecorView());
  }

  public DiaryActivity_ViewBinding(final DiaryActivity target, View source) {
    this.target = target;

    View view;
    // Fails with an error naming the field if the view is missing or is of a different class.
    target.mediaLayout = Utils.findRequiredViewAsType(source, R.id.media_layout, "field 'mediaLayout'", RelativeLayout.class);
    target.rootLayout = Utils.findRequiredViewAsType(source, R.id.diary_activity_root, "field 'rootLayout'", RelativeLayout.class);
    // findRequiredView followed by castView checks presence and type in two steps, because the
    // same view is also needed as a plain View for its listener.
    view = Utils.findRequiredView(source, R.id.diary_activity_backBtn, "field 'backBtn' and method 'onClick'");
    target.backBtn = Utils.castView(view, R.id.diary_activity_backBtn, "field 'backBtn'", PressTextView.class);
    viewBackBtn = view;
    // The debouncing listener drops a click that arrives before the previous click's reset has run
    // on the main thread, so a fast double tap reaches onClick once; all eight buttons share one
    // onClick, which tells them apart by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.diary_activity_backBtn_iv, "field 'backIv' and method 'onClick'");
    target.backIv = Utils.castView(view, R.id.diary_activity_backBtn_iv, "field 'backIv'", ImageView.class);
    viewBackBtnIv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.diary_activity_doneBtn, "field 'mDoneBtn' and method 'onClick'");
    target.mDoneBtn = Utils.castView(view, R.id.diary_activity_doneBtn, "field 'mDoneBtn'", TextView.class);
    viewDoneBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Views without a click handler are bound by type only.
    target.babyAvatarIV = Utils.findRequiredViewAsType(source, R.id.diary_activity_avatarIV, "field 'babyAvatarIV'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.diary_activity_editBtn, "field 'mEditBtn' and method 'onClick'");
    target.mEditBtn = Utils.castView(view, R.id.diary_activity_editBtn, "field 'mEditBtn'", PressImageView.class);
    viewEditBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.diary_activity_moreBtn, "field 'mMoreBtn' and method 'onClick'");
    target.mMoreBtn = Utils.castView(view, R.id.diary_activity_moreBtn, "field 'mMoreBtn'", PressImageView.class);
    viewMoreBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mCmtBarRoot = Utils.findRequiredViewAsType(source, R.id.diary_activity_cmb_bar_root, "field 'mCmtBarRoot'", ViewGroup.class);
    target.mCmtBar = Utils.findRequiredViewAsType(source, R.id.diary_activity_cmb_bar, "field 'mCmtBar'", BabyBookCmtBar.class);
    target.mRichEV = Utils.findRequiredViewAsType(source, R.id.diary_activity_richEV, "field 'mRichEV'", RichEditorView.class);
    // The audio, photo and video buttons follow the same pattern as the bar buttons above.
    view = Utils.findRequiredView(source, R.id.diary_activity_audioBtn, "field 'mAudioBtn' and method 'onClick'");
    target.mAudioBtn = Utils.castView(view, R.id.diary_activity_audioBtn, "field 'mAudioBtn'", ImageView.class);
    viewAudioBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.diary_activity_photoBtn, "field 'mPhotoBtn' and method 'onClick'");
    target.mPhotoBtn = Utils.castView(view, R.id.diary_activity_photoBtn, "field 'mPhotoBtn'", ImageView.class);
    viewPhotoBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.diary_activity_videoBtn, "field 'mVideoBtn' and method 'onClick'");
    target.mVideoBtn = Utils.castView(view, R.id.diary_activity_videoBtn, "field 'mVideoBtn'", ImageView.class);
    viewVideoBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    DiaryActivity target = this.target;
    // target is set to null just below, so a second unbind ends here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears the fields so the activity no longer holds the views after unbind.
    target.mediaLayout = null;
    target.rootLayout = null;
    target.backBtn = null;
    target.backIv = null;
    target.mDoneBtn = null;
    target.babyAvatarIV = null;
    target.mEditBtn = null;
    target.mMoreBtn = null;
    target.mCmtBarRoot = null;
    target.mCmtBar = null;
    target.mRichEV = null;
    target.mAudioBtn = null;
    target.mPhotoBtn = null;
    target.mVideoBtn = null;

    // Removing each listener drops the reference it holds to target.
    viewAudioBtn.setOnClickListener(null);
    viewAudioBtn = null;
    viewPhotoBtn.setOnClickListener(null);
    viewPhotoBtn = null;
    viewVideoBtn.setOnClickListener(null);
    viewVideoBtn = null;
    viewBackBtn.setOnClickListener(null);
    viewBackBtn = null;
    viewBackBtnIv.setOnClickListener(null);
    viewBackBtnIv = null;
    viewDoneBtn.setOnClickListener(null);
    viewDoneBtn = null;
    viewEditBtn.setOnClickListener(null);
    viewEditBtn = null;
    viewMoreBtn.setOnClickListener(null);
    viewMoreBtn = null;
  }
}
