package resources

// Resource-id holders the app's files read; each is the aapt-generated class for its kind.
typealias Strings = app.res.R.string
typealias StringResources = app.res.R.string
typealias Colors = app.res.R.color
