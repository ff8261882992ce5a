/*
 * Holds the PlayerEventRelay it belongs to and adds no behavior.
 */
package listeners

import playback.PlayerEventRelay

class ForwardingEventListener(val owner: PlayerEventRelay)
