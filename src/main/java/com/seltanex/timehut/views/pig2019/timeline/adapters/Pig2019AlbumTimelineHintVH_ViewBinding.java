/*
 * Wires the hint holder to its layout. The constructor looks up each required view in source,
 * stores it in the holder's fields, and attaches a debouncing click listener on the root that
 * calls onClick. unbind reverses this by clearing the fields and the root listener. It may run
 * only once, because a second call finds target null and throws IllegalStateException.
 */
package com.seltanex.timehut.views.pig2019.timeline.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.timehut.R;

public class Pig2019AlbumTimelineHintVH_ViewBinding implements Unbinder {
    private Pig2019AlbumTimelineHintVH target;

    /**
     * Kept so that unbind can remove the click listener from the root.
     */
    private View rootClickView;

    @UiThread
    public Pig2019AlbumTimelineHintVH_ViewBinding(Pig2019AlbumTimelineHintVH target, View source) {
        this.target = target;

        View child;
        // findRequiredView fails when the id is missing from source, and the description string
        // names the field and the method in that failure.
        child = Utils.findRequiredView(source, R.id.home_list_notification_hint_root, "field 'mRoot' and method 'onClick'");
        target.mRoot = Utils.castView(child, R.id.home_list_notification_hint_root, "field 'mRoot'", ViewGroup.class);
        rootClickView = child;
        // Debouncing drops a click that arrives too soon after the previous one, so a quick double
        // tap gives one onClick.
        child.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        target.mIcon = Utils.findRequiredViewAsType(source, R.id.home_list_notification_hint_icon, "field 'mIcon'", ImageView.class);
        target.mText = Utils.findRequiredViewAsType(source, R.id.home_list_notification_hint_text, "field 'mText'", TextView.class);
        target.mPB = Utils.findRequiredViewAsType(source, R.id.home_list_notification_hint_pb, "field 'mPB'", ProgressBar.class);
        target.mBtn = Utils.findRequiredViewAsType(source, R.id.home_list_notification_hint_btn, "field 'mBtn'", TextView.class);
        target.mIV = Utils.findRequiredViewAsType(source, R.id.home_list_notification_hint_image, "field 'mIV'", ImageView.class);
    }

    @Override
    public void unbind() {
        Pig2019AlbumTimelineHintVH target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields, so a repeated unbind hits the check above.
        this.target = null;

        target.mRoot = null;
        target.mIcon = null;
        target.mText = null;
        target.mPB = null;
        target.mBtn = null;
        target.mIV = null;

        rootClickView.setOnClickListener(null);
        rootClickView = null;
    }
}
