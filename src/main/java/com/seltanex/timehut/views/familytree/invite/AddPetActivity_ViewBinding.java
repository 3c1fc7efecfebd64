/*
 * Binds the views of AddPetActivity's layout to its fields and wires nine clickable views to its
 * single onClick(View) handler, which has to tell them apart by the clicked view. The constructor
 * looks up each view by resource id under a root view and casts it to the field's declared type.
 * It also keeps every view that gets a click listener in its own field, so unbind can detach that
 * listener later. unbind reverses the work: it clears the activity's seventeen view fields,
 * removes all nine listeners and drops the activity reference, and it may run only once per
 * binding.
 */
package com.seltanex.timehut.views.familytree.invite;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.timehut.R;
import com.seltanex.timehut.widgets.LayoutGetGender;
import com.seltanex.timehut.widgets.LayoutGetRelationship;

public class AddPetActivity_ViewBinding implements Unbinder {
  /**
   * Activity being bound; unbind sets it to null, and that is how a second unbind call is
   * detected.
   */
  private AddPetActivity target;

  /**
   * Each of these nine fields holds a view that received a click listener, so unbind can remove
   * it, including for views with no matching activity field such as txtNameBtn and btnBirthday.
   */
  private View relationTvClickView;
  private View layoutGetGenderClickView;
  private View layoutGetRelationshipClickView;
  private View createBtnClickView;
  private View avatarDonBtnClickView;
  private View avatarIvClickView;
  private View addAvatarTvClickView;
  private View txtNameBtnClickView;
  private View btnBirthdayClickView;

  /**
   * Uses the window's decor view as the search root, so any view in the activity's content can be
   * found; the layout must already be set, or the required-view lookups throw.
   */
  public AddPetActivity_ViewBinding(AddPetActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public AddPetActivity_ViewBinding(final AddPetActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if no view with this id exists under source, and the description
    // string only feeds that error message; the view is then cast, kept for unbind and given a
    // listener.
    view = Utils.findRequiredView(source, R.id.relation_tv, "field 'relationTv' and method 'onClick'");
    target.relationTv = Utils.castView(view, R.id.relation_tv, "field 'relationTv'", TextView.class);
    relationTvClickView = view;
    // DebouncingOnClickListener ignores further clicks on any debounced view until the main thread
    // runs the re-enable task it posts, so a rapid double tap reaches onClick once; the clicked
    // view is passed through so onClick can switch on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    // findRequiredViewAsType both finds and casts, throwing if the view is missing or is not of
    // the requested type.
    target.relationTv2 = Utils.findRequiredViewAsType(source, R.id.relation_tv2, "field 'relationTv2'", TextView.class);
    target.topLayout = Utils.findRequiredViewAsType(source, R.id.top_layout, "field 'topLayout'", ViewGroup.class);
    target.createLayout = Utils.findRequiredViewAsType(source, R.id.add_member_layout, "field 'createLayout'", ViewGroup.class);
    target.avatarLayout = Utils.findRequiredViewAsType(source, R.id.avatar_layout, "field 'avatarLayout'", ViewGroup.class);
    target.tvBirthday = Utils.findRequiredViewAsType(source, R.id.tvBirthday, "field 'tvBirthday'", TextView.class);
    target.txtName = Utils.findRequiredViewAsType(source, R.id.txtName, "field 'txtName'", EditText.class);
    view = Utils.findRequiredView(source, R.id.layoutGetGender, "field 'layoutGetGender' and method 'onClick'");
    target.layoutGetGender = Utils.castView(view, R.id.layoutGetGender, "field 'layoutGetGender'", LayoutGetGender.class);
    layoutGetGenderClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.layoutGetRelationship, "field 'layoutGetRelationship' and method 'onClick'");
    target.layoutGetRelationship = Utils.castView(view, R.id.layoutGetRelationship, "field 'layoutGetRelationship'", LayoutGetRelationship.class);
    layoutGetRelationshipClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.genderLayout = Utils.findRequiredViewAsType(source, R.id.gender_layout, "field 'genderLayout'", ViewGroup.class);
    target.parentLayout = Utils.findRequiredViewAsType(source, R.id.parent_layout, "field 'parentLayout'", ViewGroup.class);
    view = Utils.findRequiredView(source, R.id.btn_create, "field 'createBtn' and method 'onClick'");
    target.createBtn = Utils.castView(view, R.id.btn_create, "field 'createBtn'", TextView.class);
    createBtnClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_avatar_done, "field 'avatarDonBtn' and method 'onClick'");
    target.avatarDonBtn = Utils.castView(view, R.id.btn_avatar_done, "field 'avatarDonBtn'", TextView.class);
    avatarDonBtnClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.avatar_iv, "field 'avatarIv' and method 'onClick'");
    target.avatarIv = Utils.castView(view, R.id.avatar_iv, "field 'avatarIv'", ImageView.class);
    avatarIvClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_avatar_tv, "field 'addAvatarTv' and method 'onClick'");
    target.addAvatarTv = Utils.castView(view, R.id.btn_avatar_tv, "field 'addAvatarTv'", TextView.class);
    addAvatarTvClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.addAvatarTitleTv = Utils.findRequiredViewAsType(source, R.id.add_avatar_title_tv, "field 'addAvatarTitleTv'", TextView.class);
    target.addAvatarTipsTv = Utils.findRequiredViewAsType(source, R.id.add_avatar_tips_tv, "field 'addAvatarTipsTv'", TextView.class);
    // These two views only get the click handler and no activity field receives them, so the
    // click-view fields here are the only references kept.
    view = Utils.findRequiredView(source, R.id.txtNameBtn, "method 'onClick'");
    txtNameBtnClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnBirthday, "method 'onClick'");
    btnBirthdayClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    // Copied to a local and cleared first, so a repeated unbind fails fast with
    // IllegalStateException instead of touching fields that are already null.
    AddPetActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the activity's view fields means the activity no longer holds references to these
    // views after unbinding.
    target.relationTv = null;
    target.relationTv2 = null;
    target.topLayout = null;
    target.createLayout = null;
    target.avatarLayout = null;
    target.tvBirthday = null;
    target.txtName = null;
    target.layoutGetGender = null;
    target.layoutGetRelationship = null;
    target.genderLayout = null;
    target.parentLayout = null;
    target.createBtn = null;
    target.avatarDonBtn = null;
    target.avatarIv = null;
    target.addAvatarTv = null;
    target.addAvatarTitleTv = null;
    target.addAvatarTipsTv = null;

    // Listeners are removed before the references are dropped, because each anonymous listener
    // captures the activity and would keep it reachable from the view.
    relationTvClickView.setOnClickListener(null);
    relationTvClickView = null;
    layoutGetGenderClickView.setOnClickListener(null);
    layoutGetGenderClickView = null;
    layoutGetRelationshipClickView.setOnClickListener(null);
    layoutGetRelationshipClickView = null;
    createBtnClickView.setOnClickListener(null);
    createBtnClickView = null;
    avatarDonBtnClickView.setOnClickListener(null);
    avatarDonBtnClickView = null;
    avatarIvClickView.setOnClickListener(null);
    avatarIvClickView = null;
    addAvatarTvClickView.setOnClickListener(null);
    addAvatarTvClickView = null;
    txtNameBtnClickView.setOnClickListener(null);
    txtNameBtnClickView = null;
    btnBirthdayClickView.setOnClickListener(null);
    btnBirthdayClickView = null;
  }
}
