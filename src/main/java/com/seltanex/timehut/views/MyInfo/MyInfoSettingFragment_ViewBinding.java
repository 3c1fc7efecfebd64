/*
 * Binds eleven settings rows of MyInfoSettingFragment from an inflated view hierarchy and detaches
 * them again. The constructor lets the base binding run first, then looks up each row by id, casts
 * it to its declared type, stores it both in the fragment field and in a private view field, and
 * attaches a click listener. Every listener forwards to the fragment's single onViewClicked, so
 * that method must tell the rows apart by view id. unbind undoes this in reverse scope: it clears
 * the fragment fields, removes each listener, then lets the base binding clear its own views.
 */
package com.seltanex.timehut.views.MyInfo;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.timehut.R;
import com.seltanex.timehut.base.fragment.FragmentBase_ViewBinding;

public class MyInfoSettingFragment_ViewBinding extends FragmentBase_ViewBinding {
    /**
     * Kept so unbind can null the fragment's fields; unbind sets it to null, which is also how a
     * second unbind is detected.
     */
    private MyInfoSettingFragment target;

    /**
     * Each of these fields holds the same view as one fragment field, so unbind can still remove
     * its click listener after the fragment fields have been nulled.
     */
    private View view7f090871;
    private View view7f090873;
    private View view7f090875;
    private View view7f090874;
    private View view7f090872;
    private View view7f090878;
    private View view7f09087a;
    private View view7f09087b;
    private View view7f090870;
    private View view7f090879;
    private View view7f090877;

    /**
     * Runs super first so the base class binds its own views before this class binds the settings
     * rows; any missing or wrongly typed view throws here and the binding is not completed.
     */
    public MyInfoSettingFragment_ViewBinding(final MyInfoSettingFragment target, View source) {
        super(target, source);

        this.target = target;

        View view;
        // findRequiredView throws IllegalStateException when the id is absent from source; the
        // description string only feeds that error message.
        view = Utils.findRequiredView(source, R.id.myInfo_setting_accountBtn, "field 'myInfoSettingAccountBtn' and method 'onViewClicked'");
        // castView throws if the found view is not a ConstraintLayout, so changing the row's type
        // in the layout also needs a change here and in the fragment field.
        target.myInfoSettingAccountBtn = Utils.castView(view, R.id.myInfo_setting_accountBtn, "field 'myInfoSettingAccountBtn'", ConstraintLayout.class);
        view7f090871 = view;
        // The debouncing listener drops clicks that arrive in quick succession, so a double tap
        // opens at most one screen; the anonymous class captures target, which is why unbind must
        // remove it.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.myInfo_setting_customUrlBtn, "field 'myInfoSettingCustomUrlBtn' and method 'onViewClicked'");
        target.myInfoSettingCustomUrlBtn = Utils.castView(view, R.id.myInfo_setting_customUrlBtn, "field 'myInfoSettingCustomUrlBtn'", ConstraintLayout.class);
        view7f090873 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.myInfo_setting_data_recovery_btn, "field 'myInfoSettingDataRecoveryBtn' and method 'onViewClicked'");
        target.myInfoSettingDataRecoveryBtn = Utils.castView(view, R.id.myInfo_setting_data_recovery_btn, "field 'myInfoSettingDataRecoveryBtn'", ConstraintLayout.class);
        view7f090875 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.myInfo_setting_dataFlowBtn, "field 'myInfoSettingDataFlowBtn' and method 'onViewClicked'");
        target.myInfoSettingDataFlowBtn = Utils.castView(view, R.id.myInfo_setting_dataFlowBtn, "field 'myInfoSettingDataFlowBtn'", ConstraintLayout.class);
        view7f090874 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.myInfo_setting_clearSpaceBtn, "field 'myInfoSettingClearSpaceBtn' and method 'onViewClicked'");
        target.myInfoSettingClearSpaceBtn = Utils.castView(view, R.id.myInfo_setting_clearSpaceBtn, "field 'myInfoSettingClearSpaceBtn'", ConstraintLayout.class);
        view7f090872 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.myInfo_setting_notifyBtn, "field 'myInfoSettingNotifyBtn' and method 'onViewClicked'");
        target.myInfoSettingNotifyBtn = Utils.castView(view, R.id.myInfo_setting_notifyBtn, "field 'myInfoSettingNotifyBtn'", ConstraintLayout.class);
        view7f090878 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // Unlike most rows, this one is cast to TextView, matching the field type on the fragment.
        view = Utils.findRequiredView(source, R.id.myInfo_setting_safeTV, "field 'myInfoSettingSafeTV' and method 'onViewClicked'");
        target.myInfoSettingSafeTV = Utils.castView(view, R.id.myInfo_setting_safeTV, "field 'myInfoSettingSafeTV'", TextView.class);
        view7f09087a = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.myInfo_setting_securityBtn, "field 'myInfoSettingSecurityBtn' and method 'onViewClicked'");
        target.myInfoSettingSecurityBtn = Utils.castView(view, R.id.myInfo_setting_securityBtn, "field 'myInfoSettingSecurityBtn'", ConstraintLayout.class);
        view7f09087b = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.myInfo_setting_aboutBtn, "field 'myInfoSettingAboutBtn' and method 'onViewClicked'");
        target.myInfoSettingAboutBtn = Utils.castView(view, R.id.myInfo_setting_aboutBtn, "field 'myInfoSettingAboutBtn'", ConstraintLayout.class);
        view7f090870 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.myInfo_setting_recommendBtn, "field 'myInfoSettingRecommendBtn' and method 'onViewClicked'");
        target.myInfoSettingRecommendBtn = Utils.castView(view, R.id.myInfo_setting_recommendBtn, "field 'myInfoSettingRecommendBtn'", ConstraintLayout.class);
        view7f090879 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.myInfo_setting_logOutBtn, "field 'myInfoSettingLogOutBtn' and method 'onViewClicked'");
        // Also cast to TextView rather than ConstraintLayout.
        target.myInfoSettingLogOutBtn = Utils.castView(view, R.id.myInfo_setting_logOutBtn, "field 'myInfoSettingLogOutBtn'", TextView.class);
        view7f090877 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    /**
     * Must be called at most once per binding; the second call throws instead of touching views
     * that were already released.
     */
    @Override
    public void unbind() {
        MyInfoSettingFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before anything else so that a later or re-entrant unbind hits the
        // IllegalStateException above.
        this.target = null;

        target.myInfoSettingAccountBtn = null;
        target.myInfoSettingCustomUrlBtn = null;
        target.myInfoSettingDataRecoveryBtn = null;
        target.myInfoSettingDataFlowBtn = null;
        target.myInfoSettingClearSpaceBtn = null;
        target.myInfoSettingNotifyBtn = null;
        target.myInfoSettingSafeTV = null;
        target.myInfoSettingSecurityBtn = null;
        target.myInfoSettingAboutBtn = null;
        target.myInfoSettingRecommendBtn = null;
        target.myInfoSettingLogOutBtn = null;

        // Removing the listeners breaks the reference from each view back to the fragment through
        // the captured target, so a view outliving the fragment does not keep it alive.
        view7f090871.setOnClickListener(null);
        view7f090871 = null;
        view7f090873.setOnClickListener(null);
        view7f090873 = null;
        view7f090875.setOnClickListener(null);
        view7f090875 = null;
        view7f090874.setOnClickListener(null);
        view7f090874 = null;
        view7f090872.setOnClickListener(null);
        view7f090872 = null;
        view7f090878.setOnClickListener(null);
        view7f090878 = null;
        view7f09087a.setOnClickListener(null);
        view7f09087a = null;
        view7f09087b.setOnClickListener(null);
        view7f09087b = null;
        view7f090870.setOnClickListener(null);
        view7f090870 = null;
        view7f090879.setOnClickListener(null);
        view7f090879 = null;
        view7f090877.setOnClickListener(null);
        view7f090877 = null;

        // Called last so the base class clears its bindings only after this class has released its
        // own views and listeners.
        super.unbind();
    }
}
