/*
 * Connects a footer row's views to its MemberListAdapter.FooterVH holder. The constructor finds
 * the root layout and the image by id inside source, stores them in the holder's fields and routes
 * debounced taps on the image to clickBtn. unbind reverses this and can run only once; a second
 * call throws IllegalStateException.
 */
package com.seltanex.timehut.views.familytree.memberlist.rv;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.timehut.R;

public class MemberListAdapter$FooterVH_ViewBinding implements Unbinder {
  private MemberListAdapter.FooterVH target;

  private View ivClickView;

  @UiThread
  public MemberListAdapter$FooterVH_ViewBinding(final MemberListAdapter.FooterVH target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView fails with an exception naming the quoted field when the id is missing from
    // the layout.
    target.mRoot = Utils.findRequiredViewAsType(source, R.id.family_member_footer_root, "field 'mRoot'", ViewGroup.class);
    view = Utils.findRequiredView(source, R.id.family_member_footer, "field 'mIV' and method 'clickBtn'");
    target.mIV = Utils.castView(view, R.id.family_member_footer, "field 'mIV'", ImageView.class);
    ivClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBtn(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MemberListAdapter.FooterVH target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRoot = null;
    target.mIV = null;

    // Removing the listener drops its reference to the holder, so the detached view no longer
    // calls into it.
    ivClickView.setOnClickListener(null);
    ivClickView = null;
  }
}
