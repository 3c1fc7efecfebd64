/*
 * Looks up the views of an AddBabyForRegisterActivity layout and stores 22 of them in the
 * activity's fields. It also sends clicks from 11 views to the activity's single onClick(View)
 * method. Every lookup runs once in the constructor, so the layout must already be in place when a
 * binding is built. The views that get a listener are also kept in this object's private fields.
 * That lets unbind detach each listener and clear every activity field in one call, which may
 * happen only once.
 */
package com.seltanex.timehut.views.familytree.create.views;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.timehut.R;
import com.seltanex.timehut.widgets.LayoutGetGender;
import com.seltanex.timehut.widgets.LayoutGetRelationship;

/**
 * Implements the Butter Knife Unbinder contract and keeps a reference to the activity until unbind
 * runs.
 */
public class AddBabyForRegisterActivity_ViewBinding implements Unbinder {
  /**
   * Doubles as the "still bound" flag: unbind checks it for null and clears it first.
   */
  private AddBabyForRegisterActivity target;

  /**
   * Each of these private fields holds one view that was given a click listener; unbind reads them
   * to remove those listeners again.
   */
  private View view2131296324;

  private View view2131296982;

  private View view2131297676;

  private View view2131297677;

  private View view2131296341;

  private View view2131297024;

  private View view2131298002;

  private View view2131296327;

  private View view2131296931;

  private View view2131296932;

  private View view2131296329;

  /**
   * Uses the window's decor view as the root for every lookup, so the content view must already be
   * set, or the first required lookup throws.
   */
  public AddBabyForRegisterActivity_ViewBinding(AddBabyForRegisterActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Binds against an arbitrary root view; a missing or wrong-typed view ends construction with an
   * exception, leaving the activity only partly bound.
   */
  public AddBabyForRegisterActivity_ViewBinding(final AddBabyForRegisterActivity target,
      View source) {
    this.target = target;

    // Scratch reference reused for each view that needs both a field and a listener.
    View view;
    // The quoted text only labels the failure message if the view is absent or not a TextView.
    target.tvBirthday = Utils.findRequiredViewAsType(source, R.id.tvBirthday, "field 'tvBirthday'", TextView.class);
    // mBackBtn is a plain View, so unlike the other clickable fields it is stored without a
    // castView type check.
    view = Utils.findRequiredView(source, R.id.add_baby_for_register_back_btn, "field 'mBackBtn' and method 'onClick'");
    target.mBackBtn = view;
    view2131296324 = view;
    // Every listener forwards to the same onClick, so the activity must tell sources apart, for
    // example by v.getId(); the debouncing base class drops rapid repeat clicks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.add_baby_for_register_skip_btn, "field 'mSkipBtn' and method 'onClick'");
    // findRequiredView only proves the view exists; castView then enforces the TextView type
    // before the field is assigned.
    target.mSkipBtn = Utils.castView(view, R.id.add_baby_for_register_skip_btn, "field 'mSkipBtn'", TextView.class);
    view2131296982 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.fakeTitleTv = Utils.findRequiredViewAsType(source, R.id.fake_title_tv, "field 'fakeTitleTv'", TextView.class);
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.relation_tv, "field 'titleTv'", TextView.class);
    target.mMemberAddTipsTv = Utils.findRequiredViewAsType(source, R.id.member_add_tips_tv, "field 'mMemberAddTipsTv'", TextView.class);
    target.txtName = Utils.findRequiredViewAsType(source, R.id.txtName, "field 'txtName'", EditText.class);
    // The gender and relationship widgets are clickable as a whole, and their clicks also reach
    // onClick.
    view = Utils.findRequiredView(source, R.id.layoutGetGender, "field 'layoutGetGender' and method 'onClick'");
    target.layoutGetGender = Utils.castView(view, R.id.layoutGetGender, "field 'layoutGetGender'", LayoutGetGender.class);
    view2131297676 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.layoutGetRelationship, "field 'layoutGetRelationship' and method 'onClick'");
    target.layoutGetRelationship = Utils.castView(view, R.id.layoutGetRelationship, "field 'layoutGetRelationship'", LayoutGetRelationship.class);
    view2131297677 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.gendarLayout = Utils.findRequiredViewAsType(source, R.id.gender_layout, "field 'gendarLayout'", ViewGroup.class);
    target.parentLayout = Utils.findRequiredViewAsType(source, R.id.parent_layout, "field 'parentLayout'", ViewGroup.class);
    // Unlike the neighbouring layouts typed as ViewGroup, this field requires a LinearLayout, so a
    // different container type in the layout fails here.
    target.simpleInfoLayout = Utils.findRequiredViewAsType(source, R.id.simple_info_layout, "field 'simpleInfoLayout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_create, "field 'tvCreate' and method 'onClick'");
    target.tvCreate = Utils.castView(view, R.id.btn_create, "field 'tvCreate'", TextView.class);
    view2131296341 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.addMemberLayout = Utils.findRequiredViewAsType(source, R.id.add_member_layout, "field 'addMemberLayout'", ViewGroup.class);
    target.avatarLayout = Utils.findRequiredViewAsType(source, R.id.avatar_layout, "field 'avatarLayout'", ViewGroup.class);
    view = Utils.findRequiredView(source, R.id.btn_avatar_done, "field 'mDoneBtn' and method 'onClick'");
    target.mDoneBtn = Utils.castView(view, R.id.btn_avatar_done, "field 'mDoneBtn'", TextView.class);
    view2131296931 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.avatar_iv, "field 'avatarIv' and method 'onClick'");
    target.avatarIv = Utils.castView(view, R.id.avatar_iv, "field 'avatarIv'", ImageView.class);
    view2131296327 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_avatar_tv, "field 'addAvatarTv' and method 'onClick'");
    target.addAvatarTv = Utils.castView(view, R.id.btn_avatar_tv, "field 'addAvatarTv'", TextView.class);
    view2131296932 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.addAvatarTitleTv = Utils.findRequiredViewAsType(source, R.id.add_avatar_title_tv, "field 'addAvatarTitleTv'", TextView.class);
    target.addAvatarTipsTv = Utils.findRequiredViewAsType(source, R.id.add_avatar_tips_tv, "field 'addAvatarTipsTv'", TextView.class);
    target.rootView = Utils.findRequiredViewAsType(source, R.id.root_layout, "field 'rootView'", ViewGroup.class);
    target.fakeLayout = Utils.findRequiredViewAsType(source, R.id.fake_layout, "field 'fakeLayout'", ViewGroup.class);
    // These last three views are bound only for clicks and get no activity field, so the private
    // fields here are their sole references for unbind.
    view = Utils.findRequiredView(source, R.id.txtNameBtn, "method 'onClick'");
    view2131298002 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnBirthday, "method 'onClick'");
    view2131297024 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.add_baby_tips, "method 'onClick'");
    view2131296329 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  /**
   * Reverses the constructor: clears the activity's view fields and then strips the listeners.
   */
  @Override
  public void unbind() {
    AddBabyForRegisterActivity target = this.target;
    // Guards against a second unbind, since target is nulled below on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the per-field work, so a later call hits the guard even though the local copy
    // keeps this call working.
    this.target = null;

    // Nulling these fields stops the activity from holding its view hierarchy after unbinding.
    target.tvBirthday = null;
    target.mBackBtn = null;
    target.mSkipBtn = null;
    target.fakeTitleTv = null;
    target.titleTv = null;
    target.mMemberAddTipsTv = null;
    target.txtName = null;
    target.layoutGetGender = null;
    target.layoutGetRelationship = null;
    target.gendarLayout = null;
    target.parentLayout = null;
    target.simpleInfoLayout = null;
    target.tvCreate = null;
    target.addMemberLayout = null;
    target.avatarLayout = null;
    target.mDoneBtn = null;
    target.avatarIv = null;
    target.addAvatarTv = null;
    target.addAvatarTitleTv = null;
    target.addAvatarTipsTv = null;
    target.rootView = null;
    target.fakeLayout = null;

    // The anonymous listeners capture the final target, so leaving them attached would keep the
    // activity reachable from its views; each is removed and then its reference dropped.
    view2131296324.setOnClickListener(null);
    view2131296324 = null;
    view2131296982.setOnClickListener(null);
    view2131296982 = null;
    view2131297676.setOnClickListener(null);
    view2131297676 = null;
    view2131297677.setOnClickListener(null);
    view2131297677 = null;
    view2131296341.setOnClickListener(null);
    view2131296341 = null;
    view2131296931.setOnClickListener(null);
    view2131296931 = null;
    view2131296327.setOnClickListener(null);
    view2131296327 = null;
    view2131296932.setOnClickListener(null);
    view2131296932 = null;
    view2131298002.setOnClickListener(null);
    view2131298002 = null;
    view2131297024.setOnClickListener(null);
    view2131297024 = null;
    // Covers the third view bound only for clicks; together with the fields above, all 11
    // listeners set in the constructor are removed.
    view2131296329.setOnClickListener(null);
    view2131296329 = null;
  }
}
