/*
 * Wires the find-children activity's search field, result list, result containers and five
 * clickable views to the activity's fields and click methods, using Butter Knife's required
 * lookups. The two-argument constructor does the work, and the one-argument form looks everything
 * up under the activity's window decor view. Each clickable view is also kept in a private field
 * so that unbind can detach its listener after clearing the activity's fields. Unbind may run only
 * once.
 */
package com.seltanex.timehut.views.familytree.management;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.timehut.R;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Binds the views and click handlers of the activity FindChildrenActivity. Every lookup is
 * required, so a layout without one of these ids fails at bind time.
 */
public class FindChildrenActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind call is detected.
   */
  private FindChildrenActivity target;

  /**
   * Clickable views are held here, apart from the activity's fields, so unbind can still reach
   * them to remove their listeners after those fields are nulled.
   */
  private View viewIvSearchClear;

  private View viewIvScanCode;

  private View viewAFindChildrenSearchBtn;

  private View viewAFindChildrenFindBtn;

  private View viewAFindChildrenHelpIv;

  /**
   * The decor view is the lookup root, so the ids may sit anywhere in the activity's window.
   */
  public FindChildrenActivity_ViewBinding(FindChildrenActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public FindChildrenActivity_ViewBinding(final FindChildrenActivity target, View source) {
    this.target = target;

    View view;
    target.mET = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'mET'", EditText.class);
    view = Utils.findRequiredView(source, R.id.iv_search_clear, "field 'clearContentBtn' and method 'clickClearContent'");
    target.clearContentBtn = view;
    viewIvSearchClear = view;
    // Butter Knife's debouncing listener filters out rapid repeat taps, so a quick double tap
    // reaches clickClearContent once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickClearContent(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_scan_code, "field 'QRBtn' and method 'clickQRBtn'");
    target.QRBtn = view;
    viewIvScanCode = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickQRBtn(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.a_find_children_search_btn, "field 'searchBtn' and method 'clickSearchBtn'");
    target.searchBtn = view;
    viewAFindChildrenSearchBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickSearchBtn(p0);
      }
    });
    target.mRV = Utils.findRequiredViewAsType(source, R.id.a_find_children_rv, "field 'mRV'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.a_find_children_find_btn, "field 'mInviteBtn' and method 'clickInviteBtn'");
    // The view is looked up as a plain View for the listener and cast separately to TextView for
    // the field. A view of another type fails here with the field name in the message.
    target.mInviteBtn = Utils.castView(view, R.id.a_find_children_find_btn, "field 'mInviteBtn'", TextView.class);
    viewAFindChildrenFindBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickInviteBtn(p0);
      }
    });
    target.mResultRoot = Utils.findRequiredViewAsType(source, R.id.a_find_children_result_root, "field 'mResultRoot'", ViewGroup.class);
    target.mResultEmptyView = Utils.findRequiredViewAsType(source, R.id.a_find_children_result_empty_view, "field 'mResultEmptyView'", ViewGroup.class);
    // The help icon gets only a click handler and the activity keeps no field for it, so
    // viewAFindChildrenHelpIv is the only reference through which its listener is removed.
    view = Utils.findRequiredView(source, R.id.a_find_children_help_iv, "method 'clickHelpBtn'");
    viewAFindChildrenHelpIv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickHelpBtn(p0);
      }
    });
  }

  @Override
  public void unbind() {
    FindChildrenActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before anything else makes a second unbind throw instead of touching
    // released views.
    this.target = null;

    target.mET = null;
    target.clearContentBtn = null;
    target.QRBtn = null;
    target.searchBtn = null;
    target.mRV = null;
    target.mInviteBtn = null;
    target.mResultRoot = null;
    target.mResultEmptyView = null;

    // Listeners are detached so these views no longer hold callbacks into the activity.
    viewIvSearchClear.setOnClickListener(null);
    viewIvSearchClear = null;
    viewIvScanCode.setOnClickListener(null);
    viewIvScanCode = null;
    viewAFindChildrenSearchBtn.setOnClickListener(null);
    viewAFindChildrenSearchBtn = null;
    viewAFindChildrenFindBtn.setOnClickListener(null);
    viewAFindChildrenFindBtn = null;
    viewAFindChildrenHelpIv.setOnClickListener(null);
    viewAFindChildrenHelpIv = null;
  }
}
