/*
 * Fills the six view fields of a TagListAdapter.TagHolder from its item layout by id and sends
 * clicks on the root layout to the holder's onClick; unbind clears the fields and the listener
 * again.
 */
package com.seltanex.timehut.views.ImageTag.tagmanager.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.timehut.R;

public class TagListAdapter$TagHolder_ViewBinding implements Unbinder {
  private TagListAdapter.TagHolder target;

  private View rlRootView;

  public TagListAdapter$TagHolder_ViewBinding(final TagListAdapter.TagHolder target,
      View source) {
    this.target = target;

    View view;
    // Each lookup fails with an error naming the field if the id is absent or the view has another
    // type.
    target.mTagIconIv = Utils.findRequiredViewAsType(source, R.id.iv_tag_icon, "field 'mTagIconIv'", ImageView.class);
    target.mTagNameTv = Utils.findRequiredViewAsType(source, R.id.tv_tag_name, "field 'mTagNameTv'", TextView.class);
    target.mTagHotTv = Utils.findRequiredViewAsType(source, R.id.tv_tag_hot, "field 'mTagHotTv'", TextView.class);
    target.mTagNewIv = Utils.findRequiredViewAsType(source, R.id.iv_tag_new, "field 'mTagNewIv'", TextView.class);
    target.mTypeTv = Utils.findRequiredViewAsType(source, R.id.tv_type, "field 'mTypeTv'", TextView.class);
    target.mContributeTagTv = Utils.findRequiredViewAsType(source, R.id.tv_tag_contribute, "field 'mContributeTagTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_root, "method 'onClick'");
    rlRootView = view;
    // The ButterKnife debouncing listener drops a click that arrives while the previous one is
    // still pending, so a rapid double tap calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    TagListAdapter.TagHolder target = this.target;
    // Unbinding twice throws, since the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTagIconIv = null;
    target.mTagNameTv = null;
    target.mTagHotTv = null;
    target.mTagNewIv = null;
    target.mTypeTv = null;
    target.mContributeTagTv = null;

    // Removing the listener drops its reference to the holder.
    rlRootView.setOnClickListener(null);
    rlRootView = null;
  }
}
