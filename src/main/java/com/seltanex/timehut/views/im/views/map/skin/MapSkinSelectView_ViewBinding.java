/*
 * Binds the skin panel. The skin list goes into mRV, and close-button taps are sent to
 * onClickClose; that button is kept so its listener can be removed on unbind. unbind may run only
 * once: it clears the field and the listener, then unbinds the base, and a second call throws.
 */
package com.seltanex.timehut.views.im.views.map.skin;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.timehut.R;
import com.seltanex.timehut.views.im.views.THMapPopupView_ViewBinding;

public class MapSkinSelectView_ViewBinding extends THMapPopupView_ViewBinding {
  private MapSkinSelectView target;

  private View closeView;

  @UiThread
  public MapSkinSelectView_ViewBinding(MapSkinSelectView target) {
    // The panel view is itself the root that the views are looked up in.
    this(target, target);
  }

  @UiThread
  public MapSkinSelectView_ViewBinding(final MapSkinSelectView target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.mRV = Utils.findRequiredViewAsType(source, R.id.map_skin_rv, "field 'mRV'", RecyclerView.class);
    // Only the method is bound here, so the close button gets no field on the panel; closeView is
    // the only reference unbind has to it.
    view = Utils.findRequiredView(source, R.id.map_skin_close_btn, "method 'onClickClose'");
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickClose();
      }
    });
  }

  @Override
  public void unbind() {
    MapSkinSelectView target = this.target;
    // Nulling target before clearing makes a repeated unbind throw instead of acting twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRV = null;

    closeView.setOnClickListener(null);
    closeView = null;

    super.unbind();
  }
}
