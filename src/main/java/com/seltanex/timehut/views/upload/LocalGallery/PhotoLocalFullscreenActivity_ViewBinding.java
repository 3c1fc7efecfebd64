/*
 * Binds the fullscreen activity's root ConstraintLayout to its clRootView field after the parent
 * binding has set up its own views, and clears that field again in unbind. The one-argument
 * constructor looks views up from the window's decor view. unbind may run only once, because a
 * second call finds no target and throws.
 */
package com.seltanex.timehut.views.upload.LocalGallery;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.internal.Utils;

import com.seltanex.timehut.R;
import com.seltanex.timehut.base.activity.AppCompatBaseActivity_ViewBinding;

public class PhotoLocalFullscreenActivity_ViewBinding extends AppCompatBaseActivity_ViewBinding {
  private PhotoLocalFullscreenActivity target;

  @UiThread
  public PhotoLocalFullscreenActivity_ViewBinding(PhotoLocalFullscreenActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PhotoLocalFullscreenActivity_ViewBinding(PhotoLocalFullscreenActivity target,
      View source) {
    super(target, source);

    this.target = target;

    // findRequiredViewAsType throws if cl_root_view is missing or is not a ConstraintLayout, and
    // names the field in its message.
    target.clRootView = Utils.findRequiredViewAsType(source, R.id.cl_root_view, "field 'clRootView'", ConstraintLayout.class);
  }

  @Override
  public void unbind() {
    PhotoLocalFullscreenActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields makes any repeated unbind fail at once instead of touching
    // a released activity.
    this.target = null;

    target.clRootView = null;

    super.unbind();
  }
}
