package com.alriro.xuexuehuihui.util

import android.content.Context
import java.io.File

/**
 * Size and clearing of the app's internal and external cache directories.
 */
object CleanDataUtils {

    /** Total cache size as "x.xxMB". */
    fun getTotalCacheSize(context: Context): String {
        // externalCacheDir is null without external storage; sizeOf counts a null directory as 0.
        val bytes = sizeOf(context.cacheDir) + sizeOf(context.externalCacheDir)
        // E.g. 1,572,864 bytes gives "1.50MB".
        return String.format("%.2fMB", bytes / 1024.0 / 1024.0)
    }

    /** Deletes everything inside both cache directories, keeping the directories. */
    fun clearAllCache(context: Context) {
        listOf(context.cacheDir, context.externalCacheDir).forEach { dir ->
            dir?.listFiles()?.forEach { it.deleteRecursively() }
        }
    }

    private fun sizeOf(dir: File?): Long =
        dir?.walkTopDown()?.filter { it.isFile }?.sumOf { it.length() } ?: 0L
}
