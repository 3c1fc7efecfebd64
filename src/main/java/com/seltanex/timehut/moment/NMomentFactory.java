/*
 * Central access point for moments: a lazily created singleton that pairs an offline database
 * accessor (momentDBM) with a server client (momentServerAPI) and hands most calls to one or the
 * other. Beyond plain delegation, it builds new moment objects from local files or rich text. It
 * merges a server copy of a moment with the cached local row before saving, and it groups flat
 * lists into stacks under a cover moment. It also drives UI flows for deleting, downloading and
 * sharing a moment, and for cropping a moment into a baby avatar or background. The crop flows are
 * split in two: a set… method launches the crop screen with a request code, and the matching
 * process… method must be called from the activity result to upload the cropped file.
 */
package com.seltanex.timehut.moment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.facebook.share.widget.ShareDialog;
import com.seltanex.timehut.R;
import com.seltanex.timehut.app.Global;
import com.seltanex.timehut.app.TimeHutApplication;
import com.seltanex.timehut.base.activity.ActivityTimeHutInterface;
import com.seltanex.timehut.helper.DeviceUtils;
import com.seltanex.timehut.helper.ImageHelper;
import com.seltanex.timehut.helper.ImageLoader.ImageLoaderHelper;
import com.seltanex.timehut.helper.StringHelper;
import com.seltanex.timehut.helper.ViewHelper;
import com.seltanex.timehut.models.Baby;
import com.seltanex.timehut.models.CommentModel;
import com.seltanex.timehut.models.CountModel;
import com.seltanex.timehut.models.NEvents;
import com.seltanex.timehut.models.NMoment;
import com.seltanex.timehut.models.NMomentUploaded;
import com.seltanex.timehut.models.NewYearThemeBean;
import com.seltanex.timehut.models.event.BabyEditEvent;
import com.seltanex.timehut.models.event.PullDownToRefreshEvent;
import com.seltanex.timehut.network.THDataCallback;
import com.seltanex.timehut.repository.db.OfflineDataCacheHelperOrm;
import com.seltanex.timehut.repository.db.dba.NMomentUploadedDaoOfflineDBA;
import com.seltanex.timehut.repository.db.helper.EventUUIDMappingHelper;
import com.seltanex.timehut.repository.provider.BabyProvider;
import com.seltanex.timehut.repository.provider.UserProvider;
import com.seltanex.timehut.repository.server.factory.BabyServerFactory;
import com.seltanex.timehut.repository.server.model.CapsuleServerModel;
import com.seltanex.timehut.repository.server.model.LikesModel;
import com.seltanex.timehut.repository.server.model.MapMomentsServerModel;
import com.seltanex.timehut.repository.server.model.NEventsShareUrl;
import com.seltanex.timehut.repository.server.model.NMomentMistakes;
import com.seltanex.timehut.repository.server.model.NMomentMistakesCount;
import com.seltanex.timehut.repository.server.model.NMomentNextpage;
import com.seltanex.timehut.repository.server.model.RecyledBin;
import com.seltanex.timehut.repository.server.model.ServerError;
import com.seltanex.timehut.repository.server.model.ShareIconListModel;
import com.seltanex.timehut.views.album.ActivitySocialHelper;
import com.seltanex.timehut.views.album.event.AlbumSocialContentRefreshFromeServerEvent;
import com.seltanex.timehut.views.album.singleDetail.singleDetailFragment.FileDownloadHelper;
import com.seltanex.timehut.views.album.singleDetail.singleDetailFragment.MenuDialogAdapter;
import com.seltanex.timehut.views.album.singleDetail.singleDetailFragment.MenuItem;
import com.seltanex.timehut.widgets.RichEditor.rv.data.RichMetaDataModel;
import com.seltanex.timehut.widgets.RichEditor.rv.data.RichTextDataModel;
import com.seltanex.timehut.widgets.SimpleDialogTwoBtn;
import com.seltanex.timehut.widgets.THToast;
import com.timehut.thcommon.thread.BaseRxSubscriber;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import velvenor.freedom.media.recorder.GetMediaContent.GetMediaActivity;
import velvenor.freedom.os.io.FileUtils;
import velvenor.freedom.os.io.IOHelper;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Response;

import rx.Observable;
import rx.Single;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class NMomentFactory {
	public static final int ADD_DATA = 0;
	/**
	 * Request codes given to the crop screen and checked again in processMomentToAvatar and
	 * processMomentToBabyBackground, so the host activity must route these codes to those methods.
	 */
	public static final int BABY_INFO_CHANGE_AVATAR_CROP_PHOTO = 28;
	public static final int BABY_INFO_CHANGE_COVER_CROP_PHOTO = 27;
	public static final int DEL_DATA = 1;
	public static final int MODIFY_DATA = 2;

	/**
	 * Local store and server client are built once in the private constructor; every data method
	 * below forwards to one of them.
	 */
	private NMomentDaoOfflineDBA momentDBM = null;
	private NMomentServerFactory momentServerAPI = null;
	private NMomentFactory(){
		momentDBM = new NMomentDaoOfflineDBA();
		momentServerAPI = new NMomentServerFactory();
	}
	private static NMomentFactory instance = null;
	/**
	 * Creates the instance on the first call; later calls return the same object, so both
	 * accessors are shared across the process.
	 */
	public static NMomentFactory getInstance() {
		if (instance == null) {
			instance = new NMomentFactory();
		}
		return instance;
	}

	/**
	 * An empty or null id returns null without a query; otherwise the lookup uses the server id
	 * only, with no client id or privacy filter.
	 */
	public NMoment getMomentById(String id){
		if(TextUtils.isEmpty(id)){
			return null;
		}
		return getDataById(null, id);
	}

	public List<NMoment> getSubMomentByEventId(String eid, boolean isPrivate, boolean isDescending){
		return getSubMomentByEventId(null, eid, isPrivate, isDescending);
	}
	public List<NMoment> getSubMomentByEventId(String eid, boolean isPrivate){
		return getSubMomentByEventId(null, eid, isPrivate, true);
	}
	/**
	 * When isPrivate is true, the string "public" is passed as the privacy argument, and false
	 * passes null. The fourth argument null leaves the local/remote choice open, unlike the Remote
	 * variants (true) and the Local variants (false). The overloads without isDescending default
	 * it to true.
	 */
	public List<NMoment> getSubMomentByEventId(OfflineDataCacheHelperOrm dbHelper, String eid, boolean isPrivate, boolean isDescending){
		return momentDBM.getMomentsByEventId(dbHelper, eid, isPrivate?"public":null, null, isDescending);
	}
	public List<NMoment> getSubMomentByEventId(OfflineDataCacheHelperOrm dbHelper, String eid, boolean isPrivate){
		return momentDBM.getMomentsByEventId(dbHelper, eid, isPrivate?"public":null, null, true);
	}
	/**
	 * Same filters as the unbounded query, but the DAO caps the result at limitCount rows.
	 */
	public List<NMoment> getSubMomentByEventIdWithLimit(String eid, boolean isPrivate, long limitCount){
		return momentDBM.getMomentsByEventIdWithCount(null, eid, isPrivate?"public":null, null, limitCount);
	}
	
	/**
	 * Passes true as the fourth argument, where the Local variants below pass false, so these
	 * select the opposite subset.
	 */
	public List<NMoment> getSubRemoteMomentByEvnetId(String eid, boolean isPrivate, boolean isDescending){
		return momentDBM.getMomentsByEventId(null, eid, isPrivate?"public":null, true, isDescending);
	}
	public List<NMoment> getSubRemoteMomentByEvnetId(String eid, boolean isPrivate){
		return momentDBM.getMomentsByEventId(null, eid, isPrivate?"public":null, true, true);
	}
	
	public List<NMoment> getSubLocalMomentByEventId(OfflineDataCacheHelperOrm dbHelper, String eid, boolean isPrivate){
		return momentDBM.getMomentsByEventId(dbHelper, eid, isPrivate?"public":null, false, true);
	}
	public List<NMoment> getSubLocalMomentByEventId(OfflineDataCacheHelperOrm dbHelper, String eid){
		return momentDBM.getMomentsByEventId(dbHelper, eid, null, false, true);
	}
	public List<NMoment> getSubLocalMomentByEventId(OfflineDataCacheHelperOrm dbHelper, String eid, boolean isPrivate, boolean desc){
		return momentDBM.getMomentsByEventId(dbHelper, eid, isPrivate?"public":null, false, desc);
	}

	public List<NMoment> getWaitToUploadMoments(){
		return momentDBM.getAllUnUploadedMoments();
	}

	/**
	 * Compresses the file into a temporary upload path and builds a private picture moment from
	 * the compressed copy. It returns null when the source or compressed file is missing or no
	 * baby can be found.
	 */
	public NMoment createLiteImgMoment(long baby_id, String filePath) {
		if (!FileUtils.isFileExists(filePath))
			return null;

		// the time suffix keeps the compressed file name unique
		String fileUrl = ImageHelper.createPressedImg(filePath, IOHelper.getTmpUploadFilePath(String.format("%s", StringHelper.MD5(filePath) + System.currentTimeMillis())), 720);

		if (!FileUtils.isFileExists(fileUrl)) {
			return null;
		}
		long takenTime = ViewHelper.getDateTakenFromPath(filePath);
		// A date-taken value below 1, for example 0 when none could be read, falls back to the
		// current time.
		if (takenTime < 1) {
			takenTime = System.currentTimeMillis();
		}
		Baby baby = BabyProvider.getInstance().getBabyById(baby_id);
		// Falls back to the current baby when baby_id matches none, so the moment may be filed
		// under a different baby than the one requested.
		if (baby == null)
			baby = BabyProvider.getInstance().getCurrentBaby();
		if (baby == null)
			return null;
		// Orientation 0 and null width, height and duration make createMoment treat this as a
		// picture and measure the compressed file itself.
		NMoment moment = createMoment(baby.getId(), fileUrl, 0,
				new Date(takenTime), baby.relation, null, null, null)
				.setPrivacy("private");
		return moment;
	}

	/**
	 * No file path means createMoment picks type rich_text, with the taken time set to now. This
	 * overload reads id and relation from the object, so baby must not be null.
	 */
	public NMoment createNewRichTextMoment(Baby baby, String privacy) {
		return createMoment(baby.id, null, 0, new Date(), baby.relation, null, null, null).setPrivacy(privacy);
	}

	public NMoment createNewRichTextMoment(long babyId, String relation, String privacy) {
		return createMoment(babyId, null, 0, new Date(), relation, null, null, null).setPrivacy(privacy);
	}

	/**
	 * The type follows from the arguments: no filePath gives rich_text, a path with null duration
	 * gives picture, and a path with a duration gives video. Width and height are used only when
	 * both are above 1. Otherwise pictures are measured from the file header and videos from a
	 * decoded frame.
	 */
	public NMoment createMoment(long baby_id, String filePath, int orientation, Date taken, String relation, Integer pictureWidth, Integer pictureHeight, Long duration){
		NMoment moment = NMoment.createSimpleMoment();
		moment.baby_id = baby_id;
		moment.taken_at_gmt = taken.getTime();
		// Called right after taken_at_gmt is set, the same order updateMomentFromServer keeps each
		// time it changes that field.
		moment.setDateToMoment();
		moment.relation = relation;
		moment.local_res_path = filePath;

		if (TextUtils.isEmpty(filePath)) {
			moment.type = "rich_text";
		} else if (duration == null) { // image
			moment.type = "picture";
			moment.setPicture(filePath);
			moment.orientation = orientation;
			if (pictureWidth == null || pictureHeight == null || pictureWidth <= 1 || pictureHeight <= 1) {
				resetWHForMoment(moment);
			} else {
				moment.picture_width = pictureWidth;
				moment.picture_height = pictureHeight;
			}

		} else { // video
			moment.type = "video";
			moment.duration = duration;
			moment.video_path = filePath;
			if (!TextUtils.isEmpty(filePath)) {
				// The format is the text after the last dot, e.g. clip.mp4 gives mp4. A path with
				// no dot yields the whole path, because split then returns a single element.
				String[] formats = filePath.split("\\.");
				if (formats != null && formats.length > 0) {
					moment.format = formats[formats.length - 1];
				}
			}
			if (pictureWidth != null && pictureHeight != null && pictureWidth > 1 && pictureHeight > 1) {
				moment.picture_width = pictureWidth;
				moment.picture_height = pictureHeight;
			} else {
				// The frame decode is tried first; if it returns null, the image loader decodes
				// the same path within IMG_WIDTH_BIG bounds. If both return null, width and height
				// stay as createSimpleMoment left them.
				Bitmap video_img = ImageHelper.createVideoFrame(moment.local_res_path, 1);
				if (video_img == null) {
					video_img = ImageLoaderHelper.getInstance().syncGetBmp(moment.local_res_path,
							ImageLoaderHelper.IMG_WIDTH_BIG, ImageLoaderHelper.IMG_WIDTH_BIG);
				}

				if (video_img != null) {
					moment.picture_height = video_img.getHeight();
					moment.picture_width = video_img.getWidth();
					// Only the dimensions are kept, so the bitmap is released at once.
					ImageHelper.bmpRecycle(video_img);
				}
			}
		}

		return moment;
	}

	public boolean updateMomentFromServer(NMoment moment) {
		return updateMomentFromServer(moment, true);
	}
	/**
	 * The shorter overloads use no dbHelper and a timeDefault of 0; the one-argument form also
	 * notifies.
	 */
	public boolean updateMomentFromServer(NMoment moment, boolean notify) {
		return updateMomentFromServer(null, moment, notify, 0);
	}
	/**
	 * Merges a moment fetched from the server with its cached row, then saves it. Local moments
	 * and those whose id is a UUID return false, since only server ids are merged. Fields missing
	 * from the server copy (empty strings, zero counts, null flags) are filled from the cached
	 * row. As a result, a server count of 0 for comments or likes never replaces a cached nonzero
	 * count.
	 */
	public boolean updateMomentFromServer(OfflineDataCacheHelperOrm dbHelper, NMoment moment, boolean notify, long timeDefault) {
		if(moment.isLocal() || StringHelper.isUUID(moment.id))
			return false;

		// The lookup passes both the server id and the client_id, with no privacy filter.
		NMoment localMoment = momentDBM.getMomentById(dbHelper, moment.id, moment.client_id, null);
		// A cached row that shares the client_id but already holds a different server id belongs
		// to another moment, so it is ignored. Example: cached id 123, server id 456, same
		// client_id: localMoment becomes null and the server copy is saved as new.
		if(localMoment != null && !TextUtils.isEmpty(localMoment.client_id) && 
				localMoment.client_id.equals(moment.client_id) && !StringHelper.isUUID(localMoment.id) && !localMoment.id.equals(moment.id)){
			localMoment = null;
		}
		if (localMoment == null) {
			// Adding or updating moment
			if (moment.taken_at_gmt == 0) {
				moment.taken_at_gmt = timeDefault;
				moment.setDateToMoment();
			}
		} else {
			// The cached file path is inherited only when the cached moment has orientation 0.
			if (TextUtils.isEmpty(moment.local_res_path) && localMoment.orientation == 0)
				moment.local_res_path = localMoment.local_res_path;
			if (TextUtils.isEmpty(moment.client_id)) {
				moment.client_id = localMoment.client_id;
			}
			if (moment.user_id == 0) {
				moment.user_id = localMoment.user_id;
			}
			if (moment.baby_id == 0) {
				moment.baby_id = localMoment.baby_id;
			}
			if (TextUtils.isEmpty(moment.event_id)) {
				moment.event_id = localMoment.event_id;
			}
			// If the event is unchanged, a missing taken time reuses the cached one and falls back
			// to timeDefault only when that is also 0. If the moment moved to another event, the
			// cached time is not reused.
			if(localMoment.event_id.equals(moment.event_id)){
				if (moment.taken_at_gmt == 0) {
					if(localMoment.taken_at_gmt != 0){
						moment.taken_at_gmt = localMoment.taken_at_gmt;
					}else{
						moment.taken_at_gmt = timeDefault;
					}
				}
			}else{
				if (moment.taken_at_gmt == 0) {
					moment.taken_at_gmt = timeDefault;
				}
			}
			moment.setDateToMoment();

			if (moment.created_at == null) {
				moment.created_at = localMoment.created_at;
			}
			if (moment.updated_at == null) {
				moment.updated_at = localMoment.updated_at;
			}
			if(TextUtils.isEmpty(moment.content) && !TextUtils.isEmpty(localMoment.content)){
				moment.content = localMoment.content;
			}
			if (TextUtils.isEmpty(moment.relation)) {
				moment.relation = localMoment.relation;
			}
			if (TextUtils.isEmpty(moment.getPrivacy())) {
				moment.setPrivacy(localMoment.getPrivacy());
			}
			if (moment.picture_file_size == 0)
				moment.picture_file_size = localMoment.picture_file_size;
			if (moment.comments_count == 0)
				moment.comments_count = localMoment.comments_count;
			if (moment.likes_count == 0)
				moment.likes_count = localMoment.likes_count;
			if (moment.star == null) {
				moment.star = localMoment.isStar();
			}

			if (moment.isLike == null)
				moment.isLike = localMoment.isLike();

			// Times are compared in whole seconds, so sub-second differences do not count.
			// Example: 1000999 and 1000001 both divide to 1000, so the date is unchanged.
			boolean momentDateIsChanged = (moment.taken_at_gmt / 1000 != localMoment.taken_at_gmt / 1000);
			// The cached row is deleted, with notify, when the date changed or when it is still a
			// local or UUID-keyed copy. The merged server copy is then saved on its own rather
			// than next to that row.
			if (momentDateIsChanged || localMoment.isLocal() || StringHelper.isUUID(localMoment.id)) {
				momentDBM.deleteMomentById(dbHelper, localMoment.id, true);
			}
		}
		// Saves the new or merged moment; notify is passed through to the DAO.
		return momentDBM.addOrUpdateMoment(dbHelper, moment, notify);
	}

	/**
	 * Confirmation comes first. On confirm, a moment still flagged local only shows a toast
	 * pointing to the upload list. A server moment shows a non-cancelable wait dialog and is
	 * deleted on the server, which removes the cached row when that succeeds. The message line is
	 * set only for video and picture types; other types show just the title.
	 */
	public void deleteMoment(ActivityTimeHutInterface activity, NMoment moment, THDataCallback<ResponseBody> callback) {
		SimpleDialogTwoBtn dialog = new SimpleDialogTwoBtn(activity, view -> {
			if (moment.isLocal) {
				THToast.show(R.string.delete_to_uploadList);
			} else {
				activity.showWaitingUncancelDialog();
				getInstance().deleteMomentOnServer(moment.id, callback);
			}
		});
		dialog.setFullScreen(true);
		dialog.setTitle(Global.getString(R.string.dlg_delete));
		if (moment.type.equals("video"))
			dialog.setDefMsgContent(Global.getString(R.string.dlg_confirm_delete_video));
		else if (moment.type.equals("picture"))
			dialog.setDefMsgContent(Global.getString(R.string.dlg_confirm_delete_photo));
		dialog.show();
	}
	/**
	 * Removes only the cached row, with notify; it makes no server call.
	 */
	public boolean deleteMoment(String idOnServer) {
		return deleteMomentById(null, idOnServer, true);
	}

	public void deleteAllMomentsDataByBabyId(long id) {
		momentDBM.deleteAllMomentByBabyId(id);
	}

	/**
	 * inJustDecodeBounds makes decodeFile read only the image header and fill outWidth and
	 * outHeight, so no pixel buffer is built. For orientations that are a multiple of 180 the
	 * sizes are kept; otherwise they are swapped. Example: a 4000x3000 file at orientation 90
	 * becomes width 3000, height 4000.
	 */
	private void resetWHForMoment(NMoment moment){
		BitmapFactory.Options opts2 = new BitmapFactory.Options();
		opts2.inJustDecodeBounds = true;
		Bitmap bmp = BitmapFactory.decodeFile(moment.getLocalResPath(), opts2);
		ImageHelper.bmpRecycle(bmp);
		if(moment.orientation%180 == 0){
			moment.picture_height = opts2.outHeight;
			moment.picture_width = opts2.outWidth;
		}else{
			moment.picture_height = opts2.outWidth;
			moment.picture_width = opts2.outHeight;
		}
	}

	/**
	 * The limit goes to the DAO unchanged.
	 */
	public List<NMoment> getAllBabiesUploadedData(int limit_count_days) {
		return momentDBM.getUploadedMomentsWithinHours(limit_count_days);
	}

	/**
	 * Starts the download only when write-storage permission is already granted. Otherwise it
	 * requests the permission with request code 1 and returns, so the download has to be triggered
	 * again after granting. The activity is cast, so it must be an AppCompatActivity.
	 */
	public void downloadMoment(ActivityTimeHutInterface activity, NMoment moment){
		if (moment == null || activity == null) {
			return;
		}

		if (ContextCompat.checkSelfPermission((AppCompatActivity)activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
			FileDownloadHelper fileDownloadHelper = new FileDownloadHelper(activity);
			fileDownloadHelper.init();
			fileDownloadHelper.startDownload(moment);
		} else {
			ActivityCompat.requestPermissions((AppCompatActivity)activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},1);
		}
	}

	/**
	 * The menu offers two entries chosen by account region. The click handler maps the picked menu
	 * id to a platform key and shares only when a share-icon config is available.
	 */
	public void shareMoment(ActivityTimeHutInterface activity, NMoment moment){
		List<MenuItem> listItem = new ArrayList<>();
		if (!Global.isOverseaAccount()) {
			listItem.add(new MenuItem(9, Global.getString(R.string.trans_share_weixin_visible)));
			listItem.add(new MenuItem(8, Global.getString(R.string.trans_share_weixin_circle_visible)));
		} else {
			listItem.add(new MenuItem(10, Global.getString(R.string.trans_share_facebook_visible)));
			listItem.add(new MenuItem(11, Global.getString(R.string.trans_share_instagram_visible)));
		}
		MenuDialogAdapter shareAdapter = new MenuDialogAdapter(listItem);
		AlertDialog dialog = new AlertDialog.Builder((AppCompatActivity)activity)
				.setAdapter(shareAdapter, (di, which) -> {
                    String sharePlat;
                    // Ids 8 to 11 match the MenuItem ids added above; any other id maps to
                    // SHARE_MORE.
                    switch (shareAdapter.getItem(which).id) {
                        case 8:
                            sharePlat = "WX_FRIEND";
                            break;
                        case 9:
                            sharePlat = "weixin";
                            break;
                        case 10:
                            sharePlat = "facebook";
                            break;
                        case 11:
                            sharePlat = "SHARE_INSTAGRAM";
                            break;
                        default:
                            sharePlat = "SHARE_MORE";
                            break;
                    }
                    ShareIconListModel shareIconModel = Global.getShareIconConfig();
                    if (shareIconModel != null) {
                        // isSpecial looks up the platform key in the config with false as the
                        // default, and the result is passed with the small-circle theme to the
                        // share helper.
                        boolean isSpecial = shareIconModel.isSpecial(sharePlat, false);
                        ActivitySocialHelper.shareTo(activity, new ShareDialog((AppCompatActivity) activity), moment, shareIconModel.getSmallCircleTheme(), isSpecial, sharePlat);
                    }
                }).show();
		// Once shown, the dialog is narrowed: its window attributes are copied, the width is set
		// to 240dp, and the attributes are applied back along with a rounded white background.
		WindowManager.LayoutParams layoutParams =new WindowManager.LayoutParams();
		layoutParams.copyFrom(dialog.getWindow().getAttributes());
		layoutParams.width = DeviceUtils.dpToPx(240);
		dialog.getWindow().setAttributes(layoutParams);
		dialog.getWindow().setBackgroundDrawableResource(R.drawable.fillet_white);
	}

	public NMoment getLaunchImage(){
		return momentDBM.getLaunchMoment();
	}

	/**
	 * Resolves a local file for the moment on an io thread, then opens the crop screen on the main
	 * thread with a 200x200 target and the avatar request code. Local moments use their picture
	 * path directly; remote ones are fetched through the image loader at IMG_WIDTH_MIDDLE.
	 */
	public void setMomentToAvatar(final Activity activity, NMoment moment){
		if(moment == null || activity==null)
			return;

		Single.just(moment)
				.subscribeOn(Schedulers.io())
				.observeOn(Schedulers.io())
				.map(new Func1<NMoment, String>() {
					@Override
					public String call(NMoment i) {
						String path = "";
						if(i.isLocal()) {
							path = i.getPicture();
						} else {
							File file = ImageLoaderHelper.getInstance().syncGetBmpAsFile(i.getPicture(ImageLoaderHelper.IMG_WIDTH_MIDDLE));
							if(file!=null && file.exists() && file.length()>0) {
								path = file.getAbsolutePath();
							}
							else {
								// A missing or empty download yields null instead of a path.
								// onNext opens the crop screen only when the path exists and
								// otherwise shows the loading prompt.
								return null;
							}
						}

						return path;
					}
				})
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new BaseRxSubscriber<String>(){
					@Override
					public void onNext(String path) {
						if(FileUtils.isFileExists(path)) {
							GetMediaActivity.launchToCustomActivity(activity, BABY_INFO_CHANGE_AVATAR_CROP_PHOTO, Uri.fromFile(new File(path)), 200, 200);
						}
						else {
							THToast.show(R.string.prompt_edit_img_loading);
						}
					}
				});
	}
	/**
	 * Returns true whenever requestCode is the avatar crop code, even on cancel or a missing
	 * output file, so the caller can stop handling that result; false means the result belongs
	 * elsewhere.
	 */
	public boolean processMomentToAvatar(int requestCode, int resultCode, Intent data, long babyID){
		if(requestCode == NMomentFactory.BABY_INFO_CHANGE_AVATAR_CROP_PHOTO){
			if(resultCode == Activity.RESULT_OK){
				// The crop screen hands back the output file path in the MediaStore.EXTRA_OUTPUT
				// extra.
				String path = data.getStringExtra(MediaStore.EXTRA_OUTPUT);
				if(TextUtils.isEmpty(path) || !FileUtils.isFileExists(path))
					return true;

				// On success, the returned baby replaces the cached one, a BabyEditEvent is posted
				// and the home screen is started again. On failure, only a toast is shown and
				// nothing local changes.
				BabyServerFactory.updateAvatar(babyID, path, new THDataCallback<Baby>() {
					@Override
					public void dataLoadSuccess(int TAG, Baby obj) {
						BabyProvider.getInstance().updateBaby(obj);
						EventBus.getDefault().post(new BabyEditEvent(obj.id));

						THToast.show(R.string.prompt_update_successfully);

						Global.log4Timeout("TI4OUT-X5:");
						Global.startHome(TimeHutApplication.getInstance());
					}

					@Override
					public void dataLoadFail(int notifyTag, ServerError e) {
						THToast.show(R.string.shop_upload_photos_failed);
					}
				});
			}
			return true;
		}
		return false;
	}

	/**
	 * Same flow as setMomentToAvatar, but remote pictures are fetched at IMG_WIDTH_BIG and the
	 * crop target follows the screen width.
	 */
	public void setMomentToBabyBackground(final Activity activity, NMoment moment){
		if(moment == null || activity==null) {
			return;
		}

		Single.just(moment)
				.subscribeOn(Schedulers.io())
				.observeOn(Schedulers.io())
				.map(new Func1<NMoment, String>() {
					@Override
					public String call(NMoment i) {
						String path = "";
						if(i.isLocal()) {
							path = i.getPicture();
						} else {
							File file = ImageLoaderHelper.getInstance().syncGetBmpAsFile(i.getPicture(ImageLoaderHelper.IMG_WIDTH_BIG));
							if(file!=null && file.exists() && file.length()>0) {
								path = file.getAbsolutePath();
							}
							else {
								return null;
							}
						}

						return path;
					}
				})
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new BaseRxSubscriber<String>(){
					@Override
					public void onNext(String path) {
						// Here only an empty path is rejected; the file's existence is not checked
						// before launching.
						if (!TextUtils.isEmpty(path)) {
							// Width is the screen width minus 20dp, and height is 7/12 of that
							// with integer division. Example: a 1080px screen where 20dp is 60px
							// gives 1020 by 1020*7/12 = 595.
							int width = DeviceUtils.screenWPixels - DeviceUtils.dpToPx(20);
							int height = width * 7 / 12;
							GetMediaActivity.launchToCustomActivity(activity, BABY_INFO_CHANGE_COVER_CROP_PHOTO, Uri.fromFile(new File(path)), width, height);
						}
						else {
							THToast.show(R.string.prompt_edit_img_loading);
						}
					}
				});
	}
	/**
	 * Mirrors processMomentToAvatar for the cover request code, with the same true/false contract;
	 * the upload goes through updateBackground instead.
	 */
	public boolean processMomentToBabyBackground(int requestCode, int resultCode, Intent data, long babyID){
		if(requestCode == NMomentFactory.BABY_INFO_CHANGE_COVER_CROP_PHOTO){
			if(resultCode == Activity.RESULT_OK){
				String path = data.getStringExtra(MediaStore.EXTRA_OUTPUT);
				if(TextUtils.isEmpty(path) || !FileUtils.isFileExists(path))
					return true;

				BabyServerFactory.updateBackground(babyID, path, new THDataCallback<Baby>() {
					@Override
					public void dataLoadSuccess(int TAG, Baby obj) {
						// The skin-cover flag is cleared for babyID, the baby that was edited.
						Global.setShowSkinCover(babyID, false);
						BabyProvider.getInstance().updateBaby(obj);
						EventBus.getDefault().post(new BabyEditEvent(obj.id));

						THToast.show(R.string.prompt_update_successfully);

						Global.log4Timeout("TI4OUT-X6:");
						Global.startHome(TimeHutApplication.getInstance());
					}

					@Override
					public void dataLoadFail(int notifyTAG, ServerError e) {
						THToast.show(R.string.shop_upload_photos_failed);
					}
				});
			}
			return true;
		}
		return false;
	}

	/**
	 * The star value sent is whatever moment.star holds at the time of the call; nothing is
	 * toggled here. On success, the returned moment replaces the cached row without notify, the
	 * owning event's star count is adjusted, and both refresh events are posted.
	 */
	public void setMomentToAlbumCover(NMoment moment) {
		if(moment == null)
			return;

		momentServerAPI.updateMomentStarToServer(moment.id, moment.star, new THDataCallback<NMoment>() {

            @Override
            public void dataLoadSuccess(int TAG, NMoment obj) {
                if(obj == null)
                    return;

                momentDBM.addOrUpdateMoment(null, obj, false);

                NEvents e = NEventsFactory.getInstance().getEventById(obj.event_id);
                // The count moves by one only when the event is cached and the server returned a
                // star value. Example: stars_count 3 becomes 4 for true or 2 for false; the event
                // is then saved without notify.
                if (e != null && obj.star != null) {
                    if (obj.star) {
                        e.stars_count = e.stars_count + 1;
                    } else {
                        e.stars_count = e.stars_count - 1;
                    }
                    NEventsFactory.getInstance().addOrUpdateDataToDBNoNotify(e);
                }
				EventBus.getDefault().post(new AlbumSocialContentRefreshFromeServerEvent());
				EventBus.getDefault().post(new PullDownToRefreshEvent());

                THToast.show(R.string.prompt_update_successfully);
            }

            @Override
            public void dataLoadFail(int notifyTAG, ServerError e) {
                THToast.show(R.string.prompt_modify_fail);
			}
		});
	}

	/**
	 * Groups moments that share a parent into one stack, in order of first appearance. Each
	 * moment's key is its parent id, or its own id when it has none. Later moments whose parent id
	 * matches the key (ignoring case) are pulled from the working copy into its children. A child
	 * whose selected id equals the key becomes the cover and moves to the front. Example: [A,
	 * B(parent A), C(parent A, selected A)] yields one entry C with children [C, A, B].
	 */
	public List<NMoment> coverMomentListToStackList(List<NMoment> momentList) {
		if (momentList == null) {
			return null;
		}

		List<NMoment> mList = new ArrayList<>();
		// Works on a copy so that removing matched children leaves the caller's list untouched.
		List<NMoment> mMomentList = new ArrayList<>(momentList);

		for (int i = 0; i < mMomentList.size(); i++) {
			NMoment moment = mMomentList.get(i);
			String parentId = moment.getParentId();
			if (TextUtils.isEmpty(parentId)) {
				parentId = moment.id;
			}
			List<NMoment> childs = new ArrayList<>();
			childs.add(moment);

			NMoment coverMoment = moment;
			for (int j = i + 1; j < mMomentList.size(); j++) {
				NMoment child = mMomentList.get(j);
				if (!TextUtils.isEmpty(child.getParentId()) && parentId.equalsIgnoreCase(child.getParentId())) {
					if (parentId.equalsIgnoreCase(child.getSelectedId())) {
						coverMoment = child;
						childs.add(0, child);
					} else {
						childs.add(child);
					}
					mMomentList.remove(j);
					// Stepping j back after the removal keeps the element that slid into slot j
					// from being skipped.
					j--;
				}
			}

			// A moment with no matches is added as it is, without childMoments being set.
			if (childs.size() > 1) {
				coverMoment.childMoments = childs;
				mList.add(coverMoment);
			} else {
				mList.add(moment);
		}

	}

		return mList;
	}
	
	/**
	 * Checks the uploaded-flag table by current user, file path and the file's current length;
	 * File.length() gives 0 for a file that does not exist.
	 */
	public static boolean hasUploadedMark(String key){
		return NMomentUploadedDaoOfflineDBA.getInstance().hasUploadedFlagOnlyByPathAndSize(UserProvider.getUserId(), key, new File(key).length());
	}
	/**
	 * Builds an NMomentUploaded from baby id and path; isReallyUploadedMark below does the same
	 * and differs only in which DAO check it runs.
	 */
	public static boolean isUploadedForThisMediaFile(long babyId, String key){
		return NMomentUploadedDaoOfflineDBA.getInstance().isUploadedForThisMediaFile(new NMomentUploaded(babyId, key));
	}
	public static boolean isReallyUploadedMark(long babyId, String key){
		return NMomentUploadedDaoOfflineDBA.getInstance().isUploadedMark(new NMomentUploaded(babyId, key));
	}

	/********************************** Data api ****************************************/
	/********************************** Data api ****************************************/
	public boolean addOrUpdateData(NMoment m){
		return addOrUpdateMoment(null, m, true);
	}
	public boolean addOrUpdateDataNoNotify(NMoment m){
		return addOrUpdateMoment(null, m, false);
	}
	public boolean addOrUpdateData(OfflineDataCacheHelperOrm dbHelper, NMoment m){
		return addOrUpdateMoment(dbHelper, m, true);
	}
	public boolean addOrUpdateDataNoNotify(OfflineDataCacheHelperOrm dbHelper, NMoment m){
		return addOrUpdateMoment(dbHelper, m, false);
	}
	/**
	 * Null input returns false without touching the store. Every addOrUpdateData overload ends
	 * here: the NoNotify ones pass notify false, and the ones without a dbHelper pass null.
	 */
	public boolean addOrUpdateMoment(OfflineDataCacheHelperOrm dbHelper, NMoment m, boolean notify) {
		if(m == null)
			return false;

		return momentDBM.addOrUpdateMoment(dbHelper, m, notify);
	}
	public boolean updateLikesState(OfflineDataCacheHelperOrm dbHelper, String id, boolean isLiked, int likes_count){
		return momentDBM.updateLikesState(dbHelper, id, isLiked, likes_count);
	}
	public boolean updateCmtState(OfflineDataCacheHelperOrm dbHelper, String id, int comments_count){
		return momentDBM.updateCmtState(dbHelper, id, comments_count);
	}
	public boolean updatePrivacyState(String id, String privacy){
		return momentDBM.updatePrivacyState(id, privacy);
	}

	public boolean updateStarState(String id, boolean star){
		return momentDBM.updateStarState(id, star);
	}

	public boolean deleteDataById(String id) {
		return deleteMomentById(null, id, true);
	}
	public boolean deleteDataByIdNoNotify(String id) {
		return deleteMomentById(null, id, false);
	}
	/**
	 * deleteDataById and deleteMoment(String) reach this with notify true; deleteDataByIdNoNotify
	 * passes false.
	 */
	public boolean deleteMomentById(OfflineDataCacheHelperOrm dbHelper, String id, boolean notify) {
		return momentDBM.deleteMomentById(dbHelper, id, notify);
	}
	public boolean deleteAllMomentByEventId(OfflineDataCacheHelperOrm dbHelper,String eventId) {
		return momentDBM.deleteAllMomentByEventId(dbHelper, eventId);
	}
	public boolean removeLocalPath(String localPath) {
		return momentDBM.removeLocalPath(localPath);
	}
	public boolean deleteAllData(){
		return momentDBM.deleteAllData();
	}
	public boolean deleteAllWait4UploadMoment() {
		return momentDBM.deleteAllWait4UploadMoment();
	}
	public boolean hasUnUploadMoment(String path) {
		return momentDBM.hasUnUploadMoment(path);
	}
	/**
	 * Looks up by server id only, with no client id or privacy filter.
	 */
	public NMoment getDataById(OfflineDataCacheHelperOrm dbHelper, String id) {
		return momentDBM.getMomentById(dbHelper, id, null, null);
	}
	/**
	 * Looks up by client id instead, using the same isPrivate-to-"public" privacy argument as the
	 * event queries.
	 */
	public NMoment getDataByClientId(String clientId, boolean isPrivate) {
		return momentDBM.getMomentById(null, null, clientId, isPrivate?"public":null);
	}
	public String getPrimeUploaderByBabyId(long babyId) {
		return momentDBM.getPrimeUploaderByBabyId(babyId);
	}
	public List<NMoment> getAllUnUploadedMomentsByBabyId(long babyId) {
		return momentDBM.getAllUnUploadedMomentsByBabyId(babyId);
	}
	public List<NMoment> getAllUnUploadedMomentsByEventId(String eventId) {
		return momentDBM.getAllUnUploadedMomentsByEventId(eventId);
	}
	public long getMomentCountByBabyId(long babyId) {
		return momentDBM.getMomentCountByBabyId(babyId);
	}
	public int getCmtCountWithMomentId(String mId) {
		return momentDBM.getCmtCountWithMomentId(mId);
	}
	public List<NMoment> getAllMomentsByBabyId(long babyId) {
		return momentDBM.getAllMomentsByBabyId(babyId);
	}
	/**
	 * When the event id has a mapped local UUID, the count covers both ids, so moments still filed
	 * under the local id are included.
	 */
	public long getMomentCountByEventId(String eventId) {
		String local_uuid = EventUUIDMappingHelper.getInstance().getLocalEventId(eventId);
		if(TextUtils.isEmpty(local_uuid))
			return momentDBM.getMomentCountByEventId(eventId);
		else
			return momentDBM.getMomentCountByEventId(eventId, local_uuid);
	}
	/**
	 * A UUID event id is first swapped for its mapped server id when one exists, and the local
	 * UUID for that id is then looked up. This lets the cover query match moments filed under
	 * either id. With no mapping, the UUID is kept as it is.
	 */
	public List<NMoment> getEventsCoverByEventId(OfflineDataCacheHelperOrm dbHelper, String eventId, String privacy) {
		if(StringHelper.isUUID(eventId)) {
			String remote_id = EventUUIDMappingHelper.getInstance().getRemoteEventId(eventId);
			if(!TextUtils.isEmpty(remote_id))
				eventId = remote_id;
		}
		String local_uuid = EventUUIDMappingHelper.getInstance().getLocalEventId(eventId);
		return momentDBM.getEventsCoverByEventId(dbHelper, eventId, local_uuid, privacy);
	}

	/**
	 * These return a Retrofit Response directly and so run synchronously; postTxtDiary calls them
	 * on an io thread. The body() forms drop the status and give null when the response carries no
	 * body.
	 */
	public NMoment createMomentToServer(NMoment m){
		return momentServerAPI.createMomentToServer(m).body();
	}
	public Response<NMoment> createMomentResponseToServer(NMoment m){
		return momentServerAPI.createMomentToServer(m);
	}
	public RichMetaDataModel createMomentToServer(RichMetaDataModel m){
		return momentServerAPI.createMomentToServer(m).body();
	}
	public Response<RichMetaDataModel> createMomentResponseToServer(RichMetaDataModel m){
		return momentServerAPI.createMomentToServer(m);
	}

	/**
	 * The plain text is wrapped as a single rich-text field. An exception from the server call
	 * reaches the callback as dataLoadFail(0, null).
	 */
	public void postTxtDiary(final long babyId, final String content, String privacy, THDataCallback<NMoment> callback){
		// The moment is built and posted on the io scheduler, and the callback runs on the main
		// thread.
		Observable.just(babyId).map(new Func1<Long, NMoment>() {
				@Override
				public NMoment call(Long i) {
					NMoment m = new NMoment();
					m.type = "rich_text";
					m.baby_id = i;
					m.user_id = UserProvider.getUserId();
					List<RichMetaDataModel> list = new ArrayList<>();
					list.add(new RichTextDataModel(content));
					m.fields = new CapsuleServerModel(list);
					// fields_str is produced from fields by the capsule parser, so it is set after
					// fields.
					m.fields_str = TimeCapsuleFactory.parseCapsuleServerModelForTimeCapsule(m.fields);
					m.taken_at_gmt = System.currentTimeMillis();
					m.setPrivacy(privacy);
					try {
						return NMomentFactory.getInstance().createMomentToServer(m);
					} catch (Exception e) {
						e.printStackTrace();
						// Rethrowing sends the failure to onError below instead of emitting a
						// value.
						throw new RuntimeException(e);
					}
			}
		}).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseRxSubscriber<NMoment>() {
				@Override
				public void onNext(NMoment m) {
					if (callback != null) {
						// Success is reported with tag 0; the moment can be null if the server
						// response had no body.
						callback.dataLoadSuccess(0, m);
					}

				}

				@Override
				public void onError(Throwable e) {
					if (callback != null) {
						callback.dataLoadFail(0, null);
					}
				}
		});
	}

	/**
	 * The cached row is removed only after the server confirms, and then the caller's callback
	 * runs. On failure nothing local changes and the error is passed on unchanged.
	 */
	public void deleteMomentOnServer(String moment_id, THDataCallback<ResponseBody> callback){
		momentServerAPI.deleteMomentOnServer(moment_id, new THDataCallback<ResponseBody>() {
			@Override
			public void dataLoadSuccess(int TAG, ResponseBody obj) {
				deleteMoment(moment_id);
				if (callback != null) {
					callback.dataLoadSuccess(TAG, obj);
				}
			}
			@Override
			public void dataLoadFail(int notifyTAG, ServerError e) {
				if (callback != null) {
					callback.dataLoadFail(notifyTAG, e);
				}
			}
		});
	}

	/**
	 * Blocking call; returns null for an empty id or when the response has no body.
	 */
	public NMoment getMomentFromServer(String id){
		if(TextUtils.isEmpty(id))
			return null;

		return momentServerAPI.getMomentFromServer(id).body();
	}

	public List<NMoment> getNewestMomentsByBabyId(long babyId, long requestCount){
		return momentDBM.getNewestMomentsByBabyId(babyId, requestCount);
	}

	public List<NMoment> getNewestMomentsByBabyIdAndDate(long babyId, long requestCount, String date){
		return momentDBM.getNewestMomentsByBabyIdAndDate(babyId, requestCount, date);
	}

	public Response<NMoment> getMomentResponseFromServer(String id){
		return momentServerAPI.getMomentFromServer(id);
	}

	/**
	 * The HTTP status code is passed as the success tag, and the body may be null for unsuccessful
	 * codes. Only an exception reaches dataLoadFail, with tag 0 and a null error.
	 */
	public void getMomentFromServer(String id, THDataCallback<NMoment> callback) {
		Observable.just(id).map(new Func1<String, Response<NMoment>>() {
			@Override
			public Response<NMoment> call(String s) {
				return getMomentResponseFromServer(s);
			}
		}).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseRxSubscriber<Response<NMoment>>() {
			@Override
			public void onNext(Response<NMoment> nMomentResponse) {
				if (callback != null) {
					callback.dataLoadSuccess(nMomentResponse.code(), nMomentResponse.body());
				}
			}

			@Override
			public void onError(Throwable e) {
				if (callback != null) {
					callback.dataLoadFail(0, null);
				}

			}
		});
	}

	/**
	 * Pure pass-through to the server client; the callback is handed over unchanged, as in the
	 * similar methods below.
	 */
	public void updateMomentPrivateToServer(String moment_id, String eid, String privacy, THDataCallback<NMoment> callback){
		momentServerAPI.updateMomentPrivateToServer(moment_id, eid, privacy, callback);
	}
	public void updateMomentStarToServer(String moment_id, boolean star, THDataCallback<NMoment> callback){
		momentServerAPI.updateMomentStarToServer(moment_id, star, callback);
	}

	/**
	 * The DAO takes baby_id before the md5, the reverse of this method's parameter order.
	 */
	public boolean checkHasSameUnuploadMoment(String moment_md5, long baby_id, String event_id) {
		return momentDBM.hasSameUnuploadMoment(baby_id, moment_md5, event_id);
	}

	public void updateMomentToServer(NMoment moment, THDataCallback<NMoment> callback){
		momentServerAPI.updateMomentToServer(moment, callback);
	}
	public void updateRichTextToServer(NMoment moment, THDataCallback<NMoment> callback){
		momentServerAPI.updateRichTextToServer(moment, callback);
	}

	public void updateMomentPosition(String id, double longitude, double latitude, THDataCallback<NMoment> callback) {
		momentServerAPI.updateMomentPosition(id, longitude, latitude, callback);
	}
	public void updateMomentRotate(String id, String eventId, String orientation, THDataCallback<NMoment> callback) {
		momentServerAPI.updateMomentRotate(id, eventId, orientation, callback);
	}
	public NMoment updateMomentPositionSync(String id, double longitude, double latitude) throws Exception{
		return momentServerAPI.updateMomentPositionSync(id, longitude, latitude);
	}
	public NMoment updateMomentPositionByGMT(long gmtMills, double longitude, double latitude) throws Exception{
		return momentServerAPI.updateMomentPositionByGMT(gmtMills, longitude, latitude);
	}
	public void finishUploadMoments(){
		momentServerAPI.finishUploadMoments();
	}
	
	public void postMomentLikeOrDislike(int operationType, final String id, boolean isLike, THDataCallback<LikesModel> callback) {
		momentServerAPI.postMomentLikeOrDislike(operationType, id, isLike, callback);
	}
	public void postMomentCmt(String momentId, String content, long replyToId, THDataCallback<CommentModel> callback) {
		momentServerAPI.postMomentCmt(momentId, content, replyToId, callback);
	}
	public void listRecyleBin(long page, int size, THDataCallback<RecyledBin> callback){
		momentServerAPI.listRecyleBin(page, size, callback);
	}
	public boolean recoverDeleted(long babyId, String id){
		return momentServerAPI.recoverDeleted(babyId, id);
	}

	public void getShareUrl(String babyId, boolean sync, boolean isPrivate, String from, String eventIDs, THDataCallback<NEventsShareUrl> callback){
		momentServerAPI.getShareUrl(babyId, sync, isPrivate, from, eventIDs, callback);
	}

	public Observable<NewYearThemeBean> getNewYearTheme(){
		return momentServerAPI.getNewYearTheme();
	}

	public void mistakeCount(String baby_id, THDataCallback<List<NMomentMistakesCount>> callback) {
		momentServerAPI.mistakeCount(baby_id, callback);
	}
	public Observable<NMomentMistakes> mistakes(long baby_id, int page){
		return momentServerAPI.mistakes(baby_id, page);
	}

	public Observable<NMomentNextpage> discards(long baby_id, int page){
		return momentServerAPI.discards(baby_id, page);
	}

	/**
	 * A baby id of -1 returns null without a request; getMapMoments and getMapErrorMoments below
	 * apply the same guard.
	 */
	public NMomentNextpage getNewestMoments(long babyId, Boolean follow){
		if(babyId == -1)
			return null;

		return momentServerAPI.getNewestMoments(babyId, follow);
	}

	public MapMomentsServerModel getMapMoments(long babyId, String takenGmt, String privacy){
		if(babyId == -1)
			return null;

		return momentServerAPI.getMapMoments(babyId, takenGmt, privacy);
	}

	public MapMomentsServerModel getMapErrorMoments(long babyId, String takenGmt) throws Exception{
		if(babyId == -1)
			return null;

		return momentServerAPI.getMapErrorMoments(babyId, takenGmt);
	}
	public CountModel getMapMomentsCount(){
		return momentServerAPI.getMapMomentsCount();
	}

	public void getPhotoAccelerateDomain(THDataCallback<HashMap<String, String>> callback) {
		momentServerAPI.getPhotoAccelerateDomain(callback);
	}

	/**
	 * Has an empty body, so calling it leaves the instance and both accessors unchanged.
	 */
	public void recycle() {
	}
}
