// Stand-in for Jetpack WindowManager's WindowLayoutInfo.
package androidx.window.layout

class WindowLayoutInfo(val displayFeatures: List<Any> = emptyList())
