/*
 * Connects the views of SearchImageTagForFamilyTreeActivity to its fields, routes clicks on the
 * create button to its onClick, and undoes all of this in unbind. Each lookup is a required one,
 * so a missing view id fails during construction with a message that names the field.
 */
package com.seltanex.timehut.views.ImageTag.tagmanager;

import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.timehut.R;

public class SearchImageTagForFamilyTreeActivity_ViewBinding implements Unbinder {
  private SearchImageTagForFamilyTreeActivity target;

  /**
   * Held so that unbind can detach the click listener after the target's fields are cleared.
   */
  private View btnCreateView;

  public SearchImageTagForFamilyTreeActivity_ViewBinding(SearchImageTagForFamilyTreeActivity target) {
    // With no root view given, views are looked up under the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  public SearchImageTagForFamilyTreeActivity_ViewBinding(final SearchImageTagForFamilyTreeActivity target,
      View source) {
    this.target = target;

    View view;
    target.historyTitleTv = Utils.findRequiredViewAsType(source, R.id.history_title_tv, "field 'historyTitleTv'", TextView.class);
    target.divideView = Utils.findRequiredView(source, R.id.history_divide, "field 'divideView'");
    target.searchET = Utils.findRequiredViewAsType(source, R.id.txtSearch, "field 'searchET'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_create, "field 'btnCreate' and method 'onClick'");
    target.btnCreate = Utils.castView(view, R.id.btn_create, "field 'btnCreate'", TextView.class);
    btnCreateView = view;
    // The debouncing listener drops rapid repeat clicks before they reach onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.mTagRV = Utils.findRequiredViewAsType(source, R.id.tag_rv, "field 'mTagRV'", RecyclerView.class);
    target.searchLayout = Utils.findRequiredViewAsType(source, R.id.ll_search, "field 'searchLayout'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    SearchImageTagForFamilyTreeActivity target = this.target;
    // A second unbind throws instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.historyTitleTv = null;
    target.divideView = null;
    target.searchET = null;
    target.btnCreate = null;
    target.mTagRV = null;
    target.searchLayout = null;

    btnCreateView.setOnClickListener(null);
    btnCreateView = null;
  }
}
