/*
 * A two-tab switch between the member map and the moment map. A sliding indicator's translationX
 * is its only state: 0 means members and indicatorShift means moments. A click animates the
 * indicator and notifies the optional listener only when the indicator sits at the other end. The
 * count setters label each tab and make its count visible.
 */
package com.seltanex.timehut.views.im.map.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.seltanex.timehut.R;
import com.seltanex.timehut.helper.DeviceUtils;

public class THMapSwitcher extends FrameLayout {

    public interface OnSwitchListener {
        void onSwitchToMoments();

        void onSwitchToMembers();
    }

    /**
     * Computed once when the class loads: one tab's width in pixels plus one.
     */
    private static final int indicatorShift = DeviceUtils.dpToPx(70) + 1;

    @BindView(R.id.tvMemberCount)
    TextView tvMemberCount;
    @BindView(R.id.tvMomentCount)
    TextView tvMomentCount;
    @BindView(R.id.indicator)
    View indicator;

    private OnSwitchListener onSwitchListener;

    public THMapSwitcher(Context context, AttributeSet attr) {
        super(context, attr);
        LayoutInflater.from(context).inflate(R.layout.layout_map_switcher, this, true);
        ButterKnife.bind(this);
        setBackgroundResource(R.drawable.bg_map_switcher);
    }

    public void setOnSwitchListener(OnSwitchListener onSwitchListener) {
        this.onSwitchListener = onSwitchListener;
    }

    public void setMemberCount(int count) {
        // Appends a unit suffix to the number and reveals the label, which can stay hidden until a
        // count arrives.
        tvMemberCount.setText(count + "人");
        tvMemberCount.setVisibility(VISIBLE);
    }

    public void setMomentCount(int count) {
        tvMomentCount.setText(count + "张");
        tvMomentCount.setVisibility(VISIBLE);
    }

    @OnClick({R.id.btnMemberMap, R.id.btnMomentMap})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnMemberMap:
                // Exact float comparison: while the 200 ms slide runs, translationX is between the
                // ends, so taps are ignored then. Tapping the tab already chosen also does
                // nothing.
                if (indicator.getTranslationX() == indicatorShift) {
                    ObjectAnimator.ofFloat(indicator, "translationX", indicatorShift, 0).setDuration(200).start();
                    if (onSwitchListener != null) onSwitchListener.onSwitchToMembers();
                }
                break;
            case R.id.btnMomentMap:
                if (indicator.getTranslationX() == 0) {
                    ObjectAnimator.ofFloat(indicator, "translationX", 0, indicatorShift).setDuration(200).start();
                    if (onSwitchListener != null) onSwitchListener.onSwitchToMoments();
                }
                break;
        }
    }
}
