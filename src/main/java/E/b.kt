package E

interface b {
    fun a()
    fun cancel()
    fun getId(): String
    fun m(key: z.g): Any?
}
