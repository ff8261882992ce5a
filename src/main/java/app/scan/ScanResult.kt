/*
 * Scan data: a YUV plane with its size, a frame that adds format and rotation, and decoded text
 * with metadata.
 */
package app.scan

import app.decode.MetadataType

class YuvPlane(val data: ByteArray, val width: Int, val height: Int)

class ScanFrame(val plane: YuvPlane, val imageFormat: Int, val rotation: Int)

class DecodedText(val text: String?, val format: Any?, val rawBytes: ByteArray?, val resultMetadata: Map<MetadataType, Any?>?)
