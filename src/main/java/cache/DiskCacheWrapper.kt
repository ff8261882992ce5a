/*
 * The wrapper creates its directory when constructed and offers a static shared slot. The factory
 * holds a context and a cache name.
 */
package cache

import android.content.Context
import java.io.File

class DiskCacheWrapper(@JvmField val directory: File, @JvmField val maxSize: Int) {
    init { directory.mkdirs() }

    companion object {
        @JvmField
        var wrapper: DiskCacheWrapper? = null
    }
}

class DiskCacheFactory @JvmOverloads constructor(val context: Context, val diskCacheName: String? = "image_manager_disk_cache")
