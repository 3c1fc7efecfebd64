/*
 * Binds the activity's views and click handlers for ButterKnife. The constructor looks up each
 * view by id under the source view, stores it in the activity's fields, and attaches click
 * listeners that forward to onMenuClick or onClick. Views that carry listeners are also kept in
 * private fields so unbind can detach them. unbind nulls the activity's view fields, removes the
 * listeners and then runs the parent unbind. A second unbind throws.
 */
package com.seltanex.timehut.views.ImageTag.certificate;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.timehut.R;
import com.seltanex.timehut.base.activity.ExtraToolbarBoundActivity_ViewBinding;

public class CertificateManageActivity_ViewBinding extends ExtraToolbarBoundActivity_ViewBinding {

  private CertificateManageActivity target;

  private View backBtnView;

  private View manageBtnView;

  private View downloadBtnView;

  private View deleteBtnView;

  private View shareBtnView;

  @UiThread
  public CertificateManageActivity_ViewBinding(CertificateManageActivity target) {
    // Uses the window's decor view as the root, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CertificateManageActivity_ViewBinding(final CertificateManageActivity target,
                                               View source) {
    super(target, source);

    this.target = target;

    // A missing id throws, and the quoted text names the field in the error message.
    target.mCategoryRV = Utils.findRequiredViewAsType(source, R.id.rv_category, "field 'mCategoryRV'",
        RecyclerView.class);
    target.mBatchView = Utils.findRequiredViewAsType(source, R.id.bottom_layout, "field 'mBatchView'",
        ViewGroup.class);
    View view;
    // back_btn is stored as a plain View, while manage_btn is cast to TextView below.
    view = Utils.findRequiredView(source, R.id.back_btn, "field 'backBtn' and method 'onMenuClick'");
    target.backBtn = view;
    backBtnView = view;
    // ButterKnife's debouncing listener drops a repeat click that arrives before the previous one
    // has been handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMenuClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.manage_btn, "field 'manageBtn' and method 'onMenuClick'");
    target.manageBtn = Utils.castView(view, R.id.manage_btn, "field 'manageBtn'", TextView.class);
    manageBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMenuClick(p0);
      }
    });
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
    // Download, delete and share have no activity fields; each only routes to onClick, which
    // branches on the view id.
    view = Utils.findRequiredView(source, R.id.download_btn, "method 'onClick'");
    downloadBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.delete_btn, "method 'onClick'");
    deleteBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.share_btn, "method 'onClick'");
    shareBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    CertificateManageActivity target = this.target;
    // target doubles as the bound flag, so a repeated unbind fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCategoryRV = null;
    target.mBatchView = null;
    target.backBtn = null;
    target.manageBtn = null;
    target.titleTv = null;

    backBtnView.setOnClickListener(null);
    backBtnView = null;
    manageBtnView.setOnClickListener(null);
    manageBtnView = null;
    downloadBtnView.setOnClickListener(null);
    downloadBtnView = null;
    deleteBtnView.setOnClickListener(null);
    deleteBtnView = null;
    shareBtnView.setOnClickListener(null);
    shareBtnView = null;

    // The parent bindings are cleared after this class's own bindings.
    super.unbind();
  }
}
