/*
 * Builds a black full-screen FrameLayout holding a caching video view with the controller's
 * default controls, and plays the URL passed in through play. Playback follows the activity's
 * lifecycle: it pauses in onPause, resumes in onResume and is released in onDestroy, and the back
 * key goes to the controller first.
 */
package com.seltanex.timehut.views.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.timehut.th_video_new.controller.TimeHutVideoController;
import com.timehut.th_video_new.videoview.cache.CacheIjkVideoView;

/**
 * Plays one video (e.g. an HLS stream from a link) full screen, with the player's controls.
 */
public class THVideoPlayActivity extends Activity {
    private CacheIjkVideoView mVideoView;
    private TimeHutVideoController mController;

    /** title, if any, names the video in the recent apps. */
    public static void play(Context context, String url, String title) {
        Intent intent = new Intent(context, THVideoPlayActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        // A context that is not an Activity has no task to join, so the activity needs a new one.
        if (!(context instanceof Activity))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String url = getIntent().getStringExtra("url");
        // Without a URL there is nothing to play; the view fields then stay null, which is why the
        // lifecycle methods below check them.
        if (TextUtils.isEmpty(url)) {
            finish();
            return;
        }
        String title = getIntent().getStringExtra("title");
        if (!TextUtils.isEmpty(title))
            setTitle(title);
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        mVideoView = new CacheIjkVideoView(this);
        mController = new TimeHutVideoController(this);
        mController.addDefaultControlComponent();
        mVideoView.setVideoController(mController);
        root.addView(mVideoView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(root);
        mVideoView.setUrl(url);
        mVideoView.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mVideoView != null)
            mVideoView.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mVideoView != null)
            mVideoView.resume();
    }

    @Override
    public void onBackPressed() {
        // The controller may handle the back key itself; the activity closes only when the
        // controller returns false.
        if (mController != null && mController.onBackPressed())
            return;
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Releases the player before the activity is torn down.
        if (mVideoView != null)
            mVideoView.release();
        super.onDestroy();
    }
}
