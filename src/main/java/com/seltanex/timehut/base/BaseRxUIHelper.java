/*
 * Base UI helper that registers itself with the default EventBus when constructed and loads data
 * off the main thread with RxJava. backgroundGetData runs on the io scheduler, and its result or
 * error goes to onBackgroundGetDataDone or onBackgroundGetDataException on the Android main
 * thread. Only one load is tracked: starting another unsubscribes the previous subscriber, so that
 * load's pending result is not delivered. destory unregisters from EventBus and cancels the
 * tracked load.
 */
package com.seltanex.timehut.base;

import com.timehut.thcommon.thread.BaseRxSubscriber;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public abstract class BaseRxUIHelper<T, S> extends BaseUIHelper<T> {

    private BaseRxSubscriber mBGGetDataSubscriber;

    public BaseRxUIHelper(T owner) {
        super(owner);

        // EventBus throws on register when the class has no @Subscribe methods, so subclasses need
        // at least one.
        EventBus.getDefault().register(this);
    }

    @Override
    public void destory() {
        EventBus.getDefault().unregister(this);

        if(null != mBGGetDataSubscriber)
            mBGGetDataSubscriber.unsubscribe();
    }

    public void startBackgroundGetData(){
        Observable.create(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(Subscriber<? super Object> subscriber) {
                subscriber.onNext(backgroundGetData());
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(getIOSubscriber());
    }

    private BaseRxSubscriber getIOSubscriber(){
        if(null != mBGGetDataSubscriber)
            mBGGetDataSubscriber.unsubscribe();

        mBGGetDataSubscriber = new BaseRxSubscriber<S>(){
            @Override
            public void onNext(S data) {
                super.onNext(data);

                onBackgroundGetDataDone(data);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);

                // Only the exception's toString text reaches the hook, whose default does nothing.
                onBackgroundGetDataException(e.toString());
            }
        };

        return mBGGetDataSubscriber;
    }

    public abstract S backgroundGetData();
    public abstract void onBackgroundGetDataDone(S data);
    public void onBackgroundGetDataException(String errorMsg){}
}
