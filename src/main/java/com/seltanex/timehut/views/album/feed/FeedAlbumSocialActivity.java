package com.seltanex.timehut.views.album.feed;

import com.seltanex.timehut.views.babybook.albumsocial.AlbumSocialActivity;
import com.seltanex.timehut.views.babybook.albumsocial.AlbumSocialFragment;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The album page opened from the family feed; its list can be asked to redraw.
 */
public class FeedAlbumSocialActivity extends AlbumSocialActivity {

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FeedAlbumSocialAdapterRefreshEvent event) {
        AlbumSocialFragment fragment = getCurrentFragment();
        if (fragment != null)
            fragment.refreshList();
    }
}
