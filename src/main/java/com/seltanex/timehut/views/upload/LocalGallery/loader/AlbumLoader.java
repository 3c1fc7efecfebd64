/*
 * Loads the local gallery's album list from the MediaStore files table and returns it as one
 * cursor with a synthetic All row first. The query is limited to non-empty images, videos or both.
 * newInstance picks the selection and arguments and records the load type, owning AlbumCollection
 * and start time in static fields. loadInBackground reads those fields later, so newInstance must
 * run before each load and the most recent call wins. Before Android 10 the provider groups rows
 * by bucket and counts them in SQL. From Android 10 on, a total stored in Global decides between
 * grouping in memory for small libraries and running one count query per bucket.
 */
package com.seltanex.timehut.views.upload.LocalGallery.loader;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.MergeCursor;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.core.content.ContentResolverCompat;
import androidx.loader.content.CursorLoader;

import com.seltanex.timehut.app.Global;
import com.seltanex.timehut.views.upload.LocalGallery.model.Album;
import com.seltanex.timehut.views.upload.LocalGallery.model.AlbumCollection;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import velvenor.freedom.tools.LogHelper;

public class AlbumLoader extends CursorLoader {
	private static final Uri    QUERY_URI = MediaStore.Files.getContentUri("external");
	//获取专辑名，专辑缩略图和专辑的第一项
	public static final String  COLUMN_COUNT              = "count";
	private static final String COLUMN_BUCKET_ID           = "bucket_id";
	private static final String COLUMN_BUCKET_DISPLAY_NAME = "bucket_display_name";
	/**
	 * Column layout of every returned row: indices 0 to 5 are id, path, bucket id, bucket name,
	 * mime type and count, in the same order as PROJECTION.
	 */
	private static final String[] COLUMNS = {
            MediaStore.Files.FileColumns._ID,
            MediaStore.MediaColumns.DATA,
			COLUMN_BUCKET_ID,
            COLUMN_BUCKET_DISPLAY_NAME,
			MediaStore.MediaColumns.MIME_TYPE,
			COLUMN_COUNT
	};
	/**
	 * Pre-Android 10 projection; COUNT(*) yields a count per bucket only because the selection
	 * carries a GROUP BY.
	 */
	private static final String[] PROJECTION = {
			MediaStore.Files.FileColumns._ID,
            MediaStore.MediaColumns.DATA,
            "bucket_id",
			"bucket_display_name",
            MediaStore.MediaColumns.MIME_TYPE,
			"COUNT(*) AS " + COLUMN_COUNT};

	/**
	 * The Android 10+ projection has no count column, so loadInBackground computes the counts
	 * instead.
	 */
	private static final String[] PROJECTION_29 = {
			MediaStore.Files.FileColumns._ID,
			MediaStore.MediaColumns.DATA,
			"bucket_id",
			"bucket_display_name",
			MediaStore.MediaColumns.MIME_TYPE};
	/**
	 * The trailing ") GROUP BY (bucket_id" closes and reopens the parentheses placed around the
	 * selection, which turns the query into one row per bucket; the two ? take the image and video
	 * media types.
	 */
	private static final String   SELECTION                 =
			"(" + MediaStore.Files.FileColumns.MEDIA_TYPE + "=?"
					+ " OR "
					+ MediaStore.Files.FileColumns.MEDIA_TYPE + "=?"
					+ ") AND "
					+ MediaStore.MediaColumns.SIZE + ">0"
					+ ") GROUP BY (bucket_id";

	private static final String   SELECTION_29                 =
			"(" + MediaStore.Files.FileColumns.MEDIA_TYPE + "=?"
					+ " OR "
					+ MediaStore.Files.FileColumns.MEDIA_TYPE + "=?"
					+ ") AND "
					+ MediaStore.MediaColumns.SIZE + ">0";

	/**
	 * Grouped form used on Android 10+ only once the stored total reaches
	 * MIN_GROUP_BY_BUCKET_COUNT; its projection has no count, so counts come from per-bucket
	 * queries.
	 */
	private static final String   SELECTION_29_GROUP_BY                 =
			"(" + MediaStore.Files.FileColumns.MEDIA_TYPE + "=?"
					+ " OR "
					+ MediaStore.Files.FileColumns.MEDIA_TYPE + "=?"
					+ ") AND "
					+ MediaStore.MediaColumns.SIZE + ">0"
					+ ") GROUP BY (bucket_id";

	private static final String   SELECTION_FOR_SINGLE_MEDIA_TYPE =
			MediaStore.Files.FileColumns.MEDIA_TYPE + "=?" + " AND "
					+ MediaStore.MediaColumns.SIZE + ">0"
					+ ") GROUP BY (bucket_id";

	private static final String   SELECTION_FOR_SINGLE_MEDIA_TYPE_29 =
			MediaStore.Files.FileColumns.MEDIA_TYPE + "=?" + " AND "
					+ MediaStore.MediaColumns.SIZE + ">0";

	private static final String   SELECTION_FOR_SINGLE_MEDIA_GIF_TYPE =
			MediaStore.Files.FileColumns.MEDIA_TYPE + "=?" + " AND "
					+ MediaStore.MediaColumns.SIZE + ">0"
					+ " AND "
					+ MediaStore.MediaColumns.MIME_TYPE + "=?"
					+ ") GROUP BY (bucket_id";

	private static final String   SELECTION_FOR_SINGLE_MEDIA_GIF_TYPE_29 =
			MediaStore.Files.FileColumns.MEDIA_TYPE + "=?" + " AND "
					+ MediaStore.MediaColumns.SIZE + ">0"
					+ " AND "
					+ MediaStore.MediaColumns.MIME_TYPE + "=?";
	//定义传入方法后的查询条件
	private static final String[] SELECTION_ARGS          = {
			String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE),
			String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO),
	};
	/**
	 * Albums are ordered by bucket name, and that order also sets the first-seen order of the
	 * in-memory map built from an ungrouped result.
	 */
	private static final String   BUCKET_ORDER_BY         = COLUMN_BUCKET_DISPLAY_NAME + " ASC";

	/**
	 * Left empty so that a MediaStore change does not by itself trigger a reload of this loader.
	 */
	@Override
	public void onContentChanged() {
		// NO-OP
	}

	/**
	 * Shared by all instances and set in newInstance; loadInBackground sees only the values from
	 * the most recent call.
	 */
	private static long startTime;
	private static int mLoadType;
	private static AlbumCollection mAlbumCollection;
	/**
	 * Threshold on the stored total media count that switches Android 10+ from in-memory grouping
	 * to the grouped query.
	 */
	private static final int MIN_GROUP_BY_BUCKET_COUNT = 500;

	private AlbumLoader(Context context, String selection, String[] selectionArgs) {
		super(context, QUERY_URI, beforeAndroidTen()?PROJECTION:PROJECTION_29, selection, selectionArgs, BUCKET_ORDER_BY);
	}

	private static String[] getSelectionAlbumArgs(String bucketId) {
		String[] selectionAlbumArgs = {
				String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE),
				String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO),
				bucketId};
		return selectionAlbumArgs;
	}

	private static String[] getSelectionArgsForSingleMediaType(int mediaType) {
		return new String[]{String.valueOf(mediaType)};
	}

	private static String[] getSelectionAlbumArgsForSingleMediaType(int mediaType, String bucketId) {
		return new String[]{String.valueOf(mediaType), bucketId};
	}

	private static String[] getSelectionArgsForSingleMediaGifType(int mediaType) {
		return new String[]{String.valueOf(mediaType), "image/gif"};
	}

	private static final String SELECTION_ALBUM_29 = "(" + MediaStore.Files.FileColumns.MEDIA_TYPE + "=?"
			+ " OR "
			+ MediaStore.Files.FileColumns.MEDIA_TYPE + "=?"
			+ ") AND "
			+ COLUMN_BUCKET_ID + "=?"
			+ " AND "
			+ MediaStore.MediaColumns.SIZE + ">0";
	private static final String SELECTION_ALBUM_FOR_SINGLE_MEDIA_TYPE_29 = MediaStore.Files.FileColumns.MEDIA_TYPE + "=?"
			+ " AND "
			+ COLUMN_BUCKET_ID + "=?"
			+ " AND "
			+ MediaStore.MediaColumns.SIZE + ">0";

	//loadType 1：仅图片，2：仅视频，其他：图片和视频
	public static String searchAndroidQSelection(int loadType) {
		// Types 1 and 2 share one per-bucket selection; only the media type argument from
		// searchAndroidQSelectionArgs tells images from videos.
		if (loadType == 1) {
			return SELECTION_ALBUM_FOR_SINGLE_MEDIA_TYPE_29;
		} else if (loadType == 2) {
			return SELECTION_ALBUM_FOR_SINGLE_MEDIA_TYPE_29;
		}
		return SELECTION_ALBUM_29;
	}

	public static String[] searchAndroidQSelectionArgs(int loadType, String bucketId) {
		if (loadType == 1) {
			return getSelectionAlbumArgsForSingleMediaType(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE, bucketId);
		} else if (loadType == 2) {
			return getSelectionAlbumArgsForSingleMediaType(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO, bucketId);
		}
		return getSelectionAlbumArgs(bucketId);
	}

	public static CursorLoader newInstance(AlbumCollection albumCollection, Context context, int loadType) {
		mAlbumCollection = albumCollection;
		mLoadType = loadType;
		String selection;
		String[] selectionArgs;
		if (loadType == 1) {
			selection = beforeAndroidTen()?SELECTION_FOR_SINGLE_MEDIA_TYPE:SELECTION_FOR_SINGLE_MEDIA_TYPE_29;
			selectionArgs = getSelectionArgsForSingleMediaType(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE);
		} else if (loadType == 2) {
			selection = beforeAndroidTen()?SELECTION_FOR_SINGLE_MEDIA_TYPE:SELECTION_FOR_SINGLE_MEDIA_TYPE_29;
			selectionArgs = getSelectionArgsForSingleMediaType(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO);
		} else {
			selection = beforeAndroidTen()?SELECTION:SELECTION_29;
			// With both media types on Android 10+, the grouped selection is used only after an
			// earlier load has stored a total of 500 or more; a zero or smaller total keeps the
			// ungrouped query.
			if(!beforeAndroidTen()){
				//如果总数不小于500分组查询
				if(Global.getAlbumSumCount()>= MIN_GROUP_BY_BUCKET_COUNT){
					selection = SELECTION_29_GROUP_BY;
				}
			}
			selectionArgs = SELECTION_ARGS;
		}
		startTime = System.currentTimeMillis();
		return new AlbumLoader(context, selection, selectionArgs);
	}

	@Override
	public Cursor loadInBackground() {
		Cursor result = super.loadInBackground();
		MatrixCursor dummy = new MatrixCursor(COLUMNS);
		//添加ALL the Dataitem item
		LogHelper.e("fingdo","加载文件夹获取初始数据耗时："+(System.currentTimeMillis()-startTime)+"ms");
		// With SQL grouping each row is already one album, so its column 5 is the album size and
		// the sum gives the All count; the first non-empty path becomes the All cover.
		if(beforeAndroidTen()){
			String path = null;
			int sum = 0;
			if (result != null) {
				while (result.moveToNext()) {
					if (TextUtils.isEmpty(path)) {
						path = result.getString(1);
					}
					sum += result.getInt(5);
				}
			}
			dummy.addRow(new String[]{Album.ALBUM_ID_ALL, path, Album.ALBUM_ID_ALL, "All", null, String.valueOf(sum)});
			// The raw result is merged rather than copied, so it stays open and is read through
			// the returned MergeCursor.
			return new MergeCursor(new Cursor[]{dummy, result});
		}else {
			MatrixCursor albums = new MatrixCursor(COLUMNS);
			String path = null;
			int sum = 0;
			if (result != null) {
			//总资源数少于500时不分组查询，在内存中按相册统计
				if(Global.getAlbumSumCount()< MIN_GROUP_BY_BUCKET_COUNT){
					// Stores the row count of this ungrouped query as the new total, so the next
					// newInstance can choose the grouped path.
					Global.setAlbumSumCount(result.getCount());
					// For example, with a stored total of 0, an ungrouped query returning 800 rows
					// stores 800, posts reloadAlbums on the main thread and returns null; the next
					// newInstance then sees 800 and uses the grouped selection.
					if(result.getCount()>= MIN_GROUP_BY_BUCKET_COUNT){
						new Handler(Looper.getMainLooper()).post(new Runnable() {
							@Override
							public void run() {
								mAlbumCollection.reloadAlbums(mLoadType);
							}
						});

						result.close();
						return null;
					}
					// Each row here is one file: the first row of a bucket creates its Album with
					// count 1 and supplies its cover, later rows of that bucket call
					// addCaptureCount, and LinkedHashMap keeps first-seen order.
					LinkedHashMap<String,Album> albumList = new LinkedHashMap<>();
					while (result.moveToNext()) {
						String id = result.getString(2);
						String coverPath = result.getString(1);
						if (TextUtils.isEmpty(path)) {
							path = coverPath;
						}
						Album existAlbum = albumList.get(id);
						if(existAlbum==null){
							existAlbum = Album.valueOf(result.getLong(0),result.getString(1),id,result.getString(3), result.getString(4),1);
							albumList.put(id,existAlbum);
						}else {
							existAlbum.addCaptureCount();
						}
					}
					// Copies each album into the COLUMNS layout and adds its count to the All
					// total.
					Iterator iterator = albumList.entrySet().iterator();
					while (iterator.hasNext()){
						Map.Entry<String,Album> item = (Map.Entry<String,Album>)iterator.next();
						Album album = item.getValue();
						albums.addRow(new String[]{String.valueOf(album.getId()), album.getCoverPath(),album.getBucketId(), album.getDisplayName(),
									album.getMimeType(), String.valueOf(album.getCount())});
						sum += album.getCount();
					}
				}else {
					while (result.moveToNext()){
						String id = result.getString(2);
						String coverPath = result.getString(1);
						if (TextUtils.isEmpty(path)) {
							path = coverPath;
						}
						// One extra query per bucket counts its files, because the grouped query
						// returns one row per bucket without a count; the per-bucket selection
						// repeats the media type and non-empty filters.
						Cursor tempCursor = ContentResolverCompat.query(getContext().getContentResolver(),QUERY_URI,PROJECTION_29,searchAndroidQSelection(mLoadType),
								searchAndroidQSelectionArgs(mLoadType,id), BUCKET_ORDER_BY, null );
						// A null count cursor skips the bucket, so it is missing from both the
						// album rows and the All total.
						if(tempCursor!=null){
							sum += tempCursor.getCount();
							albums.addRow(new String[]{String.valueOf(result.getLong(0)), result.getString(1),
										id, result.getString(3),
										result.getString(4), String.valueOf(tempCursor.getCount())});
							tempCursor.close();
						}
					}
				}

			}
			// The All row uses ALBUM_ID_ALL as id and bucket id, the first non-empty path as
			// cover, a null mime type and the summed count; it is still added when result is null,
			// with a count of 0.
			dummy.addRow(new String[]{Album.ALBUM_ID_ALL, path, Album.ALBUM_ID_ALL, "All", null, String.valueOf(sum)});
			// Its rows were copied into albums, so the source cursor is closed here rather than
			// merged.
			if (result != null) {
				result.close();
			}
			return new MergeCursor(new Cursor[]{dummy, albums});
		}

	}

	private static boolean beforeAndroidTen() {
		return Build.VERSION.SDK_INT < Build.VERSION_CODES.Q;
	}
}
