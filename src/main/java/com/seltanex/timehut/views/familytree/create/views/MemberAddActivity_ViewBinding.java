/*
 * Connects MemberAddActivity to its layout. The constructor looks up each required view under
 * source and stores it in a field of the activity. For eleven views it also adds a
 * DebouncingOnClickListener that sends every click to the one target.onClick, and it keeps those
 * views in the view fields. unbind works only once: it nulls the activity's fields, then takes the
 * listeners off the kept views. Nothing stops an unbound activity from being rebound with a new
 * instance.
 */
package com.seltanex.timehut.views.familytree.create.views;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.timehut.R;
import com.seltanex.timehut.views.familytree.create.widget.SelectParentView;
import com.seltanex.timehut.views.familytree.widgets.LandscapeSelector;
import com.seltanex.timehut.widgets.LayoutGetGender;

/**
 * Binds the views and click handlers of the activity MemberAddActivity. Every lookup is required,
 * so a layout without one of these ids fails at bind time.
 */
public class MemberAddActivity_ViewBinding implements Unbinder {
  /**
   * The bound activity. It is set until unbind; null means the bindings were already cleared,
   * which makes a second unbind throw.
   */
  private MemberAddActivity target;

  /**
   * This and the ten fields after it keep each view that got a click listener so unbind can remove
   * it. For the birthday, contact and name buttons this is the only reference, because the
   * activity has no field for them.
   */
  private View viewLayoutGetGender;

  private View viewLayoutGetParent;

  private View viewBtnCreate;

  private View viewAvatarIv;

  private View viewBtnAvatarTv;

  private View viewBtnAvatarDone;

  private View viewTvAreaCode;

  private View viewHasNoBabyTv;

  private View viewBtnBirthday;

  private View viewTvContact;

  private View viewTxtNameBtn;

  public MemberAddActivity_ViewBinding(MemberAddActivity target) {
    // Uses the window's decor view as the root, so ids are searched across the whole window. The
    // content view must already be set, or the first required lookup throws.
    this(target, target.getWindow().getDecorView());
  }

  public MemberAddActivity_ViewBinding(final MemberAddActivity target, View source) {
    this.target = target;

    // Reused for each view that is both stored in a field and given a click listener, so it can be
    // cast and kept.
    View view;
    target.relationTv = Utils.findRequiredViewAsType(source, R.id.relation_tv, "field 'relationTv'", TextView.class);
    // Finding and casting are two steps here because this one view serves as a field and as a
    // click target. castView throws if the view is not a LayoutGetGender, and the description
    // string names the field in that error.
    view = Utils.findRequiredView(source, R.id.layoutGetGender, "field 'layoutGetGender' and method 'onClick'");
    target.layoutGetGender = Utils.castView(view, R.id.layoutGetGender, "field 'layoutGetGender'", LayoutGetGender.class);
    viewLayoutGetGender = view;
    // The library's debouncer drops clicks that arrive before the main thread re-enables it after
    // the first. This keeps a fast double tap from running onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All eleven listeners call this same onClick, so the activity must tell the views apart
        // by the id of p0.
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layoutGetParent, "field 'layoutGetParents' and method 'onClick'");
    target.layoutGetParents = Utils.castView(view, R.id.layoutGetParent, "field 'layoutGetParents'", SelectParentView.class);
    viewLayoutGetParent = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.txtName = Utils.findRequiredViewAsType(source, R.id.txtName, "field 'txtName'", EditText.class);
    target.tvBirthday = Utils.findRequiredViewAsType(source, R.id.tvBirthday, "field 'tvBirthday'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_create, "field 'tvCreate' and method 'onClick'");
    target.tvCreate = Utils.castView(view, R.id.btn_create, "field 'tvCreate'", TextView.class);
    viewBtnCreate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.imgBgIv = Utils.findRequiredViewAsType(source, R.id.iv_image_bg, "field 'imgBgIv'", ImageView.class);
    target.hostLayout = Utils.findRequiredViewAsType(source, R.id.host_layout, "field 'hostLayout'", LinearLayout.class);
    target.hostAvatarIv = Utils.findRequiredViewAsType(source, R.id.host_avatar_iv, "field 'hostAvatarIv'", ImageView.class);
    target.familyAvatarIv = Utils.findRequiredViewAsType(source, R.id.family_avatar_iv, "field 'familyAvatarIv'", ImageView.class);
    target.hostTv = Utils.findRequiredViewAsType(source, R.id.host_tv, "field 'hostTv'", TextView.class);
    target.mNameTitleTv = Utils.findRequiredViewAsType(source, R.id.add_member_name_title_tv, "field 'mNameTitleTv'", TextView.class);
    target.mMemberAddTipsTv = Utils.findRequiredViewAsType(source, R.id.member_add_tips_tv, "field 'mMemberAddTipsTv'", TextView.class);
    target.simpleInfoLayout = Utils.findRequiredViewAsType(source, R.id.simple_info_layout, "field 'simpleInfoLayout'", LinearLayout.class);
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.avatar_iv, "field 'avatarIv' and method 'onClick'");
    target.avatarIv = Utils.castView(view, R.id.avatar_iv, "field 'avatarIv'", ImageView.class);
    viewAvatarIv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_avatar_tv, "field 'addAvatarTv' and method 'onClick'");
    target.addAvatarTv = Utils.castView(view, R.id.btn_avatar_tv, "field 'addAvatarTv'", TextView.class);
    viewBtnAvatarTv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.addAvatarTipsTv = Utils.findRequiredViewAsType(source, R.id.add_avatar_tips_tv, "field 'addAvatarTipsTv'", TextView.class);
    target.avatarLayout = Utils.findRequiredViewAsType(source, R.id.avatar_layout, "field 'avatarLayout'", LinearLayout.class);
    target.addMemberLayout = Utils.findRequiredViewAsType(source, R.id.add_member_layout, "field 'addMemberLayout'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_avatar_done, "field 'mDoneBtn' and method 'onClick'");
    target.mDoneBtn = Utils.castView(view, R.id.btn_avatar_done, "field 'mDoneBtn'", TextView.class);
    viewBtnAvatarDone = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_area_code, "field 'areaCodeTv' and method 'onClick'");
    target.areaCodeTv = Utils.castView(view, R.id.tv_area_code, "field 'areaCodeTv'", TextView.class);
    viewTvAreaCode = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.contactEt = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'contactEt'", EditText.class);
    target.phoneLayout = Utils.findRequiredViewAsType(source, R.id.phone_layout, "field 'phoneLayout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.has_no_baby_tv, "field 'noBabyTv' and method 'onClick'");
    target.noBabyTv = Utils.castView(view, R.id.has_no_baby_tv, "field 'noBabyTv'", TextView.class);
    viewHasNoBabyTv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.phoneTipsTV = Utils.findRequiredViewAsType(source, R.id.phone_tips_tv, "field 'phoneTipsTV'", TextView.class);
    target.parentLayout = Utils.findRequiredViewAsType(source, R.id.parent_layout, "field 'parentLayout'", LinearLayout.class);
    target.genderLayout = Utils.findRequiredViewAsType(source, R.id.gender_layout, "field 'genderLayout'", LinearLayout.class);
    // Typed as ViewGroup, so any container class in the layout passes the cast.
    target.siblingGenderLayout = Utils.findRequiredViewAsType(source, R.id.sibling_gender_layout, "field 'siblingGenderLayout'", ViewGroup.class);
    // Throws at bind time if the view with this id is not a LandscapeSelector.
    target.mSiblingLS = Utils.findRequiredViewAsType(source, R.id.add_member_sibling_ls, "field 'mSiblingLS'", LandscapeSelector.class);
    // Bound for its click only, so no activity field receives this view.
    view = Utils.findRequiredView(source, R.id.btnBirthday, "method 'onClick'");
    viewBtnBirthday = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_contact, "method 'onClick'");
    viewTvContact = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.txtNameBtn, "method 'onClick'");
    viewTxtNameBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    MemberAddActivity target = this.target;
    // A second unbind on the same binding fails here, before any field is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so the check above catches any later call.
    this.target = null;

    // Drops the activity's view references so code after unbind cannot reach views that are gone.
    // Any later use of these fields throws a NullPointerException.
    target.relationTv = null;
    target.layoutGetGender = null;
    target.layoutGetParents = null;
    target.txtName = null;
    target.tvBirthday = null;
    target.tvCreate = null;
    target.imgBgIv = null;
    target.hostLayout = null;
    target.hostAvatarIv = null;
    target.familyAvatarIv = null;
    target.hostTv = null;
    target.mNameTitleTv = null;
    target.mMemberAddTipsTv = null;
    target.simpleInfoLayout = null;
    target.titleTv = null;
    target.avatarIv = null;
    target.addAvatarTv = null;
    target.addAvatarTipsTv = null;
    target.avatarLayout = null;
    target.addMemberLayout = null;
    target.mDoneBtn = null;
    target.areaCodeTv = null;
    target.contactEt = null;
    target.phoneLayout = null;
    target.noBabyTv = null;
    target.phoneTipsTV = null;
    target.parentLayout = null;
    target.genderLayout = null;
    target.siblingGenderLayout = null;
    target.mSiblingLS = null;

    // The anonymous listeners capture target. Removing them stops the views from keeping the
    // activity reachable. Each kept view is non-null here, because the constructor set all eleven.
    viewLayoutGetGender.setOnClickListener(null);
    viewLayoutGetGender = null;
    viewLayoutGetParent.setOnClickListener(null);
    viewLayoutGetParent = null;
    viewBtnCreate.setOnClickListener(null);
    viewBtnCreate = null;
    viewAvatarIv.setOnClickListener(null);
    viewAvatarIv = null;
    viewBtnAvatarTv.setOnClickListener(null);
    viewBtnAvatarTv = null;
    viewBtnAvatarDone.setOnClickListener(null);
    viewBtnAvatarDone = null;
    viewTvAreaCode.setOnClickListener(null);
    viewTvAreaCode = null;
    viewHasNoBabyTv.setOnClickListener(null);
    viewHasNoBabyTv = null;
    viewBtnBirthday.setOnClickListener(null);
    viewBtnBirthday = null;
    viewTvContact.setOnClickListener(null);
    viewTvContact = null;
    viewTxtNameBtn.setOnClickListener(null);
    viewTxtNameBtn = null;
  }
}
