/*
 * A boolean switch whose onChange fires only when setActive actually changes the value, never on
 * repeats.
 */
package state

open class StateSwitch(private var active: Boolean = true, private val onChange: ((Boolean) -> Unit)? = null) {
    fun isActive() = active
    fun setActive(active: Boolean) {
        if (this.active == active) return
        this.active = active
        onChange?.invoke(active)
    }
}
