/*
 * Wires the dialog's annotated views and its close button. The constructor looks up the title,
 * subtitle and list views, failing if any is missing, and routes close-button taps to closeClick
 * through a debouncing listener. unbind clears those references and the click listener so the
 * views can be released.
 */
package com.seltanex.timehut.views.familytree.create.widget;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.timehut.R;

public class NewSelectRelationDialog_ViewBinding implements Unbinder {
    private NewSelectRelationDialog target;

    private View closeBtnView;

    public NewSelectRelationDialog_ViewBinding(NewSelectRelationDialog target, View source) {
        this.target = target;

        target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
        target.subTitleTv = Utils.findRequiredViewAsType(source, R.id.subtitle_tv, "field 'subTitleTv'", TextView.class);
        target.relationRv = Utils.findRequiredViewAsType(source, R.id.relation_rv, "field 'relationRv'", RecyclerView.class);
        closeBtnView  = Utils.findRequiredView(source, R.id.close_btn, "method 'closeClick'");
        closeBtnView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.closeClick();
            }
        });
    }

    @Override
    public void unbind() {
        NewSelectRelationDialog target = this.target;
        // A second unbind call is rejected, because target was cleared the first time.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.titleTv = null;
        target.subTitleTv = null;
        target.relationRv = null;

        closeBtnView.setOnClickListener(null);
        closeBtnView = null;
    }
}
