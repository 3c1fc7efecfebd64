/*
 * Connects a LandscapeSelectorVH to its item layout. The constructor finds the root, background,
 * icon and name views inside the given source view and stores them on the holder's fields. It also
 * makes the background view send taps to clickItem through a debouncing listener. Each lookup is
 * required, so a view that is missing or of the wrong type fails here instead of later. unbind
 * clears the holder's view fields and the click listener, and a second unbind call throws
 * IllegalStateException.
 */
package com.seltanex.timehut.views.familytree.widgets;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.timehut.R;

public class LandscapeSelector$LandscapeSelectorVH_ViewBinding implements Unbinder {
    private LandscapeSelector.LandscapeSelectorVH target;

    /**
     * The background view is kept so that unbind can detach the click listener it received in the
     * constructor.
     */
    private View view2131297859;

    public LandscapeSelector$LandscapeSelectorVH_ViewBinding(final LandscapeSelector.LandscapeSelectorVH target, View source) {
        this.target = target;

        View view;
        target.mRoot = Utils.findRequiredViewAsType(source, R.id.landscape_selector_item_root, "field 'mRoot'", ViewGroup.class);
        view = Utils.findRequiredView(source, R.id.landscape_selector_item_bg, "field 'mBG' and method 'clickItem'");
        target.mBG = Utils.castView(view, R.id.landscape_selector_item_bg, "field 'mBG'", ViewGroup.class);
        view2131297859 = view;
        // DebouncingOnClickListener filters out rapid repeat taps before it calls clickItem, so a
        // quick double tap does not run the selection logic twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickItem();
            }
        });
        target.mIV = Utils.findRequiredViewAsType(source, R.id.landscape_selector_item_icon_iv, "field 'mIV'", ImageView.class);
        target.mTV = Utils.findRequiredViewAsType(source, R.id.landscape_selector_item_name_tv, "field 'mTV'", TextView.class);
    }

    @Override
    public void unbind() {
        LandscapeSelector.LandscapeSelectorVH target = this.target;
        // target is nulled before the fields are cleared, so a repeated unbind fails fast here and
        // never touches views that are already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRoot = null;
        target.mBG = null;
        target.mIV = null;
        target.mTV = null;

        view2131297859.setOnClickListener(null);
        view2131297859 = null;
    }
}
