package com.seltanex.timehut.views.familytree.memberlist;

import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.seltanex.timehut.R;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Binds the views and click handlers of the activity MemberListActivity. Every lookup is required,
 * so a layout without one of these ids fails at bind time.
 */
public class MemberListActivity_ViewBinding implements Unbinder {
  private MemberListActivity target;

  public MemberListActivity_ViewBinding(MemberListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MemberListActivity_ViewBinding(final MemberListActivity target, View source) {
    this.target = target;

    target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.member_list_empty, "field 'mEmptyView'", ViewGroup.class);
    target.mRV = Utils.findRequiredViewAsType(source, R.id.RVMemberList, "field 'mRV'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    MemberListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEmptyView = null;
    target.mRV = null;
  }
}
