/*
 * Detects at most one face per local image with Android's built-in FaceDetector and returns a
 * single THAI_ScanFile for it. init() only loads MMKV; on devices flagged is_low_device it leaves
 * mmkv null, and scan() then returns null for every path. A record is produced for each readable
 * image, and face_count is set only when the detected face's estimated box exceeds 10000 square
 * pixels.
 */
package com.belvitro.scan

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.PointF
import android.graphics.Rect
import android.media.FaceDetector

import com.tencent.mmkv.MMKV
import com.belvitro.THAI
import com.belvitro.db.entities.THAI_ScanFile
import com.belvitro.utils.THAIUtils

import kotlin.math.max

class THAI_ScanByGoogle : THAI_IScanByXXX {

    var mmkv: MMKV? = null
    var isInited: Boolean = false

    override fun init() {
        synchronized(this) {
            if (isInited) {
                return
            }
            val context = THAI.context
            MMKV.initialize(context)
            mmkv = MMKV.defaultMMKV()
            isInited = true
            // The check is true when the flag is set or when mmkv is null, so either case disables
            // scanning.
            if (mmkv?.decodeBool("is_low_device", false) != false) {
                mmkv = null
            }
        }
    }

    override fun recycle() {

    }

    override fun getBitmapByPath(filePath: String): Bitmap? {
        // 本地图片
        val opts = BitmapFactory.Options()
        // RGB_565 is the bitmap format android.media.FaceDetector works on.
        opts.inPreferredConfig = Bitmap.Config.RGB_565
        opts.inJustDecodeBounds = true
        BitmapFactory.decodeFile(filePath, opts)
        // For example, 6000x4000 uses 4 and decodes as 1500x1000, while 800x600 loads at full
        // size.
        val scale = if (max(opts.outWidth, opts.outHeight) > 10000) {
            8
        } else if (max(opts.outWidth, opts.outHeight) > 4000) {
            4
        } else if (max(opts.outWidth, opts.outHeight) > 1080) {
            2
        } else 1
        opts.inJustDecodeBounds = false
        opts.inSampleSize = scale
        return BitmapFactory.decodeFile(filePath, opts)
    }

    override fun scan(filePath: String): MutableList<THAI_ScanFile>? {
        if (mmkv == null) {
            return null
        }
        try {
            val bitmap = getBitmapByPath(filePath)
            if (bitmap == null || bitmap.isRecycled) {
                return null
            }
            // The detector and the result array are both sized for one face, so rel is 0 or 1.
            val myFaceDet = FaceDetector(bitmap.width, bitmap.height, 1)
            val myFace = arrayOfNulls<FaceDetector.Face>(1)
            val scanFileList: MutableList<THAI_ScanFile> = mutableListOf()
            scanFileList.add(THAI_ScanFile(filePath, THAI_ScanType.GOOGLE.name))
            val rel = myFaceDet.findFaces(bitmap, myFace)
            if (rel > 0) {
                val dis = myFace[0]!!.eyesDistance()
                val cen = PointF()
                myFace[0]!!.getMidPoint(cen)
                // The box spans 1.2 eye distances either side of the midpoint, 0.55 above and 1.85
                // below, making it 2.4*dis square; dis 50 gives 120x120 = 14400, over the
                // threshold, while dis 40 gives 96x96 and is ignored.
                val rect = Rect(
                    (cen.x - dis * 1.2f).toInt(),
                    (cen.y - dis * 0.55f).toInt(),
                    (cen.x + dis * 1.2f).toInt(),
                    (cen.y + dis * 1.85f).toInt()
                )
                if (rect.height() * rect.width() > 10000) {
                    scanFileList.get(0).face_count = rel
                    THAI.test++
                    THAIUtils.e("THAI_Scanner", "Google找到人脸:$filePath")
                }
            }
            bitmap.recycle()
            return scanFileList
        } catch (e: Throwable) {
            mmkv?.putBoolean("arcsoft_active", true)?.apply()
        }
        return null
    }
}
