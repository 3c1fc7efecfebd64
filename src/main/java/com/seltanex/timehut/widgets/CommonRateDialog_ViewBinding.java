/*
 * Wires CommonRateDialog's three buttons, found in the dialog's root view, to its single
 * onViewClick method, which branches on the view id. No fields are injected. Each view is kept
 * only so unbind can remove its listener.
 */
package com.seltanex.timehut.widgets;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.timehut.R;

public class CommonRateDialog_ViewBinding implements Unbinder {
    private CommonRateDialog target;

    private View rateBtnView;
    private View marketBtnView;
    private View closeBtnView;

    public CommonRateDialog_ViewBinding(final CommonRateDialog target, View source) {
        this.target = target;

        View view;
        // Throws if rate_btn is absent from the source layout.
        view = Utils.findRequiredView(source, R.id.rate_btn, "method 'onViewClick'");
        rateBtnView = view;
        // All three listeners call the same method. The debouncing drops quick repeats, so one tap
        // does not report twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClick(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.market_btn, "method 'onViewClick'");
        marketBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClick(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.close_btn, "method 'onViewClick'");
        closeBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClick(clicked);
            }
        });
    }

    @Override
    public void unbind() {
        CommonRateDialog target = this.target;
        // Clearing target first makes a second unbind throw.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // With the listeners removed, taps after unbind do nothing on the dialog.
        rateBtnView.setOnClickListener(null);
        rateBtnView = null;
        marketBtnView.setOnClickListener(null);
        marketBtnView = null;
        closeBtnView.setOnClickListener(null);
        closeBtnView = null;
    }
}
