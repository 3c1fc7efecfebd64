/*
 * Connects a FamilyDetailActivity to the views in its layout. The constructor looks up each
 * required view by id, stores it in the activity's matching field, and for five of those views
 * installs listeners that forward clicks or long clicks to activity methods. Those five views are
 * also kept in this object's own fields so that unbind can detach their listeners later. unbind
 * may run only once after construction: it nulls the activity's view fields and this object's
 * references, and a second call throws.
 */
package com.seltanex.timehut.views.familytree.memberlist;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.timehut.R;
import com.seltanex.timehut.babybook.views.circle.widget.NestRecyclerView;

public class FamilyDetailActivity_ViewBinding implements Unbinder {

    /**
     * Set by the constructor and cleared by unbind; a null value here is how unbind detects that
     * it has already run.
     */
    private FamilyDetailActivity target;
    /**
     * Kept only so unbind can remove the listener attached here, because the activity's own fields
     * are nulled first.
     */
    private View descTVView;
    private View relationBtnView;
    private View btnAddFamilyView;
    private View addBtnView;
    private View permissionRootView;

    public FamilyDetailActivity_ViewBinding(FamilyDetailActivity target) {
        // Uses the window's decor view as the search root, so every id below must exist somewhere
        // in the activity's inflated window.
        this(target, target.getWindow().getDecorView());
    }

    public FamilyDetailActivity_ViewBinding(final FamilyDetailActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws, naming the quoted field, when the id is absent or the
        // view has another type, so a layout mismatch shows up at bind time instead of as a later
        // null.
        target.mAvatarIV = Utils.findRequiredViewAsType(source, R.id.detail_family_avatar_iv, "field 'mAvatarIV'", ImageView.class);
        target.mNameTV = Utils.findRequiredViewAsType(source, R.id.detail_family_name_tv, "field 'mNameTV'", TextView.class);
        // The view is found once, untyped, so the same instance can be cast into the field and
        // also receive the listener; the description names both uses for the error message.
        view = Utils.findRequiredView(source, R.id.detail_family_desc_tv, "field 'mDescTV' and method 'copyPhoneNum'");
        target.mDescTV = Utils.castView(view, R.id.detail_family_desc_tv, "field 'mDescTV'", TextView.class);
        descTVView = view;
        // A long press returns whatever copyPhoneNum returns, so the activity decides whether the
        // press is consumed.
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View p0) {
                return target.copyPhoneNum(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.detail_family_relation_btn, "field 'relationBtn' and method 'clickRelationBtn'");
        target.relationBtn = Utils.castView(view, R.id.detail_family_relation_btn, "field 'relationBtn'", ViewGroup.class);
        relationBtnView = view;
        // The debouncing listener drops a click that arrives while an earlier one is still
        // pending, so a quick double tap calls clickRelationBtn once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickRelationBtn(p0);
            }
        });
        target.relationTV = Utils.findRequiredViewAsType(source, R.id.detail_family_relation_tv, "field 'relationTV'", TextView.class);
        target.relationTV2 = Utils.findRequiredViewAsType(source, R.id.detail_family_relation_tv2, "field 'relationTV2'", TextView.class);
        // Fields declared as plain View need no cast, so only the lookup is done.
        target.layoutRelative = Utils.findRequiredView(source, R.id.layoutRelative, "field 'layoutRelative'");
        target.tvRelativeTitle = Utils.findRequiredViewAsType(source, R.id.tvRelativeTitle, "field 'tvRelativeTitle'", TextView.class);
        view = Utils.findRequiredView(source, R.id.btnAddFamily, "field 'btnAddFamily' and method 'clickAddFamily'");
        target.btnAddFamily = Utils.castView(view, R.id.btnAddFamily, "field 'btnAddFamily'", TextView.class);
        btnAddFamilyView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickAddFamily(p0);
            }
        });
        target.permissionDivider = Utils.findRequiredView(source, R.id.member_permission_divider, "field 'permissionDivider'");
        target.tvPermissions = Utils.findRequiredViewAsType(source, R.id.tvPermissions, "field 'tvPermissions'", TextView.class);
        target.tvChangePermission = Utils.findRequiredView(source, R.id.tvChangePermission, "field 'tvChangePermission'");
        target.ivChangePermissionArrow = Utils.findRequiredView(source, R.id.ivChangePermissionArrow, "field 'ivChangePermissionArrow'");
        view = Utils.findRequiredView(source, R.id.family_detail_add_btn, "field 'addBtn' and method 'clickAddToFamilyBtn'");
        target.addBtn = Utils.castView(view, R.id.family_detail_add_btn, "field 'addBtn'", TextView.class);
        addBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickAddToFamilyBtn(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.layoutPermission, "field 'permissionRoot' and method 'clickPermission'");
        target.permissionRoot = Utils.castView(view, R.id.layoutPermission, "field 'permissionRoot'", ViewGroup.class);
        permissionRootView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickPermission(p0);
            }
        });
        target.mRV = Utils.findRequiredViewAsType(source, R.id.member_detail_children_rv, "field 'mRV'", NestRecyclerView.class);
    }

    @Override
    public void unbind() {
        FamilyDetailActivity target = this.target;
        // Guards against a second unbind, which would otherwise call methods on the already-nulled
        // view fields below.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // After this, activity code that touches these fields sees null rather than a view from
        // the old window.
        target.mAvatarIV = null;
        target.mNameTV = null;
        target.mDescTV = null;
        target.relationBtn = null;
        target.relationTV = null;
        target.relationTV2 = null;
        target.layoutRelative = null;
        target.tvRelativeTitle = null;
        target.btnAddFamily = null;
        target.permissionDivider = null;
        target.tvPermissions = null;
        target.tvChangePermission = null;
        target.ivChangePermissionArrow = null;
        target.addBtn = null;
        target.permissionRoot = null;
        target.mRV = null;

        // Removing the listeners drops the anonymous classes that capture target, so these views
        // no longer reference the activity.
        descTVView.setOnLongClickListener(null);
        descTVView = null;
        relationBtnView.setOnClickListener(null);
        relationBtnView = null;
        btnAddFamilyView.setOnClickListener(null);
        btnAddFamilyView = null;
        addBtnView.setOnClickListener(null);
        addBtnView = null;
        permissionRootView.setOnClickListener(null);
        permissionRootView = null;
    }
}
