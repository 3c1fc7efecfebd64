/*
 * Binds the diary holder's title, content column and more button to their fields, and routes taps
 * on the diary root to clickRoot(View). The constructor calls the base binding first, so the
 * shared header and footer fields are set before the diary fields. unbind clears the diary fields
 * and the root listener, then calls the base unbind. Calling unbind a second time throws
 * IllegalStateException.
 */
package com.seltanex.timehut.views.familytree.memberlist.rv;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.timehut.R;

public class MemberTimelineDiaryVH_ViewBinding extends MemberTimelineEventVH_ViewBinding {
    private MemberTimelineDiaryVH target;

    private View diaryRootView;

    public MemberTimelineDiaryVH_ViewBinding(final MemberTimelineDiaryVH target, View source) {
        super(target, source);

        this.target = target;

        target.mTitle = Utils.findRequiredViewAsType(source, R.id.member_timeline_diary_content_top_title, "field 'mTitle'", TextView.class);
        target.mContentRoot = Utils.findRequiredViewAsType(source, R.id.member_timeline_diary_content_view, "field 'mContentRoot'", LinearLayout.class);
        target.mMoreBtn = Utils.findRequiredView(source, R.id.member_timeline_diary_more_btn, "field 'mMoreBtn'");
        // The root view is kept in a field only so unbind can remove its listener; the debouncing
        // listener drops taps that arrive in quick succession.
        diaryRootView = Utils.findRequiredView(source, R.id.member_timeline_diary_root, "method 'clickRoot'");
        diaryRootView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickRoot(v);
            }
        });
    }

    @Override
    public void unbind() {
        MemberTimelineDiaryVH target = this.target;
        // The target is nulled before the fields are cleared, so a repeated unbind fails at this
        // check instead of clearing fields twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTitle = null;
        target.mContentRoot = null;
        target.mMoreBtn = null;

        diaryRootView.setOnClickListener(null);
        diaryRootView = null;

        super.unbind();
    }
}
