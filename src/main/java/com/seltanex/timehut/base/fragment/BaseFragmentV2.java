/*
 * Runs the subclass hooks in fragment order: arguments in onCreate, inflation in onCreateView,
 * binding and view setup in onViewCreated, then data loading. Loading happens either at once or,
 * when lazy, on the first setUserVisibleHint(true) after the view exists. mViewReady and
 * mDataLoaded together make each created view load at most once. onDestroyView cancels the Rx
 * tasks and unbinds the views, and the host activity serves the dialog calls only while attached.
 */
package com.seltanex.timehut.base.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.seltanex.timehut.base.activity.ActivityTimeHutInterface;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;

/**
 * Fragment base of the newer screens. Like FragmentBase, but a subclass may load lazily: with
 * lazyLoad() true, loadDataOnCreate waits until the page is first visible to the user. Rx tasks
 * added with addRxTask are cancelled when the view goes away.
 */
public abstract class BaseFragmentV2 extends Fragment {

    /**
     * Null when the host does not implement the interface, and again after detach; the dialog
     * methods check for this.
     */
    protected ActivityTimeHutInterface mActivity;
    private Unbinder mUnbinder;
    private List<Subscription> mRxSubscriptionList;
    /**
     * True only between onViewCreated and onDestroyView, so setUserVisibleHint never loads before
     * the views are bound.
     */
    private boolean mViewReady;
    /**
     * Reset for each new view, so a view the pager recreates loads again.
     */
    private boolean mDataLoaded;

    protected abstract void getIntentDataInActivityBase(Bundle savedInstanceState);
    protected abstract void initActivityBaseView();
    protected abstract void loadDataOnCreate();
    public abstract int onCreateBase();

    protected boolean lazyLoad() {
        return false;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof ActivityTimeHutInterface)
            mActivity = (ActivityTimeHutInterface) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getIntentDataInActivityBase(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Not attached to the container; the fragment manager adds the view itself.
        return inflater.inflate(onCreateBase(), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mUnbinder = ButterKnife.bind(this, view);
        initActivityBaseView();
        mViewReady = true;
        mDataLoaded = false;
        // For example, lazy and hidden: nothing loads here. A later setUserVisibleHint(true) sees
        // mViewReady true and mDataLoaded false, and loads once.
        if (!lazyLoad() || getUserVisibleHint()) {
            mDataLoaded = true;
            loadDataOnCreate();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A hint that arrives before the view exists only records visibility; onViewCreated reads
        // it later through getUserVisibleHint.
        if (isVisibleToUser && mViewReady && !mDataLoaded) {
            mDataLoaded = true;
            loadDataOnCreate();
        }
    }

    public void addRxTask(Subscription subscription) {
        if (subscription == null)
            return;
        if (mRxSubscriptionList == null)
            mRxSubscriptionList = new ArrayList<>();
        mRxSubscriptionList.add(subscription);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mViewReady = false;
        // Each task is cancelled before the views are unbound below; the list is then dropped, and
        // a later addRxTask starts a new one.
        if (mRxSubscriptionList != null) {
            for (Subscription s : mRxSubscriptionList) {
                s.unsubscribe();
            }
            mRxSubscriptionList = null;
        }
        mUnbinder.unbind();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mActivity = null;
    }

    public void hideProgressDialog() {
        if (mActivity != null)
            mActivity.hideProgressDialog();
    }

    public void showDataLoadProgressDialog() {
        if (mActivity != null)
            mActivity.showDataLoadProgressDialog();
    }
}
