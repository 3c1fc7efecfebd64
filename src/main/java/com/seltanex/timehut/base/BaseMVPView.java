package com.seltanex.timehut.base;

import android.content.Context;

/**
 * View side of a presenter pair; the presenter attaches itself through setPresenter.
 */
public interface BaseMVPView<T> {
    void setPresenter(T presenter);

    /**
     * A view that is itself a Context (an activity) needs not say so.
     */
    default Context getContext() {
        return this instanceof Context ? (Context) this : null;
    }
}
