/*
 * Presenter for the local photo grid that starts the album-list and media loaders, pushes their
 * results into the view's adapters, and groups the loaded media into folders. The constructor
 * takes the default selection from a sticky EventBus event and installs both loader callbacks
 * before handing itself to the view. loadData begins loading albums and media. The media callback
 * stores the list in mData, and getAllFolders and getMediaFilesByPath later read that list.
 * getAllFolders builds its folder list on the first call that has data and keeps it in
 * mAllFilesCache.
 */
package com.seltanex.timehut.views.upload.LocalGallery.presenter;

import android.database.Cursor;
import android.text.TextUtils;

import androidx.loader.app.LoaderManager;
import androidx.recyclerview.widget.RecyclerView;

import com.seltanex.timehut.R;
import com.seltanex.timehut.app.Global;
import com.seltanex.timehut.base.BaseMVPView;
import com.seltanex.timehut.base.BaseUIHelper;
import com.seltanex.timehut.views.upload.LocalGallery.SimplePhotoLocalGridActivity;
import com.seltanex.timehut.views.upload.LocalGallery.adapter.AlbumFolderCursorAdapter;
import com.seltanex.timehut.views.upload.LocalGallery.adapter.SimplePhotoLocalGridAdapter2;
import com.seltanex.timehut.views.upload.LocalGallery.adapter.SimplePhotoLocalSingleSelectGridAdapter2;
import com.seltanex.timehut.views.upload.LocalGallery.model.Album;
import com.seltanex.timehut.views.upload.LocalGallery.model.AlbumCollection;
import com.seltanex.timehut.views.upload.LocalGallery.model.AlbumMediaCollection;
import com.seltanex.timehut.views.upload.LocalGallery.model.MediaEntity;
import com.seltanex.timehut.views.upload.LocalGallery.model.MediaFolder;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;

public class SimplePhotoLocalGridPresenter extends BaseUIHelper<SimplePhotoLocalGridPresenter.View> {
    /**
     * Content-type codes passed unchanged to the album and media collections in loadData and
     * reloadAlbumFolder.
     */
    public static final int LOAD_CONTENT_TYPE_ALL = 0;
    public static final int LOAD_CONTENT_TYPE_PHOTO = 1;
    public static final int LOAD_CONTENT_TYPE_VIDEO = 2;

    private AlbumCollection mAlbumCollection;
    private AlbumMediaCollection mAlbumMediaCollection;
    private List<MediaEntity> mData;
    /**
     * Guards loadData: while it is true, further loadData calls return without loading.
     */
    private AtomicBoolean isLoading = new AtomicBoolean(false);
    private int mContentType = LOAD_CONTENT_TYPE_ALL;
    private boolean mEnableCapture;
    /**
     * Paths that start out selected; handed to the multi-select adapter on every media load.
     */
    private List<String> mDefaultSelectList = new ArrayList<>();
    /**
     * Result of getAllFolders. Once set, it is returned as is on later calls.
     */
    private List<MediaFolder> mAllFilesCache;

    public SimplePhotoLocalGridPresenter(SimplePhotoLocalGridPresenter.View baseUI, AlbumMediaCollection mMediaCollection, AlbumCollection mAlbumCollection) {
        super(baseUI);

        // Removing the sticky event consumes it, so it applies to this presenter only; if no event
        // was posted, the default selection stays empty.
        SimplePhotoLocalGridActivity.SimplePhotoLocalGridEnterBean enterBean = EventBus.getDefault().removeStickyEvent(SimplePhotoLocalGridActivity.SimplePhotoLocalGridEnterBean.class);
        if (null != enterBean && null != enterBean.defaultSelectedList) {
            mDefaultSelectList.addAll(enterBean.defaultSelectedList);
        }

        mAlbumMediaCollection = mMediaCollection;
        if (null != mAlbumMediaCollection) {
            mAlbumMediaCollection.setCallbacks(new AlbumMediaCollection.AlbumMediaCallbacks() {
                @Override
                public void onAlbumMediaLoad(List<MediaEntity> data) {
                    // Stored before the adapter update so folder grouping and path lookups work
                    // from the newest list.
                    mData = data;
                    // Only the multi-select adapter takes a list; the single-select adapter is fed
                    // through onAlbumMediaLoadCursor instead.
                    if (getUI().getAdapter() instanceof SimplePhotoLocalGridAdapter2) {
                        ((SimplePhotoLocalGridAdapter2) getUI().getAdapter()).setData(data, null, getDefaultSelectList());
                    }
                    // Empty state shows for a null list as well as a zero-length one.
                    getUI().showEmpty(null == data || data.size() < 1);
                    getUI().checkUploadBtnEnable();
                    getUI().hideLoadingProgress();
                }

                @Override
                public void onAlbumMediaLoadNextPage(List<MediaEntity> data) {
                    if (getUI().getAdapter() instanceof SimplePhotoLocalGridAdapter2) {
                        ((SimplePhotoLocalGridAdapter2) getUI().getAdapter()).setNextPageData(data);
                    }
                }

                @Override
                public void onAlbumMediaLoadCursor(Cursor data) {
                    if (getUI().getAdapter() instanceof SimplePhotoLocalSingleSelectGridAdapter2)
                        ((SimplePhotoLocalSingleSelectGridAdapter2) getUI().getAdapter()).swapCursor(data);
                    getUI().hideLoadingProgress();
                }

                @Override
                public void onAlbumMediaReset() {

                }
            });
        }

        this.mAlbumCollection = mAlbumCollection;
        if (null != this.mAlbumCollection) {
            this.mAlbumCollection.setCallbacks(new AlbumCollection.AlbumCallbacks() {
                @Override
                public void onAlbumLoad(Cursor cursor) {
                    // A new folder adapter is built on each album load and handed to the view,
                    // which shows it in the folder popup.
                    AlbumFolderCursorAdapter mAdapter = new AlbumFolderCursorAdapter(cursor);
                    getUI().setAlbumFolderAdapter(mAdapter);
                }

                @Override
                public void onAlbumReset() {

                }
            });
        }

        // Runs last, so the view receives a presenter whose callbacks are already in place.
        baseUI.setPresenter(this);
    }

    /**
     * Uses the content type and capture flag stored by the last loadData; before any load they are
     * ALL and false.
     */
    public void reloadAlbumFolder(Album album) {
        if (null != mAlbumMediaCollection) {
            mAlbumMediaCollection.reload(mContentType, album, mEnableCapture);
        }
    }

    public void loadData(int type, boolean enableCapture) {
        // The check and the set happen under one lock, so only one concurrent caller can move past
        // this block.
        synchronized (isLoading) {
            if(isLoading.get()) {
                return;
            }
            isLoading.set(true);
        }
        mContentType = type;
        getUI().showDataLoadProgressDialog();
        mAlbumCollection.loadAlbums(mContentType);

        mEnableCapture = enableCapture;
        // An empty saved bucket id loads every album (Album.allOf()); otherwise only that bucket
        // is loaded.
        if (TextUtils.isEmpty(Global.getAlbumFolderBucketId())) {
            mAlbumMediaCollection.load(mContentType, Album.allOf(), enableCapture);
        }else {
            mAlbumMediaCollection.load(mContentType, Album.onlyOf(Global.getAlbumFolderBucketId()), enableCapture);
        }
    }

    /**
     * An empty path returns the whole loaded list. Otherwise it returns the images of the folder
     * whose path matches exactly, or null if nothing matches or no data is loaded.
     */
    public List<MediaEntity> getMediaFilesByPath(String albumPath) {
        if(TextUtils.isEmpty(albumPath)) {
            return mData;
        }

        List<MediaFolder> folders = getAllFolders();
        if (folders != null) {
            for (MediaFolder mediaFolder : folders) {
                String path = mediaFolder.getPath();
                if (path.equals(albumPath)) {
                    return mediaFolder.getImages();
                }
            }
        }
        return null;
    }

    public List<String> getDefaultSelectList() {
        return mDefaultSelectList;
    }

    public List<MediaFolder> getAllFolders() {
        if(null != mAllFilesCache) {
            return mAllFilesCache;
        }

        // Returns null without caching, so a call made after data arrives still builds the
        // folders.
        if (mData == null
                || mData.size() < 1) {
            return null;
        }

        final List<MediaEntity> allFiles = mData;
        HashMap<String, MediaFolder> mFolderHashMap = new HashMap<>();
        // Groups entries by folder path and skips null entries and entries without a folder path.
        // For example, two photos in /DCIM/Camera and one in /Pictures give two folders holding 2
        // and 1 items.
        for (MediaEntity e : allFiles) {
            if (e == null
                    || TextUtils.isEmpty(e.getFolderPath())) {
                continue;
            }
            String pathKey = e.getFolderPath();
            MediaFolder folder = null;
            if (mFolderHashMap.containsKey(pathKey)) {
                folder = mFolderHashMap.get(pathKey);
                folder.getImages().add(e);
            } else {
                List<MediaEntity> lst = new ArrayList<>();
                lst.add(e);
                // The folder name is the last path segment, and the cover is the local path of the
                // folder's first entry.
                folder = new MediaFolder(new File(pathKey).getName(),
                        pathKey,
                        e.getLocalPath(),
                        1, 0,
                        false,
                        lst);

                mFolderHashMap.put(pathKey, folder);
            }
        }
        // HashMap value order is unspecified, so sortFolder supplies the visible order.
        List<MediaFolder> mMediaFolders = new ArrayList<>(mFolderHashMap.values());
        mFolderHashMap.clear();
        sortFolder(mMediaFolders);

        //插入最新创建的All文件夹
        String pathKey = allFiles.get(0).getLocalPath();
        if (TextUtils.isEmpty(pathKey) && allFiles.size() > 1) {
            pathKey = allFiles.get(1).getLocalPath();
        }
        if (pathKey != null && allFiles != null) {
            // The "all" folder has path "", is flagged true, and wraps the loaded list itself. It
            // goes at index 0, ahead of the sorted folders.
            MediaFolder allFolder = new MediaFolder(Global.getString(R.string.all_folders),
                    "",
                    pathKey,
                    0, 0,
                    true,
                    allFiles);
            mMediaFolders.add(0, allFolder);
        }

        mAllFilesCache = mMediaFolders;
        return mAllFilesCache;
    }

    private void sortFolder(List<MediaFolder> mMediaFolders) {
        // Sorts by item count, largest first. With sizes 5 and 3, lSize < rSize is false, so it
        // returns -1 and the 5-item folder comes first. Equal sizes and null lists compare as 0,
        // and Collections.sort is stable, so those keep their prior order.
        Collections.sort(mMediaFolders, (MediaFolder lhs, MediaFolder rhs) -> {
            if (lhs.getImages() == null || rhs.getImages() == null) {
                return 0;
            }

            //图片按数量排序
            int lSize = lhs.getImages().size();
            int rSize = rhs.getImages().size();
            if (lSize == rSize) {
                return 0;
            }
            return lSize < rSize ? 1 : -1;
        });
    }

    @Override
    public void destory() {
        // Drops the loaded list and lets the media collection release its loader.
        mData = null;
        mAlbumMediaCollection.onDestroy();
    }

    /**
     * View side of the presenter: the adapters it hands out decide which callback path above feeds
     * them.
     */
    public interface View extends BaseMVPView<SimplePhotoLocalGridPresenter> {
        void checkUploadBtnEnable();
        LoaderManager getMediaLoaderManager();
        void setAlbumFolderAdapter(AlbumFolderCursorAdapter adapter);
        RecyclerView.Adapter getAdapter();
        void showEmpty(boolean showEmpty);
        void showDataLoadProgressDialog();
        void hideLoadingProgress();
        void loadFail(Throwable throwable);
    }
}
