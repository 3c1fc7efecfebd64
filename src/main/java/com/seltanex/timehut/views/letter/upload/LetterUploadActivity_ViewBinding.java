/*
 * Butter Knife binding for LetterUploadActivity. The constructor looks up each required view by id
 * and assigns it to the activity's fields. It wires the three buttons to the activity's onClick
 * through debouncing listeners and keeps those button views in its own fields. unbind clears the
 * activity fields and those listeners, and may run only once.
 */
package com.seltanex.timehut.views.letter.upload;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.timehut.R;
import com.seltanex.timehut.base.activity.ExtraToolbarBoundActivity_ViewBinding;
import com.seltanex.timehut.widgets.THHorizontalProgressBar;

public class LetterUploadActivity_ViewBinding extends ExtraToolbarBoundActivity_ViewBinding {
    /**
     * Becomes null in unbind; a null target marks the bindings as already cleared.
     */
    private LetterUploadActivity target;

    /**
     * Button views kept here because unbind must remove their listeners after clearing the
     * activity's fields.
     */
    private View view7f090242;
    private View view7f090241;
    private View view7f090230;

    /**
     * Without an explicit source view, views are searched in the window's decor view.
     */
    public LetterUploadActivity_ViewBinding(LetterUploadActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public LetterUploadActivity_ViewBinding(final LetterUploadActivity target, View source) {
        super(target, source);

        this.target = target;

        View view;
        // findRequiredView throws when the id is missing, and its message names the field.
        target.ivPlane = Utils.findRequiredView(source, R.id.ivPlane, "field 'ivPlane'");
        target.ivCloud1 = Utils.findRequiredView(source, R.id.ivCloud1, "field 'ivCloud1'");
        target.ivCloud2 = Utils.findRequiredView(source, R.id.ivCloud2, "field 'ivCloud2'");

        // The typed variant also checks that the found view is of the given class.
        target.pgb = Utils.findRequiredViewAsType(source, R.id.pgbUpload, "field 'pgb'", THHorizontalProgressBar.class);
        target.tvHint = Utils.findRequiredViewAsType(source, R.id.tvHint, "field 'tvHint'", TextView.class);
        target.tvDoneHint = Utils.findRequiredViewAsType(source, R.id.tvDoneHint, "field 'tvDoneHint'", TextView.class);
        target.ivDone = Utils.findRequiredView(source, R.id.ivDone, "field 'ivDone'");

        view = Utils.findRequiredView(source, R.id.btnToHome, "field 'btnToHome' and method 'onClick'");
        target.btnToHome = view;
        view7f090242 = view;
        // Taps pass through DebouncingOnClickListener before reaching the activity's shared
        // onClick, which switches on the view id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });

        view = Utils.findRequiredView(source, R.id.btnToBox, "field 'btnToBox' and method 'onClick'");
        target.btnToBox = view;
        view7f090241 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });

        view = Utils.findRequiredView(source, R.id.btnRetry, "field 'btnRetry' and method 'onClick'");
        target.btnRetry = view;
        view7f090230 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
    }

    @Override
    public void unbind() {
        LetterUploadActivity target = this.target;
        // A second call fails here rather than touching the already cleared fields.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivPlane = null;
        target.ivCloud1 = null;
        target.ivCloud2 = null;

        target.pgb = null;
        target.tvHint = null;
        target.tvDoneHint = null;
        target.ivDone = null;

        target.btnToHome = null;
        target.btnToBox = null;
        target.btnRetry = null;

        // The listeners are cleared through the views kept in this class, because the activity's
        // button fields were already set to null above.
        view7f090242.setOnClickListener(null);
        view7f090242 = null;
        view7f090241.setOnClickListener(null);
        view7f090241 = null;
        view7f090230.setOnClickListener(null);
        view7f090230 = null;

        // The parent's bindings are cleared last, after this class's own.
        super.unbind();
    }
}
