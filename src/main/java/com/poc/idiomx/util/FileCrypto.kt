package com.poc.idiomx.util

import java.io.File
import java.io.InputStream
import java.nio.charset.Charset

/**
 * Plain file reads and writes for the app's cache and data files. Decryption of downloaded or
 * bundled packages is done by CipherUtils; this only moves bytes. Writes create missing parent
 * folders.
 */
object FileCrypto {

    fun readText(file: File, charset: String): String = file.readText(Charset.forName(charset))

    fun writeText(file: File, text: String) {
        file.parentFile?.mkdirs()
        file.writeText(text, Charsets.UTF_8)
    }

    fun readBytes(file: File): ByteArray = file.readBytes()

    fun writeBytes(file: File, bytes: ByteArray) {
        file.parentFile?.mkdirs()
        file.writeBytes(bytes)
    }

    /**
     * Copies the whole stream into dest, replacing it, and closes the stream.
     */
    fun writeStream(dest: File, input: InputStream) {
        dest.parentFile?.mkdirs()
        input.use { source ->
            dest.outputStream().use { source.copyTo(it) }
        }
    }

    fun saveStream(input: InputStream, dest: File) = writeStream(dest, input)
}
