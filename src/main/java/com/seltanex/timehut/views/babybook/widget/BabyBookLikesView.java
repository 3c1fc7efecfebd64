/*
 * Child 0 is always the heart icon added in the constructor. setLikesData removes every later
 * child and appends one avatar per like, and hides the whole row when the list is null or empty. A
 * width set through setAvatarWidth applies to the avatars built by the next setLikesData call,
 * while setIconWidth resizes the icon at once.
 */
package com.seltanex.timehut.views.babybook.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.seltanex.timehut.R;
import com.seltanex.timehut.helper.DeviceUtils;
import com.seltanex.timehut.helper.ImageLoader.ImageLoaderHelper;
import com.seltanex.timehut.repository.server.model.LikesModel;

import java.util.List;

/**
 * A heart followed by the avatars of everyone who liked; hidden while nobody did.
 */
public class BabyBookLikesView extends LinearLayout {
    private int mAvatarWidth;
    private int mIconWidth;
    private final ImageView mIconIV;

    public BabyBookLikesView(Context context) {
        this(context, null);
    }

    public BabyBookLikesView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        mAvatarWidth = DeviceUtils.dpToPx(30);
        mIconWidth = DeviceUtils.dpToPx(18);
        mIconIV = new ImageView(context);
        mIconIV.setImageResource(R.drawable.babybook_liked);
        addView(mIconIV, new LayoutParams(mIconWidth, mIconWidth));
        setVisibility(GONE);
    }

    public void setAvatarWidth(int width) {
        // Existing avatars keep their size until setLikesData builds them again.
        mAvatarWidth = width;
    }

    public void setIconWidth(int width) {
        mIconWidth = width;
        mIconIV.setLayoutParams(new LayoutParams(width, width));
    }

    public void setLikesData(List<LikesModel> likes) {
        // Keeps index 0, the heart; when only the heart is present the count is 0 and nothing is
        // removed.
        removeViews(1, getChildCount() - 1);
        if (likes == null || likes.isEmpty()) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        for (LikesModel like : likes) {
            ImageView avatar = new ImageView(getContext());
            LayoutParams lp = new LayoutParams(mAvatarWidth, mAvatarWidth);
            // The 6dp left margin sets each avatar apart from the heart or from the avatar before
            // it.
            lp.leftMargin = DeviceUtils.dpToPx(6);
            addView(avatar, lp);
            if (TextUtils.isEmpty(like.profile_picture))
                avatar.setImageResource(R.drawable.avatar_male);
            else
                ImageLoaderHelper.getInstance().showCircle(like.profile_picture, avatar, R.drawable.avatar_male);
            // The liker's display name becomes the avatar's accessibility description.
            avatar.setContentDescription(like.display_name);
        }
    }
}
