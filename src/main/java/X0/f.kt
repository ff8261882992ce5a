package X0

import android.content.Context
import android.content.pm.PackageManager

class f(private val context: c5.a_2<*>) : c5.a_2<String> {
    override fun get(): String = (context.get() as Context).packageName
}

// Variant 0: backend registry, the manifest's "backend:<name>" meta-data entries.
class h(kind: Int, private val context: c5.a_2<*>, creationContext: c5.a_2<*>) :
        c5.a_2<Map<String, String>> {
    override fun get(): Map<String, String> {
        val c = context.get() as Context
        val meta = c.packageManager.getApplicationInfo(c.packageName, PackageManager.GET_META_DATA).metaData
            ?: return emptyMap()
        return meta.keySet().filter { it.startsWith("backend:") }.associate { it.substring(8) to meta.get(it).toString() }
    }
}
