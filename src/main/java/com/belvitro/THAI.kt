/*
 * Acts as a process-wide entry point for face scanning, face collection and photo recommendation,
 * with a single THAI instance held in its companion object. init must run first, because the
 * preference checks and the context getter read the lateinit appContext. Each of the four scan
 * engines is created lazily, cached in the companion, and dropped by recycle. Face lookups try the
 * database cache first and fall back to computing with an engine. The scan, collection and
 * recommend entry points are gated by the AI_RECOMMEND preference.
 */
package com.belvitro

import android.app.Application
import android.content.Context
import android.content.Context.MODE_PRIVATE
import com.belvitro.collection.THAI_CollectionHelper
import com.belvitro.db.THAI_DBHelper
import com.belvitro.db.entities.THAI_ScanFile
import com.belvitro.recommend.THAI_RecommendHelper
import com.belvitro.scan.THAI_IScanByXXX
import com.belvitro.scan.THAI_ScanByArcSoft
import com.belvitro.scan.THAI_ScanByGoogle
import com.belvitro.scan.THAI_ScanByNCNN
import com.belvitro.scan.THAI_ScanBySeeta
import com.belvitro.scan.THAI_ScanHelper
import com.belvitro.scan.THAI_ScanType
import com.belvitro.utils.THAIUtils

class THAI {

    var debug = false

    /**
     * Set only by init; reading it earlier, for example through context or any preference check,
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var appContext: Context

    /**
     * The holder's class is initialized once by the JVM, so holder is created exactly once, on
     * first access to instance.
     */
    private object THAIHolder {
        val holder = THAI()
    }

    companion object {

        val instance = THAIHolder.holder

        private val scanner = THAI_ScanHelper.instance
        internal val collection = THAI_CollectionHelper.instance

        var test = 0

        fun init(context: Application) {
            instance.appContext = context


            THAIUtils.getMemoryInfo()
        }

        val context: Context get() {
            return instance.appContext
        }

        // 一定范围内认为是同一个人
        fun getSimilarAgeRange(targetAge: Int?): Int {
            // A child under 14 gets a tighter window: a targetAge of 10 gives 5, while 14 or a
            // null age gives 8.
            return if ((targetAge != null) && targetAge < 14) 5 else 8
        }

        const val MIN_SIMILAR_RATE = 0.5

        private var acScanner: THAI_ScanByArcSoft? = null

        /**
         * Builds and initializes the engine only on the first call; later calls return the cached
         * object until recycle nulls it, after which the next call builds and initializes a new
         * one.
         */
        fun getArcsoftScanner(): THAI_ScanByArcSoft {
            if (acScanner == null) {
                acScanner = THAI_ScanByArcSoft()
                acScanner?.init()
            }

            return acScanner!!
        }

        private var ncnnScanner: THAI_ScanByNCNN? = null

        fun getNCNNScanner(): THAI_ScanByNCNN {
            if (ncnnScanner == null) {
                ncnnScanner = THAI_ScanByNCNN()
                ncnnScanner?.init()
            }

            return ncnnScanner!!
        }

        private var googleScanner: THAI_ScanByGoogle? = null

        fun getGoogleScanner(): THAI_ScanByGoogle {
            if (googleScanner == null) {
                googleScanner = THAI_ScanByGoogle()
                googleScanner?.init()
            }

            return googleScanner!!
        }

        private var seetaScanner: THAI_ScanBySeeta? = null

        fun getSeetaScanner(): THAI_ScanBySeeta {
            if (seetaScanner == null) {
                seetaScanner = THAI_ScanBySeeta()
                seetaScanner?.init()
            }

            return seetaScanner!!
        }

        /**
         * Reads face_count from the first cached record for this path and engine, or else scans
         * the file directly with that engine; returns 0 when both give nothing. The when lists
         * every THAI_ScanType value, so an engine is always chosen.
         */
        fun getFaceCount(filePath: String, scanType: THAI_ScanType): Int {
            var result = 0;

            val infos = THAI_DBHelper.getInstance().getPhotoInfosByPath(filePath, scanType)
            if (!infos.isNullOrEmpty()) {
                result = (infos[0].face_count)
            } else {
                val scanner: THAI_IScanByXXX = when (scanType) {
                    THAI_ScanType.ARCSOFT -> {
                        getArcsoftScanner()
                    }

                    THAI_ScanType.NCNN -> {
                        getNCNNScanner()
                    }

                    THAI_ScanType.GOOGLE -> {
                        getGoogleScanner()
                    }

                    THAI_ScanType.SEETA -> {
                        getSeetaScanner()
                    }
                }
                val scanResult = scanner.scan(filePath)

                if (!scanResult.isNullOrEmpty()) {
                    result = scanResult[0].face_count
                }
            }

            return result
        }

        /**
         * A non-empty cached list is returned as is; a null or empty one sends the request to
         * getFaceInfoNoCache.
         */
        fun getFaceInfo(filePath: String, scanType: THAI_ScanType): List<THAI_ScanFile>? {
            val list = THAI_DBHelper.getInstance().getPhotoInfosByPath(filePath, scanType)
            if (!list.isNullOrEmpty()) {
                THAIUtils.e("THAI_Scanner", "扫描来自数据库缓存")
                return list
            }

            return getFaceInfoNoCache(filePath, scanType)
        }

        fun getFaceInfoNoCache(filePath: String, scanType: THAI_ScanType): List<THAI_ScanFile>? {
            THAIUtils.e("THAI_Scanner", "扫描来自AI计算")
            // The first argument is passed as false, and the work goes through the shared scan
            // helper rather than a cached engine getter.
            return scanner.getAPhotoScanInfo(false, filePath, scanType)
        }

        fun scan(scanType: THAI_ScanType) {
            if (!canRunAI()) {
                return
            }
            scanner.start(scanType)
        }

        /**
         * When AI is disabled or a scan is running, the request is dropped silently rather than
         * queued, so callers must retry later.
         */
        fun collection(scanType: THAI_ScanType, id: String, list: List<String>?) {
            if (!canRunAI()) {
                return
            }
            if (scanner.isScanning) {
                return
            }
            collection.start(scanType, id, list)
        }

        fun collectionAFile(scanType: THAI_ScanType, id: String, path: String?) {
            if (!canRunAI()) {
                return
            }
            if (scanner.isScanning) {
                return
            }
            collection.startAFile(scanType, id, path)
        }

        fun recommend(
            sbKey: String?,
            age: Int?,
            gender: String?,
            singlePerson: Boolean,
            endDate: Long?,
            scanType: THAI_ScanType
        ): List<THAI_ScanFile>? {
            // A null return means AI is disabled, which callers can tell apart from an empty
            // result list; a null endDate is passed on as 0.
            if (!canRunAI()) {
                return null
            }
            return THAI_RecommendHelper.getInstance()
                .getSBPhotos(sbKey, age, gender, singlePerson, endDate ?: 0, scanType)
        }

        /**
         * Same query as recommend, with no person key, age or gender filter and singlePerson
         * false.
         */
        fun getAllRecommend(endDate: Long?, scanType: THAI_ScanType): List<THAI_ScanFile>? {
            if (!canRunAI()) {
                return null
            }
            return THAI_RecommendHelper.getInstance()
                .getSBPhotos(null, null, null, false, endDate ?: 0, scanType)
        }

        /**
         * Defaults to true when the key was never written, so AI runs until setRunAIEnable(false)
         * is called.
         */
        fun canRunAI(): Boolean {
            val enable = instance.appContext.getSharedPreferences("TimeHut_Globe", MODE_PRIVATE)
                .getBoolean("AI_RECOMMEND", true)
            if (!enable) {
                THAIUtils.e("关闭了AI扫描")
            }
            return enable
        }

        /**
         * Also defaults to true; disableArcsoft is the only shown writer, and it only sets the key
         * to false.
         */
        fun canUseArcsoft(): Boolean {
            val enable = instance.appContext.getSharedPreferences("TimeHut_Globe", MODE_PRIVATE)
                .getBoolean("CAN_USE_ARCSOFT_AI", true)
            return enable
        }

        fun disableArcsoft() {
            instance.appContext.getSharedPreferences("TimeHut_Globe", MODE_PRIVATE).edit()
                .putBoolean("CAN_USE_ARCSOFT_AI", false).apply()
        }

        fun setRunAIEnable(enable: Boolean) {
            // apply changes the in-memory preferences at once, so canRunAI sees the new value
            // immediately while the disk write completes in the background.
            instance.appContext.getSharedPreferences("TimeHut_Globe", MODE_PRIVATE).edit()
                .putBoolean("AI_RECOMMEND", enable).apply()
            THAIUtils.e("修改AI扫描功能:$enable")
        }

        /**
         * The match is a case-insensitive substring test anywhere in the path, so
         * "/DCIM/Camera/a.jpg" matches "camera", and any path containing "line", such as
         * "/Online/", also matches.
         */
        fun isScanCoreDir(filePath: String): Boolean {
            return filePath.contains("camera", true) ||
                    filePath.contains("BBTree", true) ||
                    filePath.contains("Line", true) ||
                    filePath.contains("Facebook", true) ||
                    filePath.contains("WhatsApp", true) ||
                    filePath.contains("tencent", true)
        }

        /**
         * Releases both helpers and clears the cached engines so later getters rebuild them;
         * appContext is kept, so init need not run again.
         */
        fun recycle() {
            scanner.recycle()
            collection.recycle()
            ncnnScanner = null
            googleScanner = null
            acScanner = null
            seetaScanner = null
        }
    }
}
