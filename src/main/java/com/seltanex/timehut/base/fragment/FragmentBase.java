/*
 * Same flow as BaseFragmentV2 without the Rx task list, plus flags that subclasses can read for
 * the fragment's run state and pager visibility. Arguments are read in onCreate, the layout is
 * bound in onViewCreated, and data loads there or on the first visible hint. mViewReady and
 * mDataLoaded ensure each created view loads its data once. Dialog requests go to the host
 * activity only while it is attached and implements ActivityTimeHutInterface.
 */
package com.seltanex.timehut.base.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.seltanex.timehut.base.activity.ActivityTimeHutInterface;

/**
 * Fragment with the same hooks as the base activities: arguments are read in onCreate, the
 * layout from onCreateBase() is inflated and bound, then initActivityBaseView and
 * loadDataOnCreate run once the view exists. With lazyLoad() true, loadDataOnCreate waits until
 * the page is first visible to the user.
 */
public abstract class FragmentBase extends Fragment {

    /**
     * Null when the host activity does not implement the interface, and again after onDetach; the
     * dialog methods then do nothing.
     */
    protected ActivityTimeHutInterface mActivity;
    private Unbinder mUnbinder;
    /**
     * Set once the views are bound and cleared in onDestroyView, so a visible hint never loads
     * into an unbound view.
     */
    private boolean mViewReady;
    /**
     * Cleared for each new view. For example, a pager page whose view is destroyed and recreated
     * loads again.
     */
    private boolean mDataLoaded;
    /** Between onResume and onPause. */
    protected boolean isResuming;
    /** Set once the fragment is destroyed. */
    protected boolean isDestroyed;
    /** The last visibility the pager gave through setUserVisibleHint. */
    protected boolean mIsVisibleToUser;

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
        // Inflated without attaching; the fragment manager adds the view to the container.
        return inflater.inflate(onCreateBase(), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mUnbinder = ButterKnife.bind(this, view);
        initActivityBaseView();
        mViewReady = true;
        mDataLoaded = false;
        // Not lazy: load now. Lazy: load now only if the page is already visible; otherwise the
        // first visible hint loads.
        if (!lazyLoad() || getUserVisibleHint()) {
            mDataLoaded = true;
            loadDataOnCreate();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Stored before the load check, so it reflects every hint, including hints that come
        // before the view exists.
        mIsVisibleToUser = isVisibleToUser;
        if (isVisibleToUser && mViewReady && !mDataLoaded) {
            mDataLoaded = true;
            loadDataOnCreate();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        isResuming = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        isResuming = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        isDestroyed = true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mViewReady = false;
        // The views are unbound here while the fragment itself lives on, so bound views must not
        // be used until the next onViewCreated.
        mUnbinder.unbind();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mActivity = null;
    }

    public TextView findTextViewById(int id) {
        // Searches the fragment's own view, which exists only between onCreateView and
        // onDestroyView; the id must belong to a TextView, or the cast throws.
        return (TextView) getView().findViewById(id);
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
