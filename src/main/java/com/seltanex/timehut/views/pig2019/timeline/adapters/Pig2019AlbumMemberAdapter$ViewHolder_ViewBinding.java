/*
 * Wires a Pig2019AlbumMemberAdapter.ViewHolder to its layout. The constructor finds each view by
 * id in source and stores it in the holder's fields. It then routes clicks on the root view to the
 * holder's clickRoot through a DebouncingOnClickListener. unbind reverses this by clearing the
 * fields and the root listener. It can run only once per binding, because it nulls target first
 * and throws on a second call.
 */
package com.seltanex.timehut.views.pig2019.timeline.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.timehut.R;

public class Pig2019AlbumMemberAdapter$ViewHolder_ViewBinding implements Unbinder {
  private Pig2019AlbumMemberAdapter.ViewHolder target;

  /**
   * Kept only so unbind can detach the click listener it put on the root view.
   */
  private View rootView;

  public Pig2019AlbumMemberAdapter$ViewHolder_ViewBinding(
      final Pig2019AlbumMemberAdapter.ViewHolder target, View source) {
    this.target = target;

    target.addView = Utils.findRequiredViewAsType(source, R.id.pig_2019_album_member_avatar_add, "field 'addView'", ImageView.class);
    target.mAvatarBG = Utils.findRequiredView(source, R.id.pig_2019_album_member_avatar_bg, "field 'mAvatarBG'");
    target.mAvatarIV = Utils.findRequiredViewAsType(source, R.id.pig_2019_album_member_avatar_iv, "field 'mAvatarIV'", ImageView.class);
    target.mNameTV = Utils.findRequiredViewAsType(source, R.id.pig_2019_album_member_vh_tv, "field 'mNameTV'", TextView.class);
    target.mSelectedLine = Utils.findRequiredViewAsType(source, R.id.pig_2019_album_member_selected_line, "field 'mSelectedLine'", ImageView.class);
    target.mPoint = Utils.findRequiredView(source, R.id.pig_2019_album_member_vh_point, "field 'mPoint'");
    // The description names a method rather than a field, because this view is looked up only to
    // attach the click handler.
    rootView = Utils.findRequiredView(source, R.id.pig_2019_album_member_vh_root, "method 'clickRoot'");
    rootView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickRoot(p0);
      }
    });
  }

  @Override
  public void unbind() {
    Pig2019AlbumMemberAdapter.ViewHolder target = this.target;
    // target doubles as the "still bound" flag, so a repeated unbind fails here instead of
    // touching cleared fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.addView = null;
    target.mAvatarBG = null;
    target.mAvatarIV = null;
    target.mNameTV = null;
    target.mSelectedLine = null;
    target.mPoint = null;

    rootView.setOnClickListener(null);
    rootView = null;
  }
}
