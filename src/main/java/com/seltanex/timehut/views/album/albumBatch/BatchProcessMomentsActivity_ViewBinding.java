/*
 * Connects BatchProcessMomentsActivity to its layout. The constructor finds each required view in
 * the source view and casts it into the matching activity field. It also routes clicks from seven
 * views to clickView through debouncing listeners. unbind undoes this by clearing the fields and
 * listeners, and it can succeed only once per binding.
 */
package com.seltanex.timehut.views.album.albumBatch;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.timehut.R;
import com.seltanex.timehut.base.activity.ExtraToolbarBoundActivity_ViewBinding;
import com.seltanex.timehut.widgets.PressImageView;
import com.seltanex.timehut.widgets.PressTextView;

public class BatchProcessMomentsActivity_ViewBinding extends ExtraToolbarBoundActivity_ViewBinding {
    /**
     * Held until unbind; null marks the bindings as already cleared.
     */
    private BatchProcessMomentsActivity target;

    /**
     * Each view with a click listener is kept here only so unbind can remove that listener later.
     */
    private View view7f0901b2;
    private View view7f090109;
    private View view7f090105;
    private View view7f090106;
    private View view7f090108;
    private View view7f0901ae;
    private View view7f0901b0;

    public BatchProcessMomentsActivity_ViewBinding(BatchProcessMomentsActivity target) {
        // Views are looked up under the window's decor view, so the activity's content view must
        // already be set when this runs.
        this(target, target.getWindow().getDecorView());
    }

    public BatchProcessMomentsActivity_ViewBinding(final BatchProcessMomentsActivity target, View source) {
        // The superclass binds its own views first, before this class binds any.
        super(target, source);

        this.target = target;

        target.mTitleTV = Utils.findRequiredViewAsType(source, R.id.batch_process_moments_top_title_tv, "field 'mTitleTV'", TextView.class);
        View view;
        // findRequiredView throws when the id is absent from source, and the description string
        // names the field and method in that error. castView throws when the view is not of the
        // given type.
        view = Utils.findRequiredView(source, R.id.batch_process_moments_top_select_all_btn, "field 'tvSelectAll' and method 'clickView'");
        target.tvSelectAll = Utils.castView(view, R.id.batch_process_moments_top_select_all_btn, "field 'tvSelectAll'", TextView.class);
        view7f0901b2 = view;
        // DebouncingOnClickListener ignores a click that follows another too closely, so a fast
        // double tap reaches clickView only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickView(p0);
            }
        });
        target.mRV = Utils.findRequiredViewAsType(source, R.id.batch_process_moments_rv, "field 'mRV'", RecyclerView.class);
        target.mBottomRoot = Utils.findRequiredViewAsType(source, R.id.batch_process_moments_bottom_root, "field 'mBottomRoot'", ConstraintLayout.class);
        view = Utils.findRequiredView(source, R.id.album_social_multi_bottom_bar_privacy_ps, "field 'mBtnSetPrivacy' and method 'clickView'");
        target.mBtnSetPrivacy = Utils.castView(view, R.id.album_social_multi_bottom_bar_privacy_ps, "field 'mBtnSetPrivacy'", PressTextView.class);
        view7f090109 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickView(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.album_social_multi_bottom_bar_date_btn, "field 'mBtnDate' and method 'clickView'");
        target.mBtnDate = Utils.castView(view, R.id.album_social_multi_bottom_bar_date_btn, "field 'mBtnDate'", PressImageView.class);
        view7f090105 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickView(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.album_social_multi_bottom_bar_delete_btn, "field 'mBtnDelete' and method 'clickView'");
        target.mBtnDelete = Utils.castView(view, R.id.album_social_multi_bottom_bar_delete_btn, "field 'mBtnDelete'", PressImageView.class);
        view7f090106 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickView(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.album_social_multi_bottom_bar_download_lite_btn, "field 'mBtnDownload' and method 'clickView'");
        target.mBtnDownload = Utils.castView(view, R.id.album_social_multi_bottom_bar_download_lite_btn, "field 'mBtnDownload'", PressImageView.class);
        view7f090108 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickView(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.batch_process_moments_bottom_tv, "field 'mBtnOnlyDownload' and method 'clickView'");
        target.mBtnOnlyDownload = Utils.castView(view, R.id.batch_process_moments_bottom_tv, "field 'mBtnOnlyDownload'", TextView.class);
        view7f0901ae = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickView(p0);
            }
        });
        // The cancel view is bound for its click only; the activity keeps no field for it.
        view = Utils.findRequiredView(source, R.id.batch_process_moments_top_cancel_btn, "method 'clickView'");
        view7f0901b0 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickView(p0);
            }
        });
    }

    @Override
    public void unbind() {
        BatchProcessMomentsActivity target = this.target;
        // A second unbind throws, because the first one sets target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTitleTV = null;
        target.tvSelectAll = null;
        target.mRV = null;
        target.mBottomRoot = null;
        target.mBtnSetPrivacy = null;
        target.mBtnDate = null;
        target.mBtnDelete = null;
        target.mBtnDownload = null;
        target.mBtnOnlyDownload = null;

        // Removing the listeners drops the references from these views back to the activity.
        view7f0901b2.setOnClickListener(null);
        view7f0901b2 = null;
        view7f090109.setOnClickListener(null);
        view7f090109 = null;
        view7f090105.setOnClickListener(null);
        view7f090105 = null;
        view7f090106.setOnClickListener(null);
        view7f090106 = null;
        view7f090108.setOnClickListener(null);
        view7f090108 = null;
        view7f0901ae.setOnClickListener(null);
        view7f0901ae = null;
        view7f0901b0.setOnClickListener(null);
        view7f0901b0 = null;

        // The superclass is unbound last, after this class has cleared its own fields.
        super.unbind();
    }
}
