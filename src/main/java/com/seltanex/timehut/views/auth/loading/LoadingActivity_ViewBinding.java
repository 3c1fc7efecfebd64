/*
 * Binds LoadingActivity's ViewStub field. The one-argument constructor searches the window's decor
 * view, while the two-argument one searches a given root. unbind clears the field once and throws
 * IllegalStateException if called again.
 */
package com.seltanex.timehut.views.auth.loading;

import android.view.View;
import android.view.ViewStub;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.seltanex.timehut.R;

public class LoadingActivity_ViewBinding implements Unbinder {
    private LoadingActivity target;

    public LoadingActivity_ViewBinding(LoadingActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public LoadingActivity_ViewBinding(LoadingActivity target, View source) {
        this.target = target;

        // Throws if no view with this id exists or it is not a ViewStub.
        target.mGuideVS = Utils.findRequiredViewAsType(source, R.id.loading_guide_VS, "field 'mGuideVS'", ViewStub.class);
    }

    @Override
    public void unbind() {
        LoadingActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mGuideVS = null;
    }
}
