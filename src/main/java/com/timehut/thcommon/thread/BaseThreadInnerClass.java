package com.timehut.thcommon.thread;

import java.lang.ref.WeakReference;

/**
 * A Runnable for posted or delayed work that holds its owner (an activity, say) only weakly, so
 * pending work never keeps a closed screen alive. getReference() is null once the owner is gone.
 */
public abstract class BaseThreadInnerClass<T> implements Runnable {
    private final WeakReference<T> mReference;

    public BaseThreadInnerClass(T reference) {
        mReference = new WeakReference<>(reference);
    }

    public T getReference() {
        return mReference.get();
    }
}
