/*
 * Runs a face-scan pass over the device's image library and caches each photo's result in the
 * database through one shared instance. start queries MediaStore for non-empty images, newest
 * first, and keeps the paths accepted by THAI.isScanCoreDir. It passes each kept path to
 * getAPhotoScanInfo, which either returns the stored record or runs the scanner for the requested
 * THAI_ScanType and saves the result. A scan id and the volatile isStaring flag keep one pass at a
 * time. recycle or a newer pass changes scanId, which stops the running loop, and finishScan
 * clears the scanning state only for the pass that still owns it.
 */
package com.belvitro.scan

import android.Manifest
import android.content.pm.PackageManager
import android.provider.MediaStore
import android.text.TextUtils
import androidx.core.content.ContextCompat
import androidx.loader.content.CursorLoader
import com.belvitro.THAI
import com.belvitro.db.THAI_DBHelper
import com.belvitro.db.entities.THAI_ScanFile
import com.belvitro.utils.THAIUtils
import java.io.File

class THAI_ScanHelper {
    /**
     * A nested object is initialized on first access, so the single helper is created when
     * instance is first read.
     */
    private object THAI_ScanHelperHolder {
        val holder = THAI_ScanHelper()
    }

    /**
     * Holds whichever scanner scanAPhoto used last; recycle releases only that one.
     */
    var scanner: THAI_IScanByXXX? = null

    @Volatile
    private var isStaring = false

    @Volatile
    private var scanId = 0
    fun start(scanType: THAI_ScanType) {
        // The return inside the lock leaves start itself when a pass is already running. Otherwise
        // this pass takes the incremented scanId as its own id.
        val myId = synchronized(this) {
            if (isStaring) {
                return
            }
            setScanningState(true)
            ++scanId
        }
        // Without storage permission the pass ends at once and clears the state it just set.
        if (ContextCompat.checkSelfPermission(
                THAI.context,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
            != PackageManager.PERMISSION_GRANTED
        ) {
            finishScan(myId)
            return
        }
        val cursorLoader: CursorLoader
        val IMAGE_PROJECTION = arrayOf(
            MediaStore.Files.FileColumns._ID,
            MediaStore.Files.FileColumns.DATA,
            MediaStore.Files.FileColumns.DISPLAY_NAME,
            MediaStore.Files.FileColumns.DATE_TAKEN,
            MediaStore.Files.FileColumns.MIME_TYPE,
            MediaStore.Files.FileColumns.SIZE,
            MediaStore.Files.FileColumns.WIDTH,
            MediaStore.Files.FileColumns.HEIGHT,
            MediaStore.Images.Media.LATITUDE,
            MediaStore.Images.Media.LONGITUDE,
            MediaStore.Images.Media.ORIENTATION,
            MediaStore.Files.FileColumns.DURATION
        )
        cursorLoader = CursorLoader(
            THAI.context,
            MediaStore.Files.getContentUri("external"),
            IMAGE_PROJECTION,
            "media_type=" + MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE +
                    " AND _size>0",
            null,
            MediaStore.Files.FileColumns.DATE_TAKEN + " DESC"
        )
        // Runs the query synchronously on the calling thread.
        val cursor = cursorLoader.loadInBackground()
        if (cursor != null && cursor.count >= 1) {
            THAIUtils.e(TAG, "找到照片" + cursor.count + "张:")
            var scanCount = 0
            var faceCount = 0

            try {
                if (cursor.moveToFirst()) {
                    // Besides the 200 cap, the loop stops once isStaring is cleared or scanId no
                    // longer equals myId, that is after recycle or when another pass has taken
                    // over.
                    do {
                        // Column 1 is DATA in IMAGE_PROJECTION, which holds the file path.
                        val filePath = cursor.getString(1)
                        if (!TextUtils.isEmpty(filePath) && THAI.isScanCoreDir(filePath)) {
                            //先判断数据库有没有
                            val fileInfo =
                                getAPhotoScanInfo(true, filePath, scanType)
                            // faceCount counts photos whose result, cached or fresh, has at least
                            // one face.
                            if (!fileInfo.isNullOrEmpty() && fileInfo[0].face_count > 0) {
                                faceCount++
                            }
                            scanCount++
                        }

                        // Only files that passed the path filter count toward the cap, so at most
                        // 200 photos are handled per pass. Older ones wait for a later call.
                        if (scanCount >= 200) {//待下次重试
                            break
                        }
                    } while (cursor.moveToNext() && isStaring && myId == scanId) //移动到下一个
                }
            } catch (e: Throwable) {
                e.printStackTrace()
                THAIUtils.e(TAG, "扫描错误:${e}")
            } finally {
                cursor.close()
                // Runs on completion, break or error, and releases the scanning state if this pass
                // still owns it.
                finishScan(myId)
                THAIUtils.e(
                    TAG,
                    "扫描照片结束，共扫描" + scanCount + "张，实际扫描" + faceCount + "张, 人脸" + THAI.test
                )
            }
            // Reached even when the loop threw, because the catch absorbs the error.
            THAI_DBHelper.getInstance().optimizationDBData();
        } else {
            cursor?.close()
            finishScan(myId)
        }
    }

    fun recycle() {
        synchronized(this) {
            // Bumping scanId makes the running loop exit at its next check and turns that pass's
            // finishScan into a no-op.
            scanId++
            setScanningState(false)
        }
        scanner?.recycle()
    }

    private fun finishScan(id: Int) {
        synchronized(this) {
            // A stale id from a cancelled pass must not clear the state of a newer pass.
            if (id == scanId) {
                setScanningState(false)
            }
        }
    }

    /**
     * Reads the persisted preference flag, not the in-memory isStaring.
     */
    val isScanning: Boolean
        get() = THAIUtils.sharePreferences.getBoolean("THAI_IS_SCANNING", false)


    private fun setScanningState(state: Boolean) {
        isStaring = state
        // apply() writes asynchronously, so isScanning can briefly lag behind isStaring.
        THAIUtils.sharePreferences.edit().putBoolean("THAI_IS_SCANNING", state).apply()
    }


    /**
     * true：已经扫描过了。false：没有扫描过
     */
    private fun checkPhotoHasScaned(filePath: String, scanType: THAI_ScanType): Boolean {
        // Returns true when the stored record's type is ARCSOFT or equals scanType, when scanType
        // is not ARCSOFT and faces were already found, or when the file no longer exists. A photo
        // with no record gives false.
        val fileInfo = THAI_DBHelper.getInstance().checkPhotoHasScaned(filePath)
        if (!fileInfo.isNullOrEmpty()) {
            val dbScanTypeName = fileInfo[0].scan_type
            //当前的扫描类型已经扫过了 或者数据库中扫描的是虹软的，不再扫描了
            if (THAI_ScanType.ARCSOFT.name == dbScanTypeName || scanType.name == dbScanTypeName) {
                return true
            } else if (THAI_ScanType.ARCSOFT != scanType && fileInfo[0].face_count > 0
            ) {//当前不是虹软，并且之前已找到脸，不再扫描了
                return true
            }
            //核对一下文件是否存在，否则无法继续。
            if (!File(filePath).exists()) {
                return true
            }
        }
        return false
    }

    private fun scanAPhoto(
        filePath: String,
        scanType: THAI_ScanType
    ): List<THAI_ScanFile>? {
        //初始化扫描算法
        when (scanType) {
            THAI_ScanType.ARCSOFT -> scanner = THAI.getArcsoftScanner()
            THAI_ScanType.GOOGLE -> scanner = THAI.getGoogleScanner()
            THAI_ScanType.NCNN -> scanner = THAI.getNCNNScanner()
            THAI_ScanType.SEETA -> scanner = THAI.getSeetaScanner()
        }
        // Null when no scanner is available for the type or its scan returns null.
        return scanner?.scan(filePath)
    }

    /**
     * 一张照片扫描结果。包含了缓存等
     */
    fun getAPhotoScanInfo(
        queryFromDB: Boolean,
        filePath: String,
        scanType: THAI_ScanType
    ): List<THAI_ScanFile>? {
        var dbId: Int? = null
        // When queryFromDB is false, the stored record is ignored and the photo is always
        // rescanned.
        if (queryFromDB) {
            val fileInfo = THAI_DBHelper.getInstance().checkPhotoHasScaned(filePath)
            if (!fileInfo.isNullOrEmpty()) {
                val dbScanTypeName = fileInfo[0].scan_type
                dbId = fileInfo[0].id
                when (dbScanTypeName) {
                    // Records made by ARCSOFT or SEETA are returned whatever type is requested.
                    THAI_ScanType.ARCSOFT.name, THAI_ScanType.SEETA.name -> {//数据库中扫描的是虹软或者Seeta,这两种扫描方式，不论效果好坏
                        return fileInfo
                    }
                    scanType.name -> {//当前的扫描类型已经扫过了
                        return fileInfo
                    }
                }
                // Together with the next check, any record with at least one face is returned,
                // since scanType cannot be both ARCSOFT and SEETA. For example, a stored GOOGLE
                // record with 0 faces, an NCNN request and a present file fall through and get
                // rescanned with NCNN.
                if (THAI_ScanType.ARCSOFT != scanType && fileInfo[0].face_count > 0
                ) {//当前不是虹软，并且之前已找到脸，不再扫描了
                    return fileInfo
                }
                if (THAI_ScanType.SEETA != scanType && fileInfo[0].face_count > 0
                ) {//当前不是Seeta，并且之前已找到脸，不再扫描了
                    return fileInfo
                }
                //核对一下文件是否存在，否则无法继续。
                if (!File(filePath).exists()) {
                    // A missing file returns the stored record instead of attempting a scan.
                    return fileInfo
                }
            }
        }

        val fileInfos = scanAPhoto(filePath, scanType)
        if (fileInfos != null && fileInfos.size > 0) {
            if (dbId != null) {
                // The fresh result takes the stored row's id, which ties it to the existing
                // record.
                fileInfos[0].id = dbId;
            }
            // Null or empty scan results are not saved and are returned as they are.
            savePhotoInfoToDB(fileInfos)
        }
        return fileInfos
    }

    private fun savePhotoInfoToDB(fileInfos: List<THAI_ScanFile>?) {
        if (fileInfos.isNullOrEmpty()) {
            return
        }
        for (fileInfo in fileInfos) {
            THAI_DBHelper.getInstance().savePhotoInfoToDB(fileInfo)
        }

    }


    companion object {
        /**
         * THAI_ScanBySeeta uses this same tag for its log output.
         */
        const val TAG = "THAI_Scanner"
        val instance: THAI_ScanHelper = THAI_ScanHelperHolder.holder
    }
}
