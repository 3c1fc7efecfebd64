/*
 * Connects BabybookHomeUploadMenu's three annotated fields and click methods to views found in a
 * source view, and undoes this in unbind. Each view is looked up by id, cast to the field's type
 * and stored on the target. It also gets a debouncing click listener that calls the matching
 * method on the menu. The views are kept here as well, so unbind can clear their listeners after
 * the target's fields are nulled.
 */
package com.seltanex.timehut.widgets;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.timehut.R;

public class BabybookHomeUploadMenu_ViewBinding implements Unbinder {
    private BabybookHomeUploadMenu target;

    private View mBGIVView;
    private View mPhotoBtnView;
    private View mDiaryBtnView;

    public BabybookHomeUploadMenu_ViewBinding(BabybookHomeUploadMenu target) {
        // The menu is its own source, so its children are searched after the layout has been
        // inflated into it.
        this(target, target);
    }

    public BabybookHomeUploadMenu_ViewBinding(final BabybookHomeUploadMenu target, View source) {
        this.target = target;

        View view;
        // Throws if the id is absent. The description string names the field and method in the
        // error message.
        view = Utils.findRequiredView(source, R.id.babybook_home_upload_menu_bg, "field 'mBGIV' and method 'clickRoot'");
        target.mBGIV = Utils.castView(view, R.id.babybook_home_upload_menu_bg, "field 'mBGIV'", ImageView.class);
        mBGIVView = view;
        // The debouncing listener drops rapid repeat clicks before they reach clickRoot.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.clickRoot(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.babybook_menu_photo_btn, "field 'mPhotoBtn' and method 'clickPhotoBtn'");
        // The cast throws if the view is not a BabybookHomeUploadMenuItem.
        target.mPhotoBtn = Utils.castView(view, R.id.babybook_menu_photo_btn, "field 'mPhotoBtn'", BabybookHomeUploadMenuItem.class);
        mPhotoBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.clickPhotoBtn(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.babybook_menu_diary_btn, "field 'mDiaryBtn' and method 'clickDiaryBtn'");
        target.mDiaryBtn = Utils.castView(view, R.id.babybook_menu_diary_btn, "field 'mDiaryBtn'", BabybookHomeUploadMenuItem.class);
        mDiaryBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.clickDiaryBtn(clicked);
            }
        });
    }

    @Override
    public void unbind() {
        BabybookHomeUploadMenu target = this.target;
        // A second unbind throws, because target is cleared on the first one.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mBGIV = null;
        target.mPhotoBtn = null;
        target.mDiaryBtn = null;

        // Listeners are removed as well as references, so clicks after unbind do not reach the
        // menu.
        mBGIVView.setOnClickListener(null);
        mBGIVView = null;
        mPhotoBtnView.setOnClickListener(null);
        mPhotoBtnView = null;
        mDiaryBtnView.setOnClickListener(null);
        mDiaryBtnView = null;
    }
}
