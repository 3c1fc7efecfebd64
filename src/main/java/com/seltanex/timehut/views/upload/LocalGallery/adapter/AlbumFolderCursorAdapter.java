/*
 * Binds each folder row of a gallery cursor to a cover, a name and a count, and reports a tap on a
 * row to the listener given through setListener. The base adapter moves the cursor to the row
 * before onBindViewHolder runs, so Album.valueOf reads that row.
 */
package com.seltanex.timehut.views.upload.LocalGallery.adapter;

import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.seltanex.timehut.R;
import com.seltanex.timehut.helper.ImageLoader.ImageLoaderHelper;
import com.seltanex.timehut.views.upload.LocalGallery.model.Album;
import com.seltanex.timehut.views.upload.LocalGallery.widget.LocalPhotoFolderSelectPopupWindow;

/**
 * The folders of the local gallery (AlbumLoader's rows, "All" first) in the folder popup: cover,
 * name and count; a tap picks the folder.
 */
public class AlbumFolderCursorAdapter extends RecyclerViewCursorAdapter<AlbumFolderCursorAdapter.FolderVH> {

    /**
     * May stay null; taps are then ignored.
     */
    private LocalPhotoFolderSelectPopupWindow.OnFolderClickListener mListener;

    public AlbumFolderCursorAdapter(Cursor cursor) {
        super(cursor);
    }

    public void setListener(LocalPhotoFolderSelectPopupWindow.OnFolderClickListener listener) {
        mListener = listener;
    }

    @Override
    public FolderVH onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the item view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.local_photo_directory_item, parent, false);
        return new FolderVH(view);
    }

    @Override
    protected void onBindViewHolder(FolderVH holder, Cursor cursor) {
        final Album album = Album.valueOf(cursor);
        // The "All" row shows the localized label instead of its display name.
        holder.nameTV.setText(album.isAll() ? holder.itemView.getContext().getString(R.string.all_folders) : album.getDisplayName());
        holder.countTV.setText(String.valueOf(album.getCount()));
        ImageLoaderHelper.getInstance().show(album.getCoverPath(), holder.coverIV);
        // The lambda captures this bind's album, so a recycled holder reports the folder it shows
        // now.
        holder.itemView.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onClick(album);
            }
        });
    }

    @Override
    protected int getItemViewType(int position, Cursor cursor) {
        // One row layout serves every folder.
        return 0;
    }

    static class FolderVH extends RecyclerView.ViewHolder {
        final ImageView coverIV;
        final TextView nameTV;
        final TextView countTV;

        FolderVH(View itemView) {
            super(itemView);
            coverIV = itemView.findViewById(R.id.local_photo_directory_item_cover);
            nameTV = itemView.findViewById(R.id.local_photo_directory_item_name);
            countTV = itemView.findViewById(R.id.local_photo_directory_item_count);
        }
    }
}
