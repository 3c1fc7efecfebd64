package com.seltanex.timehut.base.activity;

/**
 * What helpers and dialogs may ask of the hosting screen: its progress dialogs.
 */
public interface ActivityTimeHutInterface {
    void hideProgressDialog();

    void showWaitingUncancelDialog();

    void showDataLoadProgressDialog();
}
