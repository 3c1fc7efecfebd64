/*
 * Binds the item fragment's views: the constructor looks up each required view in the source,
 * casts it and writes it straight into the fragment's fields. It also wires the status label's
 * clicks to clickStateView through a debouncing listener. unbind clears the fields and that
 * listener, and a second call throws.
 */
package com.seltanex.timehut.views.album.big;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.chrisbanes.photoview.PhotoView;
import com.seltanex.timehut.R;
import com.seltanex.timehut.widgets.AppMainProgressBar;
import com.timehut.th_video_new.view.TimehutPrepareView;

public class NAlbumBigPhotoVPItemFragment_ViewBinding implements Unbinder {

    /**
     * Non-null between construction and unbind; unbind checks it to detect a repeated call.
     */
    private NAlbumBigPhotoVPItemFragment target;

    private View stateTvView;

    public NAlbumBigPhotoVPItemFragment_ViewBinding(NAlbumBigPhotoVPItemFragment target, View source) {
        this.target = target;

        target.mViewPhotoBackground = Utils.findRequiredView(source, R.id.view_photo_background, "field 'mViewPhotoBackground'");
        target.mVideoRoot = Utils.findRequiredViewAsType(source, R.id.album_big_photo_shower_video_view_root, "field 'mVideoRoot'", ViewGroup.class);
        target.mPrepareView = Utils.findRequiredViewAsType(source, R.id.prepare_view, "field 'mPrepareView'", TimehutPrepareView.class);
        target.mPhotoView = Utils.findRequiredViewAsType(source, R.id.album_big_photo_vp_item_giv, "field 'mPhotoView'", PhotoView.class);
        target.flSketchImage = Utils.findRequiredViewAsType(source, R.id.fl_sketch_image, "field 'flSketchImage'", FrameLayout.class);
        View view;
        // One view serves as both the mStateTv field and the click target; it is kept in
        // stateTvView so unbind can remove its listener.
        view = Utils.findRequiredView(source, R.id.album_big_photo_vp_item_videoTipsBtn, "field 'mStateTv' and method 'clickStateView'");
        target.mStateTv = Utils.castView(view, R.id.album_big_photo_vp_item_videoTipsBtn, "field 'mStateTv'", TextView.class);
        stateTvView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickStateView(p0);
            }
        });
        target.mPB = Utils.findRequiredViewAsType(source, R.id.album_big_photo_vp_item_pb, "field 'mPB'", AppMainProgressBar.class);
    }

    @Override
    public void unbind() {
        NAlbumBigPhotoVPItemFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target is cleared before the fields, so any later unbind call fails the null check
        // above.
        this.target = null;

        target.mViewPhotoBackground = null;
        target.mVideoRoot = null;
        target.mPrepareView = null;
        target.mPhotoView = null;
        target.flSketchImage = null;
        target.mStateTv = null;
        target.mPB = null;

        stateTvView.setOnClickListener(null);
        stateTvView = null;
    }
}
