/*
 * Scans the device photo library for recent JPEGs that contain faces and caches the result as a
 * recommendation of photos to upload. analysis() decides whether a scan may run, starts
 * analysisUploadPhotos() on a new thread and stores the emitted event in mData for later callers,
 * getData() and the dismiss/ignore/read methods. The static fields isAnalysised, lastAnalysisDate
 * and mData are shared by all callers, and shared preferences keep the last scan time, the dismiss
 * time and a crash flag across runs. analysisUploadMapPhotos() and faceDetectionDirectProcess()
 * are separate pipelines: one collects geotagged photos, the other streams per-photo
 * face-detection beans for one baby.
 */
package com.seltanex.timehut.helper;

import android.database.Cursor;
import android.provider.MediaStore;

import com.j256.ormlite.dao.Dao;
import com.seltanex.timehut.app.GlobalData;
import com.seltanex.timehut.app.TimeHutApplication;
import com.seltanex.timehut.base.DataCallback;
import com.seltanex.timehut.models.Baby;
import com.seltanex.timehut.models.event.RecommendUploadEvent;
import com.seltanex.timehut.repository.db.FaceDetectionOrm;
import com.seltanex.timehut.repository.db.dba.NMomentUploadedDaoOfflineDBA;
import com.seltanex.timehut.repository.db.models.FaceDetectionDTO;
import com.seltanex.timehut.repository.provider.BabyProvider;
import com.seltanex.timehut.repository.provider.MemberProvider;
import com.seltanex.timehut.repository.provider.UserProvider;
import com.seltanex.timehut.repository.server.model.Photo;
import com.seltanex.timehut.views.baby.circle.facedetection.FaceDetectionBean;
import com.belvitro.THAI;
import com.belvitro.scan.THAI_ScanType;
import com.timehut.thcommon.SharedPreferenceProvider;
import com.timehut.thcommon.thread.BaseRxSubscriber;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import velvenor.freedom.tools.LogHelper;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.functions.Func4;
import rx.schedulers.Schedulers;

/**
 * 本地用户相册的图片分析
 */
public class RecommendUploadHelper {
    private static final String TAG = "RecommendUploadHelper";
    /**
     * True while a scan is in flight; analysis() refuses to start another and delayCallback()
     * polls it to know when mData is ready.
     */
    private static Boolean isAnalysised = false;
    /**
     * Least number of candidate images before a scan starts, and least number of face photos
     * before a result is attached.
     */
    private static final int MIN_COUNT = 3;
    /**
     * Caps how many face photos one scan collects, which also bounds how many cursor rows are
     * read.
     */
    private static final int MAX_COUNT = 100;

    /**
     * Loaded once from preferences and refreshed only when a scan ends, so it lags the value
     * written at the start of analysis().
     */
    private static long lastAnalysisDate = SharedPreferenceProvider.getInstance().getAppSPLong("LAST_ANALYSIS_DATE", 0);
    /**
     * When true, the start-time check, the scan time budget and the faces-required filter are all
     * bypassed.
     */
    private static boolean focusShowAIRecommend = false;

    /**
     * Last scan result; once set, analysis() hands it straight back instead of scanning again.
     */
    private static RecommendUploadEvent mData;
    /**
     * The checks run cheapest first, and a cached result wins over every other condition, even the
     * crash flag.
     */
    public static void analysis(DataCallback<RecommendUploadEvent> callback) {
        if(mData != null) {
            if(callback != null) {
                try {
                    // Exceptions thrown by the caller's callback are swallowed so they cannot
                    // break the cached-result path.
                    callback.dataLoadSuccess(mData);
                } catch (Throwable ignored) {
                }
            }
            return;
        }

        // 上次分析未正常结束，不再分析
        if(SharedPreferenceProvider.getInstance().getAppSPBoolean("GOOGLE_API_WILL_CRASH", false)) {
            return;
        }

        // Nothing to recommend when the user has neither a baby nor any direct-line family member.
        if(BabyProvider.getInstance().getBabyCount() < 1 && MemberProvider.getInstance().getMyDirectLineFamilyCount() < 1) {
            return;
        }
        // 距上次分析超过6小时且不足7天时跳过
        if(System.currentTimeMillis() - lastAnalysisDate < 7*24*3600*1000l && System.currentTimeMillis() - lastAnalysisDate > 6 * 3600 * 1000l) {
            return;
        }
        // Written before the in-flight check, so the time window for later calls moves forward
        // even if this call then returns early.
        SharedPreferenceProvider.getInstance().putAppSPLong("LAST_ANALYSIS_DATE", System.currentTimeMillis());
        synchronized (isAnalysised) {
            if(isAnalysised) {
                if(callback != null) {
                    // Another scan is already running, so this caller is answered by polling
                    // instead of starting a second scan.
                    delayCallback(System.currentTimeMillis(), callback);
                }
                return;
            }
            isAnalysised = true;
        }

        // Low-performance devices stop here after isAnalysised has already been set to true.
        if( DeviceUtils.isLowPerformanceDevice() ) {
            return;
        }

        RecommendUploadEvent temp = new RecommendUploadEvent(callback);
        // The scan runs on a new thread and the result is delivered on the main thread, where
        // mData and the callback are touched.
        RecommendUploadHelper.analysisUploadPhotos(temp)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseRxSubscriber<RecommendUploadEvent>(){
                    @Override
                    public void onNext(RecommendUploadEvent newData) {
                        mData = newData;
                        try {
                            // The callback is held through get(), so a caller that has gone away
                            // is simply not called.
                            if(mData != null && mData.callback != null && mData.callback.get() != null) {
                                mData.callback.get().dataLoadSuccess(newData);
                            }
                        } finally {
                            // Cleared when a result arrives or the scan fails, letting the next
                            // analysis() call scan again.
                            lastAnalysisDate = SharedPreferenceProvider.getInstance().getAppSPLong("LAST_ANALYSIS_DATE", 0);
                            isAnalysised = false;
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        lastAnalysisDate = SharedPreferenceProvider.getInstance().getAppSPLong("LAST_ANALYSIS_DATE", 0);
                        isAnalysised = false;
                        // Passing the error on lets the base subscriber handle it after the flags
                        // are reset.
                        super.onError(e);
                    }
                });

    }

    /**
     * Re-checks every 10 seconds whether the running scan has finished and then delivers mData,
     * which may be null. Example: the calls at 10 to 50 seconds reschedule while the scan runs; at
     * 60 seconds the difference is no longer under 60000 ms, so polling stops and the callback is
     * never called.
     */
    private static void delayCallback(long lastTime, DataCallback<RecommendUploadEvent> callback) {
        if(callback != null) {
            Observable.just(callback).delay(10, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseRxSubscriber<DataCallback<RecommendUploadEvent>>() {
                @Override
                public void onNext(DataCallback<RecommendUploadEvent> dataCallback) {
                    if(!isAnalysised) {
                        callback.dataLoadSuccess(mData);
                    } else {
                        if(System.currentTimeMillis() - lastTime < 60000l) {
                            delayCallback(lastTime, callback);
                        }
                    }
                }
            });
        }
    }

    public static RecommendUploadEvent getData() {
        return mData;
    }

    /**
     * Returns the same event, with photos attached only when enough face photos were found, or
     * null when the scan throws.
     */
    private static Observable<RecommendUploadEvent> analysisUploadPhotos(RecommendUploadEvent param) {
        return Observable.just(param).map(data -> {
            boolean isContinueRun = false;
            // The lower bound for photo dates is the user's last dismiss time, else the last real
            // upload time.
            long lastMarkTime = SharedPreferenceProvider.getInstance().getUserSPLong("RECOMMEND_UPLOAD_DISMISS_TIME", 0);
            if (lastMarkTime < 1) {
                // 没有忽略记录时，以最后一次真实上传的时间为起点
                lastMarkTime = NMomentUploadedDaoOfflineDBA.getInstance().getLastRealUploadMarkTime(null);
            }

            // With no upload or dismiss history, only a user created today or with no creation
            // date is scanned, unless focusShowAIRecommend is set.
            if (lastMarkTime != 0) {
                isContinueRun = true;
            } else {
                Date rightNow = UserProvider.getUser().created_at;

                if(focusShowAIRecommend) {
                    isContinueRun = true;
                } else {
                    if (null == rightNow || DateHelper.isToday(rightNow.getTime())) {
                        isContinueRun = true;
                    }
                }
            }

            if(isContinueRun) {

                // 分析过程中置为true，正常结束后复位
                SharedPreferenceProvider.getInstance().putAppSPBoolean("GOOGLE_API_WILL_CRASH", true);
                long startTime = System.currentTimeMillis();

                ArrayList<Photo> photos = new ArrayList<>();
                Cursor cursor = null;
                Dao<FaceDetectionDTO, String> dao = null;
                try {

                    // The selection takes JPEGs added after lastMarkTime, converted from
                    // milliseconds to the seconds used by date_added, that are larger than 200
                    // pixels on both sides or of unknown size, newest first.
                    cursor = TimeHutApplication.getInstance().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media.TITLE, MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_ADDED}, "date_added>? AND ((width > 200 AND height > 200) OR (width is null OR height is null)) AND mime_type='image/jpeg'", new String[]{"" + lastMarkTime / 1000}, "date_added DESC");

                    int totalCount = cursor.getCount();
                    if (totalCount >= MIN_COUNT) {
                        LogHelper.e(TAG, "人脸开始检查:"+totalCount+"="+ DateHelper.formatYMDHMSDate(new Date(lastMarkTime)));

                        dao = FaceDetectionOrm.getHelper().getDao();
                        int cursorPosition = 0;

                        // The loop stops at MAX_COUNT photos, at the end of the cursor, or when
                        // the time budget runs out: 20 seconds when no scan has finished yet
                        // (lastAnalysisDate below 1), otherwise 10 seconds.
                        while (cursor.moveToNext() && photos.size() < MAX_COUNT && (focusShowAIRecommend || System.currentTimeMillis() - startTime < (lastAnalysisDate < 1 ? 20000l : 10000l))) {
                            String filePath = cursor.getString(1);

                            // Only files that THAI accepts as being in a scanned folder are
                            // analysed; the others are only counted.
                            boolean isFit = THAI.Companion.isScanCoreDir(filePath);
                            if(isFit) {
                                int count;
                                // Face counts are cached by file path, so a photo is analysed only
                                // once across scans.
                                FaceDetectionDTO dto = dao.queryForId(filePath);
                                if (dto != null) {
                                    count = dto.faceCount;
                                    LogHelper.e(TAG, "FaceDetectionFromDB:" + count + "=" + filePath);
                                } else {
                                    // When the last created member is under 3, the NCNN scan type
                                    // is used instead of the device default.
                                    if (GlobalData.gRegisterLastCreateMemberAge != null && GlobalData.gRegisterLastCreateMemberAge < 3) {
                                        count = THAI.Companion.getFaceCount(filePath, THAI_ScanType.NCNN);
                                    } else {
                                        count = THAI.Companion.getFaceCount(filePath, DeviceUtils.getAIScanType());
                                    }
                                    // createOrUpdate stores the count even when it is zero, so
                                    // photos without faces are also skipped next time.
                                    dao.createOrUpdate(new FaceDetectionDTO(filePath, count));
                                }
                                if (focusShowAIRecommend || count > 0) {
                                    Photo s = new Photo();
                                    s.picture = filePath;
                                    try {
                                        // date_added is in seconds; multiplying by 1000 gives
                                        // milliseconds. A bad value leaves taken_at_gmt unset but
                                        // keeps the photo.
                                        s.taken_at_gmt = Long.valueOf(cursor.getString(2)) * 1000;
                                    } catch (Exception e) {
                                    }
                                    photos.add(s);
                                }
                            }

                            cursorPosition ++;
                        }

                        if(cursor != null) {
                            cursor.close();
                        }
                        if(dao != null) {
                            FaceDetectionOrm.getHelper().close();
                        }
                        // Reached only when the loop ends normally, so the crash flag is cleared
                        // just after a completed scan.
                        SharedPreferenceProvider.getInstance().putAppSPBoolean("GOOGLE_API_WILL_CRASH", false);

                        LogHelper.e(TAG, "人脸识别完成:"+photos.size()+"/"+ cursorPosition +"/"+ totalCount +" = Time:"+((System.currentTimeMillis() - startTime) / 1000));
                        // Too few face photos returns the event without data rather than null.
                        if(photos.size() < MIN_COUNT) {
                            return param;
                        }

                        param.setData(photos);
                    } else {
                        SharedPreferenceProvider.getInstance().putAppSPBoolean("GOOGLE_API_WILL_CRASH", false);
                    }
                }catch (Exception e) {
                    LogHelper.e(TAG, "FaceDetectionQueryError:"+e);
                    if(dao != null) {
                        FaceDetectionOrm.getHelper().close();
                    }
                    // Returning null makes onNext in analysis() store null in mData.
                    return null;
                }
                finally {
                    if(cursor != null) {
                        cursor.close();
                    }
                }
            }
            return param;
        });
    }

    /**
     * Collects every geotagged image in a scanned folder added after analysisTime (milliseconds),
     * with no count or time limit, and emits null when there are none or the query fails.
     */
    public static Observable<RecommendUploadEvent> analysisUploadMapPhotos(long analysisTime) {
        return Observable.just(analysisTime).map(time->{

            ArrayList<Photo> map_photos = new ArrayList<>();
            Cursor cursor = null;
            try {

                // latitude and longitude must both be non-zero, so photos without a location are
                // excluded by the query itself.
                cursor = TimeHutApplication.getInstance().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media.TITLE, MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_ADDED, MediaStore.Images.Media.LATITUDE, MediaStore.Images.Media.LONGITUDE}, "date_added>? AND ((width > 200 AND height > 200) OR (width is null OR height is null)) AND mime_type='image/jpeg' AND latitude<> 0 AND longitude<> 0 ", new String[]{"" + time / 1000}, "date_added DESC");

                if(cursor != null) {
                    while(cursor.moveToNext()) {
                        String filePath = cursor.getString(1);

                        if (THAI.Companion.isScanCoreDir(filePath)) {
                            Photo p = new Photo();
                            p.picture = filePath;
                            p.latitude = cursor.getDouble(3);
                            p.longitude = cursor.getDouble(4);
                            try {
                                p.taken_at_gmt = Long.valueOf(cursor.getString(2)) * 1000;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            map_photos.add(p);
                        }
                    }
                }
            }catch (Exception e) {
                e.printStackTrace();
                return null;
            }
            finally {
                if(cursor != null) {
                    cursor.close();
                }
            }
            if(map_photos.size() == 0) {
                return null;
            }
            RecommendUploadEvent event = new RecommendUploadEvent(null);
            event.setData(map_photos);

            return event;
        });
    }

    /**
     * Restricts the face-detection source to Camera, tencent and BBTree paths and takes at most
     * 400 of the newest rows, using a LIMIT added to the sort clause.
     */
    private static Cursor getFaceDetectionCursor(long startTime) {
        return TimeHutApplication.getInstance().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.TITLE, MediaStore.Images.Media.DATA, MediaStore.Images.Media.WIDTH, MediaStore.Images.Media.HEIGHT, MediaStore.Images.Media.ORIENTATION, MediaStore.Images.Media.DATE_ADDED},
                "date_added>? AND (_data LIKE '%/Camera/%' or _data LIKE '%/tencent/%' or _data LIKE '%/BBTree/%')AND ((width > 200 AND height > 200) OR (width is null OR height is null)) AND mime_type='image/jpeg'",
                new String[]{"" + startTime / 1000},
                "date_added DESC LIMIT 400");
    }

    /**
     * Emits one FaceDetectionBean per cursor row for images added since the baby's birthday, or
     * since 0 when the baby or birthday is unknown.
     */
    private static Observable<FaceDetectionBean> cursorObservable(final long babyId) {
        return Observable.create(new Observable.OnSubscribe<FaceDetectionBean>() {
            @Override
            public void call(Subscriber<? super FaceDetectionBean> subscriber) {
                if (!subscriber.isUnsubscribed()) {
                    Cursor cursor = null;
                    try {
                        Baby baby = BabyProvider.getInstance().getBabyById(babyId);
                        cursor = getFaceDetectionCursor((baby != null && baby.getBirthday() != null) ?
                                baby.getBirthday().getTime() : 0L
                        );

                        FaceDetectionBean bean;
                        // Checking isUnsubscribed on each row lets a subscriber stop the cursor
                        // walk early; the cursor is closed in every case.
                        while (cursor.moveToNext() && !subscriber.isUnsubscribed()) {
                            bean = new FaceDetectionBean(cursor);
                            subscriber.onNext(bean);
                        }
                        subscriber.onCompleted();
                    } catch (Exception e) {
                        subscriber.onError(e);
                    } finally {
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                }
            }
        });
    }

    private static Observable<Long> babyIdObserable(long babyId) {
        return Observable.just(babyId);
    }

    /**
     * Emits the baby's second birthday in milliseconds, or 0 when the baby or birthday is unknown.
     */
    private static Observable<Long> get2AgeBirthday(long babyId) {
        return babyIdObserable(babyId).map(new Func1<Long, Long>() {
            @Override
            public Long call(Long babyId) {
                Baby baby = BabyProvider.getInstance().getBabyById(babyId);

                return (baby == null || baby.getBirthday() == null) ?
                        0L :
                            DateHelper.addYears(baby.getBirthday(), 2).getTime();

            }
        });
    }

    private static Observable<Dao<FaceDetectionDTO, String>> getFaceDetectionDTO() {
        // The DAO is fetched when this method is called, not when the observable is subscribed.
        return Observable.just(FaceDetectionOrm.getHelper().getDao());
    }

    static int processedCount = 0;

    public static Observable faceDetectionDirectProcess(long babyId) {
        // Reset on each call.
        processedCount = 0;
        // The first three sources each emit one value, so combineLatest pairs every cursor bean
        // with that baby id, second-birthday time and DAO; a SQLException from process makes that
        // item null.
        return Observable.combineLatest(
                babyIdObserable(babyId),
                get2AgeBirthday(babyId),
                getFaceDetectionDTO(),
                cursorObservable(babyId), new Func4<Long, Long, Dao<FaceDetectionDTO, String>, FaceDetectionBean, FaceDetectionBean>() {
                    @Override
                    public FaceDetectionBean call(Long babyId, Long babyBirthday, Dao<FaceDetectionDTO, String> dao, FaceDetectionBean bean) {
                        try {
                            return bean.process(babyId, babyBirthday, dao);
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }
                        return null;
                    }
                });
    }

    /**
     * Recording the dismiss time moves the start point of the next scan, so only photos added
     * after now are offered.
     */
    public static void dismiss() {
        SharedPreferenceProvider.getInstance().putUserSPLong("RECOMMEND_UPLOAD_DISMISS_TIME", System.currentTimeMillis());
        if(mData != null) {
            mData.clear();
            mData = null;
        }
    }

    /**
     * Unlike dismiss(), no time is stored, so the next scan covers the same date range; clearing
     * isAnalysised allows it to start at once.
     */
    public static void ignore() {
        if(mData != null) {
            mData.clear();
            mData = null;
        }
        isAnalysised = false;
    }

    /**
     * Clears the event's contents but keeps the object, so analysis() still returns this cached,
     * now emptied event instead of scanning.
     */
    public static void read() {
        if(mData != null) {
            mData.clear();
        }
    }

}
