/*
 * Connects the activity's annotated fields to the views in its layout and sends clicks on the
 * admin switch and the four option buttons to onViewClick. The constructor looks up each required
 * view and attaches the listeners. unbind undoes this exactly once, clearing the fields and
 * detaching the listeners so the views stop holding the activity.
 */
package com.seltanex.timehut.views.im.permission;

import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.timehut.R;

public class RelationPermissionSettingActivity_ViewBinding implements Unbinder {
  private RelationPermissionSettingActivity target;

  private View swAdminView;
  private View btnCheck1View;
  private View btnCheck2View;
  private View btnCheck3View;
  private View btnCheck4View;

  /**
   * Binds against the window's decor view, so the content layout must already be set.
   */
  public RelationPermissionSettingActivity_ViewBinding(RelationPermissionSettingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each required lookup throws an exception naming the field or method if its id is missing from
   * the layout.
   */
  public RelationPermissionSettingActivity_ViewBinding(
      final RelationPermissionSettingActivity target, View source) {
    this.target = target;

    View view;
    target.layoutAdmin = Utils.findRequiredView(source, R.id.layoutAdmin, "field 'layoutAdmin'");
    // The switch is both a field and a click source, so a single lookup serves both.
    view = Utils.findRequiredView(source, R.id.swAdmin, "field 'swAdmin' and method 'onViewClick'");
    target.swAdmin = Utils.castView(view, R.id.swAdmin, "field 'swAdmin'", Switch.class);
    // Views that get listeners are kept so that unbind can detach them.
    swAdminView = view;
    // Clicks pass through DebouncingOnClickListener, which drops quick repeat clicks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    target.tvDesc1 = Utils.findRequiredViewAsType(source, R.id.tvDesc1, "field 'tvDesc1'", TextView.class);
    target.tvDesc2 = Utils.findRequiredViewAsType(source, R.id.tvDesc2, "field 'tvDesc2'", TextView.class);
    target.tvDesc3 = Utils.findRequiredViewAsType(source, R.id.tvDesc3, "field 'tvDesc3'", TextView.class);
    target.tvDesc4 = Utils.findRequiredViewAsType(source, R.id.tvDesc4, "field 'tvDesc4'", TextView.class);
    // The buttons only get a click handler; their views aren't stored on the activity.
    view = Utils.findRequiredView(source, R.id.btnCheck1, "method 'onViewClick'");
    btnCheck1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnCheck2, "method 'onViewClick'");
    btnCheck2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnCheck3, "method 'onViewClick'");
    btnCheck3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnCheck4, "method 'onViewClick'");
    btnCheck4View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    // The argument order sets the indexes used by refreshView and setAlbumCheck: ivCheck1 is index
    // 0, through ivCheck4 at index 3.
    target.ivChecks = Utils.arrayFilteringNull(
        Utils.findRequiredView(source, R.id.ivCheck1, "field 'ivChecks'"), 
        Utils.findRequiredView(source, R.id.ivCheck2, "field 'ivChecks'"), 
        Utils.findRequiredView(source, R.id.ivCheck3, "field 'ivChecks'"), 
        Utils.findRequiredView(source, R.id.ivCheck4, "field 'ivChecks'"));
  }

  @Override
  public void unbind() {
    RelationPermissionSettingActivity target = this.target;
    // A second unbind throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first marks the binding as used.
    this.target = null;

    target.layoutAdmin = null;
    target.swAdmin = null;
    target.tvDesc1 = null;
    target.tvDesc2 = null;
    target.tvDesc3 = null;
    target.tvDesc4 = null;
    target.ivChecks = null;

    // Detaching each listener drops the view's reference to the activity.
    swAdminView.setOnClickListener(null);
    swAdminView = null;
    btnCheck1View.setOnClickListener(null);
    btnCheck1View = null;
    btnCheck2View.setOnClickListener(null);
    btnCheck2View = null;
    btnCheck3View.setOnClickListener(null);
    btnCheck3View = null;
    btnCheck4View.setOnClickListener(null);
    btnCheck4View = null;
  }
}
