/*
 * Binds AppCompatBaseActivity's toolbar from a source view, which by default is the window's decor
 * view. unbind clears the field and then the target, so a second unbind throws.
 */
package com.seltanex.timehut.base.activity;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.seltanex.timehut.R;

/**
 * Binds the optional toolbar; screens without one (dialog-like activities) leave it null.
 */
public class AppCompatBaseActivity_ViewBinding implements Unbinder {
  private AppCompatBaseActivity target;

  public AppCompatBaseActivity_ViewBinding(AppCompatBaseActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public AppCompatBaseActivity_ViewBinding(AppCompatBaseActivity target, View source) {
    this.target = target;

    // findOptionalViewAsType returns null when no view has the id, instead of throwing.
    target.mToolBarAsActionBar = Utils.findOptionalViewAsType(source, R.id.action_bar, "field 'mToolBarAsActionBar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    AppCompatBaseActivity target = this.target;
    // A second unbind call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolBarAsActionBar = null;
  }
}
