/*
 * Connects MemberDetailActivity's view fields and click handlers to views in its layout, and later
 * undoes that link. The constructor looks up each view by id under a source view and stores it in
 * the activity, checking its class where a specific type is required. It attaches listeners that
 * send taps to the activity's onViewClick and a long press on the phone number to copyPhoneNum.
 * Each view that got a listener is also kept in a field here so that unbind can detach it. unbind
 * must come after construction and only once: it clears the activity's fields, then removes every
 * listener this class installed.
 */
package com.seltanex.timehut.views.familytree.views;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.timehut.R;
import com.seltanex.timehut.babybook.views.circle.widget.NestRecyclerView;
import com.seltanex.timehut.views.familytree.widgets.FamilyMemberAvatarListView;

public class MemberDetailActivity_ViewBinding implements Unbinder {
  /**
   * The activity whose fields are filled in. It is null once unbind has run, which is how a second
   * unbind call is detected.
   */
  private MemberDetailActivity target;

  /**
   * Each view field in this class holds a view that got a listener in the constructor. It is kept
   * only so unbind can remove that listener again.
   */
  private View view2131296566;

  private View view2131296640;

  private View view2131296645;

  private View view2131296588;

  private View view2131298488;

  private View view2131296601;

  private View view2131298229;

  private View view2131296585;

  private View view2131296647;

  private View view2131296582;

  private View view2131297815;

  private View view2131296580;

  private View view2131297261;

  private View view2131297120;

  private View view2131297123;

  private View view2131296587;

  private View view2131298302;

  /**
   * Uses the window's decor view as the search root, so the activity's content view must already
   * be set. Otherwise the required lookups below fail.
   */
  public MemberDetailActivity_ViewBinding(MemberDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Every lookup here is required. A missing id or a view of the wrong class throws
   * IllegalStateException naming the field or method given in the description string, so layout
   * changes must keep all of these ids. The listeners capture target, which is why the parameter
   * is final.
   */
  public MemberDetailActivity_ViewBinding(final MemberDetailActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView followed by castView is used where a view both fills a field and needs a
    // listener. The plain View is kept for the listener field while the cast result goes into the
    // activity.
    view = Utils.findRequiredView(source, R.id.member_detail_avatar_iv, "field 'mAvatarIV' and method 'onViewClick'");
    target.mAvatarIV = Utils.castView(view, R.id.member_detail_avatar_iv, "field 'mAvatarIV'", ImageView.class);
    view2131296566 = view;
    // The debouncing listener ignores a click that arrives before the reset posted after the
    // previous debounced click has run. That state is shared by all such listeners, so a quick
    // double tap, or taps on two rows at once, reach onViewClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Every click target in this class routes to this same onViewClick, with the clicked view
        // as the argument.
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.member_detail_name_tv, "field 'mNameTV' and method 'onViewClick'");
    target.mNameTV = Utils.castView(view, R.id.member_detail_name_tv, "field 'mNameTV'", TextView.class);
    view2131296640 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.member_detail_phone_tv, "field 'mPhoneTV' and method 'copyPhoneNum'");
    target.mPhoneTV = Utils.castView(view, R.id.member_detail_phone_tv, "field 'mPhoneTV'", TextView.class);
    view2131296645 = view;
    // A plain long-click listener, not debounced. The boolean from copyPhoneNum goes back to
    // Android, and true marks the long press as consumed, so no further long-click handling runs.
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View p0) {
        return target.copyPhoneNum(p0);
      }
    });
    // Assigned without castView, so no class check runs for this view. The same holds for
    // layoutMembers, layoutRelationWithMe, layoutShortCut and layoutPermission.
    view = Utils.findRequiredView(source, R.id.btnChangeAvatar, "field 'btnChangeAvatar' and method 'onViewClick'");
    target.btnChangeAvatar = view;
    view2131296588 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layoutMembers, "field 'layoutMembers' and method 'onViewClick'");
    target.layoutMembers = view;
    view2131298488 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    // Views that only fill a field get no listener and no field in this class.
    // findRequiredViewAsType does the lookup and the class check in one step.
    target.mFamilyTitleTv = Utils.findRequiredViewAsType(source, R.id.family_title_tv, "field 'mFamilyTitleTv'", TextView.class);
    target.mFamilyMemberAV = Utils.findRequiredViewAsType(source, R.id.member_detail_family_av, "field 'mFamilyMemberAV'", FamilyMemberAvatarListView.class);
    view = Utils.findRequiredView(source, R.id.layoutRecent, "field 'layoutRecent' and method 'onViewClick'");
    target.layoutRecent = Utils.castView(view, R.id.layoutRecent, "field 'layoutRecent'", ViewGroup.class);
    view2131296601 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    target.recentTv = Utils.findRequiredViewAsType(source, R.id.recent_tv, "field 'recentTv'", TextView.class);
    target.recentAvatarList = Utils.findRequiredViewAsType(source, R.id.avatars_view, "field 'recentAvatarList'", FamilyMemberAvatarListView.class);
    // The dividers and layoutRelative are looked up as plain View with no class check, since only
    // their presence is required.
    target.divider2 = Utils.findRequiredView(source, R.id.divider2, "field 'divider2'");
    view = Utils.findRequiredView(source, R.id.layoutNickName, "field 'layoutNickName' and method 'onViewClick'");
    target.layoutNickName = Utils.castView(view, R.id.layoutNickName, "field 'layoutNickName'", ViewGroup.class);
    view2131296647 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    target.mNicknameTV = Utils.findRequiredViewAsType(source, R.id.member_detail_nickname_tv, "field 'mNicknameTV'", TextView.class);
    view = Utils.findRequiredView(source, R.id.layoutUserInfo, "field 'layoutUserInfo' and method 'onViewClick'");
    target.layoutUserInfo = Utils.castView(view, R.id.layoutUserInfo, "field 'layoutUserInfo'", ViewGroup.class);
    view2131298229 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    target.mInfoTv = Utils.findRequiredViewAsType(source, R.id.member_detail_info_tv, "field 'mInfoTv'", TextView.class);
    target.layoutMultiPhone = Utils.findRequiredViewAsType(source, R.id.layoutMultiPhone, "field 'layoutMultiPhone'", ViewGroup.class);
    target.mMultiPhoneTv = Utils.findRequiredViewAsType(source, R.id.member_detail_multi_phone_tv, "field 'mMultiPhoneTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.layoutRelationWithMe, "field 'layoutRelationWithMe' and method 'onViewClick'");
    target.layoutRelationWithMe = view;
    view2131296585 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    target.mRelationTV = Utils.findRequiredViewAsType(source, R.id.member_detail_relation_tv, "field 'mRelationTV'", TextView.class);
    target.layoutRelative = Utils.findRequiredView(source, R.id.layoutRelative, "field 'layoutRelative'");
    target.divider3 = Utils.findRequiredView(source, R.id.divider3, "field 'divider3'");
    view = Utils.findRequiredView(source, R.id.layoutRedBag, "field 'layoutRedBag' and method 'onViewClick'");
    target.layoutRedBag = Utils.castView(view, R.id.layoutRedBag, "field 'layoutRedBag'", ViewGroup.class);
    view2131296582 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layoutVaccines, "field 'layoutVaccines' and method 'onViewClick'");
    target.layoutVaccines = Utils.castView(view, R.id.layoutVaccines, "field 'layoutVaccines'", ViewGroup.class);
    view2131297815 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layoutDevice, "field 'layoutDevice' and method 'onViewClick'");
    target.layoutDevice = Utils.castView(view, R.id.layoutDevice, "field 'layoutDevice'", ViewGroup.class);
    view2131296580 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    target.tvUserDeviceTitle = Utils.findRequiredViewAsType(source, R.id.tv_user_device_title, "field 'tvUserDeviceTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.layoutRecovery, "field 'layoutRecovery' and method 'onViewClick'");
    target.layoutRecovery = Utils.castView(view, R.id.layoutRecovery, "field 'layoutRecovery'", ViewGroup.class);
    view2131297261 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layoutTransfer, "field 'layoutTransfer' and method 'onViewClick'");
    target.layoutTransfer = Utils.castView(view, R.id.layoutTransfer, "field 'layoutTransfer'", ViewGroup.class);
    view2131297120 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layoutShortCut, "field 'layoutShortCut' and method 'onViewClick'");
    target.layoutShortCut = view;
    view2131297123 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    target.divider4 = Utils.findRequiredView(source, R.id.divider4, "field 'divider4'");
    view = Utils.findRequiredView(source, R.id.layoutPermission, "field 'layoutPermission' and method 'onViewClick'");
    target.layoutPermission = view;
    view2131296587 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    target.tvPermissions = Utils.findRequiredViewAsType(source, R.id.tvPermissions, "field 'tvPermissions'", TextView.class);
    target.mRV = Utils.findRequiredViewAsType(source, R.id.member_detail_children_rv, "field 'mRV'", NestRecyclerView.class);
    // btnAddFamily only carries a click handler and has no activity field. So unbind removes its
    // listener but has no field of it to null.
    view = Utils.findRequiredView(source, R.id.btnAddFamily, "method 'onViewClick'");
    view2131298302 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
  }

  /**
   * Reverses the constructor: first the activity's fields, then the listeners, with each stored
   * view reference dropped after its listener is removed.
   */
  @Override
  public void unbind() {
    MemberDetailActivity target = this.target;
    // A second call finds target already null and throws rather than silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the rest so this binding no longer refers to the activity. The local copy
    // still allows the activity's fields to be nulled below.
    this.target = null;

    // Every activity field set in the constructor is nulled here, including those without
    // listeners, so the activity no longer holds on to these views.
    target.mAvatarIV = null;
    target.mNameTV = null;
    target.mPhoneTV = null;
    target.btnChangeAvatar = null;
    target.layoutMembers = null;
    target.mFamilyTitleTv = null;
    target.mFamilyMemberAV = null;
    target.layoutRecent = null;
    target.recentTv = null;
    target.recentAvatarList = null;
    target.divider2 = null;
    target.layoutNickName = null;
    target.mNicknameTV = null;
    target.layoutUserInfo = null;
    target.mInfoTv = null;
    target.layoutMultiPhone = null;
    target.mMultiPhoneTv = null;
    target.layoutRelationWithMe = null;
    target.mRelationTV = null;
    target.layoutRelative = null;
    target.divider3 = null;
    target.layoutRedBag = null;
    target.layoutVaccines = null;
    target.layoutDevice = null;
    target.tvUserDeviceTitle = null;
    target.layoutRecovery = null;
    target.layoutTransfer = null;
    target.layoutShortCut = null;
    target.divider4 = null;
    target.layoutPermission = null;
    target.tvPermissions = null;
    target.mRV = null;

    // Removing the listeners matters because each anonymous listener captures the activity. Views
    // that outlive the binding would otherwise keep it reachable.
    view2131296566.setOnClickListener(null);
    view2131296566 = null;
    view2131296640.setOnClickListener(null);
    view2131296640 = null;
    // This view received a long-click listener, so that is the one removed. Clearing its click
    // listener instead would leave copyPhoneNum attached.
    view2131296645.setOnLongClickListener(null);
    view2131296645 = null;
    view2131296588.setOnClickListener(null);
    view2131296588 = null;
    view2131298488.setOnClickListener(null);
    view2131298488 = null;
    view2131296601.setOnClickListener(null);
    view2131296601 = null;
    view2131296647.setOnClickListener(null);
    view2131296647 = null;
    view2131298229.setOnClickListener(null);
    view2131298229 = null;
    view2131296585.setOnClickListener(null);
    view2131296585 = null;
    view2131296582.setOnClickListener(null);
    view2131296582 = null;
    view2131297815.setOnClickListener(null);
    view2131297815 = null;
    view2131296580.setOnClickListener(null);
    view2131296580 = null;
    view2131297261.setOnClickListener(null);
    view2131297261 = null;
    view2131297120.setOnClickListener(null);
    view2131297120 = null;
    view2131297123.setOnClickListener(null);
    view2131297123 = null;
    view2131296587.setOnClickListener(null);
    view2131296587 = null;
    // The last listener set in the constructor is also the last removed, so all seventeen stored
    // views are covered.
    view2131298302.setOnClickListener(null);
    view2131298302 = null;
  }
}
