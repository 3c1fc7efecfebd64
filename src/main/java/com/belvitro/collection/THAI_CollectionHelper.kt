/*
 * Collects face features for a person id: each image path is scanned and kept only if the scan
 * gives exactly one result with a face. The result is then compared with that person's stored
 * features before a new collection row is written through the database helper. start works through
 * its paths on the calling thread, while startAFile hands one path to a lazily built pool of three
 * threads. Both entry points check needCollection first, and recycle shuts the pool down and
 * clears the cache so the next startAFile builds a fresh pool.
 */
package com.belvitro.collection

import com.belvitro.THAI
import com.belvitro.db.THAI_DBHelper
import com.belvitro.db.entities.THAI_CollectionEntity
import com.belvitro.db.entities.THAI_ScanFile
import com.belvitro.recommend.THAI_RecommendHelper
import com.belvitro.scan.THAI_ScanHelper
import com.belvitro.scan.THAI_ScanType
import com.belvitro.utils.THAIUtils
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import kotlin.math.abs

class THAI_CollectionHelper {

    companion object{
        const val TAG="THAI_Collection"
        val instance=THAI_CollectionHelper()
    }

    private var mThreadPool: ThreadPoolExecutor?=null

    private val THREAD_POOL_COUNT=3

    /**
     * needCollection looks ids up here before querying the database, so a cached false skips
     * collection without a query.
     */
    private val checkNeedCollectionCache=HashMap<String,Boolean>()


    /**
     * Runs synchronously on the caller's thread, and needCollection is checked once for the whole
     * batch rather than for each file.
     */
    fun start(scanType: THAI_ScanType,id:String,filePaths:List<String>?){

        if (filePaths.isNullOrEmpty())return

        if (!needCollection(id)){
            return
        }

        filePaths.forEachIndexed{ index,it->
            saveFaceFutureDataInDB(id,getFaceFuture(scanType,it))

            // The check comes after the save, so the file at index 100 is still processed and at
            // most 101 paths are handled.
            if (index>=100){
                return
            }
        }

    }

    fun startAFile(scanType: THAI_ScanType,id:String,filePath:String?){

        if (filePath.isNullOrEmpty())return

        // needCollection runs inside the task, so it reflects the database state when a worker
        // takes the path, not when the path was queued.
        getThreadPool().execute{

            if (!needCollection(id)){
                return@execute
            }

            saveFaceFutureDataInDB(id,getFaceFuture(scanType,filePath))
        }

    }

    private fun getThreadPool(): ThreadPoolExecutor{
        if (mThreadPool==null){
            // Core and maximum sizes are both three and the queue is unbounded, so extra tasks
            // wait in the queue instead of starting threads.
            mThreadPool=ThreadPoolExecutor(THREAD_POOL_COUNT, THREAD_POOL_COUNT,5,
                TimeUnit.SECONDS, LinkedBlockingQueue())
        }
        return mThreadPool!!
    }


    /**
     * Uses the cached value for the id when one exists, otherwise asks the database helper; a
     * false result is logged as the person's features being full.
     */
    fun needCollection(id: String): Boolean {

        //是否需要收集该人的图
        val needCollection=checkNeedCollectionCache[id]?:THAI_DBHelper.instance.needInsertPersonalFeature(id)

        if (!needCollection){

            THAIUtils.e(TAG, "该人特征值已经收集满:$id")

        }

        return needCollection

    }

    fun getFaceFuture(scanType: THAI_ScanType,path: String): THAI_ScanFile? {

        val scanFiles= THAI_ScanHelper.instance.getAPhotoScanInfo(true, filePath=path,scanType = scanType)

        //仅当扫描结果唯一且有人脸时才使用
        if (scanFiles != null && scanFiles.size == 1 && scanFiles[0].face_count>0){

            return scanFiles[0]

        }

        THAIUtils.e(TAG, "特征无脸:$path")

        return null

    }

    fun calculationConfidenceValue(scanFile: THAI_ScanFile): Int{

        return 0

    }


    /**
     * Each stored feature is checked in order. Similarity of 0.6 or more means the face is already
     * known, so nothing is saved. From 0.5 up to below 0.6 it is only counted. Below 0.5 with a
     * missing age or gender, or a different gender, moves on to the next feature. Below 0.5 with
     * the same gender, an age gap at or above THAI.getSimilarAgeRange rejects the file, and a
     * smaller gap accepts it at once.
     */
    fun saveFaceFutureDataInDB(id: String,scanFile: THAI_ScanFile?) {

        if (id.isEmpty() || scanFile ==null || scanFile.face_count<1)return

        //将人物的特征信息放入数据库缓存

        //先去查询数据库中是否有该人的特征值
        //如果没有,则将该人的特征值存入缓存

        val personAllFeature=THAI_DBHelper.instance.getPersonAllFeature(id)

        if (!personAllFeature.isNullOrEmpty()){

            //AI判定相同就直接返回

            var count=0

            output@for (mFaceFuture in personAllFeature){

                val similarity= THAI_RecommendHelper.instance.photoSimilarity(scanFile.face_feature,mFaceFuture.face_feature)

                if (similarity>=0.6f){

                    THAIUtils.e(TAG, "AI判定为同一个人")

                    return

                }else if (similarity<0.5){

                    //相似度低时再比较性别与年龄差距
                    if (mFaceFuture.face_gender==null || mFaceFuture.face_age==null || scanFile.face_age==null ||
                        mFaceFuture.face_gender!=scanFile.face_gender){

                        THAIUtils.e(TAG, "该特征已有:$similarity=${scanFile.face_age}=${mFaceFuture.face_age}=${mFaceFuture.face_gender}")

                        continue@output

                    }else if (abs(mFaceFuture.face_age!! - scanFile.face_age!!)>= THAI.getSimilarAgeRange(scanFile.face_age)){

                        THAIUtils.e(TAG, "年龄判定失败:${scanFile.face_age}=${mFaceFuture.face_age}=${mFaceFuture.face_gender}")

                        return

                    }else{

                        THAIUtils.e(TAG, "通过年龄判定为同一个人:${scanFile.face_age}=${mFaceFuture.face_age}=${mFaceFuture.face_gender}")

                        break@output

                    }


                }

                // Reached only for similarity from 0.5 up to below 0.6, because the continue and
                // break branches skip it.
                count+=1

            }

            //全部为中等相似时不保存
            if (count==personAllFeature.size){

                // Example: with stored similarities 0.55 and 0.3, where 0.3 has a different
                // gender, count ends at 1 of 2 and the file is saved; with 0.55 and 0.52, count is
                // 2 and the file is not saved.
                return

            }
        }


        //将该人的特征值放入缓存
        val mCollectionEntity= THAI_CollectionEntity(id = id,
            face_feature = scanFile.face_feature,
            face_age = scanFile.face_age,
            face_gender = scanFile.face_gender,
            confidence = calculationConfidenceValue(scanFile),scan_type = scanFile.scan_type)


        // When the id has no stored features, all comparison is skipped, so the first face found
        // for a non-empty id is always saved.
        THAI_DBHelper.instance.savePersonFeatureToDB(mCollectionEntity)

        THAIUtils.e(TAG, "保存特征有脸:${scanFile.face_age}=${scanFile.face_age}=${scanFile.face_gender}")

    }

    fun recycle() {
        // shutdown lets queued tasks finish; clearing the field makes getThreadPool create a new
        // pool on its next call.
        mThreadPool?.shutdown()
        mThreadPool=null
        checkNeedCollectionCache.clear()
    }


}
