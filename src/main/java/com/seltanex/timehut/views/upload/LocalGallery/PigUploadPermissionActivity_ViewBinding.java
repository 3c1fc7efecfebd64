/*
 * Connects PigUploadPermissionActivity's fields and click handlers to its layout after the toolbar
 * parent binding has run. The card root and the RecyclerView are assigned to root and mRV. The
 * background root and the cancel view both call clickBackBtn, and the save view calls
 * clickSaveBtn, each through a DebouncingOnClickListener. The three clickable views are kept in
 * fields only so that unbind can remove their listeners. unbind may run only once.
 */
package com.seltanex.timehut.views.upload.LocalGallery;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.timehut.R;
import com.seltanex.timehut.base.activity.ExtraToolbarBoundActivity_ViewBinding;

public class PigUploadPermissionActivity_ViewBinding extends ExtraToolbarBoundActivity_ViewBinding {
  private PigUploadPermissionActivity target;

  private View rootView;

  private View cancelView;

  private View saveView;

  @UiThread
  public PigUploadPermissionActivity_ViewBinding(PigUploadPermissionActivity target) {
    // Without an explicit source view, lookups start from the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PigUploadPermissionActivity_ViewBinding(final PigUploadPermissionActivity target,
      View source) {
    super(target, source);

    this.target = target;

    // Each required lookup throws with the field or method name if the id is missing from the
    // layout, so every id here must exist.
    target.root = Utils.findRequiredViewAsType(source, R.id.upload_permission_card_root, "field 'root'", ViewGroup.class);
    target.mRV = Utils.findRequiredViewAsType(source, R.id.upload_permission_rv, "field 'mRV'", RecyclerView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.pig_upload_permission_root, "method 'clickBackBtn'");
    rootView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBackBtn(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.pig_upload_permission_cancel, "method 'clickBackBtn'");
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBackBtn(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.pig_upload_permission_save, "method 'clickSaveBtn'");
    saveView = view;
    // The debouncing listener drops a click that arrives before the previous debounced click has
    // cleared, so a fast double tap does not run save twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickSaveBtn(p0);
      }
    });
  }

  @Override
  public void unbind() {
    PigUploadPermissionActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a repeated unbind throw instead of detaching the listeners a
    // second time.
    this.target = null;

    target.root = null;
    target.mRV = null;

    // Removing the listeners stops the views from holding the activity through the anonymous
    // listeners, which capture target.
    rootView.setOnClickListener(null);
    rootView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
    saveView.setOnClickListener(null);
    saveView = null;

    super.unbind();
  }
}
