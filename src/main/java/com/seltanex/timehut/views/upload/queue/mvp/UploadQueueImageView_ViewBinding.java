/*
 * Binds an upload queue tile to the eight child views it uses. The constructor looks up each one
 * by id in the source view and assigns it to the matching field of the target. unbind clears those
 * fields and the stored target, so a second call fails.
 */
package com.seltanex.timehut.views.upload.queue.mvp;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.seltanex.timehut.R;

/**
 * Binds the parts of an upload queue tile.
 */
public class UploadQueueImageView_ViewBinding implements Unbinder {
  private UploadQueueImageView target;

  @UiThread
  public UploadQueueImageView_ViewBinding(UploadQueueImageView target) {
    // The tile is its own source, so the lookups search the tile's own children.
    this(target, target);
  }

  @UiThread
  public UploadQueueImageView_ViewBinding(UploadQueueImageView target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is absent or the view has another type, and the
    // field name in the message shows which one.
    target.ivUploadThumbnail = Utils.findRequiredViewAsType(source, R.id.iv_upload_thumbnail, "field 'ivUploadThumbnail'", ImageView.class);
    target.vMask = Utils.findRequiredView(source, R.id.v_mask, "field 'vMask'");
    target.pbCircle = Utils.findRequiredViewAsType(source, R.id.pb_circle, "field 'pbCircle'", ProgressBar.class);
    target.tvUploadState = Utils.findRequiredViewAsType(source, R.id.tv_upload_state, "field 'tvUploadState'", TextView.class);
    target.tvDuration = Utils.findRequiredViewAsType(source, R.id.tvDuration, "field 'tvDuration'", TextView.class);
    target.layoutUploadedFailedContent = Utils.findRequiredViewAsType(source, R.id.layoutUploadedFailedContent, "field 'layoutUploadedFailedContent'", LinearLayout.class);
    target.imgDelete = Utils.findRequiredViewAsType(source, R.id.imgDelete, "field 'imgDelete'", ImageView.class);
    target.imgFailed = Utils.findRequiredViewAsType(source, R.id.imgFailed, "field 'imgFailed'", ImageView.class);
  }

  @Override
  public void unbind() {
    UploadQueueImageView target = this.target;
    // Unbinding twice is reported as an error rather than ignored.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is dropped first, so any later unbind fails at the check above.
    this.target = null;

    target.ivUploadThumbnail = null;
    target.vMask = null;
    target.pbCircle = null;
    target.tvUploadState = null;
    target.tvDuration = null;
    target.layoutUploadedFailedContent = null;
    target.imgDelete = null;
    target.imgFailed = null;

  }
}
