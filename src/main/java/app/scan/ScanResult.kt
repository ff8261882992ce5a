package app.scan

import app.decode.MetadataType

typealias ActivityHolder = G3.j_2
typealias ScanResultHolder = G3.b

class YuvPlane(val data: ByteArray, val width: Int, val height: Int)

class ScanFrame(val plane: YuvPlane, val imageFormat: Int, val rotation: Int)

class DecodedText(val text: String?, val format: Any?, val rawBytes: ByteArray?, val resultMetadata: Map<MetadataType, Any?>?)
