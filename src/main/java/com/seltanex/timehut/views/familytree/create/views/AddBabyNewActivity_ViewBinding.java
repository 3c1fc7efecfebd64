/*
 * Connects `AddBabyNewActivity` to its layout in the ButterKnife style. The constructor looks up
 * each view by id, stores it in the activity's fields, and wires each clickable one to the
 * activity's single `onClick` through a debouncing listener. Clickable views are also kept in this
 * object so `unbind` can detach their listeners and clear every field. The two steps must run in
 * that order, and `unbind` can succeed only once.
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

public class AddBabyNewActivity_ViewBinding implements Unbinder {
  /**
   * The bound activity; null after `unbind`, which is how a second `unbind` call is detected.
   */
  private AddBabyNewActivity target;

  /**
   * Each of these `view...` fields holds a clickable view only so `unbind` can remove its
   * listener, including views that have no matching activity field.
   */
  private View viewLayoutGetGender;

  private View viewLayoutGetRelationship;

  private View viewBtnCreate;

  private View viewBtnAvatarDone;

  private View viewAvatarIv;

  private View viewBtnAvatarTv;

  private View viewTxtNameBtn;

  private View viewBtnBirthday;

  private View viewAddBabyTips;

  private View viewConnectLayout;

  public AddBabyNewActivity_ViewBinding(AddBabyNewActivity target) {
    // Uses the window's decor view as the root, so every id is searched across the whole activity
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  public AddBabyNewActivity_ViewBinding(final AddBabyNewActivity target, View source) {
    this.target = target;

    View view;
    // Required lookups throw if the id is missing or the view has the wrong type, so a layout
    // change fails at bind time instead of later with a null field.
    target.tvBirthday = Utils.findRequiredViewAsType(source, R.id.tvBirthday, "field 'tvBirthday'", TextView.class);
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.relation_tv, "field 'titleTv'", TextView.class);
    target.mMemberAddTipsTv = Utils.findRequiredViewAsType(source, R.id.member_add_tips_tv, "field 'mMemberAddTipsTv'", TextView.class);
    target.txtName = Utils.findRequiredViewAsType(source, R.id.txtName, "field 'txtName'", EditText.class);
    // The error text names both the field and `onClick`, because this view is stored in the
    // activity and also forwards its clicks.
    view = Utils.findRequiredView(source, R.id.layoutGetGender, "field 'layoutGetGender' and method 'onClick'");
    target.layoutGetGender = Utils.castView(view, R.id.layoutGetGender, "field 'layoutGetGender'", LayoutGetGender.class);
    viewLayoutGetGender = view;
    // ButterKnife's debouncing listener drops a click that arrives while another bound click is
    // still pending. The activity's own anti-shake check sits on top of this.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.layoutGetRelationship, "field 'layoutGetRelationship' and method 'onClick'");
    target.layoutGetRelationship = Utils.castView(view, R.id.layoutGetRelationship, "field 'layoutGetRelationship'", LayoutGetRelationship.class);
    viewLayoutGetRelationship = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.gendarLayout = Utils.findRequiredViewAsType(source, R.id.gender_layout, "field 'gendarLayout'", ViewGroup.class);
    target.parentLayout = Utils.findRequiredViewAsType(source, R.id.parent_layout, "field 'parentLayout'", ViewGroup.class);
    target.simpleInfoLayout = Utils.findRequiredViewAsType(source, R.id.simple_info_layout, "field 'simpleInfoLayout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_create, "field 'tvCreate' and method 'onClick'");
    target.tvCreate = Utils.castView(view, R.id.btn_create, "field 'tvCreate'", TextView.class);
    viewBtnCreate = view;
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
    viewBtnAvatarDone = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.avatar_iv, "field 'avatarIv' and method 'onClick'");
    target.avatarIv = Utils.castView(view, R.id.avatar_iv, "field 'avatarIv'", ImageView.class);
    viewAvatarIv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_avatar_tv, "field 'addAvatarTv' and method 'onClick'");
    target.addAvatarTv = Utils.castView(view, R.id.btn_avatar_tv, "field 'addAvatarTv'", TextView.class);
    viewBtnAvatarTv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.addAvatarTitleTv = Utils.findRequiredViewAsType(source, R.id.add_avatar_title_tv, "field 'addAvatarTitleTv'", TextView.class);
    target.addAvatarTipsTv = Utils.findRequiredViewAsType(source, R.id.add_avatar_tips_tv, "field 'addAvatarTipsTv'", TextView.class);
    // This button is bound only for clicks; the activity keeps no field for it.
    view = Utils.findRequiredView(source, R.id.txtNameBtn, "method 'onClick'");
    viewTxtNameBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnBirthday, "method 'onClick'");
    viewBtnBirthday = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.add_baby_tips, "method 'onClick'");
    viewAddBabyTips = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The last binding; `connect_layout` exists only as a click target that forwards to `onClick`.
    view = Utils.findRequiredView(source, R.id.connect_layout, "method 'onClick'");
    viewConnectLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    AddBabyNewActivity target = this.target;
    // A second call fails here, because the first call has already set `target` to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields drops the activity's references to the views.
    target.tvBirthday = null;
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

    // Removing each listener releases the reference its anonymous class holds to the activity.
    viewLayoutGetGender.setOnClickListener(null);
    viewLayoutGetGender = null;
    viewLayoutGetRelationship.setOnClickListener(null);
    viewLayoutGetRelationship = null;
    viewBtnCreate.setOnClickListener(null);
    viewBtnCreate = null;
    viewBtnAvatarDone.setOnClickListener(null);
    viewBtnAvatarDone = null;
    viewAvatarIv.setOnClickListener(null);
    viewAvatarIv = null;
    viewBtnAvatarTv.setOnClickListener(null);
    viewBtnAvatarTv = null;
    viewTxtNameBtn.setOnClickListener(null);
    viewTxtNameBtn = null;
    viewBtnBirthday.setOnClickListener(null);
    viewBtnBirthday = null;
    viewAddBabyTips.setOnClickListener(null);
    viewAddBabyTips = null;
    viewConnectLayout.setOnClickListener(null);
    viewConnectLayout = null;
  }
}
