// Stand-in for the PhotoView library (com.github.chrisbanes.photoview), which is not served by any
// registry: told of a tap on the picture, with x and y as fractions (0..1) of the picture.
package com.github.chrisbanes.photoview;

import android.widget.ImageView;

public interface OnPhotoTapListener {
    void onPhotoTap(ImageView view, float x, float y);
}
