/*
 * Holds a fade duration that defaults to 300, with no unit stated.
 */
package animation

class FadeAnimationFactory(@JvmField val duration: Int = 300)
