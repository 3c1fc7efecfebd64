package com.belvitro.recommend

import com.belvitro.THAI
import com.belvitro.db.THAI_DBHelper
import com.belvitro.db.entities.THAI_ScanFile
import com.belvitro.scan.THAI_ScanType
import kotlin.math.abs

/**
 * Picks from the scanned photos those that show a given person.
 */
class THAI_RecommendHelper private constructor() {

    companion object {
        @JvmField
        val instance = THAI_RecommendHelper()

        @JvmStatic
        fun getInstance(): THAI_RecommendHelper = instance
    }

    /**
     * Photos with faces scanned by scanType and taken at or after endDate, newest first, one entry
     * a photo. With sbKey (a member id) only the photos that match that person: by the person's
     * collected face features where the ArcSoft engine has them, otherwise by age (within
     * THAI.getSimilarAgeRange) and gender where the photo knows them. singlePerson keeps only
     * photos of one face.
     */
    fun getSBPhotos(
        sbKey: String?,
        age: Int?,
        gender: String?,
        singlePerson: Boolean,
        endDate: Long,
        scanType: THAI_ScanType
    ): List<THAI_ScanFile>? {
        val features = if (sbKey != null && scanType == THAI_ScanType.ARCSOFT) {
            THAI_DBHelper.instance.getPersonAllFeature(sbKey).orEmpty()
        } else {
            emptyList()
        }
        val sbGender = normalizeGender(gender)
        val seen = HashSet<String>()
        val result = ArrayList<THAI_ScanFile>()
        for (photo in THAI_DBHelper.instance.getFacePhotosTakenSince(endDate)) {
            if (photo.scan_type != scanType.name) continue
            val path = photo.path ?: continue
            if (path in seen) continue
            if (singlePerson && photo.face_count != 1) continue
            val matches = when {
                sbKey == null -> true
                features.isNotEmpty() && photo.face_feature != null ->
                    features.any { photoSimilarity(photo.face_feature, it.face_feature) >= THAI.MIN_SIMILAR_RATE }
                else -> {
                    val photoAge = photo.face_age
                    val ageOk = age == null || photoAge == null || abs(photoAge - age) < THAI.getSimilarAgeRange(age)
                    val genderOk = sbGender == null || photo.face_gender == null ||
                            sbGender.equals(photo.face_gender, true)
                    ageOk && genderOk
                }
            }
            if (matches) {
                seen.add(path)
                result.add(photo)
            }
        }
        return result
    }

    /**
     * The similarity (0..1) of two face features, as the ArcSoft engine compares them.
     */
    fun photoSimilarity(f1: ByteArray?, f2: ByteArray?): Float {
        return THAI.getArcsoftScanner().compare(f1, f2)
    }

    private fun normalizeGender(gender: String?): String? {
        return when {
            gender == null -> null
            gender.equals("boy", true) -> "male"
            gender.equals("girl", true) -> "female"
            else -> gender
        }
    }
}
