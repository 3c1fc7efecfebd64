package com.seltanex.timehut.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;

import androidx.appcompat.widget.AppCompatSpinner;

import com.seltanex.timehut.R;
import com.seltanex.timehut.widgets.adapter.PrivacyAdapter;
import com.timehut.thcommon.SharedPreferenceProvider;

/**
 * Spinner of privacy choices. The choice made is reported by its privacy key and remembered for
 * this user under "PrivacySpinner_privacy".
 */
public class PrivacySpinner extends AppCompatSpinner {
    public static final String SP_KEY_PRIVACY = "PrivacySpinner_privacy";

    private final PrivacyAdapter mAdapter = new PrivacyAdapter();
    private OnPrivacySelectListener mListener;

    public PrivacySpinner(Context context) {
        this(context, null);
    }

    public PrivacySpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        mAdapter.initData();
        setAdapter(mAdapter);
        setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String key = mAdapter.getPrivacy(position);
                SharedPreferenceProvider.getInstance().putUserSPString(SP_KEY_PRIVACY, key);
                if (mListener != null) {
                    mListener.onPrivacySelected(key);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Plain rows without icons on a transparent background, as in the editors' headers.
     */
    public void setCustomTheme() {
        mAdapter.setLayoutResId(R.layout.spinner_view_privacy_diary);
        mAdapter.setItemBgResId(R.color.transparent);
        mAdapter.setShowCustomArrow(false);
        mAdapter.setShowIcon(false);
        mAdapter.setIfShowHead(false);
        mAdapter.setTextSize(14);
        mAdapter.notifyDataSetChanged();
    }

    public void hidePublic(boolean hide) {
        mAdapter.setHidePublic(hide);
    }

    public void setOnPrivacySelectListener(OnPrivacySelectListener listener) {
        mListener = listener;
    }

    /**
     * Selects the row of the given key, or the first row when no row has it.
     */
    public void setSelected(String privacyKey) {
        setSelection(mAdapter.getPositionByPrivacy(privacyKey));
    }

    public interface OnPrivacySelectListener {
        void onPrivacySelected(String key);
    }
}
