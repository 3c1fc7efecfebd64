/*
 * Looks up the fragment's PhotoView and CacheIjkVideoView inside the inflated view passed as
 * source and assigns them to its fields. unbind nulls those fields and then lets the parent
 * binding release its own views. There is only the two-argument constructor, so the caller always
 * supplies the root view.
 */
package com.seltanex.timehut.views.upload.LocalGallery;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.github.chrisbanes.photoview.PhotoView;
import com.seltanex.timehut.R;
import com.seltanex.timehut.base.fragment.FragmentBase_ViewBinding;
import com.timehut.th_video_new.videoview.cache.CacheIjkVideoView;

public class PhotoLocalFullscreenFragment_ViewBinding extends FragmentBase_ViewBinding {
  private PhotoLocalFullscreenFragment target;

  @UiThread
  public PhotoLocalFullscreenFragment_ViewBinding(PhotoLocalFullscreenFragment target,
      View source) {
    super(target, source);

    this.target = target;

    // Both lookups throw if an id is missing or the view has the wrong type, so the layout must
    // declare both.
    target.photoView = Utils.findRequiredViewAsType(source, R.id.album_photo, "field 'photoView'", PhotoView.class);
    target.mVideoPlayerView = Utils.findRequiredViewAsType(source, R.id.photo_local_grid_fullscreen_videoview, "field 'mVideoPlayerView'", CacheIjkVideoView.class);
  }

  @Override
  public void unbind() {
    PhotoLocalFullscreenFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a repeated unbind throw instead of nulling the fields a second
    // time.
    this.target = null;

    target.photoView = null;
    target.mVideoPlayerView = null;

    super.unbind();
  }
}
