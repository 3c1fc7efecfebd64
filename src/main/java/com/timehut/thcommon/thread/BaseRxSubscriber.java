package com.timehut.thcommon.thread;

import android.util.Log;

import rx.Subscriber;

/**
 * A Subscriber whose callbacks do nothing unless overridden; an error that no subclass handles is
 * logged instead of crashing the stream.
 */
public class BaseRxSubscriber<T> extends Subscriber<T> {

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        Log.w("BaseRxSubscriber", "onError", e);
    }

    @Override
    public void onNext(T t) {
    }
}
