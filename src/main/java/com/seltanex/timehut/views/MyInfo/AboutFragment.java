/*
 * Fills the version line with the app name and version. The update button's label comes from an
 * UpdateChecker built with no listener: when updateVersion is true, the label names
 * checker.newVersionName; otherwise it offers a check. Tapping the button builds another
 * UpdateChecker for the activity.
 */
package com.seltanex.timehut.views.MyInfo;

import android.os.Bundle;
import android.widget.TextView;

import com.seltanex.timehut.R;
import com.seltanex.timehut.app.Global;
import com.seltanex.timehut.base.fragment.FragmentBase;
import com.seltanex.timehut.helper.DeviceUtils;
import com.seltanex.timehut.helper.UpdateChecker;

/**
 * About the app: its version and, when a newer one is known, a way to get it.
 */
public class AboutFragment extends FragmentBase {

    @Override
    protected void getIntentDataInActivityBase(Bundle savedInstanceState) {
    }

    @Override
    protected void initActivityBaseView() {
        ((TextView) getView().findViewById(R.id.about_version_tv)).setText(
                Global.getString(R.string.app_name) + " " + DeviceUtils.getAppVersionName());
        // The checker is built and not kept, so anything it does is started by its constructor.
        getView().findViewById(R.id.about_update_btn).setOnClickListener(v -> new UpdateChecker(getActivity()));
    }

    @Override
    protected void loadDataOnCreate() {
        UpdateChecker checker = new UpdateChecker(getActivity(), null, false);
        TextView updateTV = (TextView) getView().findViewById(R.id.about_update_btn);
        // The label is chosen once, when data first loads; it is not set again while the fragment
        // stays open.
        updateTV.setText(checker.updateVersion()
                ? Global.getString(R.string.label_aboutus_new, checker.newVersionName)
                : Global.getString(R.string.about_check_update));
    }

    @Override
    public int onCreateBase() {
        return R.layout.about_fragment;
    }
}
