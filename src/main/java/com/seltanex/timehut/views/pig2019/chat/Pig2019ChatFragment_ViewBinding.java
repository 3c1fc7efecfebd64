/*
 * Connects the views of a Pig2019ChatFragment and undoes that connection. The constructor finds
 * each required view in the source view, assigns it to the fragment's fields and gives the
 * add-member button a debounced listener that calls target.onClick. unbind clears those fields,
 * removes the listener and then calls the base unbind. It may be called only once per binding.
 */
package com.seltanex.timehut.views.pig2019.chat;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.timehut.R;
import com.seltanex.timehut.base.fragment.FragmentBase_ViewBinding;
import com.seltanex.timehut.views.notification.view.NotificationHintView;

public class Pig2019ChatFragment_ViewBinding extends FragmentBase_ViewBinding {
  private Pig2019ChatFragment target;

  private View btnAddMemberView;

  public Pig2019ChatFragment_ViewBinding(final Pig2019ChatFragment target, View source) {
    super(target, source);

    this.target = target;

    // findRequiredView throws when the id is absent from source; the quoted text names the field
    // in that error.
    target.layoutToolbar = Utils.findRequiredView(source, R.id.layoutToolbar, "field 'layoutToolbar'");
    target.tvRecommendBadge = Utils.findRequiredViewAsType(source, R.id.tv_recommend_badge, "field 'tvRecommendBadge'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.vNotificationBar = Utils.findRequiredViewAsType(source, R.id.v_notification_bar, "field 'vNotificationBar'", NotificationHintView.class);
    View view;
    // The button is not stored on the fragment; it is kept in this binding only so that unbind can
    // remove its listener.
    view = Utils.findRequiredView(source, R.id.btnAddMember, "method 'onClick'");
    btnAddMemberView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    final Pig2019ChatFragment target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layoutToolbar = null;
    target.tvRecommendBadge = null;
    target.recyclerView = null;
    target.vNotificationBar = null;

    btnAddMemberView.setOnClickListener(null);
    btnAddMemberView = null;

    // Called last, so the base class clears its own bindings after this class has cleared its
    // fields.
    super.unbind();
  }
}
