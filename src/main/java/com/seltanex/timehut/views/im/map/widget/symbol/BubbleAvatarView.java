/*
 * Draws the latest chat location as a white rounded bubble holding the sender's avatar and the
 * send time, rendered to a bitmap by SymbolView.ready. setData draws it once straight away, so the
 * marker appears before the avatar loads, and again when the avatar arrives.
 */
package com.seltanex.timehut.views.im.map.widget.symbol;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seltanex.timehut.helper.DeviceUtils;
import com.seltanex.timehut.helper.ImageLoader.ImageLoaderListener;
import com.seltanex.timehut.views.im.map.model.ChatLocation;

/**
 * The latest chat location as the sender's avatar in a bubble, with the time it was sent.
 */
public class BubbleAvatarView extends SymbolView {
    private final ImageView ivAvatar;
    private final TextView tvTime;

    public BubbleAvatarView(Context context) {
        super(context);
        LinearLayout bubble = new LinearLayout(context);
        bubble.setOrientation(LinearLayout.HORIZONTAL);
        bubble.setGravity(Gravity.CENTER_VERTICAL);
        int pad = DeviceUtils.dpToPx(4);
        // The end side gets 8 dp against 4 dp on the others, leaving room after the time text.
        bubble.setPadding(pad, pad, pad * 2, pad);
        // The bubble is at least 36 dp avatar plus 4 dp top and bottom padding, that is 44 dp
        // tall, so a 22 dp radius rounds its ends fully.
        bubble.setBackground(round(Color.WHITE, DeviceUtils.dpToPx(22)));
        ivAvatar = newImage(36);
        bubble.addView(ivAvatar);
        tvTime = new TextView(context);
        tvTime.setTextColor(Color.DKGRAY);
        tvTime.setTextSize(12);
        tvTime.setPadding(pad, 0, 0, 0);
        bubble.addView(tvTime);
        addView(bubble);
    }

    public void setData(ChatLocation location) {
        tvTime.setText(DateFormat.format("HH:mm", location.time));
        ready();
        if (location.member != null) {
            // No member means no avatar at all, and a failed load keeps the first bitmap with an
            // empty avatar.
            location.member.showMemberAvatar(ivAvatar, new ImageLoaderListener() {
                @Override
                public void OnImageLoaderSuccess(String url, Bitmap bitmap) {
                    ready();
                }

                @Override
                public void OnImageLoaderFail(String url) {
                }
            });
        }
    }
}
