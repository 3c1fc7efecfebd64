package com.belvitro.utils

import android.app.ActivityManager
import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import com.belvitro.THAI
import com.tencent.mmkv.MMKV
import java.io.File

object THAIUtils {

    private const val TAG = "THAI"

    /**
     * Devices with less memory than this are marked is_low_device, which keeps the Google and
     * Seeta scanners off.
     */
    private const val LOW_DEVICE_TOTAL_MEM = 2L * 1024 * 1024 * 1024

    /**
     * The AI's own flags (such as the running scan), apart from the app's settings.
     */
    val sharePreferences: SharedPreferences
        get() = THAI.context.getSharedPreferences("THAI", Context.MODE_PRIVATE)

    fun e(msg: String) {
        e(TAG, msg)
    }

    fun e(tag: String, msg: String) {
        if (THAI.instance.debug) {
            Log.e(tag, msg)
        }
    }

    /**
     * Logs the device memory and stores whether this is a low-memory device.
     */
    fun getMemoryInfo() {
        val context = THAI.context
        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val memoryInfo = ActivityManager.MemoryInfo()
        activityManager.getMemoryInfo(memoryInfo)
        e("总内存:${memoryInfo.totalMem / (1024 * 1024)}M，剩余内存:${memoryInfo.availMem / (1024 * 1024)}M")

        MMKV.initialize(context)
        MMKV.defaultMMKV().putBoolean("is_low_device", memoryInfo.totalMem < LOW_DEVICE_TOTAL_MEM)
    }

    /**
     * Copies an asset into the cache folder once and returns the copy's path, for engines that
     * load their model from a file. A missing asset throws.
     */
    fun copyAssetsFileToCache(assetName: String): String {
        val context = THAI.context
        val target = File(context.cacheDir, assetName)
        if (!target.exists()) {
            val tmp = File(context.cacheDir, "$assetName.tmp")
            context.assets.open(assetName).use { input ->
                tmp.outputStream().use { output -> input.copyTo(output) }
            }
            tmp.renameTo(target)
        }
        return target.absolutePath
    }
}
