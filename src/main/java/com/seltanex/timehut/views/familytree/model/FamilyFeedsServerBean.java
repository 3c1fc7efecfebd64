package com.seltanex.timehut.views.familytree.model;

import android.text.TextUtils;
import android.widget.ImageView;

import com.seltanex.timehut.R;
import com.seltanex.timehut.helper.ImageLoader.ImageLoaderHelper;
import com.seltanex.timehut.models.NEvents;

import java.util.List;

/**
 * A page of the family feed: what the user's relatives uploaded lately.
 */
public class FamilyFeedsServerBean {
    public List<FamilyFeedsBean> list;
    public Integer next_page;

    /**
     * One feed entry: an event uploaded by user_id.
     */
    public static class FamilyFeedsBean extends NEvents {
        public String user_id;

        @Override
        public String getUserId() {
            return user_id;
        }
    }

    /**
     * A person (and the baby album) an entry is about. birthday is yyyy-MM-dd.
     */
    public static class FamilyFeedsBaby {
        public long id;
        public long baby_id;
        public String name;
        public String gender;
        public String birthday;
        public String profile_picture;

        public void showAvatar(ImageView imageView) {
            if (TextUtils.isEmpty(profile_picture)) {
                imageView.setImageResource("female".equals(gender) ? R.drawable.avatar_female : R.drawable.avatar_male);
            } else {
                ImageLoaderHelper.getInstance().showCircle(profile_picture, imageView, R.drawable.avatar_male);
            }
        }
    }
}
