package w7

import android.content.Context

class g(private val instance: Context) : c5.a_2<Context> {
    override fun get(): Context = instance
}
