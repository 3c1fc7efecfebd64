/*
 * Finds the single-photo editor's views under the given root and writes them into the activity's
 * fields; a missing id or a wrong view type throws at once. Six clickable views are wired to
 * viewClick through debouncing listeners. The binding keeps those six views, because three of them
 * have no field on the activity, and unbind needs them to detach the listeners. unbind clears
 * everything this class set and then the parent's bindings, and it may be called only once.
 */
package com.seltanex.timehut.views.ImageTag.upload;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.timehut.R;
import com.seltanex.timehut.base.activity.ExtraToolbarBoundActivity_ViewBinding;
import com.seltanex.timehut.views.ImageTag.tagmanager.view.TagFlowView;

/**
 * Binds the pager, the caption, tag, privacy, date and receiver rows of the single-photo editor;
 * the buttons go to viewClick.
 */
public class UploadEditActivity_ViewBinding extends ExtraToolbarBoundActivity_ViewBinding {
  /**
   * Null after unbind, which is how a second unbind is detected.
   */
  private UploadEditActivity target;

  /**
   * These six views are held only so unbind can remove their listeners.
   */
  private View btnDoneView;

  private View btnDeleteView;

  private View layoutPrivacyView;

  private View btnRotateView;

  private View layoutTakenAtView;

  private View layoutUploadToView;

  @UiThread
  public UploadEditActivity_ViewBinding(UploadEditActivity target) {
    // Uses the decor view, so the ids are searched for across the whole window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UploadEditActivity_ViewBinding(final UploadEditActivity target, View source) {
    // The parent binds its toolbar views first.
    super(target, source);

    this.target = target;

    // Reused for each clickable view in turn.
    View view;
    // The quoted description appears only in the exception message when the id is missing or has
    // another type.
    target.mVP = Utils.findRequiredViewAsType(source, R.id.vpBigShow, "field 'mVP'", ViewPager.class);
    target.tvTips = Utils.findRequiredViewAsType(source, R.id.tvTips, "field 'tvTips'", TextView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.etDesc = Utils.findRequiredViewAsType(source, R.id.etDesc, "field 'etDesc'", EditText.class);
    target.tagListView = Utils.findRequiredViewAsType(source, R.id.upload_tag_list_horizontal, "field 'tagListView'", TagFlowView.class);
    target.RVMembers = Utils.findRequiredViewAsType(source, R.id.RVMembers, "field 'RVMembers'", RecyclerView.class);
    target.tvTakenAt = Utils.findRequiredViewAsType(source, R.id.tvTakenAt, "field 'tvTakenAt'", TextView.class);
    target.btnPrivacy = Utils.findRequiredViewAsType(source, R.id.btnPrivacy, "field 'btnPrivacy'", TextView.class);
    // btnRotate is stored as a plain View, so no cast is needed.
    view = Utils.findRequiredView(source, R.id.btnRotate, "field 'btnRotate' and method 'viewClick'");
    target.btnRotate = view;
    btnRotateView = view;
    // A debouncing listener ignores a second click that arrives before the first one's handling is
    // done, so a quick double tap calls viewClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.viewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnDone, "field 'btnDone' and method 'viewClick'");
    // findRequiredView followed by castView checks the type after the lookup; btnDone's field is a
    // TextView.
    target.btnDone = Utils.castView(view, R.id.btnDone, "field 'btnDone'", TextView.class);
    btnDoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.viewClick(p0);
      }
    });
    target.root = Utils.findRequiredView(source, R.id.root, "field 'root'");
    target.addTipsTv = Utils.findRequiredViewAsType(source, R.id.tv_add_tips, "field 'addTipsTv'", TextView.class);
    target.tagLayout = Utils.findRequiredViewAsType(source, R.id.tag_layout, "field 'tagLayout'", ViewGroup.class);
    target.bottomDivide = Utils.findRequiredView(source, R.id.bottom_divide, "field 'bottomDivide'");
    view = Utils.findRequiredView(source, R.id.layoutUploadTo, "field 'uploadToLayout' and method 'viewClick'");
    target.uploadToLayout = Utils.castView(view, R.id.layoutUploadTo, "field 'uploadToLayout'", ViewGroup.class);
    layoutUploadToView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.viewClick(p0);
      }
    });
    // Delete, privacy and taken-at are only clickable and have no field on the activity.
    view = Utils.findRequiredView(source, R.id.btnDelete, "method 'viewClick'");
    btnDeleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.viewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layoutPrivacy, "method 'viewClick'");
    layoutPrivacyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.viewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layoutTakenAt, "method 'viewClick'");
    layoutTakenAtView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.viewClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    UploadEditActivity target = this.target;
    // Guards against a second call; the line after it clears the target first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulled so the activity holds no views once unbound.
    target.mVP = null;
    target.tvTips = null;
    target.tvTitle = null;
    target.etDesc = null;
    target.tagListView = null;
    target.RVMembers = null;
    target.tvTakenAt = null;
    target.btnPrivacy = null;
    target.btnRotate = null;
    target.btnDone = null;
    target.root = null;
    target.addTipsTv = null;
    target.tagLayout = null;
    target.bottomDivide = null;
    target.uploadToLayout = null;

    // Each anonymous listener refers to the activity, so removing the listeners breaks the views'
    // link to it.
    btnDoneView.setOnClickListener(null);
    btnDoneView = null;
    btnDeleteView.setOnClickListener(null);
    btnDeleteView = null;
    layoutPrivacyView.setOnClickListener(null);
    layoutPrivacyView = null;
    btnRotateView.setOnClickListener(null);
    btnRotateView = null;
    layoutTakenAtView.setOnClickListener(null);
    layoutTakenAtView = null;
    layoutUploadToView.setOnClickListener(null);
    layoutUploadToView = null;

    // The parent's bindings are cleared last.
    super.unbind();
  }
}
