package com.seltanex.timehut.base.activity;

import android.os.Bundle;

import butterknife.ButterKnife;

/**
 * Same life cycle hooks as ActivityBase, for screens without the extra toolbar (dialog-like
 * activities): the layout is set as is and its views are bound before initActivityBaseView.
 */
public abstract class ActivityBaseBoundActivity extends AppCompatBaseActivity {
    public int currentLayoutId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getIntentDataInActivityBase(savedInstanceState);
        super.onCreate(savedInstanceState);
        currentLayoutId = onCreateBase();
        if (currentLayoutId > 0) {
            setContentView(currentLayoutId);
        } else {
            initActivityBaseView();
        }
        loadDataOnCreate();
    }

    protected abstract void getIntentDataInActivityBase(Bundle savedInstanceState);
    protected abstract void initActivityBaseView();
    protected abstract void loadDataOnCreate();
    public abstract int onCreateBase();

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        ButterKnife.bind(this);
        initActivityBaseView();
    }
}
