/*
 * Runs activity setup through four subclass hooks in a fixed order: it reads intent data before
 * the superclass creates the activity, takes a layout id, sets that layout when the id is positive
 * or builds views directly otherwise, then loads data.
 */
package com.seltanex.timehut.base.activity;

import android.os.Bundle;

public abstract class ActivityBase extends ExtraToolbarBoundActivity {
    public int currentLayoutId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getIntentDataInActivityBase(savedInstanceState);
        super.onCreate(savedInstanceState);
        currentLayoutId = onCreateBase();
        if(currentLayoutId > 0)
        {
            setContentView(currentLayoutId);
        }
        else
        {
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
        // Runs after the superclass has inflated the layout and bound its views, so the hook can
        // find them.
        initActivityBaseView();
    }
}
