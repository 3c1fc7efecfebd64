/*
 * Sets the activity's richEditorView from the layout. Subclass bindings call this constructor
 * first, so the editor is ready before their own views are bound. unbind clears it after the
 * subclass fields, then lets the toolbar binding finish.
 */
package com.seltanex.timehut.views.FutureLetter.views;

import android.view.View;

import butterknife.internal.Utils;

import com.seltanex.timehut.R;
import com.seltanex.timehut.base.activity.ExtraToolbarBoundActivity_ViewBinding;
import com.seltanex.timehut.widgets.RichEditor.RichEditorView;

/**
 * Binds the letter's rich editor.
 */
public class FutureLetterBaseActivity_ViewBinding extends ExtraToolbarBoundActivity_ViewBinding {
  private FutureLetterBaseActivity target;

  public FutureLetterBaseActivity_ViewBinding(FutureLetterBaseActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public FutureLetterBaseActivity_ViewBinding(FutureLetterBaseActivity target, View source) {
    super(target, source);

    this.target = target;

    // The view is cast to RichEditorView, so a LetterEditorView in the layout also passes because
    // it extends that class.
    target.richEditorView = Utils.findRequiredViewAsType(source, R.id.future_letter_richEV, "field 'richEditorView'", RichEditorView.class);
  }

  @Override
  public void unbind() {
    FutureLetterBaseActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.richEditorView = null;

    super.unbind();
  }
}
