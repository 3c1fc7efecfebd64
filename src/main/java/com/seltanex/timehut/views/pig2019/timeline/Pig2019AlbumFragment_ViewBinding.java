/*
 * Binds six view fields of Pig2019AlbumFragment by id. Taps on the floating button go to clickFAB,
 * and taps on the empty state's add button go to clickAddBaby. The two tapped views are kept in
 * their own fields, so unbind can detach their listeners after nulling the fragment's fields. A
 * second unbind throws.
 */
package com.seltanex.timehut.views.pig2019.timeline;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.timehut.R;

public class Pig2019AlbumFragment_ViewBinding implements Unbinder {
  private Pig2019AlbumFragment target;

  private View view_fab;
  /**
   * The only reference to the add button; the fragment has no field for it.
   */
  private View view_add;

  public Pig2019AlbumFragment_ViewBinding(final Pig2019AlbumFragment target, View source) {
    this.target = target;

    View view;
    target.memberRV = Utils.findRequiredViewAsType(source, R.id.pig_2019_album_member_bar, "field 'memberRV'", RecyclerView.class);
    target.topBar = Utils.findRequiredViewAsType(source, R.id.pig_2019_album_member_top, "field 'topBar'", ViewGroup.class);
    target.timelineRV = Utils.findRequiredViewAsType(source, R.id.pig_2019_album_main_rv, "field 'timelineRV'", RecyclerView.class);
    target.emptyView = Utils.findRequiredViewAsType(source, R.id.pig_2019_album_empty, "field 'emptyView'", ViewGroup.class);
    view = Utils.findRequiredView(source, R.id.member_timeline_fab, "field 'mFAB' and method 'clickFAB'");
    target.mFAB = view;
    view_fab = view;
    // This listener captures the constructor's target parameter, not the field, so it would still
    // reach the fragment after unbind. Detaching it in unbind is what stops that.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickFAB(p0);
      }
    });
    target.mSRL = Utils.findRequiredViewAsType(source, R.id.pig_2019_album_main_srl, "field 'mSRL'", SwipeRefreshLayout.class);
    view = Utils.findRequiredView(source, R.id.pig_2019_album_empty_add_m_btn, "method 'clickAddBaby'");
    view_add = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickAddBaby(p0);
      }
    });
  }

  @Override
  public void unbind() {
    Pig2019AlbumFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.memberRV = null;
    target.topBar = null;
    target.timelineRV = null;
    target.emptyView = null;
    target.mFAB = null;
    target.mSRL = null;

    // Detaching the listeners also drops the views' hold on the captured fragment.
    view_fab.setOnClickListener(null);
    view_fab = null;
    view_add.setOnClickListener(null);
    view_add = null;
  }
}
