/*
 * Binds the tag holder's text field and sends clicks and long clicks on the item root to the
 * holder's clickView and longClickView, then unbind reverses all of it.
 */
package com.seltanex.timehut.views.album.widgets;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.timehut.R;

public class HorizontalScrollTagAdapter$ViewHolder_ViewBinding implements Unbinder {
  private HorizontalScrollTagAdapter.ViewHolder target;

  /**
   * The root view is kept so that unbind can detach both of its listeners.
   */
  private View view2131296477;

  public HorizontalScrollTagAdapter$ViewHolder_ViewBinding(
      final HorizontalScrollTagAdapter.ViewHolder target, View source) {
    this.target = target;

    View view;
    target.mTV = Utils.findRequiredViewAsType(source, R.id.album_big_tag_tv, "field 'mTV'", TextView.class);
    view = Utils.findRequiredView(source, R.id.album_big_tag_root, "method 'clickView' and method 'longClickView'");
    view2131296477 = view;
    // Debouncing listener, so rapid repeated taps collapse instead of each reaching clickView.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickView(p0);
      }
    });
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View p0) {
        // The long-click result passes straight through; longClickView always returns true, so the
        // press is consumed.
        return target.longClickView(p0);
      }
    });
  }

  @Override
  public void unbind() {
    HorizontalScrollTagAdapter.ViewHolder target = this.target;
    // A second unbind throws instead of clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTV = null;

    view2131296477.setOnClickListener(null);
    view2131296477.setOnLongClickListener(null);
    view2131296477 = null;
  }
}
