/*
 * Binds a FamilyMemberStatusListAdapter.ViewHolder to its item view. Four required views fill the
 * holder's fields, and a tap anywhere on the item's root view, not just on the btn view, is
 * forwarded to clickBtn. unbind clears those fields and the root listener, and it throws if called
 * a second time.
 */
package com.seltanex.timehut.views.VideoSpace.vipDetail.vip_pig;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.timehut.R;

public class FamilyMemberStatusListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private FamilyMemberStatusListAdapter.ViewHolder target;

  /**
   * Kept only so that unbind can detach the root view's listener.
   */
  private View view7fb4;

  public FamilyMemberStatusListAdapter$ViewHolder_ViewBinding(
      final FamilyMemberStatusListAdapter.ViewHolder target, View source) {
    this.target = target;

    View view;
    target.avatarIV = Utils.findRequiredViewAsType(source, R.id.vip_member_detail_item_avatar_iv, "field 'avatarIV'", ImageView.class);
    target.nameTV = Utils.findRequiredViewAsType(source, R.id.vip_member_detail_item_name_tv, "field 'nameTV'", TextView.class);
    target.descTV = Utils.findRequiredViewAsType(source, R.id.vip_member_detail_item_desc_tv, "field 'descTV'", TextView.class);
    target.btn = Utils.findRequiredViewAsType(source, R.id.vip_member_detail_item_btn, "field 'btn'", TextView.class);
    view = Utils.findRequiredView(source, R.id.vip_member_detail_item_root, "method 'clickBtn'");
    view7fb4 = view;
    // The debounced listener captures the holder, so unbind must remove it for the view to stop
    // referencing the holder.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBtn(p0);
      }
    });
  }

  @Override
  public void unbind() {
    FamilyMemberStatusListAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.avatarIV = null;
    target.nameTV = null;
    target.descTV = null;
    target.btn = null;

    view7fb4.setOnClickListener(null);
    view7fb4 = null;
  }
}
