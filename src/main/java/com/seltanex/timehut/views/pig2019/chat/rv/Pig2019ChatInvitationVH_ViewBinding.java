/*
 * Connects a Pig2019ChatInvitationVH to its item view. It fills the divider, avatar, title and
 * description fields, then routes debounced clicks on the whole row to the holder's onClick.
 * unbind clears the four fields and detaches the row listener. A second unbind throws.
 */
package com.seltanex.timehut.views.pig2019.chat.rv;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.timehut.R;

public class Pig2019ChatInvitationVH_ViewBinding implements Unbinder {
  private Pig2019ChatInvitationVH target;

  private View view7f0b0714;

  public Pig2019ChatInvitationVH_ViewBinding(final Pig2019ChatInvitationVH target, View source) {
    this.target = target;

    View view;
    target.topDivider = Utils.findRequiredView(source, R.id.pig_chat_conversation_divider, "field 'topDivider'");
    target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.ivAvatar, "field 'ivAvatar'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.tvDesc = Utils.findRequiredViewAsType(source, R.id.tvDesc, "field 'tvDesc'", TextView.class);
    // layoutItem is looked up only for its click and is not stored in the holder, so view7f0b0714
    // keeps the reference that unbind needs.
    view = Utils.findRequiredView(source, R.id.layoutItem, "method 'onClick'");
    view7f0b0714 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    Pig2019ChatInvitationVH target = this.target;
    // Clearing target on the first call makes any repeated unbind fail fast.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topDivider = null;
    target.ivAvatar = null;
    target.tvTitle = null;
    target.tvDesc = null;

    view7f0b0714.setOnClickListener(null);
    view7f0b0714 = null;
  }
}
