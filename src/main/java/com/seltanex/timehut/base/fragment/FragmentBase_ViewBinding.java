package com.seltanex.timehut.base.fragment;

import android.view.View;

import butterknife.Unbinder;

/**
 * Base of the fragment bindings. FragmentBase binds no views itself; this keeps the unbind
 * contract of its subclasses' bindings.
 */
public class FragmentBase_ViewBinding implements Unbinder {
    private FragmentBase target;

    public FragmentBase_ViewBinding(FragmentBase target, View source) {
        this.target = target;
    }

    @Override
    public void unbind() {
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;
    }
}
