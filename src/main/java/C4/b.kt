package C4

interface b {
    fun d(display: android.view.Display?)
}
