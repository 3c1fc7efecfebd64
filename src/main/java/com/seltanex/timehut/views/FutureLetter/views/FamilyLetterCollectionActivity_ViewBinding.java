/*
 * Connects a FamilyLetterCollectionActivity to its layout through ButterKnife. The constructor
 * looks up each required view in the source tree and stores it on the activity's fields. It keeps
 * the three clickable views so that unbind can detach their listeners later. The parent binding
 * runs first in the constructor and last in unbind, so the toolbar views are bound before these
 * and cleared after them.
 */
package com.seltanex.timehut.views.FutureLetter.views;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.timehut.R;
import com.seltanex.timehut.base.activity.ExtraToolbarBoundActivity_ViewBinding;

/**
 * Binds the tabs, the list and its empty text, and sends taps on the tabs and the write button to
 * onClick.
 */
public class FamilyLetterCollectionActivity_ViewBinding extends ExtraToolbarBoundActivity_ViewBinding {
  private FamilyLetterCollectionActivity target;

  private View viewReceived;

  private View viewSent;

  private View viewWrite;

  public FamilyLetterCollectionActivity_ViewBinding(FamilyLetterCollectionActivity target) {
    // With no explicit root, views are searched from the window's decor view, so the activity's
    // content must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public FamilyLetterCollectionActivity_ViewBinding(final FamilyLetterCollectionActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // findRequiredView throws when the id is missing, and its message names the field and method
    // that needed it.
    view = Utils.findRequiredView(source, R.id.tvTabReceived, "field 'tvTabReceived' and method 'onClick'");
    target.tvTabReceived = Utils.castView(view, R.id.tvTabReceived, "field 'tvTabReceived'", TextView.class);
    viewReceived = view;
    // The debouncing listener ignores a click that arrives too soon after another debounced click,
    // so a double tap reaches onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvTabSent, "field 'tvTabSent' and method 'onClick'");
    target.tvTabSent = Utils.castView(view, R.id.tvTabSent, "field 'tvTabSent'", TextView.class);
    viewSent = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mRV = Utils.findRequiredViewAsType(source, R.id.RV, "field 'mRV'", RecyclerView.class);
    target.tvEmpty = Utils.findRequiredViewAsType(source, R.id.tvEmpty, "field 'tvEmpty'", TextView.class);
    // The write button only needs a click handler and is not stored on the activity, so only its
    // listener is bound.
    view = Utils.findRequiredView(source, R.id.btnWrite, "method 'onClick'");
    viewWrite = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    FamilyLetterCollectionActivity target = this.target;
    // Nulling target first makes a second unbind throw here instead of clearing everything twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTabReceived = null;
    target.tvTabSent = null;
    target.mRV = null;
    target.tvEmpty = null;

    // Removing the listeners drops the activity that the anonymous listeners captured.
    viewReceived.setOnClickListener(null);
    viewReceived = null;
    viewSent.setOnClickListener(null);
    viewSent = null;
    viewWrite.setOnClickListener(null);
    viewWrite = null;

    super.unbind();
  }
}
