/*
 * Connects UploadSettingActivity's annotated fields to views in its layout, and sends clicks on
 * the upload button and the show-more link to its onClick. The one-argument constructor searches
 * the window's decor view, while the other searches a given view. Each required lookup throws if
 * the id is missing or the view has the wrong type. unbind clears the fields and both listeners,
 * and it can run only once.
 */
package com.seltanex.timehut.views.ImageTag.upload;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.timehut.R;

public class UploadSettingActivity_ViewBinding implements Unbinder {
  private UploadSettingActivity target;

  /**
   * Kept so that unbind can remove the click listener from the upload button.
   */
  private View view7f090dcd;

  /**
   * Kept so that unbind can remove the click listener from the show-more link.
   */
  private View view7f090adb;

  public UploadSettingActivity_ViewBinding(UploadSettingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public UploadSettingActivity_ViewBinding(final UploadSettingActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.upload_btn, "field 'uploadBtn' and method 'onClick'");
    target.uploadBtn = Utils.castView(view, R.id.upload_btn, "field 'uploadBtn'", TextView.class);
    view7f090dcd = view;
    // DebouncingOnClickListener drops rapid repeated clicks, so a quick double tap does not run
    // onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.numTv = Utils.findRequiredViewAsType(source, R.id.num_tv, "field 'numTv'", TextView.class);
    target.mUploaderRV = Utils.findRequiredViewAsType(source, R.id.RVMembers, "field 'mUploaderRV'", RecyclerView.class);
    target.mUploadTitle = Utils.findRequiredViewAsType(source, R.id.upload_to_tv, "field 'mUploadTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.show_more_tv, "field 'showMoreTv' and method 'onClick'");
    target.showMoreTv = Utils.castView(view, R.id.show_more_tv, "field 'showMoreTv'", TextView.class);
    view7f090adb = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mPrivacyRV = Utils.findRequiredViewAsType(source, R.id.upload_setting_privacy_rv, "field 'mPrivacyRV'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    UploadSettingActivity target = this.target;
    // A second call throws, so each binding must be unbound exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.uploadBtn = null;
    target.numTv = null;
    target.mUploaderRV = null;
    target.mUploadTitle = null;
    target.showMoreTv = null;
    target.mPrivacyRV = null;

    view7f090dcd.setOnClickListener(null);
    view7f090dcd = null;
    view7f090adb.setOnClickListener(null);
    view7f090adb = null;
  }
}
