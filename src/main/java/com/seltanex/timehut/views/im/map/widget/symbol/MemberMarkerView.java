/*
 * Draws a member's marker as a 40 dp avatar above a dark translucent badge giving the age of the
 * location. A bitmap is made only by ready(), which runs when the avatar loads or refresh is
 * called. setInfo alone changes nothing on the map until one of these runs.
 */
package com.seltanex.timehut.views.im.map.widget.symbol;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seltanex.timehut.helper.ImageLoader.ImageLoaderListener;
import com.seltanex.timehut.models.IMember;
import com.seltanex.timehut.views.im.model.CustomLocation;

/**
 * A member on the member map: the avatar and, when known, how long ago the location was taken.
 */
public class MemberMarkerView extends SymbolView {
    private final ImageView ivAvatar;
    private final TextView tvTime;

    public MemberMarkerView(Context context) {
        super(context);
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setGravity(Gravity.CENTER_HORIZONTAL);
        ivAvatar = newImage(40);
        column.addView(ivAvatar);
        tvTime = newBadge(Color.parseColor("#99000000"));
        column.addView(tvTime);
        addView(column);
    }

    public void setMember(IMember member) {
        // A null member throws. A failed load never calls ready, so this call then yields no icon.
        member.showMemberAvatar(ivAvatar, new ImageLoaderListener() {
            @Override
            public void OnImageLoaderSuccess(String url, Bitmap bitmap) {
                ready();
            }

            @Override
            public void OnImageLoaderFail(String url) {
            }
        });
    }

    /** null hides the time label. */
    public void setInfo(CustomLocation location) {
        // A time of zero or below counts as unknown, just like a null location.
        if (location == null || location.time <= 0) {
            tvTime.setVisibility(GONE);
        } else {
            tvTime.setVisibility(VISIBLE);
            // Measured against now to the minute, e.g. a location taken 5 minutes ago reads "5
            // minutes ago" in English. The text stays as it is until setInfo runs again.
            tvTime.setText(DateUtils.getRelativeTimeSpanString(location.time, System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS));
        }
    }

    public void refresh() {
        ready();
    }
}
