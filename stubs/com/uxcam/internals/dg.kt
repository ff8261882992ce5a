// Stand-in for obfuscated UXCam SDK internals: each step forwards or records what it is handed.
package com.uxcam.internals

class fl(val step: Runnable)

object dg { @JvmStatic fun b(x: fl) { x.step.run() } }

class fn {
    val texts = mutableListOf<String>()
    companion object { @JvmStatic fun c(target: fn, text: String) { target.texts += text } }
}

open class ft

class fs {
    val pending = mutableListOf<ft>()
    companion object { @JvmStatic fun a(target: fs, arg: ft) { target.pending += arg } }
}
