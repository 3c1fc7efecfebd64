/*
 * Dropdown popup that lists album folders from an AlbumFolderCursorAdapter in a vertical
 * RecyclerView, 170dp wide. show attaches the click listener to the adapter, sizes the popup to
 * the item count and forwards dismissal to the same listener.
 */
package com.seltanex.timehut.views.upload.LocalGallery.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.seltanex.timehut.R;
import com.seltanex.timehut.helper.DeviceUtils;
import com.seltanex.timehut.views.upload.LocalGallery.adapter.AlbumFolderCursorAdapter;
import com.seltanex.timehut.views.upload.LocalGallery.model.Album;

public class LocalPhotoFolderSelectPopupWindow {
    private final PopupWindow mPopupWindow;
    private final RecyclerView mRecyclerView;

    public LocalPhotoFolderSelectPopupWindow(Context context) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.local_photo_directory_selecter_dialog, null, false);
        mRecyclerView = (RecyclerView) contentView.findViewById(R.id.local_photo_directory_selecter_rv);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        mPopupWindow = new PopupWindow(contentView);
        mPopupWindow.setWidth(DeviceUtils.dpToPx(170));
    }

    public void show(AlbumFolderCursorAdapter mDirectoryAdapter, View view, OnFolderClickListener listener) {
        mDirectoryAdapter.setListener(listener);
        mRecyclerView.setAdapter(mDirectoryAdapter);

        // 48dp per row, at most 6 rows, plus 8dp. With 10 folders that is 288dp + 8dp; with 0
        // folders it is just 8dp.
        int folderHeight = DeviceUtils.dpToPx(48 * (mDirectoryAdapter.getItemCount() <= 6 ? mDirectoryAdapter.getItemCount() : 6)) + DeviceUtils.dpToPx(8);
        mPopupWindow.setHeight(folderHeight);

        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setFocusable(true);
        // Together with outside-touchable and focusable, a background lets a touch outside the
        // popup dismiss it.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        // Returning false leaves every touch to the popup's normal handling.
        mPopupWindow.setTouchInterceptor((v, event) -> false);

        mPopupWindow.setOnDismissListener(() -> {
            if (null != listener) {
                listener.onDismiss();
            }
        });
        // The x offset cancels the anchor's left position and then adds 20dp, placing the popup
        // 20dp from the parent's left edge, 6dp below the anchor.
        mPopupWindow.showAsDropDown(view, -view.getLeft() + DeviceUtils.dpToPx(20), DeviceUtils.dpToPx(6));
    }

    public void dismiss() {
        if (null != mPopupWindow) {
            mPopupWindow.dismiss();
        }
    }

    public interface OnFolderClickListener {
        void onClick(Album album);
        void onDismiss();
    }
}
