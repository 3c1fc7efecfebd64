/*
 * Connects a Pig2019ChatFooterVH to its item view. It finds the manage button and the no-member
 * layout, stores both in the holder, and sends clicks on the button to the holder's onClick.
 * unbind undoes all of this. It keeps its own reference to the button so the click listener can be
 * detached later.
 */
package com.seltanex.timehut.views.pig2019.chat.rv;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.timehut.R;

public class Pig2019ChatFooterVH_ViewBinding implements Unbinder {
  private Pig2019ChatFooterVH target;

  private View view7f0b0aa6;

  public Pig2019ChatFooterVH_ViewBinding(final Pig2019ChatFooterVH target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.timeline_manage_btn, "field 'btnManage' and method 'onClick'");
    target.btnManage = view;
    view7f0b0aa6 = view;
    // DebouncingOnClickListener drops rapid repeated clicks before doClick forwards the click to
    // the holder.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.chatNoMember = Utils.findRequiredViewAsType(source, R.id.chat_no_member, "field 'chatNoMember'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    Pig2019ChatFooterVH target = this.target;
    // target is cleared on the first unbind, so a second call fails here instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnManage = null;
    target.chatNoMember = null;

    // Removing the listener stops the button from holding a reference to the holder after
    // unbinding.
    view7f0b0aa6.setOnClickListener(null);
    view7f0b0aa6 = null;
  }
}
