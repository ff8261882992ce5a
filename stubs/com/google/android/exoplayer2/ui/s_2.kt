// Stand-in for the ExoPlayer UI module's string ids: the app's own R.string, which holds them.
package com.google.android.exoplayer2.ui

typealias s_2 = app.res.R.string
