/*
 * Contract each scanner implements: init, decode a path's bitmap, scan it into records, recycle.
 */
package com.belvitro.scan

import android.graphics.Bitmap

import com.belvitro.db.entities.THAI_ScanFile

interface THAI_IScanByXXX {
    fun init()
    fun recycle()
    fun scan(filePath: String): MutableList<THAI_ScanFile>?
    fun getBitmapByPath(filePath: String): Bitmap?
}
