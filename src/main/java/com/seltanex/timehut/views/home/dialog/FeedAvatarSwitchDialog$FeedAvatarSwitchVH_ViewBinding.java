/*
 * Binds the three views and the root click of a FeedAvatarSwitchDialog row holder, looking each
 * view up by id in the source view and casting it to the field's type. The constructor does all
 * the wiring, and unbind undoes it once by clearing the holder's fields and the root listener.
 */
package com.seltanex.timehut.views.home.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.timehut.R;

public class FeedAvatarSwitchDialog$FeedAvatarSwitchVH_ViewBinding implements Unbinder {
  private FeedAvatarSwitchDialog.FeedAvatarSwitchVH target;

  private View rootView;

  public FeedAvatarSwitchDialog$FeedAvatarSwitchVH_ViewBinding(FeedAvatarSwitchDialog.FeedAvatarSwitchVH target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.feed_avatar_dialog_iv, "field 'mAvatarIV'");
    target.mAvatarIV = Utils.castView(view, R.id.feed_avatar_dialog_iv, "field 'mAvatarIV'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.feed_avatar_dialog_name_tv, "field 'mNameTV'");
    target.mNameTV = Utils.castView(view, R.id.feed_avatar_dialog_name_tv, "field 'mNameTV'", TextView.class);
    view = Utils.findRequiredView(source, R.id.feed_avatar_dialog_birthday_tv, "field 'mBirthdayTV'");
    target.mBirthdayTV = Utils.castView(view, R.id.feed_avatar_dialog_birthday_tv, "field 'mBirthdayTV'", TextView.class);
    view = Utils.findRequiredView(source, R.id.feed_avatar_dialog_root, "method 'clickRoot'");
    rootView = view;
    // DebouncingOnClickListener forwards to clickRoot but drops a rapid repeat tap, so a double
    // tap cannot call clickRoot twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.clickRoot();
      }
    });
  }

  @Override
  public void unbind() {
    FeedAvatarSwitchDialog.FeedAvatarSwitchVH target = this.target;
    // A second unbind call throws, because target is set to null on the first call just below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAvatarIV = null;
    target.mNameTV = null;
    target.mBirthdayTV = null;

    // rootView is kept only so the click listener can be detached here.
    rootView.setOnClickListener(null);
    rootView = null;
  }
}
