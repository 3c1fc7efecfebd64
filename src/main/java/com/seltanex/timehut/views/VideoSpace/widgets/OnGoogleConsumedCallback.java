package com.seltanex.timehut.views.VideoSpace.widgets;

/**
 * What the purchase helper reports back: billing set up (pending purchases reconciled) and a
 * purchase verified by the server.
 */
public interface OnGoogleConsumedCallback<T> {
    void onPurchaseInitFinish();

    void onGoogleConsumed(long babyId, T product, Object... args);
}
