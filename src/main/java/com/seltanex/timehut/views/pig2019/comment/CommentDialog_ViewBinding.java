/*
 * Connects CommentDialog's view fields to the views found by id in the inflated layout, and routes
 * clicks on white_space and btn_close to the dialog's onClick. The constructor does all lookups at
 * once and throws if a required view is missing or has the wrong type. unbind undoes this by
 * clearing the dialog's fields and detaching both click listeners, and it may be called only once.
 */
package com.seltanex.timehut.views.pig2019.comment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.timehut.R;
import com.seltanex.timehut.views.babybook.widget.BabyBookCmtBar;
import com.seltanex.timehut.views.babybook.widget.BabyBookLikesView;

public class CommentDialog_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind; a null value here marks the bindings as already cleared.
     */
    private CommentDialog target;

    /**
     * Kept only so unbind can remove the listener it installed.
     */
    private View whiteSpaceClickView;
    private View closeBtnClickView;

    public CommentDialog_ViewBinding(CommentDialog target, View source) {
        this.target = target;

        target.emptyLayout = Utils.findRequiredViewAsType(source, R.id.empty_layout, "field 'emptyLayout'", LinearLayout.class);
        target.mCmtRoot = Utils.findRequiredViewAsType(source, R.id.cmtRoot, "field 'mCmtRoot'", LinearLayout.class);
        View view;
        // The description string is used in the exception message when the id is absent from the
        // layout.
        view = Utils.findRequiredView(source, R.id.white_space, "field 'whiteSpace' and method 'onClick'");
        target.whiteSpace = view;
        whiteSpaceClickView = view;
        // The debouncing listener drops a second click that arrives before the first has been
        // handled, across all bound views.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.mLikesView = Utils.findRequiredViewAsType(source, R.id.babybook_social_likesView, "field 'mLikesView'", BabyBookLikesView.class);
        target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
        target.emptyTv = Utils.findRequiredViewAsType(source, R.id.empty_tv, "field 'emptyTv'", TextView.class);
        target.emptyIcon = Utils.findRequiredViewAsType(source, R.id.empty_iv, "field 'emptyIcon'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.btn_close, "field 'closeBtn' and method 'onClick'");
        // castView checks that the view found is an ImageView before assigning it.
        target.closeBtn = Utils.castView(view, R.id.btn_close, "field 'closeBtn'", ImageView.class);
        closeBtnClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.mCmtBar = Utils.findRequiredViewAsType(source, R.id.babybook_social_cmtBar, "field 'mCmtBar'", BabyBookCmtBar.class);
        target.mRV = Utils.findRequiredViewAsType(source, R.id.cmts_rv, "field 'mRV'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        CommentDialog target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields, so a second unbind call fails at the null check above.
        this.target = null;

        target.emptyLayout = null;
        target.mCmtRoot = null;
        target.whiteSpace = null;
        target.mLikesView = null;
        target.titleTv = null;
        target.emptyTv = null;
        target.emptyIcon = null;
        target.closeBtn = null;
        target.mCmtBar = null;
        target.mRV = null;

        // Removing the listeners stops these views from keeping a reference to the dialog after
        // unbind.
        whiteSpaceClickView.setOnClickListener(null);
        whiteSpaceClickView = null;
        closeBtnClickView.setOnClickListener(null);
        closeBtnClickView = null;

    }
}
