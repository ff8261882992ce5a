package Y

class d(@JvmField val b: android.view.View?)
