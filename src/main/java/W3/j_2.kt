package W3

// The base module's view ids: the aapt-generated R.id.
typealias j_2 = app.res.R.id
