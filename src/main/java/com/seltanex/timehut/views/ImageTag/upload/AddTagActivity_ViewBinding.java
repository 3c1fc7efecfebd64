/*
 * Finds AddTagActivity's views by id inside a root view and stores them in the activity's fields.
 * Five of them get click listeners that pass the clicked view to target.onClick. unbind reverses
 * this: it nulls every field it set, removes the five listeners and then lets the superclass
 * release its own bindings. Bindings can be cleared only once; a second unbind throws. The private
 * view fields exist only so unbind can reach the clickable views.
 */
package com.seltanex.timehut.views.ImageTag.upload;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.timehut.R;
import com.seltanex.timehut.base.activity.ExtraToolbarBoundActivity_ViewBinding;
import com.seltanex.timehut.widgets.PrivacySpinner;

/**
 * Binds the list of picked photos, the privacy choice and the bottom menus; the buttons go to
 * onClick.
 */
public class AddTagActivity_ViewBinding extends ExtraToolbarBoundActivity_ViewBinding {
  private AddTagActivity target;

  private View tvDoneView;

  private View activityAddTagUploadBtnView;

  private View backBtnView;

  private View addTagFakePrivacySpinnerView;

  private View tagUploadBtnView;

  @UiThread
  public AddTagActivity_ViewBinding(AddTagActivity target) {
    // The window's decor view is used as the root, so the lookup covers the whole activity layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AddTagActivity_ViewBinding(final AddTagActivity target, View source) {
    // The superclass binds its own views first.
    super(target, source);

    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view is of a different type; the
    // quoted text names the field in that error.
    target.albumRV = Utils.findRequiredViewAsType(source, R.id.album_rv, "field 'albumRV'", RecyclerView.class);
    target.numTv = Utils.findRequiredViewAsType(source, R.id.num_tv, "field 'numTv'", TextView.class);
    target.permissionPS = Utils.findRequiredViewAsType(source, R.id.privacy_spinner, "field 'permissionPS'", PrivacySpinner.class);
    // This view both fills a field and gets a click listener, so it is found once and then cast;
    // the description names both uses.
    view = Utils.findRequiredView(source, R.id.add_tag_fake_privacy_spinner, "field 'privacyTV' and method 'onClick'");
    target.privacyTV = Utils.castView(view, R.id.add_tag_fake_privacy_spinner, "field 'privacyTV'", TextView.class);
    addTagFakePrivacySpinnerView = view;
    // DebouncingOnClickListener ignores further clicks until the main thread resets it, so a rapid
    // double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All five clickable views share this one handler, which must tell them apart by the view
        // it receives.
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.activity_add_tag_upload_btn, "field 'uploadBtn' and method 'onClick'");
    target.uploadBtn = Utils.castView(view, R.id.activity_add_tag_upload_btn, "field 'uploadBtn'", TextView.class);
    activityAddTagUploadBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_done, "field 'doneTv' and method 'onClick'");
    target.doneTv = Utils.castView(view, R.id.tv_done, "field 'doneTv'", TextView.class);
    tvDoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mLocationRoot = Utils.findRequiredViewAsType(source, R.id.upload_guide_location_root, "field 'mLocationRoot'", ViewGroup.class);
    target.mBottomMenu4Normal = Utils.findRequiredViewAsType(source, R.id.done_layout, "field 'mBottomMenu4Normal'", ViewGroup.class);
    target.mBottomMenu4FamilyTree = Utils.findRequiredViewAsType(source, R.id.add_tag_activity_bottom_menu_4_family_tree, "field 'mBottomMenu4FamilyTree'", ViewGroup.class);
    target.avatarIv = Utils.findRequiredViewAsType(source, R.id.avatar_iv, "field 'avatarIv'", ImageView.class);
    target.tagLayout = Utils.findRequiredViewAsType(source, R.id.tag_layout, "field 'tagLayout'", ViewGroup.class);
    target.tagTitleLayout = Utils.findRequiredViewAsType(source, R.id.tag_title_layout, "field 'tagTitleLayout'", ViewGroup.class);
    target.tagIconIv = Utils.findRequiredViewAsType(source, R.id.iv_tag_icon, "field 'tagIconIv'", ImageView.class);
    target.tagNameTv = Utils.findRequiredViewAsType(source, R.id.tv_tag_name, "field 'tagNameTv'", TextView.class);
    target.tvLocationCount = Utils.findRequiredViewAsType(source, R.id.tvLocationCount, "field 'tvLocationCount'", TextView.class);
    // back_btn and tag_upload_btn are bound only for their clicks and fill no field in the
    // activity.
    view = Utils.findRequiredView(source, R.id.back_btn, "method 'onClick'");
    backBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tag_upload_btn, "method 'onClick'");
    tagUploadBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // The target is copied out and the field cleared first, so a second unbind hits the throw.
    AddTagActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields leaves no bound views referenced from the activity after unbind.
    target.albumRV = null;
    target.numTv = null;
    target.permissionPS = null;
    target.privacyTV = null;
    target.uploadBtn = null;
    target.doneTv = null;
    target.mLocationRoot = null;
    target.mBottomMenu4Normal = null;
    target.mBottomMenu4FamilyTree = null;
    target.avatarIv = null;
    target.tagLayout = null;
    target.tagTitleLayout = null;
    target.tagIconIv = null;
    target.tagNameTv = null;
    target.tvLocationCount = null;

    // The listeners capture target, so each is removed before its view reference is dropped.
    tvDoneView.setOnClickListener(null);
    tvDoneView = null;
    activityAddTagUploadBtnView.setOnClickListener(null);
    activityAddTagUploadBtnView = null;
    backBtnView.setOnClickListener(null);
    backBtnView = null;
    addTagFakePrivacySpinnerView.setOnClickListener(null);
    addTagFakePrivacySpinnerView = null;
    tagUploadBtnView.setOnClickListener(null);
    tagUploadBtnView = null;

    // The superclass clears its own bindings last.
    super.unbind();
  }
}
