/*
 * A single process-wide holder of the private tracking SharedPreferences, built from the
 * application context.
 */
package tracking

import android.content.Context
import android.content.SharedPreferences

class TrackingPreferences private constructor(val context: Context) {
    val preferences: SharedPreferences = context.getSharedPreferences("tracking_preferences", Context.MODE_PRIVATE)

    companion object {
        @Volatile private var instance: TrackingPreferences? = null
        @JvmStatic fun getInstance(context: Context): TrackingPreferences = synchronized(this) {
            // Falls back to the given context when it has no application context.
            val app = context.applicationContext ?: context
            // The cached instance is reused only for the identical context object; any other
            // context builds and caches a new one.
            instance?.takeIf { it.context === app } ?: TrackingPreferences(app).also { instance = it }
        }
    }
}
