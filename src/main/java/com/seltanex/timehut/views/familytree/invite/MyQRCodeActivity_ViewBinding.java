/*
 * Binds MyQRCodeActivity's avatar, name, age, QR image, ID text and root layout on top of the
 * toolbar bindings of its parent binding class. The constructor lets the parent bind first. unbind
 * clears these six fields, then hands off to the parent.
 */
package com.seltanex.timehut.views.familytree.invite;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.seltanex.timehut.R;
import com.seltanex.timehut.base.activity.ExtraToolbarBoundActivity_ViewBinding;

/**
 * Binds the views and click handlers of the activity MyQRCodeActivity. Every lookup is required,
 * so a layout without one of these ids fails at bind time.
 */
public class MyQRCodeActivity_ViewBinding extends ExtraToolbarBoundActivity_ViewBinding {
  /**
   * Kept apart from the parent's target so this class can clear its own fields and detect a second
   * unbind.
   */
  private MyQRCodeActivity target;

  public MyQRCodeActivity_ViewBinding(MyQRCodeActivity target) {
    // Searches the whole window's decor view, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public MyQRCodeActivity_ViewBinding(final MyQRCodeActivity target, View source) {
    // The parent binds the toolbar views first. Its required lookups throw before any field here
    // is set.
    super(target, source);
    this.target = target;

    target.avatarIv = Utils.findRequiredViewAsType(source, R.id.member_avatar_iv, "field 'avatarIv'", ImageView.class);
    target.nameTv = Utils.findRequiredViewAsType(source, R.id.member_name_tv, "field 'nameTv'", TextView.class);
    target.ageTv = Utils.findRequiredViewAsType(source, R.id.member_age_tv, "field 'ageTv'", TextView.class);
    target.qrcodeIv = Utils.findRequiredViewAsType(source, R.id.member_qrcode_iv, "field 'qrcodeIv'", ImageView.class);
    target.qrcodeIdTv = Utils.findRequiredViewAsType(source, R.id.member_qrcode_id_tv, "field 'qrcodeIdTv'", TextView.class);
    target.rootLayout = Utils.findRequiredViewAsType(source, R.id.qrcode_layout, "field 'rootLayout'", ViewGroup.class);
  }

  @Override
  public void unbind() {
    MyQRCodeActivity target = this.target;
    // A second unbind throws here, before the parent is reached again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.avatarIv = null;
    target.nameTv = null;
    target.ageTv = null;
    target.qrcodeIv = null;
    target.qrcodeIdTv = null;
    target.rootLayout = null;

    // Called last, after this class's fields are cleared, so the parent's own state is released
    // after them.
    super.unbind();
  }
}
