package H

import android.content.Context
import java.io.File
import java.security.MessageDigest

class d(@JvmField val a: File, @JvmField val b: Int) {
    init { a.mkdirs() }

    private fun file(key: String) = File(a, MessageDigest.getInstance("SHA-256").digest(key.toByteArray())
        .joinToString("") { "%02x".format(it) })

    fun get(key: String): ByteArray? =
        file(key).takeIf { it.isFile }?.also { it.setLastModified(System.currentTimeMillis()) }?.readBytes()

    // Stores the entry, then drops the least recently used files beyond b bytes.
    @Synchronized
    fun put(key: String, data: ByteArray) {
        file(key).writeBytes(data)
        var total = 0L
        for (f in a.listFiles().orEmpty().sortedByDescending { it.lastModified() }) {
            total += f.length()
            if (total > b) f.delete()
        }
    }

    companion object {
        @JvmField
        var g_2: d? = null
    }
}

class e @JvmOverloads constructor(val a: Context, val b: String? = "image_manager_disk_cache")
