// Stand-in for Dagger's InstanceFactory, whose constructor the component calls directly.
package com.google.android.datatransport.runtime

import android.content.Context
import javax.inject.Provider

class InstanceFactory(private val instance: Context) : Provider<Context> {
    override fun get(): Context = instance
}
