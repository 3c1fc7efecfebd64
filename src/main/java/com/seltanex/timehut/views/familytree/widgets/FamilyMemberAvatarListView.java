/*
 * Lays out a horizontal row of 32dp member avatars, each with a 4dp gap on its right. setData
 * rebuilds the whole row on every call, so setShowMoreAvatar only takes effect on the next
 * setData.
 */
package com.seltanex.timehut.views.familytree.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seltanex.timehut.R;
import com.seltanex.timehut.helper.DeviceUtils;
import com.seltanex.timehut.helper.ResourceUtils;
import com.seltanex.timehut.models.IMember;

/**
 * A row of member avatars. With "more" shown, members beyond MAX_COUNT are summed up in a last
 * "+n" circle instead of being drawn.
 */
public class FamilyMemberAvatarListView extends LinearLayout {
    private static final int MAX_COUNT = 5;
    private boolean showMoreAvatar = true;

    public FamilyMemberAvatarListView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public FamilyMemberAvatarListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setShowMoreAvatar(boolean showMoreAvatar) {
        this.showMoreAvatar = showMoreAvatar;
    }

    public void setData(IMember... members) {
        // Clearing first keeps a second call from adding to the earlier row. Null input leaves the
        // row empty.
        removeAllViews();
        if (members == null) {
            return;
        }
        int size = DeviceUtils.dpToPx(32.0);
        // With "more" shown and 8 members, 4 avatars are drawn and a fifth slot reads +4, so the
        // row never passes 5 slots. With 5 members or fewer, or with "more" off, every member is
        // drawn.
        int shown = showMoreAvatar && members.length > MAX_COUNT ? MAX_COUNT - 1 : members.length;
        for (int i = 0; i < shown; i++) {
            ImageView iv = new ImageView(getContext());
            LayoutParams lp = new LayoutParams(size, size);
            lp.rightMargin = DeviceUtils.dpToPx(4.0);
            addView(iv, lp);
            members[i].showMemberAvatar(iv);
        }
        // True only when the cap applied. The count is the number of members left out.
        if (shown < members.length) {
            TextView more = new TextView(getContext());
            more.setGravity(Gravity.CENTER);
            more.setTextColor(ResourceUtils.getColorResource(R.color.timehut_txt_darkGray));
            more.setText("+" + (members.length - shown));
            addView(more, new LayoutParams(size, size));
        }
    }
}
