/*
 * Immutable value pairing a decoder name with an integer result; equality compares both.
 */
package decoder

data class DecoderReuseInfo(val decoderName: String, val result: Int)
