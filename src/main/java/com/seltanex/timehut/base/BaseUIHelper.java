package com.seltanex.timehut.base;

import java.lang.ref.WeakReference;

/**
 * Helper or presenter working for a screen (its owner). The owner is held weakly, so getUI()
 * returns null once the screen is gone; destory() releases what the helper holds.
 */
public abstract class BaseUIHelper<T> {

    private WeakReference<T> mUI;

    public BaseUIHelper(T owner) {
        mUI = new WeakReference<>(owner);
    }

    public T getUI() {
        return mUI.get();
    }

    public abstract void destory();
}
