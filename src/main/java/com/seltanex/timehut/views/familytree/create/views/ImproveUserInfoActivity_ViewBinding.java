/*
 * Connects ImproveUserInfoActivity's annotated fields to views in its layout and sends taps on
 * four views to the activity's single onClick. The constructor looks up each required view, casts
 * it to its field type and installs a debouncing click listener where onClick is bound. It keeps
 * each clicked view so that unbind can detach the listeners later. unbind nulls every field and
 * may run only once.
 */
package com.seltanex.timehut.views.familytree.create.views;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.timehut.R;
import com.seltanex.timehut.views.familytree.widgets.LandscapeSelector;

public class ImproveUserInfoActivity_ViewBinding implements Unbinder {
  private ImproveUserInfoActivity target;

  /**
   * Holds views that got a click listener, kept only so unbind can remove it; the field names are
   * used as they stand.
   */
  private View view2131296782;

  private View view2131296588;

  private View view2131297213;

  private View view2131296861;

  public ImproveUserInfoActivity_ViewBinding(ImproveUserInfoActivity target) {
    // With the window's decor view as the search root, any view in the activity's hierarchy can be
    // found.
    this(target, target.getWindow().getDecorView());
  }

  public ImproveUserInfoActivity_ViewBinding(final ImproveUserInfoActivity target, View source) {
    this.target = target;

    // A required view that is missing or of the wrong type stops binding with an exception naming
    // the quoted field.
    target.fakeLayout = Utils.findRequiredViewAsType(source, R.id.fake_layout, "field 'fakeLayout'", ViewGroup.class);
    View view;
    // This view serves as both a field and a click target, so it is looked up once and then cast
    // separately.
    view = Utils.findRequiredView(source, R.id.avatar_iv, "field 'avatarIv' and method 'onClick'");
    target.avatarIv = Utils.castView(view, R.id.avatar_iv, "field 'avatarIv'", ImageView.class);
    view2131296588 = view;
    // ButterKnife's debouncing listener drops a second click that arrives before the first has
    // finished being dispatched, which keeps double taps from opening the picker twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.infoLayout = Utils.findRequiredViewAsType(source, R.id.info_layout, "field 'infoLayout'", LinearLayout.class);
    target.avatarLayout = Utils.findRequiredViewAsType(source, R.id.avatar_layout, "field 'avatarLayout'", RelativeLayout.class);
    target.txtName = Utils.findRequiredViewAsType(source, R.id.txtName, "field 'txtName'", EditText.class);
    target.tvBirthday = Utils.findRequiredViewAsType(source, R.id.tvBirthday, "field 'tvBirthday'", TextView.class);
    target.mGenderLS = Utils.findRequiredViewAsType(source, R.id.improve_user_gender_ls, "field 'mGenderLS'", LandscapeSelector.class);
    view = Utils.findRequiredView(source, R.id.btn_done, "field 'mDoneBtn' and method 'onClick'");
    target.mDoneBtn = Utils.castView(view, R.id.btn_done, "field 'mDoneBtn'", TextView.class);
    view2131296861 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
    target.tipsTv = Utils.findRequiredViewAsType(source, R.id.info_tips_tv, "field 'tipsTv'", TextView.class);
    target.rootView = Utils.findRequiredViewAsType(source, R.id.root_layout, "field 'rootView'", ViewGroup.class);
    // btnBirthday and edit_avatar_iv have no fields; they are looked up only to attach the click
    // route.
    view = Utils.findRequiredView(source, R.id.btnBirthday, "method 'onClick'");
    view2131296782 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.edit_avatar_iv, "method 'onClick'");
    view2131297213 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ImproveUserInfoActivity target = this.target;
    // A second unbind call is rejected rather than ignored.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.fakeLayout = null;
    target.avatarIv = null;
    target.infoLayout = null;
    target.avatarLayout = null;
    target.txtName = null;
    target.tvBirthday = null;
    target.mGenderLS = null;
    target.mDoneBtn = null;
    target.titleTv = null;
    target.tipsTv = null;
    target.rootView = null;

    // Removing the listeners drops their references to the activity, so views that outlive it do
    // not keep it alive.
    view2131296588.setOnClickListener(null);
    view2131296588 = null;
    view2131296861.setOnClickListener(null);
    view2131296861 = null;
    view2131296782.setOnClickListener(null);
    view2131296782 = null;
    view2131297213.setOnClickListener(null);
    view2131297213 = null;
  }
}
