/*
 * Connects the dialog's two avatar images, name label, edit field, title and content views from
 * its layout to its fields. Clicks on the confirm button are passed to onClick, with the clicked
 * view, through a debouncing listener. Every lookup is required, so a view that is missing or of
 * the wrong type fails in the constructor. unbind clears these fields and the button's listener,
 * and a second unbind call throws IllegalStateException.
 */
package com.seltanex.timehut.views.familytree.widgets;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.timehut.R;

public class MemberRelationInputDialog_ViewBinding implements Unbinder {
  private MemberRelationInputDialog target;

  /**
   * The confirm button is kept so unbind can remove the click listener set on it.
   */
  private View view2131298228;

  public MemberRelationInputDialog_ViewBinding(final MemberRelationInputDialog target, View source) {
    this.target = target;

    View view;
    target.mIV1 = Utils.findRequiredViewAsType(source, R.id.upgrade_confirm_avatar_iv1, "field 'mIV1'", ImageView.class);
    target.mIV2 = Utils.findRequiredViewAsType(source, R.id.upgrade_confirm_avatar_iv2, "field 'mIV2'", ImageView.class);
    target.mNameTv = Utils.findRequiredViewAsType(source, R.id.upgrade_confirm_other_name, "field 'mNameTv'", TextView.class);
    target.msgEt = Utils.findRequiredViewAsType(source, R.id.et_msg, "field 'msgEt'", EditText.class);
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'titleTv'", TextView.class);
    target.contentTV = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'contentTV'", TextView.class);
    view = Utils.findRequiredView(source, R.id.member_relation_input_dialog_btn, "method 'onClick'");
    view2131298228 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Passes the clicked view so onClick can check its id; rapid repeat taps are filtered out
        // before this call.
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    MemberRelationInputDialog target = this.target;
    // target is nulled before the fields are cleared, so a second unbind fails fast instead of
    // touching fields that are already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIV1 = null;
    target.mIV2 = null;
    target.mNameTv = null;
    target.msgEt = null;
    target.titleTv = null;
    target.contentTV = null;

    view2131298228.setOnClickListener(null);
    view2131298228 = null;
  }
}
