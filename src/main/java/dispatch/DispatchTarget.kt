/*
 * Read-only pairing of a window index with a nullable media period id.
 */
package dispatch

import media.MediaPeriodId

class DispatchTarget(val windowIndex: Int, val mediaPeriodId: MediaPeriodId?)
