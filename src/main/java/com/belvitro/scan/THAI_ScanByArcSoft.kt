/*
 * Detects faces in one image with the ArcSoft FaceEngine and returns one THAI_ScanFile per face,
 * or a single bare record when none is found. init() must succeed before scan() does anything: it
 * activates the SDK once, remembered in MMKV, then initialises the engine, and recycle() tears it
 * down so init() can run again. scan() loads the bitmap from a URL or a local file, copies it to
 * ARGB_8888, trims its width to a multiple of 4 and converts it to packed BGR24 bytes. Those same
 * bytes then feed detection, age and gender processing, and per-face feature extraction. compare()
 * scores two stored feature arrays with the same engine.
 */
package com.belvitro.scan

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Rect

import com.arcsoft.face.AgeInfo
import com.arcsoft.face.ErrorInfo
import com.arcsoft.face.FaceEngine
import com.arcsoft.face.FaceFeature
import com.arcsoft.face.FaceInfo
import com.arcsoft.face.FaceSimilar
import com.arcsoft.face.GenderInfo
import com.tencent.mmkv.MMKV
import com.belvitro.THAI
import com.belvitro.db.entities.THAI_ScanFile
import com.belvitro.utils.THAIUtils

import java.net.HttpURLConnection
import java.net.URL
import java.nio.ByteBuffer

import kotlin.math.max

class THAI_ScanByArcSoft : THAI_IScanByXXX {

    /**
     * Null until init() runs; after a failed activation or init the engine object can be non-null
     * while isInited stays false, which is why scan() checks both.
     */
    var faceEngine: FaceEngine? = null
    var isInited = false

    override fun init() {
        // The lock makes concurrent callers wait, so only one of them creates and initialises an
        // engine; later calls return at once while isInited is true.
        synchronized(this) {
            if (isInited) {
                return
            }
            faceEngine = FaceEngine()
            val context = THAI.context
            MMKV.initialize(context)
            val mmkv = MMKV.defaultMMKV()
            // A successful activation is stored under arcsoft_active, so later init() calls skip
            // straight to engine setup; a failed activation returns here with isInited still
            // false.
            val arcsoft_active = mmkv.decodeBool("arcsoft_active", false)
            if (!arcsoft_active) {
                val activeResult = faceEngine?.active(context, "YOUR_APP_ID", "YOUR_SDK_KEY")
                if (activeResult == ErrorInfo.MOK) {
                    mmkv.putBoolean("arcsoft_active", true).apply()
                } else {
                    return
                }
            }
            // Of the features enabled here, scan() uses detection, feature extraction, age and
            // gender.
            val errorCode = faceEngine?.init(
                context,
                FaceEngine.ASF_DETECT_MODE_IMAGE,
                FaceEngine.ASF_OP_0_ONLY,
                16,
                5,
                FaceEngine.ASF_FACE_DETECT or FaceEngine.ASF_FACE_RECOGNITION or FaceEngine.ASF_AGE or
                        FaceEngine.ASF_GENDER or FaceEngine.ASF_FACE3DANGLE or FaceEngine.ASF_LIVENESS
            )
            // Only a MOK result marks the scanner ready; any other code leaves scan() returning
            // null.
            if (errorCode != null && errorCode == ErrorInfo.MOK) {
                isInited = true
            }
        }
    }

    override fun recycle() {
        // isInited is cleared, so a later init() creates a new engine.
        faceEngine?.unInit()
        faceEngine = null
        isInited = false
    }

    override fun getBitmapByPath(path: String): Bitmap? {
        // Paths starting with http in any case, so https too, are downloaded; any other path is
        // read from disk.
        return if (path.startsWith("http", true)) {
            // 网络图片
            val url = URL(path)
            val conn = url.openConnection() as HttpURLConnection
            conn.connectTimeout = 5000
            conn.readTimeout = 5000
            conn.requestMethod = "GET"
            conn.useCaches = false
            try {
                // A non-200 response gives null; connection errors throw, and scan() turns them
                // into a null result.
                if (conn.responseCode == 200) {
                    conn.inputStream.use { BitmapFactory.decodeStream(it) }
                } else {
                    null
                }
            } finally {
                conn.disconnect()
            }
        } else {
            // 本地图片
            val opts = BitmapFactory.Options()
            opts.inPreferredConfig = Bitmap.Config.RGB_565
            // This first pass reads only the dimensions into outWidth and outHeight.
            opts.inJustDecodeBounds = true
            BitmapFactory.decodeFile(path, opts)
            // The sample size is 4 when the longer side exceeds 10000 px, else 2; e.g. 4000x3000
            // decodes as 2000x1500.
            val scale =
                if (max(opts.outWidth, opts.outHeight) > 10000) 4 else 2
            opts.inJustDecodeBounds = false
            opts.inSampleSize = scale
            BitmapFactory.decodeFile(path, opts)
        }
    }

    override fun scan(filePath: String): MutableList<THAI_ScanFile>? {
        try {
            if (faceEngine == null || !isInited) {
                return null
            }
            val originBitmap = getBitmapByPath(filePath) ?: return null
            // The copy is ARGB_8888 because bitmapToBgr reads four bytes per pixel, while the
            // local decode asks for RGB_565.
            val originCopiedBitmap = originBitmap.copy(Bitmap.Config.ARGB_8888, true)
            // If the width is already a multiple of 4, this is the same object as
            // originCopiedBitmap. A width under 4 gives null, the !! below throws, and the catch
            // returns null.
            val targetBitmap = alignBitmapForBgr24(originCopiedBitmap)
            val bgr = bitmapToBgr(targetBitmap)
            val faceInfo = mutableListOf<FaceInfo>()
            val time0 = System.currentTimeMillis()
            // Detected faces are appended to faceInfo. Their order is the index used below to pair
            // each face with ageInfo and genderInfo.
            faceEngine?.detectFaces(
                bgr,
                targetBitmap!!.width,
                targetBitmap.height,
                FaceEngine.CP_PAF_BGR24,
                faceInfo
            )
            val time1 = System.currentTimeMillis()
            val scanFileList: MutableList<THAI_ScanFile> = mutableListOf()
            // An image with no face still yields one record with only path and type, so it is
            // recorded as scanned.
            if (faceInfo.isEmpty()) {
                scanFileList.add(THAI_ScanFile(filePath, THAI_ScanType.ARCSOFT.name))
                THAIUtils.e("THAI_Scanner", "没有人脸: $filePath")
            } else {
                THAI.test++
                faceEngine?.process(
                    bgr,
                    targetBitmap!!.width,
                    targetBitmap.height,
                    FaceEngine.CP_PAF_BGR24,
                    faceInfo,
                    FaceEngine.ASF_AGE or FaceEngine.ASF_GENDER
                )
                // Age and gender results come from the process() call above and are read out in
                // faceInfo order.
                val ageInfo = mutableListOf<AgeInfo>()
                val genderInfo = mutableListOf<GenderInfo>()
                faceEngine?.getAge(ageInfo)
                faceEngine?.getGender(genderInfo)
                val time2 = System.currentTimeMillis()
                // 找到人脸
                faceInfo.forEachIndexed { index, it ->
                    val scanFile =
                        THAI_ScanFile(filePath, THAI_ScanType.ARCSOFT.name)
                    // The position is stored as the Rect's string form, in coordinates of the
                    // sampled and trimmed bitmap rather than the original file.
                    scanFile.face_position = it.rect.toString()
                    scanFile.face_count = faceInfo.size

                    val featureInfo = FaceFeature()
                    faceEngine?.extractFaceFeature(
                        bgr,
                        targetBitmap!!.width,
                        targetBitmap.height,
                        FaceEngine.CP_PAF_BGR24,
                        it,
                        featureInfo
                    )
                    // These per-face feature bytes are what compare() later wraps back into a
                    // FaceFeature.
                    scanFile.face_feature = featureInfo.featureData
                    if (ageInfo.isNotEmpty() && index < ageInfo.size && ageInfo[index] != null) {
                        // Ages of 0 or less are not stored, leaving face_age at its default.
                        if (ageInfo[index].age > 0) {
                            scanFile.face_age = ageInfo[index].age
                        }
                    }
                    if (genderInfo.isNotEmpty() && index < genderInfo.size && genderInfo[index] != null) {
                        // Only 0 and 1 are mapped; any other non-negative value leaves face_gender
                        // unset.
                        if (genderInfo[index].gender >= 0) {
                            when (genderInfo[index].gender) {
                                0 -> scanFile.face_gender = "male"
                                1 -> scanFile.face_gender = "female"
                            }
                        }
                    }
                    scanFileList.add(scanFile)
                    THAIUtils.e(
                        "THAI_Scanner",
                        "Arcsoft找到人脸: ${faceInfo.size}个，年龄: ${scanFile.face_age}，性别: ${scanFile.face_gender}，$filePath"
                    )
                }
                val time3 = System.currentTimeMillis()
                // Logs the detection, attribute and feature-extraction durations in milliseconds.
                THAIUtils.e("THAI_Scanner", "TIME:${time1 - time0}=${time2 - time1}=${time3 - time2}")
            }
            // Bitmaps are released only after every engine call that reads bgr and the bitmap
            // sizes has finished.
            originBitmap.recycle()
            originCopiedBitmap.recycle()
            targetBitmap?.recycle()
            return scanFileList
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * 宽度裁剪为4的倍数，bitmap为空或宽度小于4时返回null
     */
    fun alignBitmapForBgr24(bitmap: Bitmap?): Bitmap? {
        // Drops columns from the right until width % 4 == 0, keeping the height; e.g. a width of
        // 1003 becomes 1000.
        bitmap ?: return null
        if (bitmap.width < 4) return null
        var width = bitmap.width
        val height = bitmap.height
        var needAlign = false
        while (width % 4 != 0) {
            needAlign = true
            width = width - 1
        }
        return if (needAlign) imageCrop(bitmap, Rect(0, 0, width, height)) else bitmap
    }

    private fun imageCrop(src: Bitmap?, crop: Rect): Bitmap? {
        // Returns null for a recycled source, an empty crop or a crop outside the source, instead
        // of calling createBitmap with it.
        if (src == null || src.isRecycled || crop.isEmpty || src.width < crop.right || src.height < crop.bottom) {
            return null
        }
        return Bitmap.createBitmap(src, crop.left, crop.top, crop.width(), crop.height(), null, false)
    }

    fun bitmapToBgr(image: Bitmap?): ByteArray? {
        if (image == null) {
            return null
        }
        // byteCount assumes ARGB_8888, 4 bytes per pixel, as scan() supplies.
        val size: Int = image.byteCount
        val buffer = ByteBuffer.allocate(size)
        image.copyPixelsToBuffer(buffer)
        val rgba: ByteArray = buffer.array()
        val bgr = ByteArray(rgba.size / 4 * 3)
        // copyPixelsToBuffer writes each ARGB_8888 pixel as R, G, B, A bytes, so taking bytes 2,
        // 1, 0 gives B, G, R and drops alpha; a 1000x750 image yields 3,000,000 RGBA bytes and
        // 2,250,000 BGR bytes.
        for (i in 0 until rgba.size / 4) {
            bgr[i * 3] = rgba[i * 4 + 2]
            bgr[i * 3 + 1] = rgba[i * 4 + 1]
            bgr[i * 3 + 2] = rgba[i * 4]
        }
        return bgr
    }

    fun compare(f1: ByteArray?, f2: ByteArray?): Float {
        // A missing feature on either side scores 0 without reaching the engine.
        if (f1 == null || f2 == null) return 0F
        val faceFeature1 = FaceFeature(f1)
        val faceFeature2 = FaceFeature(f2)
        val faceSimilar = FaceSimilar()
        faceEngine?.compareFaceFeature(faceFeature1, faceFeature2, faceSimilar)
        return faceSimilar.score
    }
}
