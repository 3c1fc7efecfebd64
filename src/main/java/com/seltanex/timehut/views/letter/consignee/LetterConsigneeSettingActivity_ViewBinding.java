/*
 * Connects the activity's four annotated fields to views in its layout by id and sends btnNext
 * clicks to the activity's onClick. The constructor binds the base toolbar views first through
 * super and then this class's views, and unbind undoes both in reverse. A view that cannot be
 * found makes the required-view lookups throw, so the layout must contain every id used here.
 */
package com.seltanex.timehut.views.letter.consignee;

import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.timehut.R;
import com.seltanex.timehut.base.activity.ExtraToolbarBoundActivity_ViewBinding;

public class LetterConsigneeSettingActivity_ViewBinding extends ExtraToolbarBoundActivity_ViewBinding {

    private LetterConsigneeSettingActivity target;

    private View target2;

    public LetterConsigneeSettingActivity_ViewBinding(LetterConsigneeSettingActivity target) {
        // With no root given, the window's decor view is used to search the whole activity.
        this(target, target.getWindow().getDecorView());
    }

    public LetterConsigneeSettingActivity_ViewBinding(final LetterConsigneeSettingActivity target, View source) {
        super(target, source);

        this.target = target;

        View view;
        target.tvInsuranceHint = Utils.findRequiredViewAsType(source, R.id.tvInsuranceHint, "field 'tvInsuranceHint'", TextView.class);
        target.vsAddFamily = Utils.findRequiredViewAsType(source, R.id.vsAddFamily, "field 'vsAddFamily'", ViewStub.class);
        target.mRV = Utils.findRequiredViewAsType(source, R.id.RV, "field 'mRV'", RecyclerView.class);
        // Looked up as a plain View so the same reference can be kept in target2, letting unbind
        // remove its listener later.
        view = Utils.findRequiredView(source, R.id.btnNext, "field 'btnNext' and method 'onClick'");
        target.btnNext = Utils.castView(view, R.id.btnNext, "field 'btnNext'", TextView.class);

        target2 = view;
        // The debouncing listener filters out rapid repeat taps before they reach onClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        LetterConsigneeSettingActivity target = this.target;
        // A second unbind throws, because target is already null.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.tvInsuranceHint = null;
        target.vsAddFamily = null;
        target.mRV = null;
        target.btnNext = null;

        // Removing the listener drops the button's reference to the activity.
        target2.setOnClickListener(null);
        target2 = null;

        // The base class is unbound last, after this class's own fields.
        super.unbind();
    }
}
