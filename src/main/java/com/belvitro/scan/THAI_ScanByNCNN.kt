/*
 * Runs each image through a SqueezeNcnn model and marks it as containing a face when the result
 * string starts with '1'. init() creates the model once, and a failed construction leaves ncnn
 * null, so scan() returns null until recycle() and a fresh init(). The image is decoded at a
 * reduced size, copied to ARGB_8888 and stretched to 224x224 before Detect().
 */
package com.belvitro.scan

import android.graphics.Bitmap
import android.graphics.BitmapFactory

import com.tencent.squeezencnn.SqueezeNcnn
import com.belvitro.db.entities.THAI_ScanFile
import com.belvitro.utils.THAIUtils

class THAI_ScanByNCNN : THAI_IScanByXXX {

    var ncnn: SqueezeNcnn? = null
    var isInited: Boolean = false

    override fun init() {
        synchronized(this) {
            if (isInited) return
            try {
                ncnn = SqueezeNcnn()
            } catch (e: Throwable) {
                e.printStackTrace()
            }
            // isInited is set even when construction failed, so init() does not retry on its own.
            isInited = true
        }
    }

    override fun recycle() {
        // isInited is cleared, so a later init() creates a new instance.
        ncnn = null
        isInited = false
    }

    override fun getBitmapByPath(filePath: String): Bitmap? {
        var ops = 1
        val optsOut = BitmapFactory.Options()
        optsOut.inJustDecodeBounds = true
        BitmapFactory.decodeFile(filePath, optsOut)
        var w = optsOut.outWidth
        var h = optsOut.outHeight
        // The loop halves both sides while both halves stay at least 400 px; e.g. 4000x3000 stops
        // at 1000x750 with inSampleSize 4.
        while (w / 2 >= 400 && h / 2 >= 400) {
            w /= 2
            h /= 2
            ops *= 2
        }
        val opts = BitmapFactory.Options()
        opts.inSampleSize = ops
        return BitmapFactory.decodeFile(filePath, opts)
    }

    override fun scan(filePath: String): MutableList<THAI_ScanFile>? {
        try {
            if (ncnn == null) return null
            val originBitmap = getBitmapByPath(filePath)
            if (originBitmap == null || originBitmap.isRecycled) {
                return null
            }
            val b  = originBitmap.copy(Bitmap.Config.ARGB_8888, true)
            // The bitmap is stretched to 224x224 without keeping the aspect ratio and without
            // filtering.
            val bitmap: Bitmap? = Bitmap.createScaledBitmap(b, 224, 224, false)
            val result: String? = ncnn?.Detect(bitmap)
            val scanFileList: MutableList<THAI_ScanFile> = mutableListOf()
            scanFileList.add(THAI_ScanFile(filePath, THAI_ScanType.NCNN.name))
            // An empty result throws on result[0], and the catch returns null.
            if (result != null && '1' == result[0]) {
                scanFileList[0].face_age = 2
                scanFileList[0].face_count = 1
                THAIUtils.e("NCNN找到人脸:$filePath")
            }
            originBitmap.recycle()
            b.recycle()
            bitmap?.recycle()
            return scanFileList
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        return null
    }

}
