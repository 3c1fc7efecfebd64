/*
 * Wires MemberTimelineAlbumVH to its item layout. The constructor looks up each required view by
 * id, casts it into the holder's field, and attaches debouncing click listeners that forward to
 * clickAlbum or clickToUploading. Views that only carry a click, such as the header root and the
 * three album thumbnails, are kept in private fields so unbind can detach their listeners. unbind
 * clears the holder's fields, removes every listener it set, then lets the parent binding release
 * its own views; a second call throws.
 */
package com.seltanex.timehut.views.familytree.memberlist.rv;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.timehut.R;
import com.seltanex.timehut.views.home.list.views.MainAlbumLayoutNew;

public class MemberTimelineAlbumVH_ViewBinding extends MemberTimelineEventVH_ViewBinding {
  /**
   * Holder being bound; unbind sets it to null, which is how a repeated unbind is detected.
   */
  private MemberTimelineAlbumVH target;

  /**
   * Each view given a listener is kept here, so unbind can remove exactly the listeners this
   * binding added.
   */
  private View malView;
  private View captionTvView;
  private View vipRootView;
  private View vipUpgradeBtnView;
  private View vipEnterBtnView;
  private View uploadStateRootView;
  private View headerRootView;
  private View albumIv1View;
  private View albumIv2View;
  private View albumIv3View;

  public MemberTimelineAlbumVH_ViewBinding(MemberTimelineAlbumVH target, View source) {
    // The parent binding handles the views declared in MemberTimelineEventVH before this class
    // binds the album-specific ones.
    super(target, source);

    this.target = target;

    View view;
    // findRequiredView fails when the id is absent, and the description names the field and method
    // in that error; castView then checks that the view has the expected type.
    view = Utils.findRequiredView(source, R.id.member_timeline_album_mal, "field 'mMAL' and method 'clickAlbum'");
    target.mMAL = Utils.castView(view, R.id.member_timeline_album_mal, "field 'mMAL'", MainAlbumLayoutNew.class);
    malView = view;
    // DebouncingOnClickListener drops rapid repeated clicks before clickAlbum runs; clickAlbum
    // also applies its own anti-shake check.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickAlbum(p0);
      }
    });
    // Plain views need no cast and no listener, so they are only assigned.
    target.mWhiteView = Utils.findRequiredView(source, R.id.member_timeline_album_white_view, "field 'mWhiteView'");
    target.mCaptionDivider = Utils.findRequiredView(source, R.id.member_timeline_footer_divider, "field 'mCaptionDivider'");
    view = Utils.findRequiredView(source, R.id.member_timeline_album_caption_tv, "field 'mCaptionTV' and method 'clickAlbum'");
    target.mCaptionTV = Utils.castView(view, R.id.member_timeline_album_caption_tv, "field 'mCaptionTV'", TextView.class);
    captionTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickAlbum(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.member_timeline_album_vip_root, "field 'mVIPView' and method 'clickAlbum'");
    target.mVIPView = Utils.castView(view, R.id.member_timeline_album_vip_root, "field 'mVIPView'", ViewGroup.class);
    vipRootView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickAlbum(p0);
      }
    });
    target.mVIPTV = Utils.findRequiredViewAsType(source, R.id.member_timeline_album_vip_tips_tv, "field 'mVIPTV'", TextView.class);
    view = Utils.findRequiredView(source, R.id.member_timeline_album_vip_upgrade_btn, "field 'mVIPUpgradeBtn' and method 'clickAlbum'");
    target.mVIPUpgradeBtn = Utils.castView(view, R.id.member_timeline_album_vip_upgrade_btn, "field 'mVIPUpgradeBtn'", TextView.class);
    vipUpgradeBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickAlbum(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.member_timeline_album_vip_enter_btn, "field 'mVIPEnterBtn' and method 'clickAlbum'");
    target.mVIPEnterBtn = Utils.castView(view, R.id.member_timeline_album_vip_enter_btn, "field 'mVIPEnterBtn'", TextView.class);
    vipEnterBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickAlbum(p0);
      }
    });
    // The upload-state root is the one view routed to clickToUploading instead of clickAlbum.
    view = Utils.findRequiredView(source, R.id.member_timeline_album_upload_state_root, "field 'mUploadStateView' and method 'clickToUploading'");
    target.mUploadStateView = Utils.castView(view, R.id.member_timeline_album_upload_state_root, "field 'mUploadStateView'", ViewGroup.class);
    uploadStateRootView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickToUploading(p0);
      }
    });
    target.mUploadStateTV = Utils.findRequiredViewAsType(source, R.id.member_timeline_album_upload_state_tv, "field 'mUploadStateTV'", TextView.class);
    target.mUploadStatePB = Utils.findRequiredViewAsType(source, R.id.member_timeline_album_upload_state_pb, "field 'mUploadStatePB'", ProgressBar.class);
    target.mUploadStateIV = Utils.findRequiredViewAsType(source, R.id.member_timeline_album_upload_state_iv, "field 'mUploadStateIV'", ImageView.class);
    // Bound only for its click; no holder field receives this view.
    view = Utils.findRequiredView(source, R.id.member_timeline_event_header_root, "method 'clickAlbum'");
    headerRootView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickAlbum(p0);
      }
    });
    // The three thumbnails are found in this item's view tree and all forward to clickAlbum, which
    // tells them apart by view id.
    view = Utils.findRequiredView(source, R.id.album_layout_iv1, "method 'clickAlbum'");
    albumIv1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickAlbum(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.album_layout_iv2, "method 'clickAlbum'");
    albumIv2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickAlbum(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.album_layout_iv3, "method 'clickAlbum'");
    albumIv3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickAlbum(p0);
      }
    });
  }

  @Override
  public void unbind() {
    MemberTimelineAlbumVH target = this.target;
    // Unbinding twice is an error, detected by the target already being null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clears the target before the fields, so the null check above catches a second call.
    this.target = null;

    target.mMAL = null;
    target.mWhiteView = null;
    target.mCaptionDivider = null;
    target.mCaptionTV = null;
    target.mVIPView = null;
    target.mVIPTV = null;
    target.mVIPUpgradeBtn = null;
    target.mVIPEnterBtn = null;
    target.mUploadStateView = null;
    target.mUploadStateTV = null;
    target.mUploadStatePB = null;
    target.mUploadStateIV = null;

    // Removing the listeners drops the references from the views back to the holder, so the views
    // no longer call into it.
    malView.setOnClickListener(null);
    malView = null;
    captionTvView.setOnClickListener(null);
    captionTvView = null;
    vipRootView.setOnClickListener(null);
    vipRootView = null;
    vipUpgradeBtnView.setOnClickListener(null);
    vipUpgradeBtnView = null;
    vipEnterBtnView.setOnClickListener(null);
    vipEnterBtnView = null;
    uploadStateRootView.setOnClickListener(null);
    uploadStateRootView = null;
    headerRootView.setOnClickListener(null);
    headerRootView = null;
    albumIv1View.setOnClickListener(null);
    albumIv1View = null;
    albumIv2View.setOnClickListener(null);
    albumIv2View = null;
    albumIv3View.setOnClickListener(null);
    albumIv3View = null;

    // The parent's own views are released last, after this class's fields and listeners.
    super.unbind();
  }
}
