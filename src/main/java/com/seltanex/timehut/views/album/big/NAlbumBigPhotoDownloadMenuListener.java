/*
 * Handles popup-menu clicks by downloading the moment at the activity's current page when the
 * download item is chosen. It reads the activity's package-private presenter and enter bean.
 */
package com.seltanex.timehut.views.album.big;

import android.view.MenuItem;

import androidx.appcompat.widget.PopupMenu;

import com.seltanex.timehut.R;

class NAlbumBigPhotoDownloadMenuListener implements PopupMenu.OnMenuItemClickListener{
    final NAlbumBigPhotoActivity activity;
    NAlbumBigPhotoDownloadMenuListener(final NAlbumBigPhotoActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()){
            case R.id.menu_download:
                activity.mPresenter.downloadMoment(activity.mEnterBean.getMomentByIndex(activity.getCurrentVPIndex()));
                break;
            default:
                break;
        }
        // Returns false for every item, including download, so the click is reported as not
        // consumed.
        return false;
    }
}
