/*
 * Binds the activity's title, subtitle, list and invite views and routes clicks: the subtitle to
 * clickPermissionBtn, the phone button to clickInviteWithPhoneBtn and the Facebook button to
 * clickInviteWithFacebookBtn. The one-argument constructor searches from the window's decor view.
 * unbind clears the five fields, detaches the three listeners and throws on a second call.
 */
package com.seltanex.timehut.views.auth.correlation;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.timehut.R;

public class AddFamilyOrFriendsActivity_ViewBinding implements Unbinder {
  private AddFamilyOrFriendsActivity target;

  /**
   * The three clickable views are kept only so that unbind can detach their listeners.
   */
  private View view2131296415;

  private View view2131296411;

  private View view2131296409;

  public AddFamilyOrFriendsActivity_ViewBinding(AddFamilyOrFriendsActivity target) {
    // Searches the whole window, so the content view must already be set or the required lookups
    // fail.
    this(target, target.getWindow().getDecorView());
  }

  public AddFamilyOrFriendsActivity_ViewBinding(final AddFamilyOrFriendsActivity target,
      View source) {
    this.target = target;

    View view;
    target.mTopTitleTV = Utils.findRequiredViewAsType(source, R.id.add_family_or_friends_activity_top_title_tv, "field 'mTopTitleTV'", TextView.class);
    // The subtitle is both a field and a click target, so it is looked up once and then cast to
    // TextView.
    view = Utils.findRequiredView(source, R.id.add_family_or_friends_activity_sub_title_tv, "field 'mSubTitleTV' and method 'clickPermissionBtn'");
    target.mSubTitleTV = Utils.castView(view, R.id.add_family_or_friends_activity_sub_title_tv, "field 'mSubTitleTV'", TextView.class);
    view2131296415 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickPermissionBtn(p0);
      }
    });
    target.mRV = Utils.findRequiredViewAsType(source, R.id.add_family_or_friends_activity_rv, "field 'mRV'", RecyclerView.class);
    // The Facebook text field and the Facebook click target are different ids, and only the target
    // gets a listener.
    target.mFacebookInviteBtn = Utils.findRequiredViewAsType(source, R.id.add_family_or_friends_activity_invite_with_facebook_tv, "field 'mFacebookInviteBtn'", TextView.class);
    view = Utils.findRequiredView(source, R.id.add_family_or_friends_activity_invite_with_phone_btn, "field 'mPhoneInviteBtn' and method 'clickInviteWithPhoneBtn'");
    target.mPhoneInviteBtn = Utils.castView(view, R.id.add_family_or_friends_activity_invite_with_phone_btn, "field 'mPhoneInviteBtn'", TextView.class);
    view2131296411 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickInviteWithPhoneBtn(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.add_family_or_friends_activity_invite_with_facebook_btn, "method 'clickInviteWithFacebookBtn'");
    view2131296409 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickInviteWithFacebookBtn(p0);
      }
    });
  }

  @Override
  public void unbind() {
    AddFamilyOrFriendsActivity target = this.target;
    // Guards against a second unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTopTitleTV = null;
    target.mSubTitleTV = null;
    target.mRV = null;
    target.mFacebookInviteBtn = null;
    target.mPhoneInviteBtn = null;

    // Listeners are removed before the references are dropped, so these views no longer call into
    // the released activity.
    view2131296415.setOnClickListener(null);
    view2131296415 = null;
    view2131296411.setOnClickListener(null);
    view2131296411 = null;
    view2131296409.setOnClickListener(null);
    view2131296409 = null;
  }
}
