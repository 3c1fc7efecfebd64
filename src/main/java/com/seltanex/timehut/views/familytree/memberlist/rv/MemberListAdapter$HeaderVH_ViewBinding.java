/*
 * Connects the add-pet and add-child buttons of a header row to MemberListAdapter.HeaderVH. Each
 * button is found by id inside source, stored in the holder and given a debounced listener that
 * calls clickBtn, which tells the two apart by view id. unbind clears the fields and both
 * listeners and throws if called twice.
 */
package com.seltanex.timehut.views.familytree.memberlist.rv;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.timehut.R;

public class MemberListAdapter$HeaderVH_ViewBinding implements Unbinder {
  private MemberListAdapter.HeaderVH target;

  private View btnAddPetClickView;

  private View btnAddChildClickView;

  @UiThread
  public MemberListAdapter$HeaderVH_ViewBinding(final MemberListAdapter.HeaderVH target,
      View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btnAddPet, "field 'btnAddPet' and method 'clickBtn'");
    target.btnAddPet = view;
    // The button is kept here as well as in the holder because unbind nulls the holder's fields
    // before it removes the listeners.
    btnAddPetClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBtn(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnAddChild, "field 'btnAddChild' and method 'clickBtn'");
    target.btnAddChild = view;
    btnAddChildClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBtn(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MemberListAdapter.HeaderVH target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnAddPet = null;
    target.btnAddChild = null;

    btnAddPetClickView.setOnClickListener(null);
    btnAddPetClickView = null;
    btnAddChildClickView.setOnClickListener(null);
    btnAddChildClickView = null;
  }
}
