/*
 * A FrameLayout that shows up to three moment tiles and a count label for one album bean, and
 * plays the bean's videos muted inside those tiles. setData sizes the frame and delegates rect
 * computation and binding to MainAlbumLayoutHelper; setItemCount then reads which tiles ended up
 * visible. playVideo and playNextVideo share currentPosition and move one CacheVideoView between
 * tiles, inserting it as child 1, which is where getCurrentVideoView looks for it.
 */
package com.seltanex.timehut.views.home.list.views;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seltanex.timehut.R;
import com.seltanex.timehut.helper.DeviceUtils;
import com.seltanex.timehut.helper.ImageLoader.ImageLoaderHelper;
import com.seltanex.timehut.helper.ResourceUtils;
import com.seltanex.timehut.models.NMoment;
import com.seltanex.timehut.views.babybook.albumsocial.AlbumSocialActivity;
import com.seltanex.timehut.views.familytree.memberlist.MemberTimelineActivity;
import com.seltanex.timehut.views.home.list.beans.MainAlbumBean;
import com.seltanex.timehut.widgets.VideoStateImageViewNew;
import com.timehut.th_video_new.controller.ImageLoadingController;
import com.timehut.th_video_new.videoview.cache.CacheVideoView;

import velvenor.freedom.os.io.FileUtils;

/**
 * 时光册子 3个图片位置模版
 */
public class MainAlbumLayoutNew extends FrameLayout{

	/**
	 * init fixes this at three tiles, which also bounds how far video playback scans.
	 */
	public VideoStateImageViewNew[] ivs;
	public TextView tv;
	private MainAlbumBean mData;
	/**
	 * Moment count capped at 3, compared against the total in setItemCount.
	 */
	private int tmpCoverCount;
	/**
	 * Holds the eventId of the first bean bound; setData ignores beans with any other eventId
	 * until setTag changes it.
	 */
	private String tag;

	public MainAlbumLayoutNew(Context context) {
		super(context);
		init();
	}

	public MainAlbumLayoutNew(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init(){
		// Attaches the inflated children directly to this frame; the lookups below depend on those
		// ids being in that layout.
		LayoutInflater.from(getContext()).inflate(R.layout.main_album_layout_new, this, true);

		ivs = new VideoStateImageViewNew[3];
		ivs[0] = (VideoStateImageViewNew) findViewById(R.id.album_layout_iv1);
		ivs[1] = (VideoStateImageViewNew) findViewById(R.id.album_layout_iv2);
		ivs[2] = (VideoStateImageViewNew) findViewById(R.id.album_layout_iv3);

		tv = (TextView)findViewById(R.id.album_layout_tv);
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public MainAlbumBean getData() {
		return mData;
	}

	public void setData(MainAlbumBean data){
		setData(data, false, null);
	}

	public void setData(MainAlbumBean data, boolean keepOriginStyle, Integer width){
		mData = data;

		tmpCoverCount = mData != null ? mData.getDataCount() : 0;
		if( tmpCoverCount > 3 )
			tmpCoverCount = 3;

		// Empty data collapses the view to zero height on a gray background; the params are cast
		// to RelativeLayout's, so the parent must be a RelativeLayout.
		if( mData == null || mData.getData() == null || mData.getData().size() < 1 ){
			for (int i = 0; i < ivs.length; i++){
				ivs[i].setVisibility(GONE);
			}
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) getLayoutParams();
			lp.height = 0;
			setLayoutParams(lp);
			setBackgroundColor(ResourceUtils.getColorResource(R.color.timehut_lightGray));
			return;
		} else {
			setBackground(null);
		}

		if( ( tag == null || tag.equals(mData.eventId))){
			tag = mData.eventId;
		}else{
			return;
		}

		// Before the first layout pass getWidth is 0, so the screen width stands in; an explicit
		// width that differs overrides either value.
		int viewWith = this.getWidth() > 0 ? this.getWidth() : DeviceUtils.screenWPixels;
		viewWith = width != null && width != viewWith ? width : viewWith;

		Rect[] rects = MainAlbumLayoutHelper.getInstance().getViewRectAndSetIt(mData, ivs, viewWith);
		MainAlbumLayoutHelper.getInstance().showPictures(mData, this, rects, keepOriginStyle);
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) getLayoutParams();
		int wPx = viewWith;
		// Frame height follows the bean's stored aspect, e.g. width 1080 with stored 400x340 gives
		// 1270; for the single-tile layout, the helper may have made that aspect square.
		int hPx = wPx * mData.oldStyleViewHeight /  mData.oldStyleViewWidth;
		lp.height = hPx;
		lp.width = wPx;
		setLayoutParams(lp);

	}

	// 显示图片总数
	public void setItemCount(int count){
		// In MemberTimelineActivity, the total is shown only when it exceeds the capped cover
		// count.
		if( getContext() instanceof MemberTimelineActivity ){
			tv.setText(count+"");
			tv.setVisibility(count > tmpCoverCount ? VISIBLE : GONE);
		}else{
			int successCount = 0;
			for (int i = 0; i < ivs.length; i++){
				if (ivs[i].getVisibility() == VISIBLE)
					successCount++;
				// Clears any earlier "+N" label on every tile before deciding which label to show.
				ivs[i].showMoreText(null);
			}
			if (count <= successCount) {
				tv.setVisibility(GONE);
			}else{
				if (getContext() instanceof AlbumSocialActivity){
					// Marks the last visible tile with the count beyond it, e.g. a total of 7 with
					// index 2 as the last visible tile gives "+4".
					for (int i = ivs.length-1; i >= 0; i--){
						if (ivs[i].getVisibility() == VISIBLE){
							ivs[i].showMoreText("+"+(count-(i+1)));
							break;
						}
					}
				}else {
					tv.setText(count + "");
					tv.setVisibility(VISIBLE);
				}
			}
		}
	}

	public void clearState(){
		if( ivs == null )
			return;

		for( VideoStateImageViewNew vsiv : ivs ){
			vsiv.imageView.setImageBitmap(null);
		}
	}

	public CacheVideoView getCurrentVideoView() {
		VideoStateImageViewNew[] array = ivs;
		for (VideoStateImageViewNew oneImage : array) {
			// playNextVideo inserts the video at child index 1 of a tile, so that slot is the one
			// checked.
			View child1 = oneImage.getChildAt(1);
			if (child1 != null && child1 instanceof CacheVideoView) {
				return (CacheVideoView) child1;
			}
		}
		return null;
	}
	/**
	 * 播放视频
	 */
	public void playVideo(ImageLoadingController imageLoadingController, CacheVideoView video) {
		// Starting at -1 makes the first advance land on tile 0.
		currentPosition = -1;
		playNextVideo(imageLoadingController, video);
	}

	private int currentPosition;

	/**
	 * 播放下一个视频
	 */
	public void playNextVideo(ImageLoadingController imageLoadingController, CacheVideoView video) {
		if (video == null || mData == null || mData.getData() == null) return;
		// Only tiles that have a moment are scanned.
		int count = Math.min(mData.getData().size(), ivs.length);
		// Wraps to the first moment after the last one shown.
		if (currentPosition >= count - 1) {
			currentPosition = 0;
		} else {
			currentPosition++;
		}
		if (mData != null && mData.getData() != null) {
			// Each tile is tried at most once, starting at currentPosition and wrapping, stopping
			// at the first video moment; if there is none, nothing plays and the position ends
			// where the scan started.
			for (int i = 0; i < count; i++) {
				NMoment data = mData.getData().get(currentPosition);
				if (data.isVideo()) {
					VideoStateImageViewNew videoStateImageView = ivs[currentPosition];
					// If the video is already in this tile, it restarts in place.
					if (video.getParent() == videoStateImageView) {
						//开始播放
						video.replay(true);
						video.setMute(true);
						video.setKeepScreenOn(false);
					} else {
						// Otherwise the player is reset and pointed at the new video, the moment's
						// first frame is shown in the controller's loading image, and the view
						// moves into this tile at child index 1.
						video.release();
						video.setUrl(data.getVideoPath());
						loadFirstFrameImg(data, imageLoadingController.getLoadingImageView(), videoStateImageView.getWidth(), videoStateImageView.getHeight());
						removeViewFormParent(video);
						videoStateImageView.addView(video, 1);
						//开始播放
						video.start();
						video.setMute(true);
						video.setKeepScreenOn(false);
					}
					break;
				} else {
					currentPosition++;
					if (currentPosition >= count) {
						currentPosition = 0;
					}
				}
			}
		}
	}

	private void loadFirstFrameImg(NMoment moment, ImageView imageView, int vW, int vH) {
		String path = moment.getLocalResPath();
		if (moment.isLocal) {
			// Local moments load at 1.5 times the tile size with their orientation applied. An
			// existing file at the local path loads at tile size. Otherwise a URL is chosen by
			// tile width and its first entry is used.
			ImageLoaderHelper.getInstance().resizeAndRotate(path, imageView, vW * 3 / 2, vH * 3 / 2, moment.orientation);
		} else if (FileUtils.isFileExists(path)) {
			ImageLoaderHelper.getInstance().resize(path, imageView, vW, vH);
		} else {
			String[] bigUrl = ImageLoaderHelper.getMomentPhotoUrlByViewWidth(moment, vW);
			ImageLoaderHelper.getInstance().resize(bigUrl[0], imageView, vW, vH);
		}
	}

	public void removeViewFormParent(View v) {
		if (v == null) return;
		ViewParent parent = v.getParent();
		// Only a FrameLayout parent is detached; under any other parent the view stays attached.
		if (parent instanceof FrameLayout) {
			((FrameLayout) parent).removeView(v);
		}
	}
}
