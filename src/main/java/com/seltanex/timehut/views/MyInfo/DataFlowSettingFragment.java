/*
 * Ties each of two switches to a boolean user preference. A switch starts from the stored value,
 * or from a default when none is stored, and every toggle writes the new value back at once.
 */
package com.seltanex.timehut.views.MyInfo;

import android.os.Bundle;
import android.widget.Switch;

import com.seltanex.timehut.R;
import com.seltanex.timehut.base.fragment.FragmentBase;
import com.timehut.thcommon.SharedPreferenceProvider;

/**
 * Data use: upload only over Wi-Fi, and play videos of the timeline by themselves. The switches
 * write the preferences Global reads (getUploadWifi, autoPlayVideo).
 */
public class DataFlowSettingFragment extends FragmentBase {
    private static final String SP_UPLOAD_WIFI = "UPLOAD_WIFI";
    private static final String SP_AUTO_PLAY_VIDEO = "AUTO_PLAY_VIDEO";

    @Override
    protected void getIntentDataInActivityBase(Bundle savedInstanceState) {
    }

    @Override
    protected void initActivityBaseView() {
        bind(R.id.data_flow_upload_wifi_swt, SP_UPLOAD_WIFI, false);
        bind(R.id.data_flow_auto_play_swt, SP_AUTO_PLAY_VIDEO, true);
    }

    /**
     * setChecked runs before the listener is attached, so showing the stored value does not write
     * it back. The defaults are upload over Wi-Fi off and auto play on.
     */
    private void bind(int switchId, String key, boolean defValue) {
        Switch swt = getView().findViewById(switchId);
        swt.setChecked(SharedPreferenceProvider.getInstance().getUserSPBoolean(key, defValue));
        swt.setOnCheckedChangeListener((b, checked) -> SharedPreferenceProvider.getInstance().putUserSPBoolean(key, checked));
    }

    @Override
    protected void loadDataOnCreate() {
    }

    @Override
    public int onCreateBase() {
        return R.layout.data_flow_setting_fragment;
    }
}
