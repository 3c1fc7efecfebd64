/*
 * Offers the newest photo on the device as a quick-send suggestion in a chat screen. trigger
 * restarts a MediaStore loader that queries images with nonzero size, newest modification first;
 * onLoadFinished takes the top row and, if its path differs from the one last stored in user
 * preferences and it was modified within 60 seconds, show displays it in the given layout. Each
 * checked path is saved so the same image is not offered twice. Tapping the layout hands the path
 * to OnSendListener and hides it; otherwise a 10-second timer hides it.
 */
package com.seltanex.timehut.views.im.bar.imagePossible;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.seltanex.timehut.helper.ImageLoader.ImageLoaderHelper;
import com.seltanex.timehut.views.im.chat.ChatBaseActivity;
import com.timehut.thcommon.SharedPreferenceProvider;
import com.timehut.thcommon.util.NumberParseUtils;
import com.timehut.thcommon.util.StringUtils;

import java.io.File;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class ImagePossibleHelper {

    private ChatBaseActivity chatBaseActivity;

    /**
     * Preference key holding the path of the newest image last checked, whether or not it was
     * offered.
     */
    private static final String KEY_POSSIBLE_IMAGE = "KEY_POSSIBLE_IMAGE";

    private static final int LOADER_ID = 1;
    private LinearLayout layoutImagePossible;
    private ImageView imagePossible;
    private OnSendListener onSendListener;
    private LoaderManager loaderManager;

    /**
     * Path of the image currently offered; set by show only after its file is found on disk, and
     * cleared by hide.
     */
    private String imagePath;

    private Observable timer;
    /**
     * Subscription of the running auto-hide countdown, kept so a new show can cancel the previous
     * one.
     */
    private Subscription timerSubscription;

    public void setOnSendListener(OnSendListener onSendListener) {
        this.onSendListener = onSendListener;
    }

    public ImagePossibleHelper(ChatBaseActivity chatBaseActivity, LinearLayout layoutImagePossible, ImageView imagePossible) {
        this.chatBaseActivity = chatBaseActivity;
        this.layoutImagePossible = layoutImagePossible;
        this.imagePossible = imagePossible;
        loaderManager = LoaderManager.getInstance(chatBaseActivity);
        this.layoutImagePossible.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is optional; the suggestion is hidden whether or not it is set.
                if (null != onSendListener) {
                    onSendListener.onSend(imagePath);
                }
                hide();
            }
        });
    }

    public void onDestroy() {
        loaderManager.destroyLoader(LOADER_ID);
    }

    /**
     * Destroying before initLoader forces a fresh query on each call, because initLoader alone
     * would reuse an existing loader with the same id and its earlier result.
     */
    public void trigger() {
        if (chatBaseActivity.isDestroyed()) {
            return;
        }
        loaderManager.destroyLoader(LOADER_ID);
        loaderManager.initLoader(LOADER_ID, null, loaderCallbacks);
    }

    private void show(String imagePath) {
        if (chatBaseActivity.isDestroyed()) {
            return;
        }
        // Empty paths and files missing on disk are rejected, so a MediaStore row whose file was
        // removed shows nothing.
        if (StringUtils.isEmpty(imagePath)) {
            return;
        }
        File file = new File(imagePath);
        if (!file.exists()) {
            return;
        }

        this.imagePath = imagePath;
        layoutImagePossible.setVisibility(View.VISIBLE);
        ImageLoaderHelper.getInstance().show(imagePath, imagePossible);

        // Cancels the earlier countdown so a newer suggestion gets the full 10 seconds instead of
        // being hidden by the older timer.
        if (null != timerSubscription) {
            timerSubscription.unsubscribe();
        }
        // Emits once after 10 seconds and is observed on the main thread, since hide changes view
        // visibility.
        timer = Observable.timer(10, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread());
        timerSubscription = timer.subscribe(new Subscriber<Long>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(Long aLong) {
                hide();
            }
        });
    }

    public void hide() {
        // The path is cleared before the destroyed check, so it is dropped even when the view is
        // no longer touched.
        imagePath = null;
        if (chatBaseActivity.isDestroyed()) {
            return;
        }
        layoutImagePossible.setVisibility(View.GONE);
    }

    private LoaderManager.LoaderCallbacks<Cursor> loaderCallbacks = new LoaderManager.LoaderCallbacks<Cursor>() {
        @NonNull
        @Override
        public Loader<Cursor> onCreateLoader(int id, @Nullable Bundle args) {
            Uri uri = MediaStore.Files.getContentUri("external");
            String[] projection = {MediaStore.Files.FileColumns._ID, MediaStore.Files.FileColumns.DISPLAY_NAME, MediaStore.Files.FileColumns.MIME_TYPE, MediaStore.Files.FileColumns.SIZE, MediaStore.Files.FileColumns.DATA, MediaStore.Files.FileColumns.DATE_ADDED, MediaStore.Files.FileColumns.DATE_MODIFIED, MediaStore.Video.Media.DURATION};
            // Matches only image rows with a size above zero; MEDIA_TYPE is compared against the
            // string form of MEDIA_TYPE_IMAGE.
            String selection = MediaStore.Files.FileColumns.MEDIA_TYPE + "=? AND " + MediaStore.MediaColumns.SIZE + ">0";
            String[] selectionArgs = {String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE)};
            String sortOrder = MediaStore.Files.FileColumns.DATE_MODIFIED + " DESC";
            return new CursorLoader(chatBaseActivity, uri, projection, selection, selectionArgs, sortOrder);
        }

        @Override
        public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor data) {
            // A null or empty cursor shows nothing and leaves the stored path unchanged.
            if (null == data || data.getCount() <= 0) {
                return;
            }

            if (data.moveToFirst()) {
                String path = data.getString(data.getColumnIndex(MediaStore.MediaColumns.DATA));
                String historyImagePath = SharedPreferenceProvider.getInstance().getUserSP().getString(KEY_POSSIBLE_IMAGE, "");
                // The newest image was already considered on an earlier trigger, so it is not
                // offered again.
                if (StringUtils.equals(historyImagePath, path)) {
                    return;
                }
                // DATE_MODIFIED is in seconds, so current millis are divided by 1000; an
                // unparsable value becomes 0, making the gap huge so nothing shows. Modified at
                // 1000 s with now at 1045000 ms gives 45 s and is shown; at 1070000 ms it gives 70
                // s and is skipped.
                long date = NumberParseUtils.parseLong(data.getString(data.getColumnIndex(MediaStore.MediaColumns.DATE_MODIFIED)), 0);
                long timePassed = Math.abs(System.currentTimeMillis() / 1000 - date);
                if (timePassed <= 60) {
                    show(path);
                }
                // The path is saved whether or not it was shown, so an image older than 60 seconds
                // is also never offered on later triggers.
                SharedPreferenceProvider.getInstance().getUserSP().edit().putString(KEY_POSSIBLE_IMAGE, path).apply();
            }
        }

        @Override
        public void onLoaderReset(@NonNull Loader<Cursor> loader) {
        }
    };

    public interface OnSendListener {
        void onSend(String imagePath);
    }

}
