/*
 * Binds the activity's recycler view and sends clicks on the renew button and the bottom button to
 * target.onClick. unbind releases all of these again. The superclass binds its own views first,
 * and it is cleaned up last in unbind.
 */
package com.seltanex.timehut.views.VideoSpace.removing;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.timehut.R;
import com.seltanex.timehut.base.activity.ExtraToolbarBoundActivity_ViewBinding;

public class RemovingMomentsActivity_ViewBinding extends ExtraToolbarBoundActivity_ViewBinding {

    private RemovingMomentsActivity target;

    private View btnRenewView;
    private View removingMomentsBottomBtnView;

    public RemovingMomentsActivity_ViewBinding(RemovingMomentsActivity target) {
        // With no root view given, lookups start from the window's decor view.
        this(target, target.getWindow().getDecorView());
    }

    public RemovingMomentsActivity_ViewBinding(final RemovingMomentsActivity target, View source) {
        super(target, source);

        this.target = target;

        // Required lookups fail when the id is absent from the inflated layout, so the layout must
        // contain all three ids.
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);

        btnRenewView = Utils.findRequiredView(source, R.id.btn_renew, "method 'onClick'");
        // ButterKnife's debouncing listener drops a click that comes right after another, so a
        // quick double tap does not run onClick twice.
        btnRenewView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });

        removingMomentsBottomBtnView = Utils.findRequiredView(source, R.id.removing_moments_bottomBtn, "method 'onClick'");
        removingMomentsBottomBtnView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
    }

    @Override
    public void unbind() {
        RemovingMomentsActivity target = this.target;
        // A second unbind call throws, because target is cleared on the first one.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRecyclerView = null;

        // Removing the listeners drops the anonymous classes' references to the activity.
        btnRenewView.setOnClickListener(null);
        btnRenewView = null;
        removingMomentsBottomBtnView.setOnClickListener(null);
        removingMomentsBottomBtnView = null;

        super.unbind();
    }
}
