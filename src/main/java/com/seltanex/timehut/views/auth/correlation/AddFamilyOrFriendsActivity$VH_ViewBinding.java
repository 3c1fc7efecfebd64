/*
 * Binds one member row's avatar, name, age and check image onto the VH and sends clicks on the row
 * root to clickRoot. unbind clears those fields and the listener, and may run only once.
 */
package com.seltanex.timehut.views.auth.correlation;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.timehut.R;

public class AddFamilyOrFriendsActivity$VH_ViewBinding implements Unbinder {
  private AddFamilyOrFriendsActivity.VH target;

  /**
   * The row root is kept so that unbind can remove its click listener.
   */
  private View view2131296417;

  public AddFamilyOrFriendsActivity$VH_ViewBinding(final AddFamilyOrFriendsActivity.VH target,
      View source) {
    this.target = target;

    View view;
    // Each required lookup fails with an error naming the field if that id is absent from the row
    // layout.
    target.avatar = Utils.findRequiredViewAsType(source, R.id.add_family_or_friends_item_avatar, "field 'avatar'", ImageView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.add_family_or_friends_item_name, "field 'name'", TextView.class);
    target.age = Utils.findRequiredViewAsType(source, R.id.add_family_or_friends_item_age, "field 'age'", TextView.class);
    target.cb = Utils.findRequiredViewAsType(source, R.id.add_family_or_friends_item_cb, "field 'cb'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.add_family_or_friends_item, "method 'clickRoot'");
    view2131296417 = view;
    // Debounced so that a quick double tap does not toggle the selection twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickRoot(p0);
      }
    });
  }

  @Override
  public void unbind() {
    AddFamilyOrFriendsActivity.VH target = this.target;
    // Guards against a second unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.avatar = null;
    target.name = null;
    target.age = null;
    target.cb = null;

    view2131296417.setOnClickListener(null);
    view2131296417 = null;
  }
}
