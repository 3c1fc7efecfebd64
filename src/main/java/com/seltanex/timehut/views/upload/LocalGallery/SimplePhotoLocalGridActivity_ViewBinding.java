/*
 * Wires SimplePhotoLocalGridActivity's fields to views by id, wires its two click methods to
 * buttons, and undoes both in unbind. Every lookup is required: an id not found in the layout
 * fails at binding time, with an error naming the field or method from the description string. The
 * upload and full-size views are also kept here so that unbind can drop their listeners; unbind
 * may run only once.
 */
package com.seltanex.timehut.views.upload.LocalGallery;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.timehut.R;

/**
 * Binds the picker grid, its date and scroll bars and the bottom actions; the upload button and
 * the full-size toggle go to toUpload and clickHDBtn.
 */
public class SimplePhotoLocalGridActivity_ViewBinding implements Unbinder {
  private SimplePhotoLocalGridActivity target;

  private View btnUploadView;

  private View tglFHDView;

  @UiThread
  public SimplePhotoLocalGridActivity_ViewBinding(SimplePhotoLocalGridActivity target) {
    // Uses the window's decor view as the root, so every id is searched in the whole activity
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SimplePhotoLocalGridActivity_ViewBinding(final SimplePhotoLocalGridActivity target, View source) {
    this.target = target;

    View view;
    target.mBottomView = Utils.findRequiredViewAsType(source, R.id.simple_photo_local_grid_bottom_view, "field 'mBottomView'", ViewGroup.class);
    target.mSTSRVR = Utils.findRequiredViewAsType(source, R.id.simple_photo_stsrvr, "field 'mSTSRVR'", FrameLayout.class);
    target.mDatePopView = Utils.findRequiredViewAsType(source, R.id.popupDate, "field 'mDatePopView'", ViewGroup.class);
    target.mDatePopTV = Utils.findRequiredViewAsType(source, R.id.date1, "field 'mDatePopTV'", TextView.class);
    target.mScrollBar = Utils.findRequiredViewAsType(source, R.id.new_photo_local_grid_scrollBar, "field 'mScrollBar'", ImageView.class);
    target.mTopDateTV = Utils.findRequiredViewAsType(source, R.id.new_photo_local_grid_dateTV, "field 'mTopDateTV'", TextView.class);
    // One lookup serves both the mUploadBtn field and the toUpload click, so the view is found
    // first and cast afterwards.
    view = Utils.findRequiredView(source, R.id.btn_upload, "field 'mUploadBtn' and method 'toUpload'");
    target.mUploadBtn = Utils.castView(view, R.id.btn_upload, "field 'mUploadBtn'", TextView.class);
    btnUploadView = view;
    // The debouncing listener drops a click that arrives while a previous one is still pending, so
    // a double tap does not run toUpload twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toUpload(p0);
      }
    });
    target.mFHDIv = Utils.findRequiredViewAsType(source, R.id.imgSelectOrigin, "field 'mFHDIv'", ImageView.class);
    target.mRV = Utils.findRequiredViewAsType(source, R.id.simple_photo_local_grid_rv, "field 'mRV'", RecyclerView.class);
    target.mEmptyView = Utils.findRequiredView(source, R.id.new_photo_local_grid_empty_view, "field 'mEmptyView'");
    target.mNotifyBarVS = Utils.findRequiredViewAsType(source, R.id.local_select_photo_notification_VS, "field 'mNotifyBarVS'", ViewStub.class);
    target.mUploaderRoot = Utils.findRequiredViewAsType(source, R.id.add_tag_uploader_view, "field 'mUploaderRoot'", ViewGroup.class);
    target.mUploaderRV = Utils.findRequiredViewAsType(source, R.id.add_tag_uploader_rv, "field 'mUploaderRV'", RecyclerView.class);
    target.tagLayout = Utils.findRequiredViewAsType(source, R.id.tag_layout, "field 'tagLayout'", LinearLayout.class);
    target.tagIconIv = Utils.findRequiredViewAsType(source, R.id.iv_tag_icon, "field 'tagIconIv'", ImageView.class);
    target.tagNameTv = Utils.findRequiredViewAsType(source, R.id.tv_tag_name, "field 'tagNameTv'", TextView.class);
    // tglFHD has no field on the target; only clickHDBtn is bound to it.
    view = Utils.findRequiredView(source, R.id.tglFHD, "method 'clickHDBtn'");
    tglFHDView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickHDBtn(p0);
      }
    });
  }

  @Override
  public void unbind() {
    SimplePhotoLocalGridActivity target = this.target;
    // A second unbind fails here instead of passing over fields that are already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so the check above catches any later call.
    this.target = null;

    target.mBottomView = null;
    target.mSTSRVR = null;
    target.mDatePopView = null;
    target.mDatePopTV = null;
    target.mScrollBar = null;
    target.mTopDateTV = null;
    target.mUploadBtn = null;
    target.mFHDIv = null;
    target.mRV = null;
    target.mEmptyView = null;
    target.mNotifyBarVS = null;
    target.mUploaderRoot = null;
    target.mUploaderRV = null;
    target.tagLayout = null;
    target.tagIconIv = null;
    target.tagNameTv = null;

    // The listeners hold target, so clearing them stops these views from keeping the activity
    // reachable.
    btnUploadView.setOnClickListener(null);
    btnUploadView = null;
    tglFHDView.setOnClickListener(null);
    tglFHDView = null;
  }
}
