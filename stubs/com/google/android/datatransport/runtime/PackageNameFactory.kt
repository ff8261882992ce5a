// Stand-in for datatransport's package-name and backend-registry factories.
package com.google.android.datatransport.runtime

import android.content.Context
import android.content.pm.PackageManager
import javax.inject.Provider

class PackageNameFactory(private val context: Provider<*>) : Provider<String> {
    override fun get(): String = (context.get() as Context).packageName
}

// Variant 0: backend registry, the manifest's "backend:<name>" meta-data entries.
class BackendRegistryFactory(kind: Int, private val context: Provider<*>, creationContext: Provider<*>) :
        Provider<Map<String, String>> {
    /**
     * Reads application meta-data, where the library reads its discovery service's; kind and
     * creationContext are ignored.
     */
    override fun get(): Map<String, String> {
        val c = context.get() as Context
        val meta = c.packageManager.getApplicationInfo(c.packageName, PackageManager.GET_META_DATA).metaData
            ?: return emptyMap()
        return meta.keySet().filter { it.startsWith("backend:") }.associate { it.substring(8) to meta.get(it).toString() }
    }
}
