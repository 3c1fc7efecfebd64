/*
 * Works behind the letter editor: on construction it registers on the EventBus, reads the last
 * location off the main thread and, for an insurance letter, fetches the cover rules from the
 * server. Events from the date, recipient, profile and family screens open the date dialog,
 * refresh the header or add new family members to an insurance letter's recipients. When the
 * view's context is a lifecycle owner, its destroy event unregisters the presenter and drops the
 * view. After that, events and late insurance results find mView null and leave the screen alone.
 * Drafts are saved on an io thread and reported back on the main thread.
 */
package com.seltanex.timehut.views.FutureLetter.presenters;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.seltanex.timehut.helper.LocationHelper;
import com.seltanex.timehut.models.TimeCapsule;
import com.seltanex.timehut.models.event.FutureLetterWriteShowDateEvent;
import com.seltanex.timehut.moment.TimeCapsuleFactory;
import com.seltanex.timehut.repository.server.factory.BabyServerFactory;
import com.seltanex.timehut.views.FutureLetter.beans.EventBus.SaveTimeCapsuleEvent;
import com.seltanex.timehut.views.FutureLetter.beans.TimeCapsuleAccidents;
import com.seltanex.timehut.views.FutureLetter.contracts.FutureLetterWriteContract;
import com.seltanex.timehut.views.MyInfo.AccountSecurity.event.BindPhoneEvent;
import com.seltanex.timehut.views.MyInfo.event.UserInfoUpdatedEvent;
import com.seltanex.timehut.views.familytree.events.MemberAddEvent;
import com.seltanex.timehut.views.familytree.events.MemberInviteEvent;
import com.seltanex.timehut.views.letter.consignee.InsuranceConfigHelper;
import com.seltanex.timehut.views.letter.consignee.event.ConsigneeChoseEvent;
import com.seltanex.timehut.views.letter.time.event.LetterTimeUpdatedEvent;
import com.timehut.thcommon.thread.BaseRxSubscriber;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Single;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Works behind the letter editor. It listens for the changes the date, recipient and profile
 * screens make while the editor is open, and stops listening when the editor is destroyed.
 */
public class FutureLetterWritePresenter implements FutureLetterWriteContract.Presenter {
    /**
     * Null after the editor is destroyed; every use checks for that first.
     */
    private FutureLetterWriteContract.View mView;
    /**
     * Null until the location lookup returns.
     */
    private String mLocation;

    public FutureLetterWritePresenter(FutureLetterWriteContract.View view) {
        mView = view;
        view.setPresenter(this);
        EventBus.getDefault().register(this);
        // Only a context that is a LifecycleOwner gets the unregister on destroy.
        if (view.getContext() instanceof LifecycleOwner) {
            ((LifecycleOwner) view.getContext()).getLifecycle().addObserver((LifecycleEventObserver) (source, event) -> {
                if (event == Lifecycle.Event.ON_DESTROY) {
                    EventBus.getDefault().unregister(FutureLetterWritePresenter.this);
                    // Dropping the view turns every mView-guarded handler into a no-op for results
                    // that arrive after destroy.
                    mView = null;
                }
            });
        }

        // The place name needs a geocoder lookup, so it is read once off the main thread.
        Single.fromCallable(LocationHelper::getLastLocation)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseRxSubscriber<String>() {
                    @Override
                    public void onNext(String location) {
                        // Until this runs, getLocation returns null.
                        mLocation = location;
                    }
                });

        TimeCapsule tc = view.getTimeCapsule();
        // Cover rules are fetched only for a letter that is an insurance letter when the editor
        // opens.
        if (tc != null && tc.isInsurance())
            loadInsuranceConfig(tc.baby_id);
    }

    /**
     * The cover rules of insurance letters; the header shows them once they are in.
     */
    private void loadInsuranceConfig(long babyId) {
        // The rules go to InsuranceConfigHelper first, so the header refresh that follows already
        // shows them.
        BabyServerFactory.getTimeCapsuleAccidents(babyId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseRxSubscriber<TimeCapsuleAccidents>() {
                    @Override
                    public void onNext(TimeCapsuleAccidents accidents) {
                        InsuranceConfigHelper.updateFromServer(accidents);
                        refreshHeader();
                    }
                });
    }

    private void refreshHeader() {
        if (mView != null)
            mView.refreshHeaderView();
    }

    @Override
    public String getLocation() {
        return mLocation;
    }

    @Override
    public void saveDraft(TimeCapsule timeCapsule, FutureLetterWriteContract.FutureLetterWriteSaveToDraftListener listener) {
        // Runs on an io thread and changes the given TimeCapsule in place: it becomes a draft
        // before it is stored.
        Single.fromCallable(() -> {
            timeCapsule.futureLetterState = TimeCapsule.FUTURE_LETTER_STATE_DRAFT;
            // processSomeData rebuilds the receivers from their stored ids, so those are stored first.
            timeCapsule.saveToMembers();
            timeCapsule.processSomeData();
            // A save that reports false yields null, which reaches the listener as a failure.
            return TimeCapsuleFactory.saveTimeCapsule(timeCapsule) ? timeCapsule : null;
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseRxSubscriber<TimeCapsule>() {
                    @Override
                    public void onNext(TimeCapsule saved) {
                        // Only a stored draft is announced; the family mailbox reloads its letters
                        // on this event.
                        if (saved != null)
                            EventBus.getDefault().post(new SaveTimeCapsuleEvent(saved));
                        if (listener != null)
                            listener.onFutureLetterWriteSaveToDraftDone(saved);
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (listener != null)
                            listener.onFutureLetterWriteSaveToDraftDone(null);
                    }
                });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FutureLetterWriteShowDateEvent event) {
        // The date to show comes with the event.
        if (mView != null)
            mView.showDateDialog(event.currentDate);
    }

    /**
     * The recipient screen has already put the chosen members into the letter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ConsigneeChoseEvent event) {
        refreshHeader();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LetterTimeUpdatedEvent event) {
        refreshHeader();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UserInfoUpdatedEvent event) {
        refreshHeader();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BindPhoneEvent event) {
        refreshHeader();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MemberAddEvent event) {
        // Adding and inviting a member are handled alike.
        refreshInsuranceMembers();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MemberInviteEvent event) {
        refreshInsuranceMembers();
    }

    /**
     * An insurance letter covers the whole family, so a new member joins its recipients.
     */
    private void refreshInsuranceMembers() {
        if (mView == null)
            return;
        TimeCapsule tc = mView.getTimeCapsule();
        // The header is refreshed even when the letter is no insurance letter and its recipients
        // stay as they are.
        if (tc != null && tc.isInsurance())
            tc.refreshInsuranceMembers();
        refreshHeader();
    }
}
