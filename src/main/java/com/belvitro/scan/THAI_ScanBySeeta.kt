/*
 * Detects faces in image files with the Seeta FaceDetector2 engine, one file at a time. init must
 * run first. It loads the model from a cached asset copy and leaves mmkv non-null only when the
 * engine is enabled. scan treats a null mmkv as disabled and returns null. Otherwise scan decodes
 * the file downsampled, turns it into packed BGR bytes through ConvertToSeetaImageData and
 * getPixelsBGR, runs detection, and wraps the outcome in a one-element THAI_ScanFile list tagged
 * SEETA.
 */
package com.belvitro.scan

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.seeta.sdk.FaceDetector2
import com.seeta.sdk.SeetaImageData
import com.tencent.mmkv.MMKV
import com.belvitro.THAI
import com.belvitro.db.entities.THAI_ScanFile
import com.belvitro.utils.THAIUtils
import java.nio.ByteBuffer
import kotlin.math.max

class THAI_ScanBySeeta : THAI_IScanByXXX {
    var seetaEngine: FaceDetector2? = null
    var isInited = false
    var mmkv: MMKV? = null
    /**
     * The instance lock and isInited make this body run once per instance. isInited is set before
     * the model load, so a failed load is not retried on later calls.
     */
    override fun init() {
        synchronized(this) {
            if (!isInited) {
                MMKV.initialize(THAI.context)
                mmkv = MMKV.defaultMMKV()
                isInited = true
                // Devices flagged "is_low_device" in the default MMKV store skip loading the model
                // entirely.
                if (mmkv?.decodeBool("is_low_device", false) == false) {
                    try {
                        val filePath1 =
                            THAIUtils.copyAssetsFileToCache("SeetaFaceDetector2.0.ats")
                        seetaEngine = FaceDetector2(filePath1)
                    }catch (e:Throwable){
                        // A failed load clears mmkv, so scan returns null while seetaEngine is null.
                        MMKV.mmkvWithID("TH_AI").putBoolean("SEETA_ENABLE",false)
                        mmkv = null
                    }
                } else {
                    mmkv = null
                }
            }
        }
    }

    /**
     * Uses the same downsampling rule as ConvertToSeetaImageData and returns null when
     * BitmapFactory cannot decode the file.
     */
    override fun getBitmapByPath(filePath: String): Bitmap? {
        val opts = BitmapFactory.Options()
        //默认为ARGB_8888，可省略
        opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
        opts.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, only outWidth and outHeight are filled and no pixel memory
        // is allocated.
        BitmapFactory.decodeFile(filePath, opts);
        var sampleSize = 1
        // The sample size comes from the longer side. A 4032x3024 photo gets 4 and decodes to
        // about 1008x756, 1920x1080 gets 2 (960x540), and anything up to 1080 stays full size.
        if (max(opts.outWidth, opts.outHeight) > 10000) {//对于相机直出的照片处理，一般不会大于10000
            sampleSize = 8
        } else if (max(opts.outWidth, opts.outHeight) > 4000) {
            sampleSize = 4
        } else if (max(opts.outWidth, opts.outHeight) > 1080) {
            sampleSize = 2
        }
        opts.inJustDecodeBounds = false;
        opts.inSampleSize = sampleSize
        return BitmapFactory.decodeFile(filePath, opts)
    }

    override fun scan(filePath: String): MutableList<THAI_ScanFile>? {
        if (mmkv == null) {
            return null
        }
        try {
            // Decode or conversion failures throw here and end in the catch below, which gives
            // null.
            val convertToSeetaImageData = ConvertToSeetaImageData(filePath)
            if (convertToSeetaImageData != null) {
                // A null engine yields a null array, so the file is still reported, only without a
                // face count.
                val faceArray = seetaEngine?.Detect(convertToSeetaImageData)
                val photoInfoList = ArrayList<THAI_ScanFile>()
                val THAIScanFile = THAI_ScanFile(filePath, THAI_ScanType.SEETA.name);
                photoInfoList.add(THAIScanFile)
                if (!faceArray.isNullOrEmpty()) {
                    // face_count is written only when faces were found; otherwise the entity keeps
                    // its default. THAI.test counts detections across calls and shows up in the
                    // helper's end-of-scan log.
                    photoInfoList[0].face_count = faceArray.size
                    THAI.test++
                    THAIUtils.e(THAI_ScanHelper.TAG, "Seeta找到人脸:$filePath")
                }
                // Drops the reference to the BGR array once detection is done.
                convertToSeetaImageData.data = null
                return photoInfoList
            }
        } catch (e: Throwable) {
            THAIUtils.e(THAI_ScanHelper.TAG, "错误:$e")
        }
        return null
    }

    override fun recycle() {

    }

    fun ConvertToSeetaImageData(imgPath: String): SeetaImageData {
        val opts = BitmapFactory.Options()
        //默认为ARGB_8888，可省略
        opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imgPath, opts);
        var sampleSize = 1
        if (max(opts.outWidth, opts.outHeight) > 10000) {//对于相机直出的照片处理，一般不会大于10000
            sampleSize = 8
        } else if (max(opts.outWidth, opts.outHeight) > 4000) {
            sampleSize = 4
        } else if (max(opts.outWidth, opts.outHeight) > 1080) {
            sampleSize = 2
        }
        opts.inJustDecodeBounds = false;
        opts.inSampleSize = sampleSize
        val srcBitmap = BitmapFactory.decodeFile(imgPath, opts)
        // Three channels to match the BGR array. If decoding returned null, the width access
        // throws.
        val image = SeetaImageData(srcBitmap.width, srcBitmap.height, 3)
        image.data = getPixelsBGR(srcBitmap)
        // The pixels are already copied into the BGR array, so the bitmap can be freed before
        // returning.
        srcBitmap.recycle()
        return image
    }

    //bitmap转bgr像素数组
    fun getPixelsBGR(image: Bitmap): ByteArray {
        // calculate how many bytes our image consists of
        val bytes = image.byteCount
        val buffer: ByteBuffer = ByteBuffer.allocate(bytes) // Create a new buffer
        image.copyPixelsToBuffer(buffer) // Move the byte data to the buffer
        val temp = buffer.array() // Get the underlying array containing the data.
        // ARGB_8888 pixels land in the buffer as R,G,B,A bytes, so each 4-byte pixel becomes 3
        // bytes with alpha dropped. A 100x50 bitmap gives 20000 bytes in and 15000 out.
        val pixelsRGB = ByteArray(temp.size / 4 * 3) // Allocate for BGR

        // Copy pixels into place
        for (i in 0 until temp.size / 4) {
            // The channel order is reversed per pixel: source R,G,B at offsets 0,1,2 go to output
            // offsets 2,1,0.
            pixelsRGB[i * 3] = temp[i * 4 + 2] //B
            pixelsRGB[i * 3 + 1] = temp[i * 4 + 1] //G
            pixelsRGB[i * 3 + 2] = temp[i * 4] //R
        }
        return pixelsRGB
    }
}
