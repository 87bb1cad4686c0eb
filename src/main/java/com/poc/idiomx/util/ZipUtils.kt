package com.poc.idiomx.util

import java.io.File
import java.util.zip.ZipInputStream

/**
 * Unpacks plugin and data archives.
 */
object ZipUtils {

    /**
     * Extracts every entry of zip into destDir (the zip's own folder when null), keeping the
     * entries' relative paths and overwriting files of the same name. Entries whose path resolves
     * outside the target are skipped.
     */
    fun unzip(zip: File, destDir: File?) {
        val target = destDir ?: zip.absoluteFile.parentFile
        target.mkdirs()
        ZipInputStream(zip.inputStream().buffered()).use { zin ->
            var entry = zin.nextEntry
            while (entry != null) {
                val out = File(target, entry.name)
                if (!out.canonicalPath.startsWith(target.canonicalPath + File.separator)) {
                    // Skipped: the entry resolves outside target.
                } else if (entry.isDirectory) {
                    out.mkdirs()
                } else {
                    out.parentFile?.mkdirs()
                    out.outputStream().use { zin.copyTo(it) }
                }
                zin.closeEntry()
                entry = zin.nextEntry
            }
        }
    }
}
